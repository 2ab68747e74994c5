/*
 * Appends the second argument to the builder and logs the result as a warning, using the third
 * argument as the tag.
 */
package app.backend;

import app.chat.model.LogCategory;
import app.log.Logger3;

public final class WarningLogger {

    public static void logWarning(StringBuilder text, String tag, String message, LogCategory logCategory) {

        text.append(tag);
        Logger3.warn(message, logCategory, text.toString());
    }
}
