package app.conversation;

/**
 * The channel a conversation goes over; stored by its ordinal.
 */
public enum ConversationChannel {
    SL2,
    SMS,
    Whatsapp;

    /** The channel of that ordinal; the default one for a missing or unknown value. */
    public static ConversationChannel fromValue(Integer value) {
        return value != null && value >= 0 && value < values().length ? values()[value] : getDefault();
    }

    public static ConversationChannel getDefault() {
        return SL2;
    }

    public static ConversationChannel defaultChannel() {
        return getDefault();
    }
}
