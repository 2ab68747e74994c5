/*
 * Puts a login check in front of ExchangeContactStore: each call first asks AppPreferences whether
 * the user is logged in, using the context from CTAppExtension, and only then forwards to the
 * store. When logged out, readers return null or an empty list and writers return false without
 * touching the store, so callers cannot tell that case apart from an empty result or a failed
 * write. Rows from the store come back as value maps and are wrapped here into Folder, Category,
 * Account2 or Contact objects. Null entries in list arguments are dropped before the lists reach
 * the store.
 */
package app.contacts

import app.contacts2.ExchangeContactStore
import com.dravenex.sl2.CTAppExtension
import exchange.Account2
import exchange.Category
import msgraph.Contact
import exchange.Folder
import settings.ContactSortOrder
import util.AppPreferences

object ExchangeContactDao {

    /**
     * Read once from the store constant when the object is first initialised, with no login check.
     */
    val primaryFolderId: String = ExchangeContactStore.SERVICE_FOLDER_ID

    /**
     * Nullable because the store constant it copies is declared nullable.
     */
    val secondaryFolderId: String? = ExchangeContactStore.DEFAULT_FOLDER_ID

    /**
     * Returns null rather than an empty list when logged out, unlike the list getters below, so
     * callers must handle both null and empty.
     */
    fun getFolderNames(): List<String>? {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
        return ExchangeContactStore.getEnabledContactCategoriesNames()
    }

    fun getFolder(folderId: String?): Folder? {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
        val folderCv = ExchangeContactStore.getFolderById(folderId) ?: return null
        return Folder(folderCv)
    }

    /**
     * Reads the DELTA_LINK column of the folder's delta row, the value that updateFolderDeltaLink
     * writes through updateFolderDelta. Gives null when logged out, when no row exists or when the
     * column is absent.
     */
    fun getFolderDeltaLink(folderId: String?): String? {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
        return ExchangeContactStore.getFolderDeltaById(folderId)?.getAsString("DELTA_LINK")
    }

