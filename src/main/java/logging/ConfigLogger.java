package logging;

import app.chat.model.LogCategory;
import app.log.Logger3;

/**
 * Logs a label followed by a value, e.g. "File was deleted=" and true.
 */
public final class ConfigLogger {
    private ConfigLogger() {
    }

    public static void log(String label, Object value, String tag, LogCategory section) {
        Logger3.debug(tag, section, label + value);
    }

    public static void info(String label, Object value, String tag, LogCategory section) {
        Logger3.info(tag, section, label + value);
    }

    public static void logBoolean(String label, Object value, String tag, LogCategory section) {
        log(label, value, tag, section);
    }

    public static void logConfig(String label, Object value, String tag, LogCategory section) {
        log(label, value, tag, section);
    }

    public static void logFlag(String label, Object value, String tag, LogCategory section) {
        log(label, value, tag, section);
    }

    public static void logMessage(String label, Object value, String tag, LogCategory section) {
        log(label, value, tag, section);
    }

    public static void logResult(String label, Object value, String tag, LogCategory section) {
        log(label, value, tag, section);
    }

    public static void logValue(String label, Object value, String tag, LogCategory section) {
        log(label, value, tag, section);
    }
}
