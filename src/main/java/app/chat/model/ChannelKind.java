package app.chat.model;

/**
 * The channel a message came over, stored by its ordinal in the message table's sender channel
 * column.
 */
public enum ChannelKind {
    Secure,
    SMS_MMS,
    Whatsapp;

    /** The channel of that stored ordinal; null for a missing or unknown one. */
    public static ChannelKind fromCode(Integer code) {
        return code != null && code >= 0 && code < values().length ? values()[code] : null;
    }
}
