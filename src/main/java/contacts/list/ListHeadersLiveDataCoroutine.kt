/*
 * Builds the section headers for the given contact list through the view model and emits them once
 * into the supplied LiveData scope.
 */
package contacts.list

import contacts.list.ContactsMainListItem as ContactListItem

import androidx.lifecycle.LiveDataScope

internal class ListHeadersLiveDataCoroutine(
    private val viewModel: ContactsMainFragmentViewModel,
    private val contacts: List<ContactListItem>
) {
    suspend operator fun invoke(
        liveDataScope: LiveDataScope<List<Pair<Char, Int>>>
    ) {
        val headers = viewModel.buildHeaders(contacts)
        liveDataScope.emit(headers)
    }
}
