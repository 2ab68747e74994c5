package app.presence;

/**
 * A member's presence; stored and sent by its ordinal.
 */
public enum PresenceState {
    Offline,
    Available,
    Busy,
    Away,
    LastSeenAt;

    /** The state of that ordinal; offline for a missing or unknown value. */
    public static PresenceState fromValue(Integer value) {
        return value != null && value >= 0 && value < values().length ? values()[value] : Offline;
    }

    public static PresenceState fromCode(Integer value) {
        return fromValue(value);
    }

    public static PresenceState fromStatus(Integer value) {
        return fromValue(value);
    }

    public static PresenceState fromMemberValue(Integer value) {
        return fromValue(value);
    }

    public static PresenceState fromContactValue(Integer value) {
        return fromValue(value);
    }
}
