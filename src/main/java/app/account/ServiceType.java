package app.account;

/**
 * The services of a number; stored by its ordinal.
 */
public enum ServiceType {
    VoiceOnly,
    MessagingOnly,
    VoiceAndMessaging;

    /** The type of that ordinal, or null for an unknown one. */
    public static ServiceType fromCode(Integer code) {
        return code != null && code >= 0 && code < values().length ? values()[code] : null;
    }
}
