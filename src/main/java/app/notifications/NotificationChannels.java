/*
 * Creates and inspects the app's Android notification channels and builds intents that open the
 * matching system settings screens. Each ensure method looks up its channel ID through a lazily
 * cached NotificationManager. Only when the channel is missing does it call
 * createChannelWithOptions, which names the channel through getChannelName and applies the badge
 * and sound options. The ID is returned either way. The state getters return a NotificationState
 * (code 0 blocked, 1 importance lowered, 2 app notifications off) or null, and
 * getChannelSettingsIntentFor turns such a state into the right settings screen. One shared
 * instance from getInstance holds the cached manager.
 */
package app.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class NotificationChannels {

    /**
     * The system stores channels under these ID strings. Renaming one creates a separate channel
     * on next ensure, and the old channel keeps the user's settings under the old ID.
     */
    public static final String voiceServiceChannelId = "com.dravenex.sl2.notification_channel.voice_service";
    public static final String bulkImportChannelId = "com.dravenex.sl2.notification_channel.bulk_import";
    public static final String callsChannelId = "com.dravenex.sl2.notification_channel.calls";
    public static final String urgentReminderForegroundChannelId = "com.dravenex.sl2.notification_channel.unread_urgent_messages_reminder_foreground";
    public static final String missedCallsVoicemailsChannelId = "com.dravenex.sl2.notification_channel.missed_calls_voicemails";
    public static final String unreadMessagesChannelId = "com.dravenex.sl2.notification_channel.unread_messages";
    public static final String unreadMessagesCustomToneChannelId = "com.dravenex.sl2.notification_channel.unread_messages_custom_tone";
    public static final String newBroadcastMessagesChannelId = "com.dravenex.sl2.notification_channel.new_broadcast_messages";
    public static final String incomingCallsChannelId = "com.dravenex.sl2.notification_channel.incoming_calls";
    public static final String fcmChannelId = "com.dravenex.sl2.notification_channel.fcm";

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * object to another thread.
     */
    public static volatile NotificationChannels instance;

    /**
     * Null until the first getNotificationManager call fills it. It is public and filled without
     * locking.
     */
    public NotificationManager notificationManager;

    /**
     * Same as createChannelWithOptions with useSilentSound false, so the channel keeps the system
     * default sound.
     */
    public static String createChannel(@NonNull Context context, @NonNull NotificationManager notificationManager,
                                       @NonNull String channelId, int importance, boolean shouldShowBadge) {
        return createChannelWithOptions(context, notificationManager, channelId, importance, shouldShowBadge, false);
    }

    /**
     * Builds a channel with the localized name for channelId and registers it. The ensure methods
     * call this only after finding the channel missing, so settings the user has changed on an
     * existing channel are not re-applied here.
     */
    public static String createChannelWithOptions(@NonNull Context context, @NonNull NotificationManager notificationManager,
                                                  @NonNull String channelId, int importance,
                                                  boolean showBadge, boolean useSilentSound) {
        String channelName = getChannelName(context, channelId);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

        channel.setShowBadge(showBadge);

        // A null sound removes the tone from the channel itself while vibration stays on. Of the
        // ensure methods, only ensureCustomToneChannel passes true.
        if (useSilentSound) {
            channel.setSound(null, null);
            channel.enableVibration(true);
        }

        notificationManager.createNotificationChannel(channel);
        // Returns the ID it was given, so callers can chain creation with use of the ID.
        return channelId;
    }

    /**
     * Maps each known ID to its localized name. Any other ID, including fcmChannelId, gets the
     * default channel name. The string switch compares with equals, so a null channelId throws
     * NullPointerException.
     */
    public static String getChannelName(@NonNull Context context, @NonNull String channelId) {

        String channelName;
        switch(channelId) {
            case voiceServiceChannelId:
                channelName = context.getString(R.string.voiceServiceNotificationChannelName);
                break;
            case callsChannelId:
                channelName = context.getString(R.string.callsNotificationChannelName);
                break;
            case bulkImportChannelId:
                channelName = context.getString(R.string.bulkImportNotificationChannelName);
                break;
            case incomingCallsChannelId:
                channelName = context.getString(R.string.incomingCallsNotificationChannelName);
                break;
            case urgentReminderForegroundChannelId:
                channelName = context.getString(R.string.urgentMessagesReminderForegroundNotificationChannelName);
                break;
            case missedCallsVoicemailsChannelId:
                channelName = context.getString(R.string.missedCallsVoiceMailsNotificationChannelName);
                break;
            case unreadMessagesChannelId:
                channelName = context.getString(R.string.unreadMessagesNotificationChannelName);
                break;
            case unreadMessagesCustomToneChannelId:
                channelName = context.getString(R.string.unreadMessagesCustomTonesNotificationChannelName);
                break;
            case newBroadcastMessagesChannelId:
                channelName = context.getString(R.string.newBroadcastMessagesNotificationChannelName);
                break;
            default:
                channelName = context.getString(R.string.defaultNotificationChannelName);
        }

        return channelName;
    }

    @Nullable
    public static NotificationChannel getChannel(@NonNull NotificationManager notificationManager, String channelKey){
        return notificationManager.getNotificationChannel(channelKey);
    }

    /**
     * The local copy reads the volatile field once on the fast path. The second check inside the
     * lock stops two threads from each creating an instance.
     */
    public static NotificationChannels getInstance() {
        NotificationChannels instance = NotificationChannels.instance;
        if (instance == null) {
            synchronized (NotificationChannels.class) {
                instance = NotificationChannels.instance;
                if (instance == null) {
                    NotificationChannels.instance = instance = new NotificationChannels();
                }
            }
        }
        return instance;
    }

    /**
     * Codes 0 and 1 open the settings of the one channel named in the state. Code 2 and any
     * unknown code open the app-wide notification settings. For example, an incoming calls channel
     * at default importance gives code 1 and opens that channel's screen.
     */
    public static Intent getChannelSettingsIntentFor(Context context, @NonNull NotificationState notificationState) {
        Intent intent;
        // 0: channel blocked, 1: channel importance lowered, 2: app notifications disabled
        switch (notificationState.code){
            case 0:
            case 1:
                intent = createChannelSettingsIntent(context, notificationState.channelId);
                break;
            case 2:
                intent = createAppSettingsIntent(context);
                break;
            default:
                intent = createAppSettingsIntent(context);
        }

        return intent;
    }

    /**
     * Despite the parameter name, the value is sent as EXTRA_CHANNEL_ID, so callers must pass the
     * channel ID, not its display name.
     */
    public static Intent createChannelSettingsIntent(@NonNull Context context, @NonNull String channelName){
        return new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .putExtra(Settings.EXTRA_CHANNEL_ID, channelName);
    }

    /**
     * Opens the app-level notification screen, which is needed when the whole app is switched off
     * because no single channel is at fault.
     */
    public static Intent createAppSettingsIntent(@NonNull Context context){
        return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
    }

    /**
     * Get notification state when notifications are disabled for the entire app,
     * across all channels (state code 2).
     * If state is <code>null</code>, then the whole app notifications are enabled.
     * @param context Context to retrieve notification manager.
     * @return NotificationState{@link NotificationState} if disabled.
     */
    @Nullable
    public NotificationState getNotificationsDisabledState(Context context){
        // areNotificationsEnabled reflects the app-wide switch, independent of any channel's
        // importance.
        boolean notificationEnabled = getNotificationManager(context).areNotificationsEnabled();
        // notifications are disabled for the app, so we bail.
        if (!notificationEnabled){
            // Only the code is set here. No channelId is needed because code 2 always maps to the
            // app settings intent.
            NotificationState state = new NotificationState();
            state.code = 2;
            return state;
        }
        return null;
    }

    /**
     * Get notification state when incoming calls notification channel is blocked (state code 0)
     * or has an importance other than high (state code 1).
     * If state is <code>null</code>, then the incoming calls channel is either missing or
     * has high importance.
     * @param context Context to retrieve notification manager.
     * @return NotificationState{@link NotificationState} if not fully enabled.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public NotificationState getIncomingCallsChannelState(Context context) {
        // A channel that was never created yields null, so it counts as not misconfigured.
        NotificationChannel channel = getNotificationManager(context).getNotificationChannel
                (incomingCallsChannelId);
        if (channel != null) {
            NotificationState state = new NotificationState();
            state.channelId = incomingCallsChannelId;
            // importance records the level this channel is expected to have (HIGH), not its
            // current level.
            state.importance = NotificationManager.IMPORTANCE_HIGH;
            // NONE must be tested first because it also differs from HIGH; otherwise a blocked
            // channel would be reported as code 1. For example, NONE gives 0, DEFAULT or LOW gives
            // 1, and HIGH gives null.
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                state.code = 0;
                return state;
            } else if (channel.getImportance() != NotificationManager.IMPORTANCE_HIGH) {
                state.code = 1;
                return state;
            }
        }

        return null;
    }

    /**
     * Get notification state when missed calls notification channel is blocked (state code 0).
     * If state is <code>null</code>, then the missed calls channel is either missing or
     * not blocked.
     * @param context Context to retrieve notification manager.
     * @return NotificationState{@link NotificationState} if blocked.
     */
    @Nullable
    public NotificationState getMissedCallsChannelState(Context context){
        NotificationChannel channel = getNotificationManager(context).getNotificationChannel(missedCallsVoicemailsChannelId);
        if (channel != null){
            // Unlike the incoming calls check, only a fully blocked channel is reported. A lowered
            // importance still returns null.
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                NotificationState state = new NotificationState();
                state.channelId = missedCallsVoicemailsChannelId;
                state.importance = NotificationManager.IMPORTANCE_HIGH;
                state.code = 0;
                return state;
            }
        }

        return null;
    }

    /**
     * Get notification state when the custom tone unread messages notification channel is blocked
     * (state code 0).
     * If state is <code>null</code>, then the custom tone channel is either missing or
     * not blocked.
     * @param context Context to retrieve notification manager.
     * @return NotificationState{@link NotificationState} if blocked.
     */
    @Nullable
    public NotificationState getCustomToneChannelState(Context context){
        NotificationChannel channel = getNotificationManager(context).getNotificationChannel
                (unreadMessagesCustomToneChannelId);
        if (channel != null){
            // Only a blocked custom tone channel is reported, with code 0 so that the intent
            // mapping opens this channel's own settings.
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                NotificationState state = new NotificationState();
                state.channelId = unreadMessagesCustomToneChannelId;
                state.importance = NotificationManager.IMPORTANCE_HIGH;
                state.code = 0;
                return state;
            }
        }

        return null;
    }

    /**
     * Get notification state when unread messages notification channel is blocked (state code 0).
     * If state is <code>null</code>, then the unread messages channel is either missing or
     * not blocked.
     * @param context Context to retrieve notification manager.
     * @return NotificationState{@link NotificationState} if blocked.
     */
    @Nullable
    public NotificationState getUnreadMessagesChannelState(Context context){
        NotificationChannel channel = getNotificationManager(context).getNotificationChannel
                (unreadMessagesChannelId);
        if (channel != null) {
            // Same rule as the other message channels: only importance NONE produces a state, and
            // lowered importance is not reported.
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                NotificationState state = new NotificationState();
                state.channelId = unreadMessagesChannelId;
                state.importance = NotificationManager.IMPORTANCE_HIGH;
                state.code = 0;
                return state;
            }
        }

        return null;
    }

    /**
     * Checks existence first, so an existing channel, with whatever the user changed, is left
     * alone and creation happens once. Created at low importance with no badge.
     */
    public String ensureCallsChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(callsChannelId) != null){
            return callsChannelId;
        }

        createChannelWithOptions(context, getNotificationManager(context), callsChannelId,
                NotificationManager.IMPORTANCE_LOW, false, false);
        return callsChannelId;
    }

    /**
     * Low importance and no badge, the same options as the calls channel.
     */
    public String ensureBulkImportChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(bulkImportChannelId) != null){
            return bulkImportChannelId;
        }

        createChannelWithOptions(context, getNotificationManager(context), bulkImportChannelId,
                NotificationManager.IMPORTANCE_LOW, false, false);
        return bulkImportChannelId;
    }

    /**
     * Created at low importance with no badge. getChannelName has no case for this ID, so it gets
     * the default channel name.
     */
    public String ensureFcmChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(fcmChannelId) != null){
            return fcmChannelId;
        }

        createChannelWithOptions(context, getNotificationManager(context), fcmChannelId,
                NotificationManager.IMPORTANCE_LOW, false, false);
        return fcmChannelId;
    }

    /**
     * Created at high importance, which is the level getIncomingCallsChannelState expects. Any
     * other level set later is reported as code 1.
     */
    public String ensureIncomingCallsChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(incomingCallsChannelId) != null){
            return incomingCallsChannelId;
        }

        createChannelWithOptions(context, getNotificationManager(context), incomingCallsChannelId,
                NotificationManager.IMPORTANCE_HIGH, false, false);
        return incomingCallsChannelId;
    }

    /**
     * High importance with a badge. A user block on this channel is reported by
     * getMissedCallsChannelState.
     */
    public String ensureMissedCallsChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(missedCallsVoicemailsChannelId) != null){
            return missedCallsVoicemailsChannelId;
        }

        createChannelWithOptions(context, getNotificationManager(context), missedCallsVoicemailsChannelId,
                NotificationManager.IMPORTANCE_HIGH, true, false);
        return missedCallsVoicemailsChannelId;
    }

    /**
     * High importance with a badge. There is no matching state getter, so a block here is never
     * reported by this class.
     */
    public String ensureNewBroadcastChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(newBroadcastMessagesChannelId) != null){
            return newBroadcastMessagesChannelId;
        }

        createChannelWithOptions(context, getNotificationManager(context), newBroadcastMessagesChannelId,
                NotificationManager.IMPORTANCE_HIGH, true, false);
        return newBroadcastMessagesChannelId;
    }

    // Lists every channel with its importance, or whether it is not created yet.
    public String getChannelsSummary(Context context) {
        // All ten channel IDs. A new ID must be added here too, or it will be missing from the
        // summary.
        String[] channels = new String[]{
                voiceServiceChannelId,
                bulkImportChannelId,
                callsChannelId,
                incomingCallsChannelId,
                urgentReminderForegroundChannelId,
                missedCallsVoicemailsChannelId,
                unreadMessagesChannelId,
                unreadMessagesCustomToneChannelId,
                newBroadcastMessagesChannelId,
                fcmChannelId
        };

        StringBuilder summary = new StringBuilder();
        summary.append("CHANNELS:\n");
        for(String channel: channels){
            // Each line reads like Channel=<id>:Importance:4 for a high-importance channel, or
            // Channel=<id>:NOT CREATED YET when the lookup returns null.
            NotificationChannel nChannel = getNotificationManager(context).getNotificationChannel(channel);
            summary.append("Channel=").append(channel).append(":");
            if (nChannel != null){
                summary.append("Importance:").append(nChannel.getImportance());
            }else {
                summary.append("NOT CREATED YET");
            }
            summary.append("\n");
        }
        return summary.toString();
    }

    /**
     * Caches the manager from the first context it sees. Contexts passed on later calls are
     * ignored once the field is set.
     */
    public final NotificationManager getNotificationManager(Context context){
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * The only channel created with useSilentSound true: high importance, a badge, no channel
     * sound, and vibration on.
     */
    public String ensureCustomToneChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(unreadMessagesCustomToneChannelId) != null){
            return unreadMessagesCustomToneChannelId;
        }
        createChannelWithOptions(context, getNotificationManager(context), unreadMessagesCustomToneChannelId,
                NotificationManager.IMPORTANCE_HIGH, true, true);
        return unreadMessagesCustomToneChannelId;
    }

    /**
     * High importance with a badge and the default channel sound, unlike the custom tone channel.
     */
    public String ensureUnreadMessagesChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(unreadMessagesChannelId) != null){
            return unreadMessagesChannelId;
        }
        createChannelWithOptions(context, getNotificationManager(context), unreadMessagesChannelId,
                NotificationManager.IMPORTANCE_HIGH, true, false);
        return unreadMessagesChannelId;
    }

    /**
     * Low importance and no badge, so posting to this channel does not interrupt the user.
     */
    public String ensureUrgentReminderChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(urgentReminderForegroundChannelId) != null){
            return urgentReminderForegroundChannelId;
        }
        createChannelWithOptions(context, getNotificationManager(context), urgentReminderForegroundChannelId,
                NotificationManager.IMPORTANCE_LOW, false, false);
        return urgentReminderForegroundChannelId;
    }

    /**
     * Low importance and no badge, the same options as the urgent reminder channel.
     */
    public String ensureVoiceServiceChannel(Context context) {
        if(getNotificationManager(context).getNotificationChannel(voiceServiceChannelId) != null){
            return voiceServiceChannelId;
        }
        createChannelWithOptions(context, getNotificationManager(context), voiceServiceChannelId,
                NotificationManager.IMPORTANCE_LOW, false, false);
        return voiceServiceChannelId;
    }
}
