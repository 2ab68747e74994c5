/*
 * A closed set of UI states in which only the error state and the message-sent state carry data.
 */
package messaging

internal sealed class UiState {
    object LoadingState : UiState()
    object SuccessState : UiState()
    data class ErrorState(
        val errorText: String? = null,
        val error: Exception? = null
    ) : UiState() {
        /**
         * Prints under the label ErrorApi rather than the class name.
         */
        override fun toString(): String = "ErrorApi(errorText=$errorText, error=$error)"
    }

    object EmptyState : UiState()
    object IdleState : UiState()

    data class MessageSentState(val conversationId: Long) : UiState() {
        /**
         * Prints under the label OnMessageSent.
         */
        override fun toString(): String = "OnMessageSent(conversationId=$conversationId)"
    }
}