    fun getCategories(): List<Category> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return mutableListOf()
        return ExchangeContactStore.getOutlookCategories().map { Category(it) }.toList()
    }

    fun getFolders(excludeServiceFolder: Boolean): List<Folder> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return mutableListOf()
        return ExchangeContactStore.getFolders(excludeServiceFolder).map { Folder(it) }.toList()
    }

    /**
     * Returns the store's Outlook category names, the same source that getCategories wraps into
     * Category objects.
     */
    fun getUids(): List<String?> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return mutableListOf()
        return ExchangeContactStore.getOutlookCategoriesNames()
    }

    fun getSources(): List<Account2> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return mutableListOf()
        return ExchangeContactStore.getContactCategories().map { Account2(it) }
    }

    /**
     * Returns the store's contact category display names as they are, with nulls possible.
     */
    fun getFolderIds(): List<String?> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return mutableListOf()
        return ExchangeContactStore.getContactCategoriesDisplayNames()
    }

    /**
     * Splits each distinct stored display name with Contact.splitCategories, drops names that
     * split to null, flattens the parts and removes duplicates across names while keeping
     * first-seen order. For example, names that split to [A, B] and [B, C] give [A, B, C].
     */
    fun getCategoryNames(): List<String> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return mutableListOf()
        return ExchangeContactStore.getContactCategoriesDisplayNamesDistinct()
            .mapNotNull { Contact.splitCategories(it) }
            .flatten()
            .distinct()
    }

    /**
     * Null names are filtered out, so a list holding only nulls reaches the store as an empty
     * list.
     */
    fun saveContactCategories(newContactCategories: List<String?>): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.addOrUpdateOrRemoveContactCategory(newContactCategories.filterNotNull())
    }

    fun hasContact(uid: String): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.isContactExist(uid)
    }

    fun hasContactsInFolder(folderId: String?): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.isFolderExist(folderId)
    }

    /**
     * Passes the non-null folders to syncFoldersList, and the store decides which folders are
     * removed.
     */
    fun removeFolders(folders: List<Folder?>): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.syncFoldersList(folders.filterNotNull())
    }

    fun updateContactPhoto(uid: String, time: Long, imgArr: ByteArray?): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.updateExchangeContactAvatar(uid, time, imgArr)
    }

    /**
     * Changes only the default folder's selected flag.
     */
    fun setAllSelected(selected: Boolean): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.updateDefaultFolderSelected(selected)
    }

    fun updateFolderDeltaLink(folderId: String?, deltaLink: String?): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.updateFolderDelta(folderId, deltaLink)
    }

    /**
     * A null argument stays null through the safe call, while an empty list stays empty, so the
     * store can tell the two apart.
     */
    fun selectCategories(selectedCategories: List<String?>?): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.updateSelectedContactCategory(selectedCategories?.filterNotNull())
    }

    fun selectFolders(selectedFolders: List<Folder?>?): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.updateSelectedContactFolder(selectedFolders?.filterNotNull())
    }

    fun selectFoldersByIds(selectedFoldersIds: List<String?>?): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.updateSelectedContactFolderById(selectedFoldersIds?.filterNotNull())
    }

    fun saveFolders(folders: List<Folder>): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.addOrUpdateOrRemoveFolders(folders)
    }

    fun saveCategories(newCategories: List<Category>): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.addOrUpdateOrRemoveOutlookCategory(newCategories)
    }

    fun saveContacts(contacts: List<Contact>): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.addOrUpdateOrRemoveContacts(contacts)
    }

    fun deleteAllContacts(): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.deleteAllContacts()
    }

    fun deleteFolder(folderId: String?): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.deleteAllContactsInFolder(folderId)
    }

    /**
     * Calls deleteAllExchangeContactData.
     */
    fun clearFolders(): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.deleteAllExchangeContactData()
    }

    /**
     * Calls deleteAllExchangeData.
     */
    fun clearCategories(): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.deleteAllExchangeData()
    }

    /**
     * Calls deleteAllFolders.
     */
    fun clearSelection(): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.deleteAllFolders()
    }

    fun deleteContact(uid: String): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.deleteContact(uid)
    }

    /**
     * Calls the store's deleteFolder.
     */
    fun deleteFolderContacts(folderId: String?): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ExchangeContactStore.deleteFolder(folderId)
    }

    fun findContactByPhones(phoneVariants: List<String?>): Contact? {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
        // The store result is destructured into the contact row, its phone rows and its email
        // rows. A null contact row means no phone variant matched.
        val (foundCv, phonesCvs, emailsCvs) = ExchangeContactStore.findContactByPhoneNumber(phoneVariants.filterNotNull())
        val contactCv = foundCv ?: return null
        // Built with flag true, as in getContact. Phones and emails are then attached in the order
        // the store returned them.
        val contact = Contact(contactCv, true)
        phonesCvs.forEach(contact::addPhones)
        emailsCvs.forEach(contact::addEmails)
        return contact
    }

    fun getPhoto(uid: String): ByteArray? {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
        return ExchangeContactStore.getExchangeContactAvatar(uid)
    }

    /**
     * Returns the stored time of the contact's last avatar update.
     */
    fun getContactTimestamp(uid: String): Long? {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
        return ExchangeContactStore.getContactAvatarLastUpdateTime(uid)
    }

    fun getContact(uid: String): Contact? {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
        val (foundCv, phonesCvs, emailsCvs) = ExchangeContactStore.getContactByUid(uid)
        val contactCv = foundCv ?: return null
        val contact = Contact(contactCv, true)
        phonesCvs.forEach(contact::addPhones)
        emailsCvs.forEach(contact::addEmails)
        return contact
    }

    fun getContactCount(): Int? {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
        return ExchangeContactStore.getNumberOfContacts()
    }

    /**
     * Forwards to getContactsUidsWithAvatarsOlderThan. The timestamp and limit pass through
     * unchanged, including a null limit.
     */
    fun getUidsModifiedSince(
        timestamp: Long, limit: Int?
    ): List<String?> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return emptyList()
        return ExchangeContactStore.getContactsUidsWithAvatarsOlderThan(timestamp, limit)
    }

    fun searchContacts(
        searchQuery: String,
        contactsSortBy: ContactSortOrder,
        categories: List<String?>?,
        foldersIds: List<String?>?,
        limit: Int?
    ): List<Contact> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return emptyList()
        // Each row is built with flag false, its avatar is set to null, and fillFields is then run
        // on the same row with true. Search results therefore never carry avatar data, and
        // getPhoto must be used to load it.
        return ExchangeContactStore.getContactsList(
            searchQuery, contactsSortBy, categories?.filterNotNull(), foldersIds?.filterNotNull(), limit
        ).map { Contact(it, false).apply { account.setAvatar(null); fillFields(it, true) } }
    }
}
