package app.sync;

import app.contacts.ConversationGateway;
import app.contacts.MessageRepository;
import app.chat.model.LogCategory;
import app.log.Logger3;

/**
 * Fetches the messages that a push announces. The message list request stores them, and storing
 * an incoming message raises its notification.
 */
public class IncomingMessageHandler {
    public static final String TAG = "IncomingMessageHandler";

    public void processIncomingMessage(long memberId, long conversationId, long messageId) {
        // A message already stored (from an earlier list or push) needs nothing more.
        if (messageId > 0 && MessageRepository.getInstance().hasMessage(messageId)) {
            Logger3.d(TAG, LogCategory.Message, "Incoming message " + messageId + " already stored");
            return;
        }
        fetch(memberId, conversationId);
    }

    public void processBroadcastWithNotification(long memberId, long conversationId, String messageGuid, String isRuok) {
        Logger3.d(TAG, LogCategory.Message, "Broadcast message " + messageGuid + " (ruok=" + isRuok + ")");
        fetch(memberId, conversationId);
    }

    /** An unknown conversation is listed first, and its messages come as an initial list. */
    private void fetch(long memberId, long conversationId) {
        SyncManager sync = SyncManager.getInstance();
        boolean knownConversation = ConversationGateway.getInstance().hasConversation(conversationId);
        if (!knownConversation) {
            sync.syncConversationList(memberId);
        }
        sync.syncMessageList(memberId, false, !knownConversation);
    }
}
