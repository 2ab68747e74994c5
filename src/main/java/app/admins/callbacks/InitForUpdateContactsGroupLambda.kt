/*
 * Builds contact list items for the given ids, in ids order, from the stored summaries, resolving
 * each one against the view model's account; it is a suspend call, so run it from a coroutine.
 */
package app.admins.callbacks

import app.contact2.buildContactInfo
import contactactions.ActionsSharedViewModel as ContactsMainActionsSharedViewModel
import contacts.list.ContactsMainListItem as ContactListItem
import app.contacts.ContactStore as DbManager

internal class InitForUpdateContactsGroupLambda(private val ids: List<Long>, private val viewModel: ContactsMainActionsSharedViewModel) {
    suspend operator fun invoke(): List<ContactListItem.SL2Contact> {
        val contacts = ArrayList<ContactListItem.SL2Contact>()
        // An empty ids list returns an empty list without querying the store.
        for (id in ids) {
            // Ids with no stored contact are skipped, so the result can be shorter than ids.
            val bean = DbManager.getInstance().getFirstSummaryFor(id) ?: continue
            val contact = buildContactInfo(bean, ContactsMainActionsSharedViewModel.resolveAccount(viewModel))
            contacts.add(contact)
        }
        return contacts
    }
}
