/*
 * Static entry point for incoming push data. dispatch wraps the bundle in a PushMessage and reads
 * its type. It then routes the push either to the call handler or to one SyncManager method chosen
 * by the type code. Ids are parsed before routing, so a malformed id throws out of dispatch for a
 * non-call push, even one of an unknown type.
 */
package dispatch;

import android.os.Bundle;

import app.belderio.BeldeRioHandler;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.sync.SyncManager;
import push.FilePush;
import push.ReceiptPush;
import pushmessage.PushMessage;

/**
 * Turns a push's data into the app's work: call pushes (those with a "call_state", or of the
 * call-record type) go to BeldeRioHandler; message pushes, told apart by "NotificationType", to
 * SyncManager with their "MemberId", "ConversationId" and "MessageId".
 */
public final class PushDispatcher {
    public static final String TAG = "PushDispatcher";

    /**
     * Type codes arrive as strings in the push data and are matched as strings by the switch.
     */
    public static final String TYPE_NEW_MESSAGE = "1";
    public static final String TYPE_MESSAGE_DELIVERED = "2";
    public static final String TYPE_MESSAGE_READ = "3";
    public static final String TYPE_CALL_RECORD = "4";
    public static final String TYPE_MESSAGE_SENT = "5";
    public static final String TYPE_FILE_SENT = "6";
    public static final String TYPE_BROADCAST_MESSAGE = "7";

    private PushDispatcher() {
    }

    public static void dispatch(String from, int priority, Bundle data) {
        PushMessage push = new PushMessage(from, priority, data);
        String type = push.getNotificationType();
        // Checked first: a push that carries a call_state goes to the call handler whatever its
        // type, so type "4" never reaches the switch.
        if (data.getString("call_state") != null || TYPE_CALL_RECORD.equals(type)) {
            BeldeRioHandler.handleCallStatePush(push, data);
            return;
        }
        long memberId = parseId(data, "MemberId");
        long conversationId = parseId(data, "ConversationId");
        long messageId = parseId(data, "MessageId");
        SyncManager sync = SyncManager.getInstance();
        switch (type) {
            case TYPE_NEW_MESSAGE:
                sync.onIncomingMessage(memberId, conversationId, messageId);
                break;
            case TYPE_MESSAGE_DELIVERED:
                sync.scheduleMessageDeliveredStatus(memberId, conversationId, messageId);
                break;
            case TYPE_MESSAGE_READ:
                // The member id is passed for both of the first two parameters.
                sync.scheduleMessageOpenedStatus(memberId, memberId, true, conversationId, messageId);
                break;
            case TYPE_MESSAGE_SENT:
                sync.processSentMessage(new ReceiptPush(data), memberId, conversationId, messageId);
                break;
            case TYPE_FILE_SENT:
                sync.processSentFile(memberId, conversationId, parseId(data, "FileId"), new FilePush(data));
                break;
            case TYPE_BROADCAST_MESSAGE:
                // A missing GUID falls back to an empty string, and a missing IsRuok to "false".
                sync.processIncomingBroadcastMessageWithNotification(memberId, conversationId,
                        data.getString("MessageGuid", ""), data.getString("IsRuok", "false"));
                break;
            default:
                // Pushes of unknown type are only logged, at verbose level.
                Logger3.v(TAG, LogCategory.Network, "Push of type '" + type + "' ignored");
                break;
        }
    }

    /** A missing id is 0; one that is not a number throws, and the push is dropped. */
    private static long parseId(Bundle data, String key) {
        String value = data.getString(key);
        // An empty string counts as missing: null and "" give 0, and "42" gives 42.
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
