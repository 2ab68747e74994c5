/*
 * Converts a stored contact bean into a contact-list entry. Whether the contact is secure decides
 * which id, phone type and presence status the entry carries.
 */
package app.contact2

import app.chat.model.ContactBean
import settings.NameOrder
import app.phone.formatForDisplay
import app.presence.PresenceState as PresenceStatus
import contacts.list.ContactsMainListItem as ContactListItem

/** Map the existing storage bean to the list domain entry. */
internal fun buildContactInfo(
    contact: ContactBean,
    contactNameFormat: NameOrder,
): ContactListItem.SL2Contact {
    val firstName = if (contactNameFormat == NameOrder.FIRST_LAST) contact.displayName else contact.alternativeName
    val lastName = contact.displayName
    return ContactListItem.SL2Contact(
        id = if (contact.isSecure) contact.memberId else contact.standardId,
        isSecure = contact.isSecure,
        name = firstName,
        displayName = lastName,
        displayNameAlternative = contact.alternativeName?.takeIf { it.isNotBlank() } ?: contact.displayName,
        email = contact.email,
        phoneNumber = contact.phoneNumber,
        formattedPhoneNumber = contact.phoneNumber.formatForDisplay(),
        standardContactType = if (contact.isSecure) null else contact.phoneType,
        presenceStatus = if (contact.isSecure) {
            // Only secure contacts get a stored presence value. Every other contact is shown as
            // Offline.
            PresenceStatus.fromValue(contact.presenceStatus)
        } else {
            PresenceStatus.Offline
        },
        lastSeen = contact.lastSeen,
    )
}
