package app.notifications;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dravenex.secureline.ui.controller.manager.receivers.MessagingNotificationBroadcastReceiver;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.chat.model.MessageType;
import app.contacts.ConversationGateway;
import app.contacts2.CursorMapper;
import conversation.ConversationType;
import schema.ContactsSchema;
import app.feature.FeatureConfigCache;
import app.feature.FeatureGate;
import intents.IntentFactory;
import androidx.annotation.UiThread;
import mime.AppThemeUtils;
import mime.PhoneFormatter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Notifies about new messages for conversations.
 * Threading Model: a single thread can modify the notification states.
 */
public class ConversationNotifier {

    /**
     * Inner class for key data of a conversation notification.
     */
    public static class NotificationData {
        public long conversationId;
        public long currentMemberId;
        public int conversationType;
        public int unreadMessagesCount;
        public boolean conversationNotificationEnabled;
        public boolean bubblesAllowed;
        @Nullable
        public Ringtone messageTone;  // null when no custom message tone is set.
        public String name;
        public String lastMessageBodyShort;
        public String lastMessageBodyFull;
        public MessageType lastMsgType;
        public long lastMsgTime;

        public Intent intentToLaunch;
        @Nullable
        public Intent intentBubbleToLaunch;
        public Intent markAsReadIntent;
        public Intent instantReplyIntent;
        public Intent dismissedIntent;

        public boolean createSound;
        public boolean headsUp;
        public boolean urgentMessage;
        public boolean overrideVolumeForPagerAllowed;

        // stores the basic data for this notification, using the DB cursor specification
        public NotificationData(ContentValues row) {
            // getAsLong and getAsInteger return null for an absent column. Unboxing null into
            // these primitive fields throws NullPointerException, so the row must carry these
            // columns.
            conversationId = row.getAsLong(ContactsSchema.ConversationColumns.CONVERSATION_ID.name());
            currentMemberId = row.getAsLong(ContactsSchema.ConversationColumns.CURRENT_MEMBER_ID.name());
            conversationType = row.getAsInteger(ContactsSchema.ConversationColumns.TYPE.name());
            String conversationName = row.getAsString(ContactsSchema.ConversationColumns.SUBJECT.name());
            String senderName = row.getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME.name());
            // One-to-one conversations are titled with the contact's display name. All other types
            // use the conversation subject.
            name = (conversationType == ConversationType.OneToOne.ordinal()) ? senderName : conversationName;
            unreadMessagesCount = row.getAsInteger(ContactsSchema.ConversationColumns.UNREAD_MSGS.name());
            conversationNotificationEnabled = CursorMapper.toBoolean(row.getAsInteger(ContactsSchema.ConversationColumns.IS_NOTIFICATION_ENABLED.name()));
            lastMessageBodyShort = lastMessageBodyFull = row.getAsString(ContactsSchema.MessageColumns.BODY.name());
            // The "message" prefix keeps the last message's type and time apart from the
            // conversation's own TYPE column.
            Integer typeId = row.getAsInteger("message" + ContactsSchema.MessageColumns.TYPE.name());
            if (typeId != null) {
                // typeId is used as an ordinal index. A value outside MessageType.values() throws
                // ArrayIndexOutOfBoundsException.
                lastMsgType = MessageType.values()[typeId];
            }
            Long timestamp = row.getAsLong("message" + ContactsSchema.MessageColumns.CREATED_TIME.name());
            // A missing timestamp becomes 0 rather than null.
            lastMsgTime = (timestamp != null) ? timestamp : 0;

            String messageToneUri = row.getAsString(ContactsSchema.ContactColumn.MESSAGE_TONE_URI.name());
            // A tone object exists only when a tone URI is present. CUSTOM_TONE_EXTRA depends on
            // this.
            if (messageToneUri != null) {
                // creates a tone for a custom sound
                messageTone = new Ringtone(ContactsSchema.TABLE_CONTACTS, 2, row);
            }
        }

