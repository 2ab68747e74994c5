/*
 * Builds an add-contact request from the first device contact matching the email, or from the
 * first O365 contact when no device contact exists, and returns null otherwise.
 */
package app.contact2

import app.chat.model.MetadataType
import app.request.AddContactsRequest2
import mime.CallUtils

suspend fun ContactUseCase.paramFromExternalSource(conversationId: Long, email: String): AddContactsRequest2? {
    // A device match always wins, so the O365 lookup runs only when this finds nothing.
    val deviceContact = CallUtils.lookupDeviceContacts(email, conversationId).firstOrNull()
    return when (deviceContact) {
        null -> {
            val o365Contact = CallUtils.lookupO365Contacts(email, conversationId).firstOrNull() ?: return null // stop if still not found

            // The phone type is fixed to Phone here, while the device branch maps it through
            // deviceContactsManager.
            o365Contact.buildFromExchangeContact(
                conversationId,
                email,
                MetadataType.PhoneType.Phone,
                false
            )
        }

        else -> deviceContact.buildFromDeviceContact(
            conversationId,
            email,
            deviceContactsManager.toPhoneType(deviceContact.phoneType),
            false
        )
    }
}
