package app.contact2

import app.chat.model.ContactBean
import settings.NameOrder
import app.phone.formatForDisplay
import app.presence.PresenceStatus
import contacts.list.ContactListItem

/** Map the existing storage bean to the list domain entry. */
internal fun buildContactInfo(
    contact: ContactBean,
    contactNameFormat: NameOrder,
): ContactListItem.ContactEntry {
    // With FIRST_LAST the first name is taken from displayName; any other order takes
    // alternativeName, which may be null.
    val firstName = if (contactNameFormat == NameOrder.FIRST_LAST) contact.displayName else contact.alternativeName
    val lastName = contact.displayName
    return ContactListItem.ContactEntry(
        address = if (contact.isSecure) contact.memberId else contact.standardId,
        isSecure = contact.isSecure,
        firstName = firstName,
        lastName = lastName,
        displayName = contact.alternativeName?.takeIf { it.isNotBlank() } ?: contact.displayName,
        email = contact.email,
        phone = contact.phone,
        formattedPhoneNumber = contact.phone.formatForDisplay(),
        phoneType = if (contact.isSecure) null else contact.phoneType,
        presenceStatus = if (contact.isSecure) {
            // Only secure contacts carry live presence; a missing status becomes
            // PresenceStatus(-1).
            PresenceStatus(contact.presenceStatus ?: -1)
        } else {
            // Non-secure contacts are always shown offline, whatever their stored presence.
            PresenceStatus.Offline
        },
        lastSeen = contact.lastSeen,
    )
}
