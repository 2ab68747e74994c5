package app.admins.callbacks

import app.contact2.buildContactInfo
import app.contacts.ContactManager
import contacts.list.ContactListItem

fun initForAddParticipantsLambda(
    originalMemberIds: List<Long>,
    originalIds: List<Long>,
    viewModel: ActionsSharedViewModel
): List<ContactListItem.ContactEntry> {
    // Ids with no summary are skipped, so the result can be shorter than the inputs.
    val originalMembers = originalMemberIds.mapNotNull { memberId ->
        ContactManager
            .getInstance()
            .getSummaryById(memberId)
            ?.let { buildContactInfo(it, ActionsSharedViewModel.resolveAccount(viewModel)) }
    }

    val originalContacts = originalIds.mapNotNull { originalId ->
        ContactManager
            .getInstance()
            .getFirstSummaryFor(originalId)
            ?.let { buildContactInfo(it, ActionsSharedViewModel.resolveAccount(viewModel)) }
    }

    // Members come before contacts, and duplicates across the two lists are kept.
    return (originalMembers + originalContacts).toMutableList()
}
