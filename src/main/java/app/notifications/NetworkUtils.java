/*
 * Turns the data of conversations, calls, services and the contacts import into NotificationCompat
 * notifications, and posts them through the system NotificationManager under fixed ids or ids the
 * caller supplies. Each builder takes its channel id from NotificationChannels. Launch and action
 * intents are wrapped through activity or broadcast, whose request code mixes the notification id
 * with the intent action. The static methods run on the calling thread; only work handed to
 * execute goes to the shared instance's single background thread. Posting again under an id
 * replaces that notification, and cancelling the id removes it.
 */
package app.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.dravenex.secureline.ui.controller.manager.receivers.MessagingNotificationBroadcastReceiver;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import intents.IntentFactory;

/**
 * Builds and posts the app's notifications (new messages and their summary, replies sent from a
 * notification, the voice service, the urgent-message reminder, the contacts import), on a thread
 * of its own, and tells whether notifications and the network are available.
 */
public final class NetworkUtils {
    /** The group that bundles the conversations' notifications under one summary. */
    public static final String GROUP_MESSAGES = "com.dravenex.sl2.MESSAGES";
    /**
     * Fixed ids, one per kind of notification, so each kind replaces its own earlier post; they
     * stay below the 100 at which ContactsListAdapter starts conversation ids.
     */
    public static final int SUMMARY_NOTIFICATION_ID = 1;
    public static final int VOICE_SERVICE_NOTIFICATION_ID = 2;
    public static final int PAGER_NOTIFICATION_ID = 3;
    public static final int BULK_IMPORT_NOTIFICATION_ID = 4;
    public static final int SIM_CALL_NOTIFICATION_ID = 5;

