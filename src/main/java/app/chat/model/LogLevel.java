package app.chat.model;

/**
 * Level of a stored log line; the values are android.util.Log's priorities, as stored in LEVEL.
 */
public enum LogLevel {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    ASSERT(7);

    public final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public static LogLevel fromValue(Integer value) {
        if (value != null) {
            for (LogLevel l : values()) {
                if (l.value == value) return l;
            }
        }
        return DEBUG;
    }
}
