package session;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;

/**
 * Base of screens that start the app, and the session checks that entry points (screens,
 * receivers, works) run before they read the signed-in state.
 *
 * The checks belong to the secure container (BlackBerry Dynamics) that unlocks a wrapped app's
 * session. That container is not part of this build and the app runs unwrapped, so its session is
 * always open: each check is a stand-in that finds nothing to unlock.
 */
public class LogoutHelper extends BaseActivity {

    /** Makes sure the container session is open before the app's state is read. */
    public static void ensureInitialized() {
    }

    public static void refreshSession() {
        ensureInitialized();
    }

    public static void checkSession() {
        ensureInitialized();
    }

    public static void checkLogout() {
        ensureInitialized();
    }

    public static void checkAuthorization() {
        ensureInitialized();
    }

    public static void checkPendingLogout() {
        ensureInitialized();
    }

    public static void clearLogoutState() {
        ensureInitialized();
    }

    public static void reset() {
        ensureInitialized();
    }

    public static void resetAccounts() {
        ensureInitialized();
    }
}
