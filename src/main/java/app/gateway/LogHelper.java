package app.gateway;

import app.chat.model.LogCategory;
import app.log.Logger3;

public final class LogHelper {
    public static void logMessage(String statusMessage, int logIndex, String callTag, LogCategory logCategory) {
        StringBuilder logMessage = new StringBuilder(statusMessage);
        // The index is appended with no separator, so "attempt " and 3 log as "attempt 3".
        logMessage.append(logIndex);
        Logger3.d(callTag, logCategory, logMessage.toString());
    }

    /** Logs a failure: the text built so far followed by the value, e.g. "Failure: ...=SYS_999.msg=" and the message. */
    public static void logWithSuffix(StringBuilder text, Object value, String callTag, LogCategory logCategory) {
        Logger3.error(callTag, logCategory, text.append(value).toString());
    }
}
