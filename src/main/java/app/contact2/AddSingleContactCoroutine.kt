/*
 * Turns a sync state into one callback call. On success it passes the contact and group ids.
 * Otherwise it passes empty lists with the no-network or response message.
 */
package app.contact2

import app.sync.BulkDeleteResult
import contacts.list.ContactsMainListItem as ContactListItem
import response.SyncState

 fun ContactUseCase.addSingleContactCoroutine (
    validateNumberResult: SyncState?,
    onFinished: (
        success: Boolean,
        eventIds: List<Long>,
        groupIds: List<Long>,
        message: String?,
    ) -> Unit,
    details: List<ContactListItem.SL2Contact>,
    groupIds: List<Long>,
    bulkDeleteResult: BulkDeleteResult,
) {
    var message: String? = null
   // A null state or response counts as failure; mapping holds the callback's Unit result, which
   // is returned.
   val mapping = if (validateNumberResult?.response?.isSuccess == true) {

        onFinished(true, details.map { it.id }, groupIds, message)

    } else when (bulkDeleteResult) {
        BulkDeleteResult.NO_INTERNET_CONNECTION -> onFinished(false, emptyList(), emptyList(), noNetworkMessage)
        else -> {
            message = validateNumberResult?.response?.displayMessage
            onFinished(false, emptyList(), emptyList(), message)
        }
    }
    return  mapping
}
