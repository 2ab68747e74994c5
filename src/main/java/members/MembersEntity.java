package members;

import java.util.ArrayList;
import java.util.List;

/** The members a member list reply carries. */
public class MembersEntity {
    public List<ContactEntry> contacts = new ArrayList<>();
}
