/*
 * Lists the calls a hosted conversation screen makes back into its activity.
 */
package app.conversation2

/**
 * The activity that hosts ConversationFragment.
 */
interface ConversationHost {
    val isAttachAllowed: Boolean
    fun notifyConversationChanged(conversationId: Long)
    fun resetHostState()
    fun sendTextMessage(text: String?, conversationId: Long, urgent: Boolean)
}
