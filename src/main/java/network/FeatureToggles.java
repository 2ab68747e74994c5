/*
 * Keeps one process-wide watcher on the default network and counts the device as online when the
 * active network has the internet capability. getInstance builds it lazily from the app context,
 * seeds the LiveData with the current state and then registers a callback that keeps posting to
 * it. Every boolean query re-reads ConnectivityManager instead of the LiveData, so a query and an
 * observer can briefly disagree.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravenex.sl2.CTAppExtension;

/**
 * Whether the device is online, asked directly or watched through LiveData (true when online).
 * Features that need the network are off while it is away.
 */
public final class FeatureToggles {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile FeatureToggles instance;

    private final ConnectivityManager connectivity;
    private final MutableLiveData<Boolean> networkState = new MutableLiveData<>();
    /** The same online state, watched by screens that block input while offline. */
    public final LiveData<Boolean> disabledState = networkState;

    private FeatureToggles(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // postValue rather than setValue, since getInstance may run on any thread and the network
        // callbacks arrive off the main thread.
        networkState.postValue(isConnected());
        // Without a ConnectivityManager no callback is registered, and isConnected then always
        // answers false.
        if (connectivity != null) {
            connectivity.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    networkState.postValue(true);
                }

                @Override
                public void onLost(Network network) {
                    // Losing one network re-checks instead of posting false, because another
                    // network may already be the active one.
                    networkState.postValue(isConnected());
                }
            });
        }
    }

    public static FeatureToggles getInstance() {
        if (instance == null) {
            synchronized (FeatureToggles.class) {
                if (instance == null) instance = new FeatureToggles(CTAppExtension.getAppContext());
            }
        }
        return instance;
    }

    public static FeatureToggles instance() {
        return getInstance();
    }

    public LiveData<Boolean> getNetworkState() {
        return networkState;
    }

    public boolean isConnected() {
        if (connectivity == null) return false;
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : connectivity.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public boolean isEnabled() {
        return isConnected();
    }

    public boolean isOffline() {
        return !isConnected();
    }

    /** Profiles are not synced while offline. */
    public boolean isProfileSyncDisabled() {
        return !isConnected();
    }
}
