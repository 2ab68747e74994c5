/*
 * Posts a loading event, then appends the next page to a copy of the current contacts and
 * publishes it if appendPage returns true.
 */
package contacts.list

import mime.Event

internal class QueryNextPageUpdate(
    private val viewModel: ContactsMainFragmentViewModel,
) {
    suspend fun execute() {
        viewModel.uiEvent.value = Event(ContactsViewState.Loading)
        // The loading event has already been posted even when there is no list yet.
        val list = viewModel.contacts.value ?: return
        val editedList = list.toMutableList()
        if (viewModel.appendPage(editedList, force = false)) viewModel.contacts.value = editedList
    }
}
