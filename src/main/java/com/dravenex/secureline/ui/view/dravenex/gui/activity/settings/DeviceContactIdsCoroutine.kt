package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import devicecontacts.DeviceContactsManager
import k20.u0_2
import app.log.Logger3
import settings.ContactSortOrder

class DeviceContactIdsCoroutine(
    private val activity: ContactsSettingsActivity,
){
    /**
     * Any exception is logged and yields an empty list, so callers can't tell a failure from
     * having no device contacts.
     */
    suspend fun invoke(): ArrayList<Long> {
        return try {
            val allContacts = DeviceContactsManager.queryContacts(
                activity,
                selection = null,
                sortBy = ContactSortOrder.FIRST_NAME,
                sortType = null,
            )
            // Ids are in first-name order before u0_2.e2 is applied.
            allContacts
                .map { it.id }
                .let { ArrayList(u0_2.e2(it)) }
        } catch (e: Exception) {
            Logger3.d(ContactsSettingsActivity.getTag(activity), null,
                "Error importing device contacts: " + e.message
            )
            ArrayList()
        }
    }
}
