package app.group;

/**
 * Kinds of groups a member keeps.
 */
public final class Groups {

    /** The kind of a group, stored and sent as its ordinal. */
    public enum GroupType {
        ContactGroups
    }

    private Groups() {
    }
}
