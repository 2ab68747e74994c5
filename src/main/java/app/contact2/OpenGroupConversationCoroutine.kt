package app.contact2

import app.conversation.Conversation
import app.tasks.ConversationTasks
import app.sync.BulkDeleteResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import payload.ActionResult

/**
 * Opens a group conversation that the member is not in: the member is added to its participants
 * (UpdateConversationParticipants). onCompleted gets whether that succeeded, else the error.
 */
fun ContactUseCase.openGroupConversation(
    coroutineScope: CoroutineScope,
    currentMemberId: Long,
    group: Conversation,
    onStartApiProgress: () -> Unit,
    onCompleted: (Boolean, String?) -> Unit
) {
    onStartApiProgress()
    val request = ActionResult(currentMemberId).apply {
        conversationId = group.id
        memberIds = listOf(currentMemberId)
    }
    ConversationTasks.getInstance().updateConversationParticipantsWithCallback(request) { result, details ->
        coroutineScope.launch {
            val succeeded = details != null && details.success
            onCompleted(succeeded, if (succeeded) null else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) noNetworkMessage else details?.displayMessage)
        }
    }
}
