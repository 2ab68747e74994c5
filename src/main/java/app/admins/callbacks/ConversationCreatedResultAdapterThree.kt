/*
 * Delegates a conversation-creation result, with a nullable id, error message and created flag, to
 * the view model's showConversationResult without change.
 */
package app.admins.callbacks

import contactactions.ActionsSharedViewModel as ContactsMainActionsSharedViewModel

private class ConversationCreatedResultAdapterThree(private val receiver: ContactsMainActionsSharedViewModel) {
    operator fun invoke(conversationId: Long?, errorMessage: String?, created: Boolean?) =
        receiver.showConversationResult(conversationId, errorMessage, created)
}
