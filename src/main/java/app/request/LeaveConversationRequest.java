/*
 * Builds the JSON body for leaving a conversation, adding only the conversation id to the base
 * request's object. The id is set directly or through withConversationId, which returns this for
 * chaining.
 */
package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import org.json.JSONObject;
import api.RequestFactory;

public class LeaveConversationRequest extends BaseRequest {

    public final String tag = LeaveConversationRequest.class.getSimpleName();
    /**
     * Defaults to 0 and is written as ConversationId on every build, so an id that was never set
     * is sent as 0.
     */
    public long conversationId;

    public LeaveConversationRequest() {

    }

    public LeaveConversationRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        LeaveConversationRequest that = (LeaveConversationRequest) o;
        return conversationId == that.conversationId;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(super.hashCode(), conversationId);
    }

    @Override
    public void setAction(final String action) {
        // Passes the given action and the fixed name LeaveConversation to
        // RequestFactory.buildAction.
        this.action = RequestFactory.buildAction(action, "LeaveConversation");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            JSONObject json = super.buildJson(pretty);
            json.put("ConversationId", conversationId);
            return json;
        } catch (Exception e) {
            // Logs the exception at debug level; the method then returns null and keeps no error
            // text.
            Logger3.debug(tag, LogCategory.Message, e.toString());
        }
        return null;
    }

    public LeaveConversationRequest withConversationId(final long id) {
        this.setConversationId(id);
        return this;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(final long id) {
        this.conversationId = id;
    }
}
