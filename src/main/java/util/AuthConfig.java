package util;

import com.dravenex.sl2.CTAppExtension;

/** The signed-in account, and when the user last placed a call or sent a file. */
public final class AuthConfig {
    private static final String PREF_LAST_ACTIVITY = "last_activity_time";

    private AuthConfig() {
    }

    public static long getAccountId() {
        return AppPreferences.getAccountId(CTAppExtension.getAppContext());
    }

    public static void recordCurrentTimestamp() {
        AppPreferences.prefs(CTAppExtension.getAppContext()).edit()
                .putLong(PREF_LAST_ACTIVITY, System.currentTimeMillis()).apply();
    }
}
