package members;

/** The status a member lookup asks for (ListMembersRequest.status). */
public enum MemberStatus {
    Active
}
