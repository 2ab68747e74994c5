package app.chat.model;

/**
 * Section a log line belongs to; the value is what the logs table stores in SECTION.
 */
public enum LogCategory {
    General(0),
    Network(1),
    Message(2),
    Voice(3),
    Sync(4);

    public final int value;

    LogCategory(int value) {
        this.value = value;
    }

    public static LogCategory fromValue(Integer value) {
        if (value != null) {
            for (LogCategory c : values()) {
                if (c.value == value) return c;
            }
        }
        return General;
    }
}