        /**
         * Rebuilds every intent and flag on each call. createSound is always reset to false here,
         * whatever it was before.
         */
        public final void configureNotification(boolean headsUp, boolean urgentMessage) {
            this.headsUp = headsUp;
            this.createSound = false;
            this.urgentMessage = urgentMessage;

            overrideVolumeForPagerAllowed = AppThemeUtils.isOverrideVolumeForPagerAllowed(CTAppExtension.getAppContext());

            // Intents for user action on Notification.
            intentToLaunch = IntentFactory.createConversationIntent(CTAppExtension.appContext, conversationId, false, true, currentMemberId);
            bubblesAllowed = FeatureGate.isNotRestricted() && AppThemeUtils.areBubblesAllowed(CTAppExtension.appContext);
            // The bubble intent is built only on API 30 and later, and only when bubbles are
            // allowed. Otherwise it keeps its previous value, which is null on a fresh object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && bubblesAllowed) {
                intentBubbleToLaunch = IntentFactory.createBubbleIntent(CTAppExtension.appContext, conversationId, false, true, currentMemberId);
            }
            // The three intents target the same receiver class and differ only by action.
            // Intent.filterEquals ignores extras, so the action is what keeps them apart.
            markAsReadIntent = new Intent(CTAppExtension.appContext, MessagingNotificationBroadcastReceiver.class);
            markAsReadIntent.setAction("MARK_AS_READ_ACTION");
            addExtras(markAsReadIntent);

            instantReplyIntent = new Intent(CTAppExtension.appContext, MessagingNotificationBroadcastReceiver.class);
            instantReplyIntent.setAction("INSTANT_REPLY_ACTION");
            addExtras(instantReplyIntent);

