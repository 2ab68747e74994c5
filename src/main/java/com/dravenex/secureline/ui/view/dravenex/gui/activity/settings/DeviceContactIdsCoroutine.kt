/*
 * Reads every device contact through DeviceContactsManager, with no filter and no limit, and
 * returns their distinct ids as a new ArrayList.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import devicecontacts.DeviceContactsManager
import app.log.Logger3
import settings.ContactSortOrder

class DeviceContactIdsCoroutine(
    private val activity: ContactsSettingsActivity,
){
    suspend fun invoke(): ArrayList<Long> {
        return try {
            val allContacts = DeviceContactsManager.queryContacts(
                activity,
                filterQuery = null,
                sortBy = ContactSortOrder.FIRST_NAME,
                limit = null,
            )
            // Ids are in first-name order; each contact once, though it has a row per number.
            allContacts
                .map { it.id }
                .let { ArrayList(it.distinct()) }
        } catch (e: Exception) {
            Logger3.d(activity.logTag, null,
                "Error importing device contacts: " + e.message
            )
            ArrayList()
        }
    }
}
