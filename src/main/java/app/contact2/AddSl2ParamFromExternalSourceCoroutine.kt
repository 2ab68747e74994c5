/*
 * Builds an add-contact request for an email by searching device contacts first and O365 contacts
 * second, and returns null when neither search finds a match.
 */
package app.contact2

import app.chat.model.MetadataType
import app.request.AddContactsRequest2
import mime.CallUtils

suspend fun ContactUseCase.addSl2ParamFromExternalSource(conversationId: Long, email: String): AddContactsRequest2? {
    // Only the first device match is used, and any later matches are ignored.
    val deviceContact = CallUtils.lookupDeviceContacts(email, conversationId).firstOrNull()
    return when (deviceContact) {
        null -> {
            val o365Contact = CallUtils.lookupO365Contacts(email, conversationId).firstOrNull() ?: return null // stop if still not found

            // Unlike the device branch, the phone type here is always Phone rather than mapped
            // from the contact.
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
