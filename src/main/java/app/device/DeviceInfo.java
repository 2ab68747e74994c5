package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.log.Logger3;

/**
 * What the app reports about the device and itself when it registers: the app's id and version,
 * the device's identifier, and the state of its SIM and network. Values the device does not give
 * (no SIM, no permission) are reported empty.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // --- the app ---

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getAppIdentifier(Context context) {
        return getAppId(context);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApplicationVersion(Context context) {
        return getAppVersion(context);
    }

    // --- the device ---

    /** The device's id for this app (Android ID), stable until a factory reset. */
    @SuppressLint("HardwareIds")
    public static String getDeviceIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getAndroidId(Context context) {
        return getDeviceIdentifier(context);
    }

    /** The IMEI where the app may still read it (before Android 10); the device id otherwise. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String imei = tm != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? tm.getDeviceId() : null;
            return imei != null ? imei : getDeviceIdentifier(context);
        } catch (SecurityException e) {
            return getDeviceIdentifier(context);
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceInfoSummary() {
        return getDeviceName() + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /** "TABLET" or "PHONE", by the screen's size class. */
    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? "TABLET" : "PHONE";
    }

    // --- SIM and network ---

    public static boolean isSimAvailable(Context context) {
        TelephonyManager tm = telephony(context);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getSimState(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : String.valueOf(tm.getSimState());
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op != null ? op : "";
    }

    /** The mobile country code of the network, or 0 without one. */
    public static int getCountryId(Context context) {
        String op = getNetworkOperator(context);
        try {
            return op.length() >= 3 ? Integer.parseInt(op.substring(0, 3)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Not readable by ordinary apps since Android 10; reported empty. */
    public static String getSubscriberId(Context context) {
        return "";
    }

    /** The phone's own number is not readable without extra permission; reported empty. */
    public static String getOwnNumber() {
        return "";
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null || cm.getActiveNetwork() == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return "NONE";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "WIFI";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "CELLULAR";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ETHERNET";
        return "OTHER";
    }

    public static String getConnectionState(Context context) {
        return "NONE".equals(getNetworkType(context)) ? "DISCONNECTED" : "CONNECTED";
    }

    public static String getDataActivity(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : String.valueOf(tm.getDataActivity());
    }

    /** Logs the free and total space of the app's storage. */
    public static void logDiskInfo(Context context, String tag) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        Logger3.d(tag, null, "Disk: free=" + stat.getAvailableBytes() + " total=" + stat.getTotalBytes());
    }
}
