package app.di2;

import com.dravenex.sl2.CTAppExtension;

import util.AppPreferences;

/** Whether the app holds a signed-in session, for which data that arrives is stored. */
public final class DevMode {
    private DevMode() {
    }

    public static boolean isEnabled() {
        return CTAppExtension.getAppContext() != null && AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext());
    }
}
