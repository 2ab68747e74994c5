package filemodel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import app.chat.model.AttachmentMessage;
import app.conversation.ConversationKey;
import dates.DateParser;
import response.BaseResponse;

/**
 * The reply to SendFiles: the message (or messages, one a file) the server made for the files,
 * with the request it answers.
 */
public class MessageUpdate extends BaseResponse {
    public final List<Long> messageIds = new ArrayList<>();
    public long createdTime;
    public long lastMessageTime;
    public boolean isFailed;
    /** Only some of the files were sent. */
    public boolean partial;
    public boolean hasError;
    public String error;
    public String errorParam;
    /** The local message row (the request's tracking id). */
    public String recordId;
    public final ConversationKey conversation = new ConversationKey();
    public AttachmentMessage attachmentMessage;

    public void setMessageId(long messageId) {
        if (!messageIds.contains(messageId)) messageIds.add(messageId);
    }

    public void setMessages(JSONArray messages) {
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null && message.has("MessageId")) setMessageId(message.optLong("MessageId"));
        }
    }

    public void setCreatedTimeString(String text) {
        try {
            createdTime = DateParser.parse(text);
            lastMessageTime = createdTime;
        } catch (ParseException e) {
            createdTime = 0L;
        }
    }

    public void setConversationId(long conversationId) {
        conversation.conversationId = conversationId;
    }

    public void setTrackingId(String trackingId) {
        recordId = trackingId;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
    }

    @Override
    public void setErrorCode(String errorCode) {
        super.setErrorCode(errorCode);
        hasError = errorCode != null && !errorCode.isEmpty();
    }

    /** Takes the request it answers; the local row is the request's when the reply names none. */
    public void setAttachmentMessage(AttachmentMessage request) {
        attachmentMessage = request;
        if (recordId == null && request != null) recordId = request.getTrackingId();
        if (conversation.conversationId == 0 && request != null) conversation.conversationId = request.conversationId;
    }
}
