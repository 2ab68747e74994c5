/*
 * Keeps one shared flag that tells whether the default network has internet access. getInstance
 * builds the monitor from the app context on first use and calls start on every call. start reads
 * the current state once, then registers a callback on the default network that keeps the flag up
 * to date. release unregisters that callback, so the next getInstance registers again.
 */
package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.dravenex.sl2.CTAppExtension;

/**
 * Follows whether the device has a network with internet access, from the first question until
 * {@link #release()} (at sign-out).
 */
public final class NetworkMonitor {
    private static NetworkMonitor instance;

    private final ConnectivityManager connectivity;
    private ConnectivityManager.NetworkCallback callback;
    private volatile boolean online;

    private NetworkMonitor(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor(CTAppExtension.getAppContext());
        }
        // A monitor released at sign-out starts again here; start returns at once when a callback
        // is already registered.
        instance.start();
        return instance;
    }

    private synchronized void start() {
        // Without the connectivity service nothing is registered, and online stays false.
        if (callback != null || connectivity == null) return;
        online = check();
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                online = true;
            }

            @Override
            public void onLost(Network network) {
                // Losing one network does not mean losing internet, so the active network is asked
                // again.
                online = check();
            }
        };
        connectivity.registerDefaultNetworkCallback(callback);
    }

    private boolean check() {
        if (connectivity == null) return false;
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Returns the same flag as isOnline.
     */
    public boolean isConnected() {
        return online;
    }

    /** Stops following the network. */
    public synchronized void release() {
        if (callback != null) {
            connectivity.unregisterNetworkCallback(callback);
            callback = null;
        }
    }
}
