package foreground;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

/**
 * Starts a service in the foreground with its notification and, where the platform takes them,
 * its foreground service types.
 */
public final class ForegroundHelper {

    private ForegroundHelper() {
    }

    public static void startForeground(Service service, int id, Notification notification, int foregroundServiceTypes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(id, notification, foregroundServiceTypes);
        } else {
            service.startForeground(id, notification);
        }
    }
}
