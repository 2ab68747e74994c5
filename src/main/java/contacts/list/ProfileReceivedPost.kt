package contacts.list

import contacts.list.ContactsMainListItem as ContactListItem

internal class ProfileReceivedPost(
    private val viewModel: ContactsMainFragmentViewModel,
    private val contacts: List<ContactListItem>,
    private val editedList: List<ContactListItem>,
) {
    suspend fun execute() {
        /* Skip if the list was replaced in the meantime. */
        if (viewModel.contacts.value !== contacts) return
        // editedList was built from contacts, so it may replace only that exact instance.
        viewModel.contacts.value = editedList
    }
}
