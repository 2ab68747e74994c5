package app.notifications;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The notifications of single calls, each posted under its call id.
 */
public final class CallNotificationManager {
    private static final CallNotificationManager instance = new CallNotificationManager();

    private CallNotificationManager() {
    }

    public static CallNotificationManager getInstance() {
        return instance;
    }

    /** Removes the call's notification; the call itself goes on. */
    public void hideCallNotification(Context context, int callId) {
        NotificationManagerCompat.from(context).cancel(callId);
    }
}
