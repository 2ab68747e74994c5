package app.call2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravenex.sl2.R;

/**
 * The quality of the running call, as the voice core rates it (0 to 5) in its call statistics,
 * told to the call screens.
 */
public final class NetworkQualityMonitor {

    public enum NetworkQuality {
        GOOD(R.string.networkQualityGood, android.R.color.holo_green_dark, android.R.drawable.presence_online),
        AVERAGE(R.string.networkQualityAverage, android.R.color.holo_orange_dark, android.R.drawable.presence_away),
        POOR(R.string.networkQualityPoor, android.R.color.holo_red_dark, android.R.drawable.presence_busy),
        /** No call, or no rating yet. */
        NO_CONNECTION(R.string.noNetworkConnection, android.R.color.darker_gray, android.R.drawable.presence_offline);

        public final int label;
        public final int color;
        public final int icon;

        NetworkQuality(int label, int color, int icon) {
            this.label = label;
            this.color = color;
            this.icon = icon;
        }

        /** linphone rates 4 to 5 good, 2 to 4 average, below 2 poor; a negative rating means none yet. */
        @Nullable
        public static NetworkQuality of(float rating) {
            if (rating < 0) return null;
            if (rating >= 4) return GOOD;
            if (rating >= 2) return AVERAGE;
            return POOR;
        }
    }

    public interface Listener {
        void onQualityChanged(@NonNull NetworkQuality quality);

        void onQualityUnavailable();
    }

    private static final MutableLiveData<NetworkQuality> QUALITY = new MutableLiveData<>(null);
    @Nullable
    private static Listener listener;

    private NetworkQualityMonitor() {
    }

    @NonNull
    public static LiveData<NetworkQuality> getQualityLiveData() {
        return QUALITY;
    }

    /** Hands later ratings to the listener, starting with the last one known. */
    public static synchronized void startMonitoring(@NonNull Context context, boolean unused, @NonNull Listener newListener) {
        listener = newListener;
        NetworkQuality last = QUALITY.getValue();
        if (last != null) newListener.onQualityChanged(last);
        else newListener.onQualityUnavailable();
    }

    public static synchronized void stopMonitoring() {
        listener = null;
    }

    /** Called with each rating from the voice core's call statistics. */
    public static synchronized void onQualityUpdated(float rating) {
        NetworkQuality quality = NetworkQuality.of(rating);
        QUALITY.postValue(quality);
        if (listener != null) {
            if (quality != null) listener.onQualityChanged(quality);
            else listener.onQualityUnavailable();
        }
    }
}
