/*
 * Groups Android runtime permissions into sets for calls, storage, camera, audio, contacts,
 * Bluetooth and notifications, chosen by the device's API level. A check method filters a set down
 * to what is not granted, and the has-methods are true when that list is empty. A request method
 * asks only for the missing ones. It returns true when none are missing, and false once it has
 * asked. The answer then arrives through the activity's or fragment's permission result callback
 * under the given request code.
 */
package app.gateway;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The runtime permissions each feature needs: which are missing, and asking for them. A request
 * method returns true when all were granted already, and otherwise asks and returns false.
 */
public final class PermissionManager {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private PermissionManager() {
    }

    // --- the permission sets ---

    public static String[] getCallPermissionArray() {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and add
        // would throw. On API 31 and up the set has three entries; below that it has two.
        List<String> list = new ArrayList<>(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) list.add(Manifest.permission.BLUETOOTH_CONNECT);
        return list.toArray(new String[0]);
    }

    static String[] phonePermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    public static String[] getStoragePermissions() {
        // On API 33 and up the set is the three media read permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO};
        }
        // On API 29 to 32 only the read permission is asked for; below 29 the write permission is
        // added as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    static String[] cameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    static String[] cameraAndAudioPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    static String[] audioPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    static String[] contactsPermissions() {
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    /**
     * An empty array below API 31, so missing returns an empty list there. hasBluetoothPermissions
     * is then true, and the request methods return true without asking.
     */
    static String[] bluetoothPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_CONNECT} : new String[0];
    }

    /**
     * Below API 33 this is empty, so requestNotificationPermissions returns true at once.
     */
    static String[] notificationPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
    }

    /** The Bluetooth permission to ask for, or null where none is needed. */
    public static String getBluetoothConnectPermission() {
        // Returns null below API 31, so a caller must check before passing the result to a
        // permission API.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : null;
    }

    // --- what is missing ---

    public static List<String> missing(Context context, String... permissions) {
        // Keeps the input order and checks each entry on its own, so a duplicate input appears
        // twice if it is not granted. An empty input yields an empty list.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    public static List<String> getCallPermissions(Context context) {
        return missing(context, getCallPermissionArray());
    }

    /**
     * The same result as getCallPermissions.
     */
    public static List<String> getMissingCallPermissions(Context context) {
        return getCallPermissions(context);
    }

    public static List<String> getCameraMissingPermissions(Context context) {
        return missing(context, cameraPermissions());
    }

    public static List<String> getCameraAndAudioPermissions(Context context) {
        return missing(context, cameraAndAudioPermissions());
    }

    public static List<String> getStorageMissingPermissions(Context context) {
        return missing(context, getStoragePermissions());
    }

    public static boolean hasCallPermissions(Context context) {
        // True only when every call permission is granted. For example, with microphone access
        // denied the list holds RECORD_AUDIO and this returns false.
        return getCallPermissions(context).isEmpty();
    }

    public static boolean hasCallPermissionsGranted(Context context) {
        return hasCallPermissions(context);
    }

    /** The permissions the app needs before sign-in: calls. */
    public static boolean hasAllRequiredPermissions(Context context) {
        // Covers only the call set, so storage, camera, contacts and notification permissions do
        // not affect it.
        return hasCallPermissions(context);
    }

    public static boolean hasPhonePermissions(Context context) {
        return missing(context, phonePermissions()).isEmpty();
    }

    public static boolean hasCameraPermission(Context context) {
        return getCameraMissingPermissions(context).isEmpty();
    }

    public static boolean hasCameraAndAudioPermissions(Context context) {
        return getCameraAndAudioPermissions(context).isEmpty();
    }

    public static boolean hasContactsPermission(Context context) {
        return missing(context, contactsPermissions()).isEmpty();
    }

    public static boolean hasContactsPermissions(Context context) {
        return hasContactsPermission(context);
    }

    public static boolean hasStoragePermissions(Context context) {
        return getStorageMissingPermissions(context).isEmpty();
    }

    public static boolean hasStoragePermissionsGranted(Context context) {
        return hasStoragePermissions(context);
    }

    public static boolean hasBluetoothPermissions(Context context) {
        return missing(context, bluetoothPermissions()).isEmpty();
    }

    // --- asking ---

    static boolean request(Activity activity, int requestCode, String[] permissions) {
        // Only the missing subset is passed to the system, so permissions already granted are not
        // asked for again.
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        // False means the prompt was started, not that the user refused; the outcome comes later
        // with requestCode.
        return false;
    }

    /**
     * Fragment.requestPermissions is deprecated, hence the suppression. Grants are checked against
     * the given context, and the result is delivered to the fragment's own callback.
     */
    @SuppressWarnings("deprecation")
    static boolean request(Fragment fragment, Context context, int requestCode, String[] permissions) {
        List<String> missing = missing(context, permissions);
        if (missing.isEmpty()) return true;
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean requestCallPermissions(Activity activity, int requestCode) {
        return request(activity, requestCode, getCallPermissionArray());
    }

    public static boolean requestPhonePermissions(Activity activity, int requestCode) {
        return request(activity, requestCode, phonePermissions());
    }

    public static boolean requestStoragePermissions(Activity activity, int requestCode) {
        return request(activity, requestCode, getStoragePermissions());
    }

    public static boolean requestBluetoothPermissions(Activity activity, int requestCode) {
        // Below API 31 the set is empty, so this returns true and shows no prompt.
        return request(activity, requestCode, bluetoothPermissions());
    }

    public static boolean requestNotificationPermissions(Activity activity, int requestCode) {
        return request(activity, requestCode, notificationPermissions());
    }

    public static boolean requestAudioSupportFragment(Fragment fragment, Context context, int requestCode) {
        // Only RECORD_AUDIO; the activity-based methods have no audio-only request.
        return request(fragment, context, requestCode, audioPermissions());
    }

    public static boolean requestCameraSupportFragment(Fragment fragment, Context context, int requestCode) {
        return request(fragment, context, requestCode, cameraPermissions());
    }

    public static boolean requestCameraAndAudioSupportFragment(Fragment fragment, Context context, int requestCode) {
        // Asks for whichever of camera and microphone is missing; if only one is missing, only
        // that one is asked for.
        return request(fragment, context, requestCode, cameraAndAudioPermissions());
    }

    public static boolean requestStorageSupportFragment(Fragment fragment, Context context, int requestCode) {
        // Uses the same API-level choice as getStoragePermissions, so the prompt differs by device
        // version.
        return request(fragment, context, requestCode, getStoragePermissions());
    }

    public static boolean requestBluetoothSupportFragment(Fragment fragment, Context context, int requestCode) {
        return request(fragment, context, requestCode, bluetoothPermissions());
    }
}
