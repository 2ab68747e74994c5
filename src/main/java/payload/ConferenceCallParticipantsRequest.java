package payload;

import app.request.CreateConversationRequest;

/**
 * CreateConversation for a conversation with several participants (group or dispatch). The reply
 * is read as the new conversation's participants; tenantId is handed on to that result.
 */
public class ConferenceCallParticipantsRequest extends CreateConversationRequest {
    public long tenantId = -1;
}
