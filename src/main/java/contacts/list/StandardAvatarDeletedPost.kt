/*
 * Posts a Result event carrying the SL2 contact and its index, but only while the view model still
 * holds the very same list instance the handler searched.
 */
package contacts.list

import contacts.list.ContactsMainListItem as ContactListItem

import mime.Event

internal class StandardAvatarDeletedPost(
    private val list: List<ContactListItem>,
    private val viewModel: ContactsMainFragmentViewModel,
    private val entry: ContactListItem.SL2Contact,
    private val index: Int,
) {
    suspend fun execute() {
        /* Skip if the list was replaced in the meantime. */
        if (list !== viewModel.contacts.value) return
        viewModel.uiEvent.value = Event(
            ContactsViewState.Result(entry, index),
        )
    }
}
