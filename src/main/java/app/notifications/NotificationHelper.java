/*
 * Builds and posts a call's ongoing notification through NotificationCompat, keyed by the call id,
 * so a later show for the same call replaces it and cancel with that id removes it. show gets the
 * calls channel id from NotificationChannels. build then assembles the title, text, elapsed-time
 * chronometer, tap intent and buttons, and notify hands the result to NotificationManagerCompat.
 * Each button's text comes from label and its PendingIntent from pending.
 */
package app.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dravenex.sl2.R;

import java.util.Comparator;
import java.util.stream.Collectors;

/**
 * Posts the notification of a call, under its call id, with the call's buttons.
 */
public final class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void show(Context context, String text, BaseOptionDialog info) {
        // setOngoing keeps the user from swiping the call away; the channel is ensured before the
        // builder uses its id.
        notify(context, build(context, text, info, NotificationChannels.getInstance().ensureCallsChannel(context))
                .setOngoing(true)
                .build(), info.callId);
    }

    public void cancel(Context context, int callId) {
        NotificationManagerCompat.from(context).cancel(callId);
    }

    /** The notification of the call; its enabled buttons in their order. */
    static NotificationCompat.Builder build(Context context, String text, BaseOptionDialog info, String channelId) {
        // Backdating when by duration, read as milliseconds, makes the chronometer show time
        // already spent: duration 65000 puts when 65 s in the past, so it starts at 1:05; duration
        // 0 runs no chronometer. setOnlyAlertOnce keeps repeat posts silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.call_green_icon)
                .setContentTitle(info.displayName)
                .setContentText(text)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setWhen(System.currentTimeMillis() - info.duration)
                .setUsesChronometer(info.duration > 0)
                .setOnlyAlertOnce(true);
        if (info.contentIntent != null) {
            // The call id as request code keeps one call's tap intent apart from another's, and
            // FLAG_UPDATE_CURRENT refreshes its extras on each post.
            builder.setContentIntent(PendingIntent.getActivity(context, info.callId, info.contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Only items NotificationItemFilter passes become buttons, ascending by order; the sort is
        // stable, so equal orders keep list order.
        for (NotificationItem item : info.items.stream().filter((java.util.function.Predicate<NotificationItem>) new NotificationItemFilter())
                .sorted(Comparator.comparingInt(i -> i.order)).collect(Collectors.<NotificationItem>toList())) {
            builder.addAction(new NotificationCompat.Action(item.iconRes, label(context, item), pending(context, item)));
        }
        return builder;
    }

    private static CharSequence label(Context context, NotificationItem item) {
        String label = context.getString(item.labelRes);
        // Colour resource 0 leaves the label plain; otherwise the resolved colour int goes into an
        // HTML font tag, and parsing that back gives styled text.
        return item.colorRes == 0 ? label
                : androidx.core.text.HtmlCompat.fromHtml("<font color=\"" + ContextCompat.getColor(context, item.colorRes)
                + "\">" + label + "</font>", androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    private static PendingIntent pending(Context context, NotificationItem item) {
        // Codes stay distinct across calls and buttons while order is 0 to 30: call 2 with order 1
        // gives 63.
        int requestCode = 31 * item.callId + item.order;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return item.opensActivity
                ? PendingIntent.getActivity(context, requestCode, item.getValue(), flags)
                : PendingIntent.getBroadcast(context, requestCode, item.getValue(), flags);
    }

    static void notify(Context context, Notification notification, int id) {
        NotificationManagerCompat.from(context).notify(id, notification);
    }
}
