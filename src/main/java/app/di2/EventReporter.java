/*
 * Static helpers that pass report data to the EventLogger singleton, fetching the instance again
 * on every call. Events pass their category and label, entries their key and value, and the
 * deprecated triple call passes three strings. Two deprecated enums list report categories and
 * failure types.
 */
package app.di2;

import app.reporting.EventLogger;

import app.text.ReportEntry;
import app.text.ReportEvent;

import androidx.annotation.NonNull;

public class EventReporter {
    @Deprecated
    public enum ReportCategory {
        HANDLED_EXCEPTIONS,
        DB_ISSUES,
        TEST_CAT;

        /**
         * Builds a new array on each call, in declaration order, so a caller can change the array
         * it gets without affecting other callers.
         */
        public static ReportCategory[] allConstants() {
            return new ReportCategory[]{HANDLED_EXCEPTIONS, DB_ISSUES, TEST_CAT};
        }
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public enum FailureType {
        SECURITY_EXCEPTION_WRONG_UID,
        FAILURE_MIGRATION,
        TEST_LABEL;
        public static FailureType[] allConstants() {
            return new FailureType[]{SECURITY_EXCEPTION_WRONG_UID, FAILURE_MIGRATION, TEST_LABEL};
        }
    }


    /**
     * aEvent must be non-null, because both getters are called on it directly.
     */
    public static void reportEvent(@NonNull ReportEvent aEvent) {
        EventLogger.getInstance().logEvent(aEvent.getCategory(), aEvent.getLabel());
    }

    public static void reportPair(@NonNull ReportEntry event) {
        EventLogger.getInstance().logKeyValue(event.getKey(), event.getValue());
    }

    /**
     * The three strings go to logDetails in the order received: reason, info, then error message.
     */
    @Deprecated
    public static void reportTriple(String aReason, String aInfo, String aErrMsg) {
        EventLogger.getInstance().logDetails(aReason, aInfo, aErrMsg);
    }

}
