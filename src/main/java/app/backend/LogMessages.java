/*
 * Logs a prefix joined to a message at debug level.
 */
package app.backend;

import app.chat.model.LogCategory;
import app.log.Logger3;

public final class LogMessages {

    public static void logPrefixed(String buffer, String message, String tag, LogCategory logCategory) {

        Logger3.d(tag, logCategory, new StringBuilder(buffer).append(message).toString());
    }
}
