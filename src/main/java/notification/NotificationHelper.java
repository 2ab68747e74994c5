/*
 * Asks the shared NotificationChannels instance to ensure each of the app's channels, one call per
 * channel. On releases before Android 8.0 it does nothing.
 */
package notification;

import android.content.Context;
import android.os.Build;

import app.notifications.NotificationChannels;

/**
 * Creates the app's notification channels when the application starts, so the first notification
 * of each kind has its channel.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static void initialize(Context context) {
        // Notification channels exist only from Android 8.0 (API 26, VERSION_CODES.O). On older
        // releases there is nothing to create, so the method returns before it reaches
        // NotificationChannels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannels channels = NotificationChannels.getInstance();
        channels.ensureVoiceServiceChannel(context);
        channels.ensureCallsChannel(context);
        channels.ensureIncomingCallsChannel(context);
        channels.ensureMissedCallsChannel(context);
        channels.ensureUnreadMessagesChannel(context);
        channels.ensureCustomToneChannel(context);
        channels.ensureNewBroadcastChannel(context);
        channels.ensureUrgentReminderChannel(context);
        channels.ensureBulkImportChannel(context);
        channels.ensureFcmChannel(context);
    }
}
