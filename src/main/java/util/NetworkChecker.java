/*
 * Answers whether the device has a connected active network, and shows a short toast when it has
 * none. Every query name, including the nested Permissions and ConnectivityChecker classes and the
 * static hasInternetConnectivity, ends in INSTANCE's isConnected. That method treats a null
 * context, a missing ConnectivityManager or no active network as offline. In the same way, every
 * message method ends in showNoNetwork, which does nothing for a null context.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

/**
 * Whether the device has a network connection, under the names its callers use, and the message
 * shown when it has none.
 */
public class NetworkChecker {

    public static final NetworkChecker INSTANCE = new NetworkChecker();
    /**
     * These three aliases point at the same object as INSTANCE, so there is only one
     * NetworkChecker behind all of these names.
     */
    public static final NetworkChecker Companion = INSTANCE;
    public static final NetworkChecker instance = INSTANCE;
    public static final NetworkChecker checker = INSTANCE;
    /**
     * A separate object, but its methods forward to INSTANCE or showNoNetwork, so it keeps no
     * state of its own.
     */
    public static final ConnectivityChecker connectivityChecker = new ConnectivityChecker();

    public boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo active = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting reports isConnected false, so it counts as
        // offline here.
        return active != null && active.isConnected();
    }

    public boolean isOnline(Context context) {
        return isConnected(context);
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean hasInternetConnectivity() {
        // Uses the application context, so it can be called without an activity; a null context
        // from CTAppExtension gives false.
        return INSTANCE.isConnected(CTAppExtension.getAppContext());
    }

    public static void showNoNetwork(Context context) {
        if (context != null) {
            // Toast.makeText needs a thread with a Looper, normally the main thread.
            Toast.makeText(context, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
        }
    }

    /** Asked before a call that needs the network: without one, the user is told so. */
    public static void requestPermission(Context context) {
        // Shows the message without checking the connection first, so calling this while online
        // still shows the toast.
        showNoNetwork(context);
    }

    public static final class Permissions {
        private Permissions() {
        }

        public static boolean isGranted(Context context) {
            return INSTANCE.isConnected(context);
        }

        public static boolean isPermitted(Context context) {
            return INSTANCE.isConnected(context);
        }
    }

    public static final class ConnectivityChecker {
        public boolean isConnected(Context context) {
            return INSTANCE.isConnected(context);
        }

        public void notifyNotConnected(Context context) {
            showNoNetwork(context);
        }

        public void showNoConnectionMessage(Context context) {
            showNoNetwork(context);
        }
    }
}
