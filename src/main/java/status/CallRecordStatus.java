package status;

/**
 * State of a recorded call or of its voice mail, as the voice server reports it; TABLE_CALL keeps
 * its ordinal in CALL_RECORD_STATUS and VOICE_MAIL_STATUS.
 */
public enum CallRecordStatus {
    New,
    Listened,
    Deleted;

    public static final Defaults defaults = new Defaults();

    /** New for a missing or unknown value. */
    public static CallRecordStatus fromValue(Integer value) {
        CallRecordStatus status = defaults.lookup(value);
        return status != null ? status : New;
    }

    public static final class Defaults {
        /** Null for a missing or unknown value. */
        public CallRecordStatus lookup(Integer value) {
            return value != null && value >= 0 && value < values().length ? values()[value] : null;
        }
    }
}
