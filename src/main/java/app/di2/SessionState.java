package app.di2;

import android.content.Context;

import com.dravenex.sl2.CTAppExtension;

import errors.ErrorCode;
import util.AppPreferences;

/**
 * Whether a user is signed in and the device registered. The flags are kept in the preferences, so
 * a session outlives the process; the fields mirror them for quick reads.
 */
public final class SessionState {

    public static volatile boolean loggedIn;
    public static volatile boolean registered;

    private SessionState() {
    }

    public static boolean isLoggedIn() {
        Context context = CTAppExtension.getAppContext();
        return loggedIn || (context != null && AppPreferences.isUserLoggedIn(context));
    }

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
        Context context = CTAppExtension.getAppContext();
        if (context != null) {
            AppPreferences.setUserLoggedIn(context, value);
        }
    }

    public static void setRegistered(boolean value) {
        registered = value;
        Context context = CTAppExtension.getAppContext();
        if (context != null) {
            AppPreferences.setUserRegistered(context, value);
        }
    }

    /** A backend error that ends the session: the user is signed out and the device unregistered. */
    public static void handleErrorCode(Context context, ErrorCode errorCode) {
        if (errorCode == null) {
            return;
        }
        setLoggedIn(false);
        setRegistered(false);
    }
}
