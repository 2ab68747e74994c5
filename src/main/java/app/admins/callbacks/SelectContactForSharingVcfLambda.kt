/*
 * Turns an Exchange list item into a vCard, first replacing an incomplete contact with its stored
 * copy looked up by id.
 */
package app.admins.callbacks

import contacts.list.ContactsMainListItem as ContactListItem
import app.contacts.ExchangeContactDao as ExchangeContactsDb
import contactactions.ActionsSharedViewModel as ContactsMainActionsSharedViewModel
import vcard.VcfContact

internal class SelectContactForSharingVcfLambda(private val contact: ContactListItem, private val viewModel: ContactsMainActionsSharedViewModel) {
    suspend operator fun invoke(): VcfContact? {
        // Incomplete Exchange contacts are replaced by the stored record, when one exists
        val info = if ((contact as ContactListItem.ExchangeContact).contact.isComplete) {
            contact.contact
        } else {
            contact.contact.id?.let { ExchangeContactsDb.getContact(it) }
        } ?: contact.contact
        return viewModel.contactActions.exchangeContactToVCard(info, true)
    }
}
