package app.contact2

import call.VoiceCall.CallResult
import k20.u0_2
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
        val deviceContact = response?.getStandardContacts()
            ?.let { u0_2.L2(it) }

        // A call needs both a successful response and a contact derived from it. Otherwise the
        // caller gets the no-network result or null.
        if (response?.isSuccess() == true && deviceContact != null) {
            useCase.callToStandardContact(id, deviceContact.getId(), isVideo, onResult)
        } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            onResult(CallResult.VOICE_NO_NET_CONNECTION)
        } else {
            onResult(null)
        }
    }
}
