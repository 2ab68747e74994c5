package app.admins.callbacks

import contacthelper.toLocalItem
import contacts.list.ContactsMainListItem as ContactListItem
import db.DbManager

internal class InitForUpdateContactsGroupLambda(private val ids: List<Long>, private val viewModel: ContactsMainActionsSharedViewModel) {
    suspend operator fun invoke(): List<ContactListItem.SL2Contact> {
        val contacts = ArrayList<ContactListItem.SL2Contact>()
        for (id in ids) {
            // Ids with no stored contact or no local mapping are skipped, so the result can be
            // shorter than ids.
            val bean = DbManager.getInstance().getContactById(id) ?: continue
            val contact = toLocalItem(bean, viewModel.mapperContext) ?: continue
            contacts.add(contact)
        }
        return contacts
    }
}
