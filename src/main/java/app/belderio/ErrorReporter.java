/*
 * Sends an error to Logger3 as one line, with the label joined straight to the detail's string
 * form and no separator. All three public methods end in this same call.
 */
package app.belderio;

import app.chat.model.LogCategory;
import app.log.Logger3;

/**
 * Logs an error as a label followed by its detail.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(String label, Object detail, String tag, LogCategory section) {
        // String concatenation writes a null detail as the text "null".
        Logger3.error(tag, section, label + detail);
    }

    public static void reportError(String label, Object detail, String tag, LogCategory section) {
        report(label, detail, tag, section);
    }

    public static void logError(String label, Object detail, String tag, LogCategory section) {
        report(label, detail, tag, section);
    }
}
