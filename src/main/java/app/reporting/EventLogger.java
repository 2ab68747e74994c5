/*
 * A singleton that writes each call as one info line under the EventLogger tag. Nothing is kept in
 * memory; logEvent("login", "ok") gives "login: ok".
 */
package app.reporting;

import android.util.Log;

/** Records the app's reported events and key-value pairs in the device log. */
public final class EventLogger {
    private static final String TAG = "EventLogger";
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String category, String label) {
        Log.i(TAG, category + ": " + label);
    }

    public void logKeyValue(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public void logDetails(String reason, String info, String errorMessage) {
        // Reason "sync", info "contacts" and error "timeout" log "sync: contacts (timeout)". A
        // null part prints as "null".
        Log.i(TAG, reason + ": " + info + " (" + errorMessage + ")");
    }
}
