package config.json;

import app.chat.model.LogCategory;
import app.log.Logger3;

/** Logs a message followed by the value it is about. */
public final class ValueLogger {
    private ValueLogger() {
    }

    public static void log(String message, Object value, String tag, LogCategory category) {
        Logger3.d(tag, category, message + value);
    }
}
