package conversation;

/**
 * What a conversation participant is; stored by its ordinal.
 */
public enum ParticipantType {
    RegisteredMember,
    StandardContact,
    ContactGroup
}
