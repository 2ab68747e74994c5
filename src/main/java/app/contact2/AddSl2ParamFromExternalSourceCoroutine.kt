package app.contact2

import msgraph.Contact
import app.request.AddContactsRequest2
import mime.CallUtils

/**
 * Same lookup order as paramFromExternalSource: device contacts first, then O365, returning null
 * when neither finds the email.
 */
suspend fun ContactUseCase.addSl2ParamFromExternalSource(conversationId: Long, email: String): AddContactsRequest2? {
    val dR = CallUtils.lookupDeviceContacts(email, conversationId).firstOrNull()
    return when (dR) {
        null -> {
            val o365Contact = CallUtils.lookupO365Contacts(email, conversationId).firstOrNull() ?: return null // stop if still not found

            // Sharing access is false on both paths, and only the first hit from each lookup is
            // considered.
            buildFromExchangeContact(
                contact = o365Contact,
                conversationId = conversationId,
                email = email,
                phoneType = Contact.PhoneType.Phone,
                hasSharingAccess = false
            )
        }

        else -> buildFromDeviceContact(
            device = dR,
            conversationId = conversationId,
            email = email,
            phoneType = phoneTypeMapper.toPhoneType(dR.phoneType),
            hasSharingAccess = false
        )
    }
}
