package exchange

import android.content.Context
import msgraph.Contact
import msgraph.MSGraphContactsRequest
import msgraph.MSGraphContactsResponse
import java.io.File
import java.util.function.Consumer

/** The user's Exchange / Office 365 address book, reached through MS Graph after a Microsoft sign-in. */
interface ExchangeDataSource {
    fun isO365Enabled(): Boolean
    fun isSignedIn(): Boolean
    fun isAuthorized(): Boolean
    fun isReady(): Boolean
    fun isEnabled(): Boolean
    fun isContactsSyncEnabled(): Boolean

    /** True when the account's contacts are filtered by folder, false when by category. */
    fun usesFolders(): Boolean

    /** One page of contacts; nextPage is the previous response's nextPage, null for the first. */
    fun fetchContacts(request: MSGraphContactsRequest, nextPage: Any?): MSGraphContactsResponse

    /** The contact with this number, or the error that stopped the search. */
    fun findContactByPhoneNumber(phoneNumber: String): Pair<Contact?, Exception?>

    /** The whole contact with this Graph id (isComplete), or null when it can't be read. */
    fun getContact(uid: String): Contact?

    /** Downloads the photo of a contact into a file. */
    fun resolveContact(contactId: String, avatarId: String, onFile: Consumer<id.CachedFile>, onError: Consumer<com.dravenex.secureline.shim.container.intune.graph.MSGraphException>)

    /** Forgets every contact taken from the account. */
    fun wipeContacts(context: Context)
}
