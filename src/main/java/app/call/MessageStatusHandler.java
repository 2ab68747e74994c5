package app.call;

import app.conversation.ConversationDetails;
import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

/**
 * Result callback for ConversationDetails that forwards each result and its details unchanged to
 * the static VoiceConferenceListener.ignoreChecked.
 */
public final class MessageStatusHandler implements ResultCallback<ConversationDetails> {
    @Override
    public final void onResult(BulkDeleteResult result, ConversationDetails details) {
        VoiceConferenceListener.ignoreChecked(result, details);
    }
}
