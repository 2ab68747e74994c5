/*
 * Defines the rows of a contacts list as one sealed, Serializable hierarchy: letter headers,
 * registered contacts, device address-book contacts, directory contacts with one phone number,
 * per-source headers and footers. Every row gives a display name for a NameOrder and a sort key
 * for a ContactSortOrder, and non-contact rows return their letter or an empty string. Each row
 * has two comparisons: equals and hashCode test only the fields that identify the item, while
 * matches tests the fields it shows. Both are needed to tell whether two rows are the same item
 * and whether its shown content changed.
 */
package contacts.list

import members.ContactEntry
import device.DeviceContact
import msgraph.Contact
import model.ContactKinds
import java.io.Serializable
import java.util.Objects
import app.chat.model.MetadataType.PhoneType
import app.presence.PresenceState as PresenceStatus
import settings.ContactSortOrder
import settings.NameOrder

sealed class ContactsMainListItem : Serializable {
    data class AlphabetHeader(val letter: String) : ContactsMainListItem() {
        override fun formatName(nameFormat: NameOrder): String {
            return letter
        }

        override fun sortKey(sortBy: ContactSortOrder): String {
            return letter
        }

        /**
         * Letter is the only field, so this gives the same answer as the generated data-class
         * equals.
         */
        fun matches(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is AlphabetHeader) {
                return false
            }

