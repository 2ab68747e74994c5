package app.account;

/**
 * What a number may be used for; stored by its ordinal.
 */
public enum CallMode {
    None,
    Voice,
    Messaging,
    VoiceAndMessaging;

    public static CallMode fromValue(Integer value) {
        return value != null && value >= 0 && value < values().length ? values()[value] : None;
    }
}
