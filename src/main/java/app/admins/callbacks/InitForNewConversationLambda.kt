/*
 * Builds the contact rows for a new conversation from favorite summary ids and contact ids,
 * converting each summary with the view model's resolved account.
 */
package app.admins.callbacks

import contactactions.ActionsSharedViewModel
import app.contact2.buildContactInfo
import app.contacts.ContactStore
import contacts.list.ContactsMainListItem as ContactListItem

fun initForNewConversationLambda(
    favoriteIds: List<Long>,
    contactIds: List<Long>,
    viewModel: ActionsSharedViewModel,
): List<ContactListItem.SL2Contact> {
    // Favorites are looked up by summary id, and ids with no summary are dropped.
    val favoriteEntries = favoriteIds.mapNotNull { summaryId ->
        ContactStore.getInstance().getSummaryById(summaryId)
            ?.let { summaryBean ->
                buildContactInfo(
                    summaryBean,
                    ActionsSharedViewModel.resolveAccount(viewModel)
                )
            }
    }

    // Contacts use their first summary, also skipping ids with none.
    val contactEntries = contactIds.mapNotNull { contactId ->
        ContactStore.getInstance().getFirstSummaryFor(contactId)
            ?.let { summaryBean ->
                buildContactInfo(
                    summaryBean,
                    ActionsSharedViewModel.resolveAccount(viewModel)
                )
            }
    }

    // Favorites precede contacts, and no de-duplication is done.
    return (favoriteEntries + contactEntries).toMutableList()
}
