/*
 * Runs three directory lookups, for an org unit's contacts, for contact folders and for contacts,
 * each on a worker thread through a fresh session from ComponentRegistry. Every call first checks
 * isActive() and returns null when it is false; any Exception from the session is logged under the
 * Network category and also becomes null, so callers cannot tell a stopped task from a failed
 * request.
 */
package app.tasks

import af.FolderListResult
import androidx.annotation.WorkerThread
import app.chat.model.LogCategory
import app.gateway.ComponentRegistry
import app.log.Logger3
import bf.CursorMapper
import pa.ContactQuery
import pa.FolderQuery
import pa.OrgUnitItem
import ze.ContactListResult

class ContactLookupTask : BaseService() {
    private val tag: String = ContactLookupTask::class.java.simpleName

    @WorkerThread
    fun lookupDirectoryContacts(param: OrgUnitItem): CursorMapper? {
        if (!isActive()) {
            return null
        }
        try {
            // A new session is requested on every call; nothing is kept between lookups.
            return ComponentRegistry.getInstance().newSession().directoryContactsLookup(param)
        } catch (e: Exception) {
            Logger3.p(this.tag, LogCategory.Network, "directoryContactsLookup Task Exception", e)
            return null
        }
    }

    @WorkerThread
    fun listContactFolders(param: FolderQuery): FolderListResult? {
        if (!isActive()) {
            return null
        }
        try {
            return ComponentRegistry.getInstance().newSession().listContactFolders(param)
        } catch (e: Exception) {
            Logger3.p(this.tag, LogCategory.Network, "listContactFolders Task Exception", e)
            return null
        }
    }

    @WorkerThread
    fun listContacts(param: ContactQuery): ContactListResult? {
        if (!isActive()) {
            return null
        }
        try {
            return ComponentRegistry.getInstance().newSession().listContacts(param)
        } catch (e: Exception) {
            Logger3.p(this.tag, LogCategory.Network, "listContacts Task Exception", e)
            return null
        }
    }
}
