/*
 * Builds one TextView for the panel when the view is created. onCreateView asks lastKnownLocation
 * for a fix and prints it with six decimals, or shows the disabled alert string when the answer is
 * null. lastKnownLocation listens for no updates; it only compares the fixes the enabled providers
 * already hold.
 */
package app.pushtotalk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import com.dravenex.sl2.R;

/**
 * The composer's location panel: shows the device's last known position (latitude, longitude),
 * or that location is off when the app may not read it or the device has none.
 */
public class LocationFragment extends AttachmentFragment {
    public static final String TAG = "LocationFragment";

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        // The position is read once, at view creation, and the text is not refreshed afterwards.
        Location location = lastKnownLocation(inflater.getContext());
        // Locale.US keeps the decimal separator a dot whatever the device language. For example,
        // 48.8583701 and 2.2944813 print as 48.858370 and 2.294481 after the label.
        text.setText(location == null ? getString(R.string.locationDisabledAlert)
                : String.format(Locale.US, "%s: %.6f, %.6f", getString(R.string.textLocation), location.getLatitude(), location.getLongitude()));
        return text;
    }

    @Nullable
    private static Location lastKnownLocation(@NonNull Context context) {
        // Either permission is enough; null is returned only when both fine and coarse location
        // are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        // getProviders(true) lists only enabled providers. With none, best stays null and the
        // panel shows the disabled alert.
        for (String provider : manager.getProviders(true)) {
            Location candidate = manager.getLastKnownLocation(provider);
            // Keeps the newest fix: one timed 2000 beats one timed 1500, and on equal times the
            // first one met stays. Providers with no stored fix give null and are skipped.
            if (candidate != null && (best == null || candidate.getTime() > best.getTime())) best = candidate;
        }
        return best;
    }
}
