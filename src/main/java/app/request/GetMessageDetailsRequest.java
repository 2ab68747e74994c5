/*
 * Builds the JSON body that asks for one message's details on top of the base request's object.
 * The message is addressed by conversation id and message id, which are set through setters or
 * chaining with* methods that return this. buildJson writes both ids every time under the keys
 * conversationId and messageId.
 */
package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import org.json.JSONObject;
import api.RequestFactory;

public class GetMessageDetailsRequest extends BaseRequest {

    public final String tag = GetMessageDetailsRequest.class.getSimpleName();
    /**
     * Both ids default to 0 and are always written, so an id that was never set is sent as 0.
     */
    public long conversationId;
    public long messageId;

    public GetMessageDetailsRequest() {

    }

    public GetMessageDetailsRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    public void setMessageId(final long messageId) {
        this.messageId = messageId;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        if (!super.equals(other)) return false;
        GetMessageDetailsRequest that = (GetMessageDetailsRequest) other;
        return conversationId == that.conversationId &&
                messageId == that.messageId;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(super.hashCode(), conversationId, messageId);
    }

    // EXTENDS BASE REQUEST
    @Override
    public void setAction(final String action) {
        // Passes the given action and the fixed name GetMessageDetails to
        // RequestFactory.buildAction.
        this.action = RequestFactory.buildAction(action, "GetMessageDetails");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            JSONObject json = super.buildJson(pretty);
            json.put("conversationId", conversationId);
            json.put("messageId", messageId);
            return json;
        } catch (Exception e) {
            // The exception is logged as a network warning and the caller gets null.
            Logger3.warn(tag, LogCategory.Network, e.toString());
        }
        return null;
    }

    public GetMessageDetailsRequest withConversationId(final long conversationId) {
        this.setConversationId(conversationId);
        return this;
    }

    public void setConversationId(final long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getMessageId() {
        return messageId;
    }

    public GetMessageDetailsRequest withMessageId(final long messageId) {
        this.setMessageId(messageId);
        return this;
    }
}
