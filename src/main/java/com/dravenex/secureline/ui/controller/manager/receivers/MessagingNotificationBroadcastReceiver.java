/*
 * Handles actions fired from chat notifications: marking a conversation read, sending an inline
 * reply, and dropping the stored entry of a dismissed notification. onReceive acts only when both
 * ids and an action are present. A reply takes its text from the RemoteInput results, checks the
 * network, stores the message locally, announces it as sending, sends it, updates the notification
 * with the outcome, and marks the conversation read on success. Marking read first zeroes the
 * unread count asynchronously. Only in that callback is the message id reported to the server, and
 * broadcast conversations are skipped.
 */
package com.dravenex.secureline.ui.controller.manager.receivers;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import session.LogoutHelper;

import app.sync.BulkDeleteResult;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import androidx.annotation.Nullable;

import util.NetworkChecker;

import app.request.SendMessageRequest;
import app.request.UpdateIpMessageStatusRequest;

import app.brilemex.EventBus;

import app.notifications.ConversationNotifier;

import app.chat.model.Message2;
import app.chat.model.MessageType;

import app.contacts.ConversationGateway;
import app.contacts.MessageRepository;

import app.tasks.MessageManager;

import app.log.Logger3;

public class MessagingNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = MessagingNotificationBroadcastReceiver.class.getName();

    public static final String MARK_AS_READ_ACTION = "MARK_AS_READ_ACTION";
    public static final String INSTANT_REPLY_ACTION = "INSTANT_REPLY_ACTION";
    public static final String NOTIFICATION_DISMISSED = "NOTIFICATION_DISMISSED";

    public static final String CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA";
    public static final String CURRENT_MEMBER_ID_EXTRA = "CURRENT_MEMBER_ID_EXTRA";
    public static final String TEXT_FROM_REPLY_ACTION_KEY = "com.dravenex.sl2.TEXT_FROM_REPLY_ACTION_KEY";
    public static final String SENDER_NAME_EXTRA = "SENDER_NAME_EXTRA";
    public static final String CUSTOM_TONE_EXTRA = "CUSTOM_TONE_EXTRA";

    /**
     * Does nothing when the repository finds no message id for this member and conversation, so
     * the notification is left in place in that case too. Broadcast state is looked up from
     * ConversationGateway for the same pair.
     */
    public static void markAsRead(final long memberId, final long conversationId, final boolean removeNotification, Boolean broadcastFlag) {
        final MessageRepository repository = MessageRepository.getInstance();
        Long id = repository.findMessageId(memberId, conversationId);
        if (id != null) {
            Boolean conversationIsBroadcast = ConversationGateway.getInstance().getFlagState(memberId, conversationId);
            // A null flag counts as not broadcast, so the status request is still sent.
            if (conversationIsBroadcast != null && conversationIsBroadcast) {
                Logger3.d(TAG, null, "MarkReadFromNotif: Do not send UpdateMessageStatus API for broadcast conv id=" + conversationId);
            } else {
                UpdateIpMessageStatusRequest request = new UpdateIpMessageStatusRequest();
                // The id found above is reported as lastMessageId for this member and
                // conversation.
                request.lastMessageId = id;
                request.conversationId = conversationId;
                request.memberId = memberId;
                MessageManager.getInstance().updateIpMessageStatusAsync(request);
            }
            if (removeNotification) {
                ConversationNotifier.getInstance().removeNotificationAsync(conversationId);
            }
        }
    }

    /**
     * Builds an IP-type, non-urgent message with the member as sender and no attachment paths, and
     * returns the id the repository assigns. showDirectReply then uses that id as the send
     * request's trackingId.
     */
    public final long insertReplyMessage(String messageText, long memberId, long conversationId) {
        Message2 message = new Message2();
        message.conversationId = conversationId;
        message.type = MessageType.IP.ordinal();
        message.body = messageText;
        message.setUrgent(false);
        message.senderParticipantId = memberId;
        message.tempImageThumb = null;
        message.pathToOriginalFile = null;

        return MessageRepository.getInstance().insertMessage(message);
    }

    /**
     * Returns null when the intent carries no RemoteInput results, or when the results hold no
     * text under TEXT_FROM_REPLY_ACTION_KEY.
     */
    public final CharSequence getRemoteInputText(Intent intent) {
        CharSequence txt = null;
        Bundle remoteVoiceInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteVoiceInput != null) {
            txt = remoteVoiceInput.getCharSequence(TEXT_FROM_REPLY_ACTION_KEY);
        }
        return txt;
    }

    public final void showDirectReply(Intent intent, @Nullable String senderName, long conversationId, long memberId, boolean customTone) {
        CharSequence remoteText = getRemoteInputText(intent);
        if (remoteText != null) {
            // Because the text is trimmed, whitespace-only input such as "   " becomes empty and
            // is dropped silently, with no toast.
            final String replyText = remoteText.toString().trim();

            if (!replyText.isEmpty()) {
                Context context = CTAppExtension.getAppContext();
                boolean isNetworkAvailable = NetworkChecker.INSTANCE.isNetworkAvailable(context);
                // Without a network connection the reply is neither stored nor sent; only a short
                // toast is shown.
                if (!isNetworkAvailable) {
                    Toast.makeText(CTAppExtension.instance, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The message is stored before sending so that its id can be announced with
                // EVENT_MESSAGE_SENDING and used as the tracking id.
                final long messageId = insertReplyMessage(replyText, memberId, conversationId);

                EventBus.getInstance().dispatch("EVENT_MESSAGE_SENDING", messageId);

                // Called synchronously. Its result decides both how the reply appears in the
                // notification and whether the conversation is marked read.
                final boolean success = sendReply(replyText, messageId, memberId, conversationId);

                // show reply
                ConversationNotifier.getInstance().showDirectReplyAsync(conversationId, memberId, senderName, replyText, success, customTone);

                if (success) {
                    // removeNotification is false here, so the notification that now shows the
                    // reply stays visible.
                    markAsReadAsync(conversationId, memberId, false);
                }
            }
        }
    }

    /**
     * The unread count is set to 0 first. markAsRead runs in the completion callback and receives
     * the flag that the callback passes.
     */
    public final void markAsReadAsync(final long conversationId, final long memberId, final boolean removeNotification) {
        ConversationGateway.getInstance().setUnreadCountAsync(conversationId, 0, broadcastFlag -> markAsRead(memberId, conversationId, removeNotification, broadcastFlag));
    }

    /**
     * Only the notifier's stored entry for the conversation is removed; no read status is sent.
     */
    public final void dismissNotification(long conversationId) {
        ConversationNotifier.getInstance().removeNotificationIdEntry(conversationId);
    }

    /**
     * Any result other than BulkDeleteResult.SUCCESS, including null, counts as a failure, because
     * SUCCESS.equals(null) is false.
     */
    public final boolean sendReply(String text, long messageId, long memberId, long conversationId) {
        SendMessageRequest request = new SendMessageRequest();
        request.conversationId = conversationId;
        request.urgent = false;
        // The local message id travels as a decimal string; for example, id 42 becomes "42".
        request.trackingId = String.valueOf(messageId);
        request.body = text;
        // The device clock at send time, which is read after the message was stored locally.
        request.createdTime = System.currentTimeMillis();
        request.memberId = memberId;

        final BulkDeleteResult result = MessageManager.getInstance().sendMessage(request);
        if (!BulkDeleteResult.SUCCESS.equals(result)) {
            return false;
        }
        return true;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        LogoutHelper.ensureInitialized();
        Bundle extras = intent.getExtras();
        // An intent without extras is ignored entirely.
        if (extras != null) {
            String action = intent.getAction();

            // The ids are boxed so that a missing key gives null rather than 0. A present value of
            // 0 still passes the check below.
            Long conversationId = extras.containsKey(CONVERSATION_ID_EXTRA) ? extras.getLong(CONVERSATION_ID_EXTRA) : null;
            Long memberId = extras.containsKey(CURRENT_MEMBER_ID_EXTRA) ? extras.getLong(CURRENT_MEMBER_ID_EXTRA) : null;
            if (memberId != null && action != null && conversationId != null ) {
                switch (action) {
                    case MARK_AS_READ_ACTION:
                        markAsReadAsync(conversationId, memberId, true);
                        break;
                    case INSTANT_REPLY_ACTION:
                        String senderName = extras.containsKey(SENDER_NAME_EXTRA) ? extras.getString(SENDER_NAME_EXTRA) : null;
                        // A missing tone flag defaults to false.
                        boolean customTone = extras.getBoolean(CUSTOM_TONE_EXTRA, false);
                        showDirectReply(intent, senderName, conversationId, memberId, customTone);
                        break;
                    case NOTIFICATION_DISMISSED:
                        dismissNotification(conversationId);
                        break;
                }
            }
        }
    }
}
