/*
 * Plain BaseResponse holder for a conversation id, a member id and a sequence number, all longs
 * and all set and read through accessors; it adds no JSON output of its own.
 */
package app.conversation;

import response.BaseResponse;

public class ConversationKey extends BaseResponse {
    public long conversationId;
    public long sequence;
    public long memberId;

    public long getSequence() {
        return sequence;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
