package msgraph

import android.content.Context
import app.contacts.ExchangeContactDao
import com.dravenex.secureline.shim.container.intune.graph.MSGraphException
import exchange.ExchangeDataSource
import java.io.File
import java.util.function.Consumer

/**
 * Stand-in for the Microsoft sign-in and MS Graph contacts service, which this build can't
 * reach: no account is ever signed in, so Graph calls answer "unauthorized" and lookups find
 * nothing. Contacts already stored from Exchange stay readable through ExchangeContactDao.
 */
object GraphDataSourceStandIn : ExchangeDataSource {
    override fun isO365Enabled() = false
    override fun isSignedIn() = false
    override fun isAuthorized() = false
    override fun isReady() = false
    override fun isEnabled() = false
    override fun isContactsSyncEnabled() = false
    override fun usesFolders() = true

    override fun fetchContacts(request: MSGraphContactsRequest, nextPage: Any?) =
        MSGraphContactsResponse(request, msGraphException = MSGraphException("Not signed in", unauthorized = true))

    override fun findContactByPhoneNumber(phoneNumber: String): Pair<Contact?, Exception?> =
        null to MSGraphException("Not signed in", unauthorized = true)

    override fun getContact(uid: String): Contact? = null

    override fun resolveContact(contactId: String, avatarId: String, onFile: Consumer<id.CachedFile>, onError: Consumer<com.dravenex.secureline.shim.container.intune.graph.MSGraphException>) {
        onError.accept(MSGraphException("Not signed in", unauthorized = true))
    }

    override fun wipeContacts(context: Context) {
        ExchangeContactDao.deleteAllContacts()
    }
}
