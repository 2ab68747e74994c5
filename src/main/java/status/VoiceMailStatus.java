package status;

/**
 * State of a voice mail; TABLE_CALL keeps its ordinal in VOICE_MAIL_STATUS.
 */
public enum VoiceMailStatus {
    New,
    Listened,
    Deleted;

    /** New for a missing or unknown value. */
    public static VoiceMailStatus fromValue(Integer value) {
        return value != null && value >= 0 && value < values().length ? values()[value] : New;
    }
}
