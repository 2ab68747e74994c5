package app.admins.callbacks

import androidx.lifecycle.viewModelScope
import db.DbManager
import mime.Event as UiEvent
import groups.GroupsResponse

internal class SelectContactForVoiceConferenceLambda(private val entry: GroupsResponse?, private val viewModel: ContactsMainActionsSharedViewModel, private val name: String?) {
    suspend operator fun invoke() {
        // The first group with a participant whose phone number equals name wins; a null entry or
        // no match goes to the one-to-one path.
        val group = entry?.groupList?.groups?.firstOrNull { it.participants?.any { c -> c.getPhoneNumber() == name } == true }
        if (group != null) {
            // A current member opens the group directly, without going through
            // openGroupConversation.
            if (DbManager.getInstance().isGroupMember(group.id, viewModel.currentMemberId)) {
                viewModel.uiEvents.postValue(UiEvent(ActionEvent.Dismiss))
                viewModel.uiEvents.postValue(UiEvent(ActionEvent.ShowConversation(group.id, true)))
            } else {
                viewModel.contactsHelper.openGroupConversation(viewModel.viewModelScope, viewModel.currentMemberId, group,
                    true, {}) { succeeded, errorMessage ->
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
            // The lookup uses the typed phone input, while a new conversation is created from
            // name.
            val contactBean = phoneNumber?.let { DbManager.getInstance().findContactByPhone(viewModel.currentMemberId, it, true) }
            // A missing or deleted contact gets a new conversation.
            if (contactBean == null || contactBean.isDeleted()) {
                viewModel.contactsHelper.createConversation(viewModel.viewModelScope, viewModel.currentMemberId, name, true) { groupId, errorMessage ->
                    viewModel.uiEvents.postValue(UiEvent(ActionEvent.Dismiss))
                    viewModel.uiEvents.postValue(if (groupId != null) UiEvent(ActionEvent.ShowConversation(groupId, false)) else UiEvent(ActionEvent.Error(errorMessage)))
                }
            } else {
                viewModel.uiEvents.postValue(UiEvent(ActionEvent.Dismiss))
                // The contact id is passed where the other branches pass a group id.
                viewModel.uiEvents.postValue(UiEvent(ActionEvent.ShowConversation(contactBean.getId(), false)))
            }
        }
    }
}