            return letter == other.letter
        }
    }

    abstract fun formatName(nameFormat: NameOrder): String
    abstract fun sortKey(sortBy: ContactSortOrder): String

    /**
     * Identity is the pair of id and isSecure, so the same id in a secure and a non-secure form
     * makes two distinct rows.
     */
    data class SL2Contact(
        val id: Long,
        val isSecure: Boolean,
        val name: String? = null,
        val displayName: String? = null,
        val displayNameAlternative: String? = null,
        val email: String? = null,
        val phoneNumber: String? = null,
        val formattedPhoneNumber: String? = null,
        val standardContactType: PhoneType? = null,
        var presenceStatus: PresenceStatus = PresenceStatus.Offline,
        var lastSeen: Long? = null,
        val isFromDirectory: Boolean = false,
        val member: ContactEntry? = null,
        val conversationId: Long? = null,
    ) : ContactsMainListItem() {
        /** Whether a one-to-one conversation with this contact is known (the list opens it on tap). */
        val hasConversation: Boolean get() = conversationId != null

        /**
         * A missing name for the chosen order gives an empty string with no fallback; for example,
         * LAST_FIRST with displayNameAlternative null yields "" even when displayName is set.
         */
        override fun formatName(nameFormat: NameOrder): String {
            return when (nameFormat) {
                NameOrder.FIRST_LAST -> displayName
                NameOrder.LAST_FIRST -> displayNameAlternative
            } ?: ""
        }

        /**
         * Sorting reads the same two fields as naming: FIRST_NAME maps to displayName and
         * LAST_NAME to displayNameAlternative, and null becomes "".
         */
        override fun sortKey(sortBy: ContactSortOrder): String {
            return when (sortBy) {
                ContactSortOrder.FIRST_NAME -> displayName
                ContactSortOrder.LAST_NAME -> displayNameAlternative
            } ?: ""
        }

        /**
         * equals and hashCode use the same two fields and must stay in step. presenceStatus and
         * lastSeen are mutable but left out, so updating them in place never changes a row's
         * identity or hash.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is SL2Contact) {
                return false
            }

            return (id == other.id && isSecure == other.isSecure)
        }

        override fun hashCode(): Int {
            return Objects.hash(id, isSecure)
        }

        /**
         * This checks shown content only and leaves out id and isSecure, which equals already
         * covers.
         */
        fun matches(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is SL2Contact) {
                return false
            }

            return (name == other.name
                    && email == other.email
                    && phoneNumber == other.phoneNumber
                    && standardContactType == other.standardContactType
                    && presenceStatus == other.presenceStatus
                    && lastSeen == other.lastSeen
                    && isFromDirectory == other.isFromDirectory
                    && member == other.member)
        }
    }

    /**
     * Equality and hashing are handed entirely to DeviceContact.
     */
    data class PhoneContact(
        val contact: DeviceContact,
    ) : ContactsMainListItem() {
        /** The address book's full name, in the order asked for (as a registered contact's). */
        override fun formatName(nameFormat: NameOrder): String {
            return when (nameFormat) {
                NameOrder.FIRST_LAST -> contact.displayName
                NameOrder.LAST_FIRST -> contact.displayNameAlternative
            }
        }

        /**
         * Unlike formatName, this sorts by the separate name parts and not by the full names. A
         * contact with no last name sorts under "" for LAST_NAME.
         */
        override fun sortKey(sortBy: ContactSortOrder): String {
            return when (sortBy) {
                ContactSortOrder.FIRST_NAME -> contact.firstName
                ContactSortOrder.LAST_NAME -> contact.lastName.orEmpty()
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is PhoneContact) {
                return false
            }

            return contact == other.contact
        }

        override fun hashCode(): Int {
            return contact.hashCode()
        }

        fun matches(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is PhoneContact) {
                return false
            }

            // The shown-content check is limited to these four fields of the device contact.
            return (contact.firstName == other.contact.firstName
                    && contact.accountName == other.contact.accountName
                    && contact.rawId == other.contact.rawId
                    && contact.accountType == other.contact.accountType)
        }
    }

    /**
     * One directory contact with two phone numbers gives two rows, because identity includes
     * phoneNumber. The name and sort caches below are private mutable state outside the
     * constructor, so copy() produces a row with empty caches.
     */
    data class ExchangeContact(
        val contact: Contact,
        val phoneNumber: String,
        val phoneType: PhoneType,
        val formattedPhoneNumber: String,
    ) : ContactsMainListItem() {
        // filled per call and returned while the same format is asked for
        private var cachedFormattedName: String? = null
        private var cachedNameOrder: NameOrder? = null
        /**
         * This is kept separately from the formatted name and follows the same rule: the computed
         * key is returned while the same sort order is asked for.
         */
        private var cachedSortName: String? = null
        private var cachedSortOrder: ContactSortOrder? = null

        override fun formatName(nameFormat: NameOrder): String {
            // Once set, this returns the cached result only for the format it was computed for.
            if (cachedNameOrder == nameFormat) cachedFormattedName?.let { return it }
            cachedNameOrder = nameFormat

            return when (nameFormat) {
                NameOrder.FIRST_LAST -> {
                    // A blank precomputed name counts as missing, so "  " falls back to formatting
                    // firstName and lastName.
                    val fl = contact.cachedFirstLastName?.takeIf { it.isNotBlank() }
                        ?: ContactKinds.formatDisplayName(contact.firstName, contact.lastName)

                    // A null or blank formatted name is stored and returned as "", so the method
                    // never returns null.
                    fl?.takeIf { it.isNotBlank() }
                        .orEmpty()
                        .also { cachedFormattedName = it }
                }

                NameOrder.LAST_FIRST -> {
                    val lf = contact.cachedLastFirstName?.takeIf { it.isNotBlank() }
                        ?: ContactKinds.formatAlternativeName(contact.firstName, contact.lastName, true)

                    lf?.takeIf { it.isNotBlank() }.orEmpty().also { cachedFormattedName = it }
                }
            }
        }

        override fun sortKey(sortBy: ContactSortOrder): String {
            // The cached key is reused only while sortBy stays the same.
            if (cachedSortOrder == sortBy) cachedSortName?.let { return it }
            cachedSortOrder = sortBy

            return when (sortBy) {
                // FIRST_NAME sorts on the full first-last name and LAST_NAME on the last-first
                // form, each with the same blank fallback as formatName.
                ContactSortOrder.FIRST_NAME -> contact.cachedFirstLastName?.takeIf { it.isNotBlank() }
                    ?: ContactKinds.formatDisplayName(
                        contact.firstName,
                        contact.lastName
                    )

                ContactSortOrder.LAST_NAME -> contact.cachedLastFirstName?.takeIf { it.isNotBlank() }
                    ?: ContactKinds.formatAlternativeName(
                        contact.firstName,
                        contact.lastName,
                        true
                    )
            }?.takeIf { it.isNotBlank() }.orEmpty().also { cachedSortName = it }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is ExchangeContact) {
                return false
            }

            // hashCode hashes the same pair, contact and phoneNumber, so equal rows hash alike.
            return (contact == other.contact
                    && phoneNumber == other.phoneNumber)
        }

        override fun hashCode(): Int {
            return Objects.hash(contact, phoneNumber)
        }

        fun matches(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is ExchangeContact) {
                return false
            }

            // Content is compared through Contact.hasSameContent plus the phone type. The numbers
            // themselves are already part of equals.
            return (contact.hasSameContent(other.contact)
                    && phoneType == other.phoneType)
        }
    }

    /**
     * A header is identified by its source alone, so a change in count, sync state or arrow keeps
     * the same item. Such a change shows up only through matches.
     */
    data class ContactSourceHeader(
        val sourceType: ContactSource,
        val requiresAction: Boolean,
        val qty: Int?,
        val showArrow: Boolean,
        val syncInProgress: Boolean,
    ) : ContactsMainListItem() {
        override fun formatName(nameFormat: NameOrder): String {
            return ""
        }

        override fun sortKey(sortBy: ContactSortOrder): String {
            return ""
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is ContactSourceHeader) {
                return false
            }

            return sourceType == other.sourceType
        }

        override fun hashCode(): Int {
            return sourceType.hashCode()
        }

        fun matches(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is ContactSourceHeader) {
                return false
            }

            // sourceType is left out here because equals already checks it.
            return (requiresAction == other.requiresAction
                    && qty == other.qty
                    && showArrow == other.showArrow
                    && syncInProgress == other.syncInProgress)
        }
    }

    /**
     * A footer is also identified only by its source. inProgress is mutable and outside equals and
     * hashCode, so toggling it keeps the row's identity.
     */
    data class Footer(
        val source: ContactSource,
        val loadMore: Boolean = false,
        val viewMore: Boolean = false,
        val searchOtherSources: Boolean = false,
        val specifySearchQuery: Boolean = false,
        var inProgress: Boolean = false,
    ) : ContactsMainListItem() {
        override fun formatName(nameFormat: NameOrder): String {
            return ""
        }

        override fun sortKey(sortBy: ContactSortOrder): String {
            return ""
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is Footer) {
                return false
            }

            return source == other.source
        }

        override fun hashCode(): Int {
            return source.hashCode()
        }

        fun matches(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other == null || other !is Footer) {
                return false
            }

            // Every flag, including the mutable inProgress, takes part here, so a footer switching
            // to or from in-progress counts as changed content.
            return (viewMore == other.viewMore
                    && loadMore == other.loadMore
                    && searchOtherSources == other.searchOtherSources
                    && specifySearchQuery == other.specifySearchQuery
                    && inProgress == other.inProgress)
        }
    }
}
