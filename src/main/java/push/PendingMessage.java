package push;

import org.json.JSONObject;

import app.request.SendMessageRequest;
import dates.DateParser;
import response.BaseResponse;

/**
 * Reply to SendMessage: the message as the server stored it, at the top level beside the envelope
 * (keys as toJson writes them). The sender fills request, trackingId, conversationId and urgent from
 * the request that was sent; the tracking id is the local row id of the pending message.
 */
public class PendingMessage extends BaseResponse {

    public SendMessageRequest request;
    public String trackingId;
    public long conversationId;
    public boolean urgent;
    /** The code that decides failure when success is false. */
    public String resultCode = "";
    public long messageId;
    public String body;
    public long createdTime;
    public long sentTime;
    public boolean failed;
    public boolean flagged;
    public boolean blockedCm;
    public boolean recipientsPendingResponse;
    public boolean expired;

    public PendingMessage() {
    }

    public void setCreatedTimeString(String text) {
        createdTime = parseTime(text);
    }

    public void setSentTimeString(String text) {
        sentTime = parseTime(text);
    }

    private static long parseTime(String text) {
        try {
            Long time = DateParser.parse(text);
            return time != null ? time : 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    @Override
    public void setErrorCode(String errorCode) {
        super.setErrorCode(errorCode);
        resultCode = errorCode != null ? errorCode : "";
    }

    /** The local row this reply belongs to (the tracking id the message was sent with). */
    public String getRecordId() {
        return trackingId;
    }

    /** The member whose conversation the message was sent in. */
    public SendMessageRequest getTargetMember() {
        return request;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getBody() {
        return body;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isBlockedCm() {
        return blockedCm;
    }

    public boolean isRecipientsPendingResponse() {
        return recipientsPendingResponse;
    }

    public boolean isExpired() {
        return expired;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        if (json == null) {
            return null;
        }
        try {
            json.put("MessageId", messageId);
            json.put("ConversationId", conversationId);
            json.put("TrackingId", trackingId);
            json.put("Body", body);
            json.put("CreatedTime", DateParser.toIsoString(createdTime));
            json.put("SentTime", DateParser.toIsoString(sentTime));
            json.put("Urgent", urgent);
            json.put("Failed", failed);
            json.put("Flagged", flagged);
            json.put("BlockedCm", blockedCm);
            json.put("RecipientsPendingResponse", recipientsPendingResponse);
            json.put("Expired", expired);
        } catch (Exception e) {
            return json;
        }
        return json;
    }
}
