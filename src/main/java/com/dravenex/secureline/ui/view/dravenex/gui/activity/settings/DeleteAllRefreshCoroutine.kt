package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import k20.u0_2
import app.chat.model.ContactBean

class DeleteAllRefreshCoroutine(
    private val activity: ContactsSettingsActivity,
    private val ids: List<Long>,
    private val partitioned: Map<Boolean, List<ContactBean>>,
) {
    suspend fun invoke() {
        ContactsSettingsActivity.removeContactsByIds(activity, ids)

        // Entries keyed false are the ones shown; if that key is missing, an empty list is passed
        // and the displayed contacts are cleared.
        val secure = partitioned[false]?.let { u0_2.d6(it) } ?: ArrayList()
        activity.updateContactList(secure)
    }
}
