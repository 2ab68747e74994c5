/*
 * Turns the response from creating a standard contact into a call, or into a call result that
 * explains why no call was placed.
 */
package app.contact2

import app.gateway.CallFacade.CallResult
import response.StandardContactsResponse
import app.sync.BulkDeleteResult

class CallDeviceContactAddCoroutine(
    private val response: StandardContactsResponse?,
    private val useCase: ContactUseCase,
    private val id: Long,
    private val isVideo: Boolean,
    private val onResult: (CallResult?) -> Unit,
    private val result: BulkDeleteResult,
) {
    suspend operator fun invoke() {
        // Only the first standard contact in the response is used, and any others are ignored.
        val deviceContact = response?.getStandardContacts()
            ?.firstOrNull()

        // A successful response with an empty contact list is not enough to call. It falls through
        // to the failure branches below.
        if (response?.isSuccess() == true && deviceContact != null) {
            useCase.callToStandardContact(id, deviceContact.getStandardId(), isVideo, onResult)
        } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            onResult(CallResult.VOICE_NO_NET_CONNECTION)
        } else {
            // A null result means a failure other than a lost network connection.
            onResult(null)
        }
    }
}
