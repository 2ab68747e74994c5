/*
 * Sends a message to a member after the sync step that precedes it has finished. On a successful
 * sync it messages the entry's member id as a secure recipient, with no channel, text or
 * attachment and the flag set to false. On failure it reports a null id, an error text and a null
 * third value.
 */
package app.contact2

import members.ContactEntry
import kotlinx.coroutines.CoroutineScope
import response.SyncState
import app.sync.BulkDeleteResult

class MessageSL2MemberCoroutine(
    private val syncState: SyncState?,
    private val useCase: ContactUseCase,
    private val scope: CoroutineScope,
    private val conversationId: Long,
    private val entry: ContactEntry,
    private val onBeforeSend: () -> Unit,
    private val onResult: (Long?, String?, Boolean?) -> Unit,
    private val result: BulkDeleteResult,
) {
    suspend operator fun invoke() {
        // Success requires a non-null sync state whose response is non-null and reports success.
        if (syncState?.getResponse()?.isSuccess() == true) {
            useCase.sendMessageToContact(
                scope,
                conversationId,
                entry.memberId,
                true,
                null,
                null,
                null,
                false,
                onBeforeSend,
                onResult,
            )
        } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            // The no-network text is used only when `result` equals `NO_INTERNET_CONNECTION`. Any
            // other failure falls to the next branch.
            onResult(null, useCase.getNoNetworkConnectionText(), null)
        } else {
            // When `syncState` or its response is null, the error text passed on is null as well.
            onResult(null, syncState?.getResponse()?.getDisplayMessage(), null)
        }
    }
}
