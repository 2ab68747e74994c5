package app.admins.callbacks

/**
 * Delegates directly to onConversationCreatedResult, keeping every argument unchanged.
 */
private class ConversationCreatedResultAdapterFour(private val receiver: ContactsMainActionsSharedViewModel) {
    operator fun invoke(conversationId: Long?, errorMessage: String?, created: Boolean?) =
        receiver.onConversationCreatedResult(conversationId, errorMessage, created)
}
