package app.admins.callbacks

import contacts.list.ContactsMainListItem as ContactListItem
import db.ExchangeContactsDb
import vcard.VcfContact

internal class SelectContactForSharingVcfLambda(private val contact: ContactListItem, private val viewModel: ContactsMainActionsSharedViewModel) {
    suspend operator fun invoke(): VcfContact {
        // Incomplete Exchange contacts are replaced by the stored record, when one exists
        val info = if ((contact as ContactListItem.ExchangeContact).exchangeContact.isComplete) {
            contact.exchangeContact
        } else {
            contact.exchangeContact.serverId?.let { ExchangeContactsDb.findByServerId(it) }?.contact
        } ?: (contact as ContactListItem.ExchangeContact).exchangeContact
        return viewModel.contactsHelper.exchangeContactToVcf(info, true)
    }
}
