/*
 * Removes the given ids from the activity, then passes the contacts keyed false in the partition
 * to setupDeleteStandard, as a mutable copy or as an empty list when that key is absent.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import app.chat.model.ContactBean

class DeleteAllRefreshCoroutine(
    private val activity: ContactsSettingsActivity,
    private val ids: List<Long>,
    private val partitioned: Map<Boolean, List<ContactBean>>,
) {
    suspend fun invoke() {
        activity.removeContacts(ids)

        val secure = partitioned[false]?.let { it.toMutableList() } ?: ArrayList()
        activity.setupDeleteStandard(secure)
    }
}
