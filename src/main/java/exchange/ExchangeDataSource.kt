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

    /** Downloads the photo of a contact into a file. */
    fun resolveContact(contactId: String, avatarId: String, onFile: Consumer<File>, onError: Consumer<Exception>)

    /** Forgets every contact taken from the account. */
    fun wipeContacts(context: Context)
}
