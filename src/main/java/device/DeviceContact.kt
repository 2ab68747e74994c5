package device

import java.io.Serializable

/**
 * One phone number of a contact in the device address book, as DeviceContactsManager reads it
 * (a contact with several numbers gives one entry per number).
 */
data class DeviceContact(
    @JvmField val id: Long = -1L,
    @JvmField val deviceContactId: Long = -1L,
    @JvmField val displayName: String = "",
    @JvmField val displayNameAlternative: String = "",
    @JvmField val firstName: String = "",
    @JvmField val middleName: String? = null,
    @JvmField val lastName: String? = null,
    @JvmField val organization: String? = null,
    @JvmField val note: String? = null,
    @JvmField val email: String? = null,
    @JvmField var phone: String? = null,
    @JvmField var phoneType: Int = 0,
    @JvmField val contactPhotoUri: String? = null,
    @JvmField val accountType: String? = null,
    @JvmField val nickname: String = "",
    @JvmField val jobTitle: String? = null,
) : Serializable {
    // The names the screens and use cases read.
    val phoneNumber: String get() = phone.orEmpty()
    var phoneNumberRaw: String?
        get() = phone
        set(value) { phone = value }
    val company: String? get() = organization
    val notes: String? get() = note
    val photoUri: String? get() = contactPhotoUri
    val rawId: Long get() = deviceContactId
    val contactId: Long get() = deviceContactId
    val accountName: String? get() = accountType
    /** What names the contact when it has no name parts and no nickname. */
    val fallbackName: String get() = displayName.ifBlank { phoneNumber }
}