            dismissedIntent = new Intent(CTAppExtension.appContext, MessagingNotificationBroadcastReceiver.class);
            dismissedIntent.setAction("NOTIFICATION_DISMISSED");
            // add extras to notification
            addExtras(dismissedIntent);
        }

        /**
         * Reads fields set by the constructor. name may be null, and the tone flag is true only
         * when messageTone is set.
         */
        public final void addExtras(Intent pendingIntent) {
            pendingIntent.putExtra("CONVERSATION_ID_EXTRA", conversationId);
            pendingIntent.putExtra("CURRENT_MEMBER_ID_EXTRA", currentMemberId);
            pendingIntent.putExtra("SENDER_NAME_EXTRA", name);
            pendingIntent.putExtra("CUSTOM_TONE_EXTRA", messageTone != null);
        }

        /**
         * Only FILE messages are rewritten, so the file name is wrapped in the attachment text.
         * Run this before applyMessagePreview so truncation sees the final text.
         */
        public void applyAttachmentBody(Context appContext) {
            if (MessageType.FILE.equals(lastMsgType)) {
                lastMessageBodyShort = appContext.getResources().getString(R.string.attachmentWithFileName,
                        lastMessageBodyShort);
                lastMessageBodyFull = lastMessageBodyShort;
            }
        }

        public void applyMessagePreview(Context appContext, long conversationId) {
            if (!FeatureConfigCache.getInstance().isMessagePreviewEnabled(conversationId)) {
                // With preview disabled, the body is replaced completely, not shortened.
                lastMessageBodyShort = appContext.getString(R.string.messagePreviewDisabledMsgText);
            } else {
                int messagePreviewCharacters = FeatureConfigCache.getInstance().getMessagePreviewCharacters(conversationId);
                lastMessageBodyShort = PhoneFormatter.truncate(lastMessageBodyShort, messagePreviewCharacters, "...");
            }
            // After this step both body fields always hold the same text.
            lastMessageBodyFull = lastMessageBodyShort;
        }

        @Override
        public String toString() {
            return "NotificationData{" +
                    "conversationId=" + conversationId +
                    ", currentMemberId=" + currentMemberId +
                    ", conversationType=" + conversationType +
                    ", unreadMessagesCount=" + unreadMessagesCount +
                    ", isConversationNotificationEnabled=" + conversationNotificationEnabled +
                    ", isConversationBubblesEnabled=" + bubblesAllowed +
                    ", messageTone=" + messageTone +
                    ", name='" + name + '\'' +
                    ", lastMessageBodyShort='" + lastMessageBodyShort + '\'' +
                    ", lastMessageBodyFull='" + lastMessageBodyFull + '\'' +
                    ", lastMsgType=" + lastMsgType +
                    ", lastMsgTime=" + lastMsgTime +
                    ", intentToLaunch=" + intentToLaunch +
                    ", intentBubbleToLaunch=" + intentBubbleToLaunch +
                    ", markAsReadIntent=" + markAsReadIntent +
                    ", instantReplyIntent=" + instantReplyIntent +
                    ", dismissedIntent=" + dismissedIntent +
                    ", createSound=" + createSound +
                    ", headsUp=" + headsUp +
                    ", isUrgentMessage=" + urgentMessage +
                    ", isOverrideVolumeForPagerAllowed=" + overrideVolumeForPagerAllowed +
                    '}';
        }
    }

    /**
     * Inner class for key data of a conversation notification after a direct reply.
     */
    public static class DirectReplyNotificationData {
        public long conversationId;
        public long currentMemberId;
        @Nullable
        public String senderName;
        public Intent intentToLaunch;
        public String replyMessage;
        public boolean successfulReplied;
        public boolean customTone;

        public DirectReplyNotificationData(long conversationId, long currentMemberId, @Nullable String senderName,
                                    String replyMessage, boolean successfulReplied, boolean customTone) {
            this.conversationId = conversationId;
            this.currentMemberId = currentMemberId;
            this.senderName = senderName;
            this.replyMessage = replyMessage;
            this.successfulReplied = successfulReplied;
            this.customTone = customTone;
        }

        /**
         * Must be called before showing, because intentToLaunch is null until then.
         */
        public final void buildIntent() {
            intentToLaunch = IntentFactory.createConversationIntent(CTAppExtension.getAppContext(),
                    this.conversationId, false, true, this.currentMemberId);
        }

        @Override
        public String toString() {
            return "NotificationDataAfterDirectReply{" +
                    "conversationId=" + conversationId +
                    ", currentMemberId=" + currentMemberId +
                    ", senderName='" + senderName + '\'' +
                    ", intentToLaunch=" + intentToLaunch +
                    ", replyMessage='" + replyMessage + '\'' +
                    ", successfulReplied=" + successfulReplied +
                    ", customTone=" + customTone +
                    '}';
        }
    }

    /**
     * The field is volatile for the same double-checked locking as in
     * NotificationChannels.getInstance.
     */
    public static volatile ConversationNotifier instance;

    public static ConversationNotifier getInstance() {
        ConversationNotifier inst = instance;
        if (inst == null) {
            synchronized (ConversationNotifier.class) {
                inst = instance;
                if (inst == null) {
                    instance = inst = new ConversationNotifier();
                }
            }
        }
        return inst;
    }

    // map between conversation ID and android notification ID
    // not persisted, but from memory
    public TreeMap<Long, Integer> notificationIds = new TreeMap<>((Long a, Long b) -> a.compareTo(b));

    /**
     * Read from settings once at construction. setEnabled changes only this in-memory value.
     */
    public boolean enabled;

    public ConversationNotifier() {
        enabled = AppThemeUtils.isMessageNotificationsEnabled(CTAppExtension.getAppContext());
    }

    /**
     * Loads the notification data of a conversation in the current thread; the result is not used.
     */
    @WorkerThread
    public void refreshNotifications(long conversationId) {
        if (!enabled) {
            return;
        }

        // Returns early when disabled.
        ConversationGateway.getInstance().getRecipientStatuses(conversationId, null);
    }

    @WorkerThread
    public void refreshAllNotifications(boolean headsUp, boolean urgentMessage) {
        if (!enabled) {
            return;
        }
        // Passing null for both filters loads rows for every conversation.
        List<NotificationData> list = ConversationGateway.getInstance().getRecipientStatuses(null, null);
        for (NotificationData notData : list) {
            notData.configureNotification(headsUp, urgentMessage);
            notData.applyAttachmentBody(CTAppExtension.appContext);
            notData.applyMessagePreview(CTAppExtension.appContext, notData.currentMemberId);
            // The ID is reused per conversation, so a repeat update replaces the old notification
            // instead of adding another.
            int androidNotificationId = getOrCreateNotificationId(notData.conversationId);
            NetworkUtils.showConversationNotification(notData, androidNotificationId);
        }
    }

    /**
     * Shows a direct reply notification; the Android notification ID is looked up by the conversation ID.
     */
    @WorkerThread
    public void showDirectReply(long conversationId, long currentMemberId,
                                @NonNull String senderName, @NonNull String replyMessage) {
        int androidNotificationId = getOrCreateNotificationId(conversationId);
        NetworkUtils.showReplyNotification(androidNotificationId, conversationId, currentMemberId, senderName, replyMessage);
    }

    @UiThread
    public void showDirectReplyAsync(long conversationId, long currentMemberId, @Nullable String senderName,
                                     String replyMessage, boolean successfulReplied, boolean customTone) {
        // The caller's thread only queues the work. The notification is built on the executor.
        NetworkUtils.getInstance().execute(() ->
                showDirectReplyNotification(conversationId, currentMemberId, senderName, replyMessage, successfulReplied, customTone));
    }

    @WorkerThread
    public final void showDirectReplyNotification(long conversationId, long currentMemberId, @Nullable String senderName,
                                                  String replyMessage, boolean successfulReplied, boolean customTone) {
        // Does not create an ID. A reply result is shown only over an existing conversation
        // notification.
        Integer androidNotificationId = getNotificationId(conversationId);
        if (androidNotificationId == null) {
            return;
        }

        DirectReplyNotificationData notData =
                new DirectReplyNotificationData(conversationId, currentMemberId, senderName, replyMessage, successfulReplied, customTone);
        notData.buildIntent();

        NetworkUtils.showDirectReplyResult(notData, androidNotificationId);
    }

    @UiThread
    public void updateNotificationAsync(long conversationId, boolean headsUp, boolean urgentMessage) {
        NetworkUtils.getInstance().execute(() -> updateNotificationNow(conversationId, headsUp, urgentMessage));
    }

    /**
     * Update an existing notification for the conversation in a different thread,
     * only if a notification is active for it.
     */
    @UiThread
    public void updateNotificationLater(long conversationId, boolean headsUp, boolean urgentMessage) {
        NetworkUtils.getInstance().execute(() -> {
            // The existence check runs when the task executes, not when it is queued.
            if (hasNotification(conversationId)) {
                updateNotificationNow(conversationId, headsUp, urgentMessage);
            }
        });
    }

    /**
     * Update the notification for the conversation if it is enabled or the message is urgent.
     * If there is no notification data for the conversation, the Android notification is removed.
     */
    @WorkerThread
    public final void updateNotificationNow(long conversationId, boolean headsUp, boolean urgentMessage) {
        List<NotificationData> list = ConversationGateway.getInstance().getRecipientStatuses(conversationId, null);
        if (list.isEmpty()) {
            // No data means the conversation has nothing to show, so its notification is removed
            // and the summary is rechecked.
            removeNotificationAndSummary(conversationId);
            return;
        }

        // Only the first row is used.
        NotificationData notData = list.get(0);
        // Urgent messages bypass both the per-conversation switch and the global switch. For
        // example, enabled=false with urgent=true still shows. With enabled=true, the conversation
        // switched off and urgent=false, nothing is shown and any existing notification stays.
        if ((notData.conversationNotificationEnabled || urgentMessage) && (enabled || urgentMessage)) {
            notData.configureNotification(headsUp, urgentMessage);
            notData.applyAttachmentBody(CTAppExtension.appContext);
            notData.applyMessagePreview(CTAppExtension.appContext, notData.currentMemberId);
            int androidNotificationId = getOrCreateNotificationId(notData.conversationId);
            NetworkUtils.showConversationNotification(notData, androidNotificationId);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Cancels the notification for a conversation in the current thread.
     * It does not have any affect if there is no notification active at the time.
     */
    @WorkerThread
    public void cancelNotificationNow(long conversationId) {
        Integer androidNotificationId = getNotificationId(conversationId);
        if (androidNotificationId == null) {
            return;
        }
        NetworkUtils.cancel(androidNotificationId);
    }

    /**
     * Cancels the notification for a conversation in a different thread.
     * It does not have any affect if there is no notification active at the time.
     */
    @UiThread
    public void cancelNotificationAsync(long conversationId) {
        NetworkUtils.getInstance().execute(() -> cancelNotificationNow(conversationId));
    }

    /**
     * Cancels the notifications of all conversations in the current thread.
     */
    public synchronized void cancelAllNotifications() {
        // Cancels in ascending conversation ID order. The map is cleared afterwards, so the count
        // is 0 and the summary is cancelled.
        for (Map.Entry<Long, Integer> entry: notificationIds.entrySet()) {
            NetworkUtils.cancelNotification(CTAppExtension.getAppContext(), entry.getValue());
        }
        notificationIds.clear();
        cancelSummaryIfEmpty();
    }

    /**
     * Remove summary notification if no other notifications are active.
     */
    public final void cancelSummaryIfEmpty() {
        // Cancels only when no conversation notification is tracked.
        if (getNotificationCount() < 1) {
            NetworkUtils.cancelSummaryNotification(CTAppExtension.getAppContext());
        }
    }

    /**
     * Create a summarized notification if more than one conversation is having notifications.
     */
    public final void refreshSummary() {
        // Shows a summary only when more than one conversation is tracked. With exactly one, an
        // existing summary is left as it is.
        if (getNotificationCount() > 1) {
            NetworkUtils.showSummaryNotification();
        }
    }

    /**
     * Returns the number of notifications active for all conversations.
     */
    public final synchronized int getNotificationCount() {
        return notificationIds.size();
    }

    /**
     * Returns the Android notificationId for a conversation ID.
     */
    @Nullable
    public final synchronized Integer getNotificationId(long conversationId) {
        return notificationIds.get(conversationId);
    }

    /**
     * Returns the Android notificationId for a conversation ID.
     * If there is no one, it creates one and returns it.
     */
    public final synchronized int getOrCreateNotificationId(long conversationId) {
        // Synchronized so the lookup and insert are atomic. Two threads asking for the same
        // conversation get the same ID.
        Integer androidNotificationId = notificationIds.get(conversationId);
        if (androidNotificationId == null) {
            androidNotificationId = ContactsListAdapter.getInstance().nextId();
            notificationIds.put(conversationId, androidNotificationId);
        }
        return androidNotificationId;
    }

    /**
     * Returns if there is an active (visible) notification for the conversation.
     * It does not mean that the notification is for the last messages.
     */
    @WorkerThread
    public final boolean hasNotification(long conversationId) {
        return getNotificationId(conversationId) != null;
    }

    /**
     * Forgets the Android notification ID of a conversation without cancelling the notification.
     */
    public void dropNotificationId(long conversationId) {
        // The visible notification stays. A later update calls nextId again instead of reusing the
        // old ID.
        removeNotificationIdEntry(conversationId);
    }

    /**
     * Removes the notification for a conversation in a different thread.
     * It does not have any affect if there is no notification active at the time.
     */
    @UiThread
    public void removeNotificationAsync(long conversationId) {
        NetworkUtils.getInstance().execute(() -> removeNotificationAndSummary(conversationId));
    }

    /**
     * Removes the notification for a conversation in the current thread.
     * It does not have any affect if there is no notification active at the time.
     */
    @WorkerThread
    public final void removeNotificationAndSummary(long conversationId) {
        Integer androidNotificationId = getNotificationId(conversationId);
        // The entry is removed only after the cancel call.
        if (androidNotificationId != null) {
            NetworkUtils.cancelNotification(CTAppExtension.getAppContext(), androidNotificationId);
            removeNotificationIdEntry(conversationId);
        }
        // Runs even when the conversation had no ID, so a leftover summary is still cleared.
        cancelSummaryIfEmpty();
    }

    public final synchronized boolean removeNotificationIdEntry(long conversationId) {
        // Returns whether an entry existed.
        return notificationIds.remove(conversationId) != null;
    }

    /**
     * Removes all the IDs of this conversation notifier.
     */
    public synchronized void clearNotificationIds() {
        // Clears IDs only. Visible notifications are not cancelled.
        notificationIds.clear();
    }

}
