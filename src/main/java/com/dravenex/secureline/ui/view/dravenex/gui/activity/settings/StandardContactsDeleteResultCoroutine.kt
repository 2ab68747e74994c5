/*
 * Acts on the outcome of one bulk standard-contact delete. A pending cancel overrides every result
 * and only stops the run. Success moves on to the remaining contacts. Shutdown and no-network both
 * stop the run, and no-network also shows a toast.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.widget.Toast
import app.backend.LogMessages
import com.dravenex.sl2.R
import app.chat.model.ContactBean
import response.BaseResponse
import app.sync.BulkDeleteResult

class StandardContactsDeleteResultCoroutine(
    private val activity: ContactsSettingsActivity,
    private val result: BulkDeleteResult,
    private val response: BaseResponse?,
    private val list: List<ContactBean>,
) {
    suspend fun invoke() {

        // This is checked before the result, so a batch that finishes after a cancel is dropped
        // instead of leading to the next batch.
        if (activity.cancelRequested.get()) {
            activity.deleteRunning = false
            activity.refreshProgressState()
            return
        }

        when (result) {
            BulkDeleteResult.SUCCESS -> {
                val apiResponse = response
                // A null response counts as no error, and a failed one is only logged; the run
                // still goes on to the remaining contacts.
                if (apiResponse != null && !apiResponse.success) {
                    LogMessages.logPrefixed(
                        "Error deleting updating contact from DeleteAll: ",
                        apiResponse.errorMessage,
                        activity.logTag,
                        null,
                    )
                }

                // This branch only refreshes the list; deleteRunning keeps whatever value it had.
                activity.setupDeleteStandard(list)
            }

            BulkDeleteResult.SHUTDOWN -> {
                activity.deleteRunning = false
                activity.refreshProgressState()
            }

            BulkDeleteResult.NO_INTERNET_CONNECTION -> {
                activity.deleteRunning = false
                activity.refreshProgressState()
                Toast.makeText(activity, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
