/*
 * Deletes standard contacts in batches. Each call flags the activity as running, takes the first
 * progressThreshold contacts and splits their ids, on the IO dispatcher, by whether a conversation
 * exists. It then sends both id lists in one bulk request. The service's callback launches
 * StandardContactsDeleteResultCoroutine on the activity's lifecycleScope and hands it the contacts
 * not yet sent. Every exit sets deleteRunning and then calls refreshProgressState, so the progress
 * display stays in step.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.chat.model.ContactBean
import request.ContactsBatchRequest
import response.BaseResponse
import app.sync.BulkDeleteResult
import app.tasks.ContactsService

class DeleteStandardContactsCoroutine(
    private val contacts: List<ContactBean>,
    private val activity: ContactsSettingsActivity,
){
    suspend fun invoke() {
        // An empty input returns at once, before deleteRunning is set or any lookup runs.
        if (contacts.isEmpty()) {
            activity.deleteRunning = false
            activity.refreshProgressState()
            return
        }

        // With 120 contacts and a threshold of 50, this batch sends 50 ids and the other 70 go to
        // the result handler; a negative threshold makes take throw.
        val itemsToRemove = contacts.take(activity.progressThreshold)
        val remainingItems = contacts.drop(activity.progressThreshold)
        activity.deleteRunning = true
        activity.refreshProgressState()

        // One conversation lookup per contact, run on the IO dispatcher.
        val result = withContext(Dispatchers.IO) {
            StandardContactsPartitionCoroutine(itemsToRemove, activity).invoke()
        }
        val toRemoveIds = result.first
        val toKeepIds = result.second

        // Each looked-up contact lands in exactly one list, so both are empty only when the batch
        // is; with non-empty input, that means a threshold of zero.
        if (toRemoveIds.isEmpty() && toKeepIds.isEmpty()) {
            activity.deleteRunning = false
            activity.refreshProgressState()
            Toast.makeText(activity, com.dravenex.sl2.R.string.noStandardContactsFound, Toast.LENGTH_SHORT).show()
            return
        }

        val bulkRequest = ContactsBatchRequest(activity.memberId)
        // Ids with a conversation and ids without one travel in separate fields of the same
        // request.
        bulkRequest.contactsWithConversation = toRemoveIds
        bulkRequest.setContactsWithoutConversation(toKeepIds)

        // This call does not wait for the result; the callback only hands the result off to a
        // coroutine.
        ContactsService.getInstance().removeStandardContactsAsync(
            bulkRequest,
        ) { result, response ->
            launchResultHandler(
                activity,
                remainingItems,
                result,
                response,
            )
        }
    }

    companion object {
        fun launchResultHandler(
            activity: ContactsSettingsActivity,
            remainingItems: List<ContactBean>,
            result: BulkDeleteResult,
            response: BaseResponse?,
        ) {
            // lifecycleScope runs on the main thread, where the toast and view updates must run,
            // and it is cancelled with the activity, which drops the result.
            activity.lifecycleScope.launch {
                StandardContactsDeleteResultCoroutine(activity, result, response, remainingItems).invoke()
            }
        }

        /**
         * Does exactly what launchResultHandler does, under another name.
         */
        fun dispatchResultHandler(
            activity: ContactsSettingsActivity,
            remainingItems: List<ContactBean>,
            result: BulkDeleteResult,
            response: BaseResponse?,
        ) {
            launchResultHandler(activity, remainingItems, result, response)
        }
    }
}
