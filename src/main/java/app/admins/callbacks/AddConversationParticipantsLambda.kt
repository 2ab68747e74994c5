/*
 * Applies participant additions and removals to a conversation: the change set is built on
 * Dispatchers.Default, sent through ConversationTasks, and the callback outcome is posted as UI
 * events. The selection, conversation id and member id come from the shared view model.
 */
package app.admins.callbacks

import contactactions.ActionsSharedViewModel
import app.conversation.ConversationDetails
import app.phone.ListDiffer
import app.sync.BulkDeleteResult
import app.tasks.ConversationTasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mime.Event as UiEvent
import payload.ActionResult

object AddConversationParticipantsLambda {

    suspend fun addConversationParticipants(
        viewModel: ActionsSharedViewModel,
        addedContacts: List<Long>,
        removedContacts: List<Long>
    ) {
        // dispatchResult runs only after this returns, back in the caller's context.
        val actionResultData = withContext(Dispatchers.Default) {
            buildActionResult(viewModel, addedContacts, removedContacts)
        }
        dispatchResult(viewModel, actionResultData)
    }

    private fun buildActionResult(
        viewModel: ActionsSharedViewModel,
        addedContacts: List<Long>,
        removedContacts: List<Long>
    ): ActionResult {
        // Pairs each selected id with its map key; each list is de-duplicated on its own, so an id
        // under both keys gives two pairs.
        val currentEntries = buildList {
            viewModel.selectedIdsByType[true]?.distinct()?.forEach { add(it to true) }
            viewModel.selectedIdsByType[false]?.distinct()?.forEach { add(it to false) }
        }
        val addEntries = addedContacts.distinct().map { it to true }
        val removeEntries = removedContacts.distinct().map { it to false }
        // Only the diff's newItems are sent as participants.
        val newEntries = ListDiffer.diff(currentEntries, addEntries + removeEntries).newItems

        // Builds the request from the member id, the conversation id and the computed participant
        // pairs.
        return ActionResult(viewModel.currentMemberId).apply {
            conversationId = viewModel.conversationId
            participants = newEntries
        }
    }

    private fun dispatchResult(
        viewModel: ActionsSharedViewModel,
        actionResultData: ActionResult
    ) {
        ConversationTasks.getInstance()
            .updateConversationParticipantsWithCallback(actionResultData) { result, details ->
                handleResult(viewModel, result, details)
            }
    }

    private fun handleResult(
        viewModel: ActionsSharedViewModel,
        result: BulkDeleteResult?,
        details: ConversationDetails?
    ) {
        val err = details
        // Null details counts as failure; Dismiss is posted first, then NoNetwork or an Error
        // whose message is null when details is null.
        if (err == null || !err.success) {
            viewModel.uiEvents.value = UiEvent(ActionEvent.Dismiss)
            if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                viewModel.uiEvents.value = UiEvent(ActionEvent.NoNetwork)
                return
            }
            viewModel.uiEvents.value = UiEvent(ActionEvent.Error(err?.displayMessage))
        } else {
            viewModel.uiEvents.value = UiEvent(ActionEvent.Success)
        }
    }
}
