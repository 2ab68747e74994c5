/*
 * Routes three bulk-import event names to the activity. The started and ended events toggle
 * setImportInProgress, and the progress event passes its payload on unchanged.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

class HandleUiEventCoroutine(
    private val eventName: String,
    private val activity: ContactsSettingsActivity,
    private val payload: Any?,
) {
    suspend fun invoke() {
        // Matching is exact and case-sensitive, and any other name has no effect.
        when (eventName) {
            "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_STARTED" -> {
                activity.setImportInProgress(true)
            }

            "EVENT_BULK_CONTACTS_IMPORT_PROGRESS" -> {
                activity.onImportProgress(payload)
            }

            "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_ENDED" -> {
                activity.setImportInProgress(false)
            }
        }
    }
}
