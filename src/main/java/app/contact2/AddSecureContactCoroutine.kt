/*
 * Reports the outcome of adding a secure contact back to a caller once the sync step has finished.
 * A successful sync response either goes on to mark the contact as a favourite or reports success
 * at once. A failed sync is reported with a no-network text when `result` is
 * `NO_INTERNET_CONNECTION`, or otherwise with the sync response's own display message.
 */
package app.contact2

import members.ContactEntry
import kotlinx.coroutines.CoroutineScope
import response.SyncState
import app.sync.BulkDeleteResult

class AddSecureContactCoroutine(
    private val syncState: SyncState?,
    private val isFavourite: Boolean,
    private val useCase: ContactUseCase,
    private val scope: CoroutineScope,
    private val id: Long,
    private val entry: ContactEntry,
    private val callback: (Boolean, String?) -> Unit,
    private val result: BulkDeleteResult,
) {
    operator fun invoke() {
        // The sync state counts as successful only when both it and its response are non-null and
        // the response reports success.
        if (syncState?.getResponse()?.isSuccess() == true) {
            if (isFavourite) {
                // The callback is passed through here, so the favourite update reports the final
                // outcome instead of this class.
                useCase.updateContactFavorite(
                    scope,
                    id,
                    entry.memberId,
                    true,
                    true,
                    callback,
                )
            } else {
                callback(true, null)
            }
        } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            callback(false, useCase.getNoNetworkConnectionText())
        } else {
            // When `syncState` or its response is null, the callback gets `false` with a null
            // message.
            callback(false, syncState?.getResponse()?.getDisplayMessage())
        }
    }
}
