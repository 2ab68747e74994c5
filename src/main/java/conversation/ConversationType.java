package conversation;

/**
 * The kind of a conversation; stored by its ordinal.
 */
public enum ConversationType {
    OneToOne,
    Group,
    Dispatch,
    ConferenceGroup;

    /** The type of that ordinal; one-to-one for a missing or unknown value. */
    public static ConversationType fromValue(Integer value) {
        return value != null && value >= 0 && value < values().length ? values()[value] : OneToOne;
    }

    public static ConversationType fromCode(Integer value) {
        return fromValue(value);
    }
}
