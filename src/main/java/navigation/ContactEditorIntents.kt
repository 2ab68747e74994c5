package navigation

import android.content.Context
import android.content.Intent
import app.chat.model.ContactBean
import app.chat.model.MetadataType.PhoneType
import contactinfo.ContactDraft
import intents.IntentFactory
import msgraph.Contact

/** The standard contact editor, filled from a contact and the number to add. */
fun contactEditorIntent(context: Context, contact: ContactBean, phoneNumber: ContactDraft): Intent =
    IntentFactory.createAddContactIntent(context, contact, phoneNumber)

/** The standard contact editor, filled from an Exchange contact and one of its numbers. */
fun contactEditorIntent(context: Context, contact: Contact, phoneNumber: String, phoneType: PhoneType): Intent {
    val bean = ContactBean()
    bean.firstName = contact.firstName
    bean.middleName = contact.middleName
    bean.lastName = contact.lastName
    bean.company = contact.companyName
    bean.email = contact.emailAddresses.firstOrNull()?.second
    return contactEditorIntent(context, bean, ContactDraft(ContactDraft.InfoType.Phone, phoneNumber, phoneType.toString()))
}

/** The standard contact editor on the stored standard contact standardContactId. */
fun standardContactIntent(context: Context, standardContactId: Long): Intent =
    IntentFactory.createAddContactIntent(context, ContactBean().apply { standardId = standardContactId })
