package app.conversation2

import id.CachedFile

/**
 * What the screen hosting ConversationFragment tells it: the conversation shown, its secure state,
 * and text or files to send from outside the composer.
 */
interface ConversationRecord {
    fun onConversationChanged(conversationId: Long)
    fun onSecureStateChanged(secure: Boolean?)
    fun onConversationSelected(conversationId: Long?)
    fun clearPendingMessage()
    fun canAttachFiles(): Boolean
    fun attachFiles(files: List<CachedFile>, removeAfterSending: Boolean)
    fun sendMessageText(message: String)
    fun setDraftIfEmpty(message: String): Boolean
    fun setSendLayoutVisible(visible: Boolean)
    fun sendMessage()
}
