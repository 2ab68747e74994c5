/*
 * Builds the JSON body for deleting one message, on top of the base request's object. The message
 * is identified by its conversation id and message id, which are set directly or through the
 * chaining with* methods. buildJson then writes them as ConversationId and MessageId.
 */
package app.request;

import androidx.annotation.Nullable;
import app.log.Logger3;
import app.chat.model.LogCategory;
import org.json.JSONObject;
import api.RequestFactory;

public class DeleteMessageRequest extends BaseRequest {

    public final String tag = DeleteMessageRequest.class.getSimpleName();
    /**
     * Both ids default to 0 and buildJson always writes them, so an id that was never set is sent
     * as 0.
     */
    public long conversationId;
    public long messageId;

    public DeleteMessageRequest() {

    }

    public DeleteMessageRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    public void setMessageId(final long messageId) {
        this.messageId = messageId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DeleteMessageRequest that = (DeleteMessageRequest) o;
        return conversationId == that.conversationId &&
                messageId == that.messageId;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(super.hashCode(), conversationId, messageId);
    }

    @Override
    public void setAction(final String action) {
        // Passes the given action and the fixed name DeleteMessage to RequestFactory.buildAction.
        this.action = RequestFactory.buildAction(action, "DeleteMessage");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            JSONObject json = super.buildJson( pretty);
            json.put("ConversationId", conversationId);
            json.put("MessageId", messageId);
            return json;
        } catch (Exception e) {
            Logger3.debug(tag, LogCategory.Message, e.toString());
        }
        return null;
    }

    public DeleteMessageRequest withConversationId(final long id) {
        this.setConversationId(id);
        return this;
    }

    public void setConversationId(final long id) {
        this.conversationId = id;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public DeleteMessageRequest withMessageId(final long id) {
        this.setMessageId(id);
        return this;
    }

}
