/*
 * Passes a conversation-creation result, with a nullable id, error message and created flag,
 * straight through to the view model's showConversationResult.
 */
package app.admins.callbacks

import contactactions.ActionsSharedViewModel as ContactsMainActionsSharedViewModel

private class ConversationCreatedResultAdapterFour(private val receiver: ContactsMainActionsSharedViewModel) {
    operator fun invoke(conversationId: Long?, errorMessage: String?, created: Boolean?) =
        receiver.showConversationResult(conversationId, errorMessage, created)
}
