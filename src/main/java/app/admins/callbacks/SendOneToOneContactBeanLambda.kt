package app.admins.callbacks

import app.chat.model.ContactBean
import contacts.list.ContactsMainListItem as ContactListItem
import db.DbManager

internal class SendOneToOneContactBeanLambda(private val contact: ContactListItem) {
    suspend operator fun invoke(): ContactBean? {
        // Non-Local items throw here; isContactId selects lookup by contact id or user id.
        val item = contact as ContactListItem.SL2Contact
        return if (item.isContactId) DbManager.getInstance().getContactById(item.id)
        else DbManager.getInstance().getContactByUserId(item.id)
    }
}
