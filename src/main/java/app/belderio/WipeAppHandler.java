package app.belderio;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainActivity;
import com.dravenex.sl2.CTAppExtension;

import errors.ErrorCode;
import app.di2.AppBootstrap;

/**
 * This class contains the logic for handling wipe all data from the app.
 */
public abstract class WipeAppHandler {
    public static String TAG = "s";

    /**
     * Wipes the app data.
     *
     * @param reason reason of the wipe
     */
    public static void wipeAppOnPush(@NonNull ErrorCode reason) {
        Context context = CTAppExtension.getAppContext();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "sl2app:pushforwipeapp");
        wakeLock.acquire(60 * 1000L /*1 minutes*/);
        try {
            // The main screen is closed before wipeApp runs, and the reason is passed to it unchanged.
            MainActivity.closeMainScreen(false);

            AppBootstrap.wipeApp(context, reason);
        } finally {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
