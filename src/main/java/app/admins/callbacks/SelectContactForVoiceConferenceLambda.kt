/*
 * Opens a conversation for a number chosen for a voice conference and reports the outcome as UI
 * events on the view model. It first looks for a group with a participant whose phone number
 * equals name. If the member is already in that group, its conversation is shown; otherwise the
 * member joins through openGroupConversation. With no such group, the typed phone number decides:
 * a stored contact that is not deleted opens its standard conversation, and otherwise a new SMS
 * conversation is started. Each outcome posts Dismiss first, then ShowConversation or Error.
 */
package app.admins.callbacks

import androidx.lifecycle.viewModelScope
import app.contact2.openGroupConversation
import app.contacts.ContactStore as DbManager
import app.contacts.ConversationGateway
import app.conversation.ConversationChannel
import contactactions.ActionsSharedViewModel as ContactsMainActionsSharedViewModel
import mime.Event as UiEvent
import groups.GroupsResponse

internal class SelectContactForVoiceConferenceLambda(private val entry: GroupsResponse?, private val viewModel: ContactsMainActionsSharedViewModel, private val name: String?) {
    suspend operator fun invoke() {
        // Only the first matching group is used, and a null response or null lists leave group
        // null.
        val group = entry?.groupList?.groups?.firstOrNull { it.participants?.any { c -> c.getPhoneNumber() == name } == true }
        if (group != null) {
            // Already a participant, so the group conversation is shown at once without joining.
            if (ConversationGateway.getInstance().isParticipant(group.id, viewModel.currentMemberId)) {
                viewModel.uiEvents.postValue(UiEvent(ActionEvent.Dismiss))
                viewModel.uiEvents.postValue(UiEvent(ActionEvent.ShowConversation(group.id, true)))
            } else {
                // The first lambda does nothing; the second lambda receives the success flag and
                // error message after the join attempt.
                viewModel.contactActions.openGroupConversation(viewModel.viewModelScope, viewModel.currentMemberId, group,
                    {}) { succeeded, errorMessage ->
                        viewModel.uiEvents.postValue(UiEvent(ActionEvent.Dismiss))
                        if (succeeded) {
                            viewModel.uiEvents.postValue(UiEvent(ActionEvent.ShowConversation(group.id, true)))
                        } else {
                            viewModel.uiEvents.postValue(UiEvent(ActionEvent.Error(errorMessage)))
                        }
                    }
            }
        } else {
            val phoneNumber = viewModel.phoneNumberInput.value
            // The lookup key is the typed phone number input, not name, and a null input skips the
            // lookup.
            val contactBean = phoneNumber?.let { DbManager.getInstance().getSummaryByKey(viewModel.currentMemberId, it) }
            if (contactBean == null || contactBean.isDeleted()) {
                // A new SMS conversation is started for name; in the callback, a null groupId is
                // reported as an Error carrying errorMessage.
                viewModel.contactActions.messagePhoneNumber(viewModel.viewModelScope, viewModel.currentMemberId, ConversationChannel.SMS, null, name.orEmpty(), null, true, {}) { groupId, errorMessage, _ ->
                    viewModel.uiEvents.postValue(UiEvent(ActionEvent.Dismiss))
                    viewModel.uiEvents.postValue(if (groupId != null) UiEvent(ActionEvent.ShowConversation(groupId, false)) else UiEvent(ActionEvent.Error(errorMessage)))
                }
            } else {
                viewModel.uiEvents.postValue(UiEvent(ActionEvent.Dismiss))
                viewModel.uiEvents.postValue(UiEvent(ActionEvent.ShowConversation(contactBean.getStandardId(), false)))
            }
        }
    }
}
