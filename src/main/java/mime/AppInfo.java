package mime;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorPrivacyManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;

import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import account.AccountInfo;
import account.AccountUtils;
import app.di2.BuildConfig;

/**
 * The app's version and build, the screen size and the device's privacy toggles.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getBuildInfo() {
        return BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ") " + BuildConfig.FLAVOR_LABEL;
    }

    /** The domain the user signed in to, null when none is remembered. */
    @Nullable
    public static String getRegistrationUrl() {
        AccountInfo info = AccountUtils.getAccountInfo(CTAppExtension.getAppContext());
        return info == null ? null : info.domain;
    }

    /** Whether the device offers a privacy toggle for the sensor (SensorPrivacyManager.Sensors). */
    public static boolean getSensorToggle(Context context, int sensor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        SensorPrivacyManager manager = context.getSystemService(SensorPrivacyManager.class);
        return manager != null && manager.supportsSensorToggle(sensor);
    }

    /** The size in pixels of the whole display. */
    public static Size getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    public static Size getScreenSize(Activity activity) {
        return getDisplaySize(activity);
    }
}
