package app.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dravenex.sl2.CTAppExtension;

/**
 * Shows a toast from any thread, on the application's context.
 */
public final class ToastHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    /** @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1) */
    public static void show(int messageRes, int duration) {
        MAIN.post(() -> Toast.makeText(CTAppExtension.getAppContext(), messageRes, duration).show());
    }
}
