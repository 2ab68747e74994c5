/*
 * Resolves two id lists into contact rows, member ids by summary id and the other ids by their
 * first summary, each converted with the view model's resolved account.
 */
package app.admins.callbacks

import contactactions.ActionsSharedViewModel
import app.contact2.buildContactInfo
import app.contacts.ContactStore
import contacts.list.ContactsMainListItem as ContactListItem

fun initForAddParticipantsLambda(
    originalMemberIds: List<Long>,
    originalIds: List<Long>,
    viewModel: ActionsSharedViewModel
): List<ContactListItem.SL2Contact> {
    // Ids with no stored summary are skipped.
    val originalMembers = originalMemberIds.mapNotNull { memberId ->
        ContactStore
            .getInstance()
            .getSummaryById(memberId)
            ?.let { buildContactInfo(it, ActionsSharedViewModel.resolveAccount(viewModel)) }
    }

    val originalContacts = originalIds.mapNotNull { originalId ->
        ContactStore
            .getInstance()
            .getFirstSummaryFor(originalId)
            ?.let { buildContactInfo(it, ActionsSharedViewModel.resolveAccount(viewModel)) }
    }

    // Members come before contacts, and duplicates are kept.
    return (originalMembers + originalContacts).toMutableList()
}
