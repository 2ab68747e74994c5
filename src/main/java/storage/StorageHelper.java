package storage;

import android.os.Build;

import com.dravenex.sl2.CTAppExtension;

import app.gateway.PermissionManager;

/** Which way the app reaches the device's shared storage. */
public final class StorageHelper {
    private StorageHelper() {
    }

    /** Android 10 and later: shared files go through MediaStore, with no storage permission. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The app may write to shared storage now. */
    public static boolean hasStorageAccess() {
        return isScopedStorage()
                || PermissionManager.getStorageMissingPermissions(CTAppExtension.getAppContext()).isEmpty();
    }
}
