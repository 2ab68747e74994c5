package push;

import response.BaseResponse;

/**
 * Reply to LeaveConversation: the envelope and the id of the conversation that was left.
 */
public class ConversationLeaveResult extends BaseResponse {
    public long conversationId;

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }
}
