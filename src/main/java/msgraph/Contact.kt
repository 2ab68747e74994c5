package msgraph

import android.content.ContentValues
import app.chat.model.MetadataType.PhoneType
import schema.ContactsSchema.ContactColumns
import schema.ContactsSchema.EmailColumns
import schema.ContactsSchema.PhoneColumns
import java.io.Serializable

/**
 * An Exchange / Office 365 contact, as MS Graph gives it and as TABLE_EXCHANGE_CONTACT (with its
 * phone and email tables) stores it. id is the Graph id, stored as UID.
 */
class Contact(
    var id: String? = null,
    var firstName: String? = null,
    var middleName: String? = null,
    var lastName: String? = null,
    var displayName: String? = null,
    var companyName: String? = null,
    var title: String? = null,
    var jobTitle: String? = null,
    var folderId: String? = null,
    var categories: List<String> = emptyList(),
    var avatarUid: String? = null,
    var deleted: Boolean = false,
) : Serializable {

    /** The identity the store keys rows by. */
    data class Info(val uid: String?, val deleted: Boolean) : Serializable

    /** The contact's photo as stored; search results leave it out. */
    class Account : Serializable {
        private var avatar: ByteArray? = null
        fun setAvatar(data: ByteArray?) { avatar = data }
        fun getAvatar(): ByteArray? = avatar
    }

    val info: Info get() = Info(id, deleted)
    val account = Account()

    var mobile: String? = null
    /** The profession as Graph gives it; the contact tables keep none. */
    var profession: String? = null
    val businessPhones: MutableList<String> = mutableListOf()
    val residentPhones: MutableList<String> = mutableListOf()
    /** E-mail addresses as (name, address). */
    val emailAddresses: MutableList<Pair<String?, String>> = mutableListOf()

    var cachedFirstLastName: String? = null
    var cachedLastFirstName: String? = null

    var department: String? = null
    var office: String? = null
    var notes: String? = null
    var businessAddress: String? = null
    var homeAddress: String? = null
    var otherAddress: String? = null
    /** The whole contact as Graph gives it by id; a search result or a stored row is a summary. */
    var isComplete: Boolean = false

    // The names the profile screen reads.
    val uid: String? get() = id
    val givenName: String? get() = firstName
    val familyName: String? get() = lastName
    val company: String? get() = companyName
    val emails: List<Pair<String?, String>> get() = emailAddresses
    /** What names the contact when it has no name parts: the stored display name, else its mobile number. */
    val fallbackName: String? get() = cachedFirstLastName?.takeIf { it.isNotBlank() } ?: mobile

    /** The given names found on the contact as (label, name); the first one names the contact. */
    val givenNames: List<Pair<String?, String>>
        get() = firstName?.takeIf { it.isNotBlank() }?.let { listOf(null to it) } ?: emptyList()

    /** A contact row; withAvatar also reads the stored photo. */
    constructor(values: ContentValues, withAvatar: Boolean) : this() {
        fillFields(values, false)
        if (withAvatar) account.setAvatar(values.getAsByteArray(ContactColumns.AVATAR_DATA.name))
    }

    /** Reads the contact columns of a row; withJoinedRows also takes the phone and e-mail columns a joined list query adds. */
    fun fillFields(values: ContentValues, withJoinedRows: Boolean) {
        id = values.getAsString(ContactColumns.UID.name) ?: id
        firstName = values.getAsString(ContactColumns.FIRST_NAME.name)
        middleName = values.getAsString(ContactColumns.MIDDLE_NAME.name)
        lastName = values.getAsString(ContactColumns.LAST_NAME.name)
        cachedFirstLastName = values.getAsString(ContactColumns.DISPLAY_NAME.name)
        cachedLastFirstName = values.getAsString(ContactColumns.DISPLAY_NAME_ALTERNATIVE.name)
        displayName = cachedFirstLastName
        companyName = values.getAsString(ContactColumns.COMPANY_NAME.name)
        title = values.getAsString(ContactColumns.TITLE.name)
        jobTitle = values.getAsString(ContactColumns.JOB_TITLE.name)
        mobile = values.getAsString(ContactColumns.MOBILE_PHONE.name) ?: mobile
        folderId = values.getAsString(ContactColumns.FOLDER_ID.name)
        categories = splitCategories(values.getAsString(ContactColumns.CATEGORIES_LIST.name)) ?: emptyList()
        if (withJoinedRows) {
            if (values.containsKey(PhoneColumns.PHONE_VALUE.name)) addPhones(values)
            if (values.containsKey(EmailColumns.EMAIL_VALUE.name)) addEmails(values)
        }
    }

    /** Adds the number of a phone row. */
    fun addPhones(values: ContentValues) {
        val number = values.getAsString(PhoneColumns.PHONE_VALUE.name) ?: return
        addPhoneNumber(PhoneType.fromValue(values.getAsInteger(PhoneColumns.PHONE_TYPE.name)), number)
    }

    /** Adds the address of an e-mail row. */
    fun addEmails(values: ContentValues) {
        val address = values.getAsString(EmailColumns.EMAIL_VALUE.name) ?: return
        val entry = values.getAsString(EmailColumns.EMAIL_NAME.name) to address
        if (entry !in emailAddresses) emailAddresses += entry
    }

    fun addPhoneNumber(type: PhoneType, number: String) {
        when (type) {
            PhoneType.Mobile -> if (mobile.isNullOrBlank()) mobile = number
                else if (number != mobile && number !in businessPhones) businessPhones += number
            PhoneType.ResidentPhone -> if (number !in residentPhones) residentPhones += number
            PhoneType.Phone -> if (number !in businessPhones) businessPhones += number
        }
    }

    fun toValues() = ContentValues().apply {
        put(ContactColumns.UID.name, id)
        put(ContactColumns.FIRST_NAME.name, firstName)
        put(ContactColumns.MIDDLE_NAME.name, middleName)
        put(ContactColumns.LAST_NAME.name, lastName)
        put(ContactColumns.DISPLAY_NAME.name, displayName ?: listOfNotNull(firstName, lastName).joinToString(" "))
        put(ContactColumns.DISPLAY_NAME_ALTERNATIVE.name, listOfNotNull(lastName, firstName).joinToString(", "))
        put(ContactColumns.COMPANY_NAME.name, companyName)
        put(ContactColumns.TITLE.name, title)
        put(ContactColumns.JOB_TITLE.name, jobTitle)
        put(ContactColumns.MOBILE_PHONE.name, mobile)
        put(ContactColumns.FOLDER_ID.name, folderId)
        put(ContactColumns.CATEGORIES_LIST.name, categories.joinToString(","))
    }

    fun phoneValues(): List<ContentValues> = phoneEntries().map { (type, number) ->
        ContentValues().apply {
            put(PhoneColumns.CONTACT_UID.name, id)
            put(PhoneColumns.PHONE_TYPE.name, type.ordinal)
            put(PhoneColumns.PHONE_VALUE.name, number)
            put(PhoneColumns.PHONE_VALUE_NORMALIZED.name, number.filter { it.isDigit() || it == '+' })
        }
    }

    fun emailValues(): List<ContentValues> = emailAddresses.map { (name, address) ->
        ContentValues().apply {
            put(EmailColumns.CONTACT_UID.name, id)
            put(EmailColumns.EMAIL_NAME.name, name)
            put(EmailColumns.EMAIL_VALUE.name, address)
            put(EmailColumns.EMAIL_VALUE_NORMALIZED.name, address.trim().lowercase())
        }
    }

    /** Whether what the list shows of the two contacts is the same. */
    fun hasSameContent(other: Contact): Boolean =
        id == other.id && firstName == other.firstName && lastName == other.lastName &&
            displayName == other.displayName && companyName == other.companyName &&
            phoneEntries() == other.phoneEntries() && emailAddresses == other.emailAddresses

    override fun equals(other: Any?): Boolean = other is Contact && other.id == id

    companion object {
        /** The categories of a stored CATEGORIES_LIST value, which joins them with commas. */
        @JvmStatic
        fun splitCategories(value: String?): List<String>? =
            value?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
    }

    override fun hashCode(): Int = id?.hashCode() ?: 0
}
