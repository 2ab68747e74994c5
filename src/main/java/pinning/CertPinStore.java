package pinning;

import android.content.Context;

import java.util.HashSet;
import java.util.List;

/**
 * The certificate pins the backend hands out (EVENT_CERT_PINS_RECEIVED), kept in the app's
 * preferences, and whether a pin update is under way.
 */
public final class CertPinStore {
    private static final String PREFS = "cert_pins";
    private static final String KEY_PINS = "pins";
    private static CertPinStore instance;

    private volatile boolean updating;

    public static synchronized CertPinStore getInstance() {
        if (instance == null) {
            instance = new CertPinStore();
        }
        return instance;
    }

    public void savePins(Context context, List<String> pins) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_PINS, new HashSet<>(pins)).apply();
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }
}
