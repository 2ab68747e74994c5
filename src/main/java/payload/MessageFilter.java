/*
 * Builds the JSON body of an UpdateConversationChannel request: the base fields plus
 * ConversationId and, when one is set, the channel. Callers set conversationId and the channel,
 * then call buildJson. An exception while building is logged and yields null.
 */
package payload;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.conversation.ConversationChannel;
import app.log.Logger3;
import app.request.BaseRequest;

/**
 * The UpdateConversationChannel request: the channel a conversation is to go over from now on.
 */
public class MessageFilter extends BaseRequest {
    public final String logTag = MessageFilter.class.getSimpleName();

    public long conversationId;
    @Nullable
    public ConversationChannel channel;

    public MessageFilter() {
    }

    public MessageFilter(long memberId) {
        this();
        setMemberId(memberId);
    }

    public void setChannel(@Nullable ConversationChannel channel) {
        this.channel = channel;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.create(action, "UpdateConversationChannel");
    }

    @Nullable
    @Override
    public JSONObject buildJson(boolean isProLogin) {
        try {
            JSONObject o = super.buildJson(isProLogin);
            o.put("ConversationId", conversationId);
            // The channel goes out as its enum ordinal, so reordering ConversationChannel's
            // constants changes the number that is sent. A null channel leaves the Channel key out
            // altogether.
            if (channel != null) o.put("Channel", channel.ordinal());
            return o;
        } catch (Exception e) {
            Logger3.debug(logTag, LogCategory.Message, e.toString());
            return null;
        }
    }
}
