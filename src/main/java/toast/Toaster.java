package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dravenex.sl2.CTAppExtension;

/**
 * Toasts from anywhere, on the main thread, with the application's context. The flag of the
 * three-argument forms asks for the text to be shown even while the app is in the background;
 * otherwise a toast is dropped when no screen of the app is showing.
 */
public final class Toaster {
    private Toaster() {
    }

    private static void post(boolean always, ToastMaker maker) {
        Context context = CTAppExtension.getAppContext();
        if (context == null || (!always && !CTAppExtension.isInForeground())) return;
        new Handler(Looper.getMainLooper()).post(() -> maker.make(context).show());
    }

    private interface ToastMaker {
        Toast make(Context context);
    }

    public static void show(int message, int length) {
        post(false, c -> Toast.makeText(c, message, length));
    }

    public static void show(int message, int length, boolean always) {
        post(always, c -> Toast.makeText(c, message, length));
    }

    public static void show(String message, int length, boolean always) {
        post(always, c -> Toast.makeText(c, message, length));
    }

    public static void showMessage(int message, int length) {
        show(message, length);
    }

    public static void showText(String message, int length, boolean always) {
        show(message, length, always);
    }
}
