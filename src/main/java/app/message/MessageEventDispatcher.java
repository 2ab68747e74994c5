/*
 * Turns message requests into event-bus notifications. Most handlers call MessageRemoteClient
 * synchronously and publish the result on app.observers.EventBus, picking a success or failure
 * event name from its status; onSendFailedNoNetwork builds a failure without any call. Callers
 * block for the round trip and learn the outcome through subscribers, and only onStatusRefreshed
 * also returns it. The class also holds message constants and the HttpMethod names that
 * MessageRemoteClient uses.
 */
package app.message;

import android.content.Context;

import com.dravenex.sl2.R;

import app.conversation.ConversationKey;

import errors.ErrorCode;

import app.observers.EventBus;

import push.MessageDeletedEvent;
import push.MessageDetailsResponse;
import push.MessageListResponse;
import push.PendingMessage;

import app.request.DeleteMessageRequest;
import app.request.GetMessageDetailsRequest;
import app.request.ListMessagesRequest;
import app.request.SendMessageRequest;
import app.request.UpdateIpMessageStatusRequest;

import response.BaseResponse;

public class MessageEventDispatcher {

    public static final String logTag = "a";
    public static MessageEventDispatcher INSTANCE;

    public static MessageEventDispatcher getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new MessageEventDispatcher();
        }
        return INSTANCE;
    }

    /**
     * Publishes EVENT_MESSAGE_DELETED whether or not the delete succeeded, so subscribers must
     * read the status from the payload. deleteMessage never returns null; on failure it falls back
     * to an object carrying SYS_UNKNOWN's value.
     */
    public void onMessageDeleted(DeleteMessageRequest request) {
        MessageDeletedEvent message = MessageRemoteClient.getInstance().deleteMessage(request);
        message.applyRequest(request);
        EventBus.getInstance().publish("EVENT_MESSAGE_DELETED", null, null, message);
    }

    public void onMessageDetailsReceived(GetMessageDetailsRequest request) {
        MessageDetailsResponse response = MessageRemoteClient.getInstance().getMessageDetails(request);
        // The string "1" marks success, and memberId is copied from the request only in that case.
        // On failure, the resultCode decides which event is published below.
        String error = "";
        if (response.success) {
            error = "1";
            response.memberId = request.getMemberId();
        } else {
            error = response.resultCode;
        }
        if (error.equalsIgnoreCase("1")) {// SUCCESS
            EventBus.getInstance().publish("EVENT_MESSAGE_DETAILS_RECEIVED", null, null, response);
        } else {
            EventBus.getInstance().publish("EVENT_MESSAGE_DETAILS_RECEIVED_FAILURE", null, null, response);
        }
    }

    public void onMessagesListReceived(ListMessagesRequest request) {
        MessageListResponse response = MessageRemoteClient.getInstance().listMessages(request);
        // listMessages returns null on any failure, and applyRequest runs only for a successful
        // response.
        if (null != response && response.isSuccess()) {
            response.applyRequest(request);
            EventBus.getInstance().publish("EVENT_MESSAGES_LIST_RECEIVED", null, null, response);
        } else {
            // A null result is replaced by a placeholder that carries an error message, so failure
            // subscribers never receive a null payload.
            if (null == response) {
                response = new MessageListResponse();
                response.setErrorMessage("Unknown Server Error");
            }
            EventBus.getInstance().publish("EVENT_MESSAGES_LIST_RECEIVED_FAILURE", null, null, response);
        }
    }

    public void onMessageSent(SendMessageRequest request) {
        PendingMessage response = MessageRemoteClient.getInstance().sendMessage(request);

        String error = "";
        if (response.success) {
            error = "1";
        } else {
            error = response.resultCode;
        }
        // These request fields are copied before branching, so both success and failure payloads
        // let subscribers match the result to its trackingId and conversation.
        response.request = request;
        response.trackingId = request.getTrackingId();
        response.conversationId = request.getConversationId();
        response.urgent = request.isUrgent();
        if (error.equalsIgnoreCase("1")) {// SUCCESS
            EventBus.getInstance().publish("EVENT_MESSAGE_SENT", null, null, response);
        } else {

            EventBus.getInstance().publish("EVENT_MESSAGE_SENT_FAILURE", null, null, response);
            // After the failure event is published, the response's errorCode is mapped, and only
            // ErrorCode.SYS_1212 triggers a second event on app.brilemex.EventBus.
            ErrorCode ec = ErrorCode.fromCode(response.errorCode);
            if (ec == ErrorCode.SYS_1212) {
                // The key takes the request's memberId as its conversationId and the request's
                // conversationId as its sequence, and its memberId is set to 0.
                ConversationKey key = new ConversationKey();
                key.conversationId = request.getMemberId();
                key.memberId = 0L;
                key.sequence = request.getConversationId();
                app.brilemex.EventBus.getInstance().publish("EVENT_CONVERSATION_DELETE_STATUS_UPDATED", null, null, key);
            }

        }
    }

    /**
     * Builds a failure locally, without a network call, and copies the same request fields as
     * onMessageSent. Subscribers therefore see it as an ordinary EVENT_MESSAGE_SENT_FAILURE, with
     * text from the noNetworkConnection resource.
     */
    public void onSendFailedNoNetwork(final Context context, SendMessageRequest request) {
        PendingMessage response = new PendingMessage();
        response.success = false;
        response.errorMessage = context.getString(R.string.noNetworkConnection);
        response.request = request;
        response.trackingId = request.getTrackingId();
        response.conversationId = request.getConversationId();
        response.urgent = request.isUrgent();
        EventBus.getInstance().publish("EVENT_MESSAGE_SENT_FAILURE", null, null, response);
    }

    /**
     * On success the payload is the request, not the response; on failure the payload is null. The
     * return value repeats the same null-and-isSuccess test.
     */
    public boolean onStatusRefreshed(UpdateIpMessageStatusRequest request) {
        BaseResponse response = MessageRemoteClient.getInstance().updateIpMessageStatus(request);

        if (null != response && response.isSuccess()) {
            EventBus.getInstance().publish("EVENT_MESSAGE_STATUS_REFRESHED", null, null, request);
        } else {
            EventBus.getInstance().publish("EVENT_MESSAGE_STATUS_REFRESHED_FAILURE", null, null, null);
        }
        return null != response && response.isSuccess();
    }

    public enum AttachmentType {
        Image,
        Document
    }

    public static final String DEVICE_TYPE = "MobilePhone";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; the L suffixes keep the product in long arithmetic.
     */
    public static final long MAX_FILE_SIZE_BYTES = 10L * 1024L * 1024L;
    public static final long BUFFER_SIZE_BYTES = 100L * 1024L;
    public static final long CHUNK_SIZE_BYTES = 50L * 1024L;
    public static final boolean ENABLE_DELIVERY_REPORTS = true;
    public static final boolean ENABLE_READ_RECEIPTS = true;
    public static final int IMAGE_SIZE_PX = 160;
    public static final int MAX_RETRY_COUNT = 10;
    public static final int TIMEOUT_MS = 100000;

    public static final boolean ENABLE_RETRY = true;
    public static final boolean ENABLE_CACHE = true;
    public static final boolean ENABLE_LOGGING = true;
    public static final int DEFAULT_PAGE_INDEX = 1;
    public static final boolean ENABLE_SYNC = true;
    public static final boolean DEBUG_MODE = false;

    /**
     * MessageRemoteClient passes POST.name() to NetworkClient.send and passes the enum value
     * itself to Logger3.
     */
    public static enum HttpMethod {
        POST,
        GET,
        DELETE
    }


}
