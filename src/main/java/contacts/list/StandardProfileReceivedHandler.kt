/*
 * Replaces the non-secure SL2 contact matching a received profile with contact info rebuilt from
 * the store's summary, then publishes the edited copy on the main dispatcher.
 */
package contacts.list

import contacts.list.ContactsMainListItem as ContactListItem

import app.contact.Contact
import app.contact2.buildContactInfo
import app.contacts.ContactStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import settings.NameOrder

internal class StandardProfileReceivedHandler(
    private val contacts: List<ContactListItem>,
    private val contact: Contact,
    private val viewModel: ContactsMainFragmentViewModel,
) {
    suspend fun execute() {
        /* Find contact in list. */
        val index = contacts.indexOfFirst {
            it is ContactListItem.SL2Contact &&
                    !it.isSecure &&
                    it.id == contact.contactId
        }
        if (index < 0) return
        // If the store has no summary for this id, nothing is published.
        val summary = ContactStore.getInstance()
            .getSummaryById(contact.contactId)
            ?: return
        val editedList = contacts.toMutableList().apply {
            // Removing and then inserting at the same index keeps every other item in place, e.g.
            // an item at index 3 stays at 3 and the size is unchanged.
            removeAt(index)
            add(
                index,
                buildContactInfo(
                    summary, NameOrder.current(viewModel.getApplication())
                )
            )
        }
        withContext(Dispatchers.Main) {
            // The original list is passed so the post can detect a replacement made in the
            // meantime.
            ProfileReceivedPost(
                viewModel = viewModel,
                contacts = contacts,
                editedList = editedList,
            ).execute()
        }
    }
}
