package app.admins.callbacks

import app.chat.model.ContactBean
import contacts.list.ContactsMainListItem as ContactListItem
import app.contacts.ContactStore as DbManager

internal class SendOneToOneContactBeanLambda(private val contact: ContactListItem) {
    suspend operator fun invoke(): ContactBean? {
        // Non-Local items throw here; a standard item is looked up by contact id, a secure one by member id.
        val item = contact as ContactListItem.SL2Contact
        return if (!item.isSecure) DbManager.getInstance().getSummaryById(item.id)
        else DbManager.getInstance().getFirstSummaryFor(item.id)
    }
}