    private static final NetworkUtils INSTANCE = new NetworkUtils();
    /**
     * One thread, so tasks passed to execute run one after another in submission order and two
     * notification updates cannot interleave.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private NetworkUtils() {
    }

    /** The thread on which notifications are built, one at a time. */
    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        // Returns at once; the task runs later on the executor's thread, so the caller sees
        // neither its result nor its exceptions.
        executor.execute(task);
    }

    private static Context app() {
        // The application context, used by the methods that take no Context, so they work from a
        // background task with no activity at hand.
        return CTAppExtension.getAppContext();
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int requestCode(Intent intent, int id) {
        // Distinct ids give distinct request codes, so under FLAG_UPDATE_CURRENT one
        // notification's PendingIntent does not take over another's extras; the action's hash
        // separates, say, mark-as-read from reply under one id. Example: id 5 with no action gives
        // 31*5+0 = 155; the sum wraps silently on int overflow.
        return 31 * id + (intent.getAction() == null ? 0 : intent.getAction().hashCode());
    }

    /**
     * An existing PendingIntent with an equal intent and the same request code is reused, with its
     * extras replaced by the new intent's.
     */
    private static PendingIntent activity(Context context, Intent intent, int id) {
        return PendingIntent.getActivity(context, requestCode(intent, id), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Mutable only when asked, since the reply action needs the system to add the RemoteInput text
     * to the intent; all other broadcasts stay immutable.
     */
    private static PendingIntent broadcast(Context context, Intent intent, int id, boolean mutable) {
        return PendingIntent.getBroadcast(context, requestCode(intent, id), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (mutable ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE));
    }

    // --- messages ---

    /** A conversation's notification: its name, the last message, and the read and reply actions. */
    public static void showConversationNotification(@NonNull ConversationNotifier.NotificationData data, int id) {
        Context context = app();
        NotificationChannels channels = NotificationChannels.getInstance();
        // A message tone moves the notification to the custom tone channel; otherwise it goes to
        // the unread messages channel.
        String channel = data.messageTone != null ? channels.ensureCustomToneChannel(context)
                : channels.ensureUnreadMessagesChannel(context);
        // From Android 8 the channel settles sound and importance, so setPriority and setSound
        // matter on older versions; priority is high when the message is heads-up or urgent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.chat_48px)
                .setContentTitle(data.name)
                .setContentText(data.lastMessageBodyShort)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.lastMessageBodyFull))
                .setWhen(data.lastMsgTime)
                .setShowWhen(true)
                .setNumber(data.unreadMessagesCount)
                .setAutoCancel(true)
                .setGroup(GROUP_MESSAGES)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setOnlyAlertOnce(!data.createSound)
                .setPriority(data.headsUp || data.urgentMessage ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
        // Both the tone and its URI must be non-null; a tone without a URI keeps the channel's
        // sound.
        if (data.messageTone != null && data.messageTone.getUri() != null) {
            builder.setSound(data.messageTone.getUri());
        }
        // Without sound the post is silent and, through setOnlyAlertOnce above, does not alert
        // again when it replaces an earlier post under the same id.
        if (!data.createSound) {
            builder.setSilent(true);
        }
        // Each intent is optional; a null one just leaves that tap, dismiss or action off the
        // notification.
        if (data.intentToLaunch != null) {
            builder.setContentIntent(activity(context, data.intentToLaunch, id));
        }
        if (data.dismissedIntent != null) {
            builder.setDeleteIntent(broadcast(context, data.dismissedIntent, id, false));
        }
        if (data.markAsReadIntent != null) {
            builder.addAction(0, context.getString(R.string.notificationMarkAsRead),
                    broadcast(context, data.markAsReadIntent, id, false));
        }
        // The typed reply reaches the receiver under TEXT_FROM_REPLY_ACTION_KEY; this action's
        // PendingIntent is the only mutable one.
        if (data.instantReplyIntent != null) {
            RemoteInput input = new RemoteInput.Builder(MessagingNotificationBroadcastReceiver.TEXT_FROM_REPLY_ACTION_KEY)
                    .setLabel(context.getString(R.string.notificationReply)).build();
            builder.addAction(new NotificationCompat.Action.Builder(0, context.getString(R.string.notificationReply),
                    broadcast(context, data.instantReplyIntent, id, true)).addRemoteInput(input).build());
        }
        // Posted under the caller's id, so a later post for the same conversation under that id
        // replaces this one.
        manager(context).notify(id, builder.build());
    }

    /** The conversation's notification showing the reply just sent from it. */
    public static void showReplyNotification(int id, long conversationId, long currentMemberId,
                                             String senderName, String replyMessage) {
        Context context = app();
        // Tapping reopens the conversation; unlike the conversation notification this one has no
        // actions and makes no sound.
        Intent open = IntentFactory.createConversationIntent(context, conversationId, false, true, currentMemberId);
        Notification notification = new NotificationCompat.Builder(context,
                NotificationChannels.getInstance().ensureUnreadMessagesChannel(context))
                .setSmallIcon(R.drawable.chat_48px)
                .setContentTitle(senderName)
                .setContentText(replyMessage)
                .setGroup(GROUP_MESSAGES)
                .setSilent(true)
                .setAutoCancel(true)
                .setContentIntent(activity(context, open, id))
                .build();
        manager(context).notify(id, notification);
    }

    /** Tells on the conversation's notification whether a reply sent from it went out. */
    public static void showDirectReplyResult(@NonNull ConversationNotifier.DirectReplyNotificationData data, int id) {
        Context context = app();
        NotificationChannels channels = NotificationChannels.getInstance();
        // On failure the reply text becomes the format argument of the notificationReplyFailed
        // string.
        String text = data.successfulReplied ? data.replyMessage
                : context.getString(R.string.notificationReplyFailed, data.replyMessage);
        // The channel follows the custom tone flag as for the conversation notification, yet the
        // post is always silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                data.customTone ? channels.ensureCustomToneChannel(context) : channels.ensureUnreadMessagesChannel(context))
                .setSmallIcon(R.drawable.chat_48px)
                .setContentTitle(data.senderName)
                .setContentText(text)
                .setGroup(GROUP_MESSAGES)
                .setSilent(true)
                .setAutoCancel(true);
        if (data.intentToLaunch != null) {
            builder.setContentIntent(activity(context, data.intentToLaunch, id));
        }
        manager(context).notify(id, builder.build());
    }

    /** The summary over the conversations' notifications. */
    public static void showSummaryNotification() {
        Context context = app();
        // The shared GROUP_MESSAGES and setGroupSummary let the system bundle the conversation
        // notifications under this one; the fixed id means repeated calls update a single summary.
        Notification summary = new NotificationCompat.Builder(context,
                NotificationChannels.getInstance().ensureUnreadMessagesChannel(context))
                .setSmallIcon(R.drawable.chat_48px)
                .setContentTitle(context.getString(R.string.app_name))
                .setGroup(GROUP_MESSAGES)
                .setGroupSummary(true)
                .setSilent(true)
                .setAutoCancel(true)
                .setContentIntent(activity(context, IntentFactory.defaultIntent(context), SUMMARY_NOTIFICATION_ID))
                .build();
        manager(context).notify(SUMMARY_NOTIFICATION_ID, summary);
    }

    public static void cancel(int id) {
        cancelNotification(app(), id);
    }

    public static void cancelNotification(Context context, int id) {
        manager(context).cancel(id);
    }

    /**
     * Removes only the summary; the conversation notifications stay until cancelled by their own
     * ids.
     */
    public static void cancelSummaryNotification(Context context) {
        cancelNotification(context, SUMMARY_NOTIFICATION_ID);
    }

    // --- services ---

    /** The notification that keeps the voice service in the foreground while calls can come in. */
    public static Notification buildVoiceNotification(@NonNull Service service, boolean ongoing) {
        // Only builds the notification and leaves posting it to the caller; ongoing decides
        // whether the user can swipe it away.
        return new NotificationCompat.Builder(service, NotificationChannels.getInstance().ensureVoiceServiceChannel(service))
                .setSmallIcon(R.drawable.call_green_icon)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.voiceActive))
                .setOngoing(ongoing)
                .setSilent(true)
                .setContentIntent(activity(service, IntentFactory.defaultIntent(service), VOICE_SERVICE_NOTIFICATION_ID))
                .build();
    }

    /** The notification of the reminder service while urgent messages stay unread. */
    public static Notification buildPagerNotification(@NonNull Service service, boolean ongoing) {
        // Same shape as the voice notification, on the urgent reminder channel, with
        // PAGER_NOTIFICATION_ID in its request code.
        return new NotificationCompat.Builder(service, NotificationChannels.getInstance().ensureUrgentReminderChannel(service))
                .setSmallIcon(R.drawable.urgent)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.urgentMessagesReminderForegroundNotificationChannelName))
                .setOngoing(ongoing)
                .setSilent(true)
                .setContentIntent(activity(service, IntentFactory.defaultIntent(service), PAGER_NOTIFICATION_ID))
                .build();
    }

    /** The contacts import's notification, at that percent (or running, when indeterminate). */
    public static Notification buildNotification(@NonNull Context context, int percent, boolean indeterminate, boolean ongoing) {
        // The maximum is 100, so percent is read as 0 to 100; when indeterminate the bar animates
        // and percent is not shown. setOnlyAlertOnce keeps each update from alerting again.
        return new NotificationCompat.Builder(context, NotificationChannels.getInstance().ensureBulkImportChannel(context))
                .setSmallIcon(R.drawable.round_icon_contact)
                .setContentTitle(context.getString(R.string.notificationContactsImport))
                .setProgress(100, percent, indeterminate)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .setSilent(true)
                .build();
    }

    public static void updateProgressNotification(@NonNull Context context, int percent, boolean indeterminate, boolean ongoing) {
        // Each update replaces the post under BULK_IMPORT_NOTIFICATION_ID; passing ongoing false
        // lets the user dismiss the last state.
        manager(context).notify(BULK_IMPORT_NOTIFICATION_ID, buildNotification(context, percent, indeterminate, ongoing));
    }

    // --- calls through the SIM ---

    /**
     * The SIM rings with a call placed through the service: shows over the phone's own ringing
     * screen who calls, as a full-screen notification of the SIM call screen.
     */
    public static void handleIncomingCall(@NonNull Context context, String callerName) {
        // The activity is named by its class name string; FLAG_ACTIVITY_NEW_TASK is needed because
        // the context need not be an activity.
        Intent screen = new Intent().setClassName(context,
                "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTIncomingSimCallActivity")
                .putExtra("CALLER_NAME", callerName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = activity(context, screen, SIM_CALL_NOTIFICATION_ID);
        // One PendingIntent serves as both the full-screen and the tap intent, so either way the
        // SIM call screen opens with the caller's name.
        Notification notification = new NotificationCompat.Builder(context,
                NotificationChannels.getInstance().ensureIncomingCallsChannel(context))
                .setSmallIcon(R.drawable.sim_card_outline_24px)
                .setContentTitle(callerName)
                .setContentText(context.getString(R.string.incomingCall))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(pending, true)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        // Under SIM_CALL_NOTIFICATION_ID, so a second ring replaces the first and resetCall
        // removes it.
        manager(context).notify(SIM_CALL_NOTIFICATION_ID, notification);
    }

    /** The SIM call is over: its notification goes. */
    public static void resetCall(@NonNull Context context) {
        cancelNotification(context, SIM_CALL_NOTIFICATION_ID);
    }

    // --- what the device allows ---

    public static boolean isNotificationsEnabled(@NonNull Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean arePushNotificationsEnabled(@NonNull Context context) {
        return isNotificationsEnabled(context);
    }

    /**
     * Whether an incoming call may take the whole screen: from Android 14 the user grants this to
     * each app.
     */
    public static boolean canUseFullScreenIntent(@NonNull Context context) {
        // Below Android 14 this returns true without asking; from 14 NotificationManager reports
        // whether the user granted it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || manager(context).canUseFullScreenIntent();
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        // A missing connectivity service, null capabilities for the active network, or a network
        // without the internet capability all give false; the check reads the capability and does
        // not test reachability.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) return false;
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    // --- calls ---

    /** The buttons a call notification shows: the enabled ones. */
    public static boolean matches(NotificationItem item) {
        // Only the enabled flag decides; no other field of the item counts.
        return item.enabled;
    }

    /** A ringing call over the whole screen (the lock screen too). */
    public static void showFullScreenNotification(@NonNull Context context, String text, BaseOptionDialog info) {
        showIncomingCallNotification(context, text, info, true);
    }

    /** A ringing call as a heads-up notification. */
    public static void showHeadsUpNotification(@NonNull Context context, String text, BaseOptionDialog info) {
        showIncomingCallNotification(context, text, info, false);
    }

    /**
     * NotificationHelper builds the common call content; high priority and ongoing are added so a
     * ringing call cannot be swiped away.
     */
    private static void showIncomingCallNotification(Context context, String text, BaseOptionDialog info, boolean fullScreen) {
        NotificationCompat.Builder builder = NotificationHelper.build(context, text, info,
                NotificationChannels.getInstance().ensureIncomingCallsChannel(context))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true);
        // Full screen needs both the mode and the content intent set by BaseOptionDialog.init;
        // without either the call shows as an ordinary high-priority notification. The request
        // code comes from the call id.
        if (fullScreen && info.contentIntent != null) {
            builder.setFullScreenIntent(activity(context, info.contentIntent, info.callId), true);
        }
        // Posted under the call id, the same id CallNotificationManager.hideCallNotification
        // cancels.
        NotificationHelper.notify(context, builder.build(), info.callId);
    }
}
