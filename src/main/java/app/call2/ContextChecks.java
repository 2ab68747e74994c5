package app.call2;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the device can take part in video calls. */
public final class ContextChecks {
    private ContextChecks() {
    }

    /** A device with a camera may send video. */
    public static boolean isAllowed(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
