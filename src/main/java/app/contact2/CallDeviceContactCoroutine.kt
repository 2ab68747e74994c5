/*
 * Places a voice or video call to a device contact by way of a matching standard contact. It first
 * normalises and formats the phone number and then looks up an existing standard contact. If none
 * is usable, it builds a hidden standard contact from the device data and adds it asynchronously.
 * The add callback then hands the response to `CallDeviceContactAddCoroutine` on `scope`.
 */
package app.contact2

import app.chat.model.ContactBean
import app.gateway.CallFacade.CallResult
import device.DeviceContact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CallDeviceContactCoroutine(
    private val deviceContact: DeviceContact,
    private val useCase: ContactUseCase,
    private val id: Long,
    private val isVideo: Boolean,
    private val onResult: (CallResult?) -> Unit,
    private val onLoading: () -> Unit,
    private val scope: CoroutineScope,
) {
    suspend operator fun invoke() {
        var phoneNumber = deviceContact.phoneNumber
        // A null number becomes an empty string, so the blank check below rejects null, empty and
        // whitespace-only numbers alike.
        phoneNumber = phoneNumber ?: ""
        if (phoneNumber.isBlank()) {
            onResult(CallResult.VOICE_EXTENSION_INVALID)
            return
        }

        // If international formatting yields null, the raw number is used for both the lookup and
        // the new contact.
        val formattedPhoneNumber = useCase.getInternationalPhoneNumber(phoneNumber, id) ?: phoneNumber
        val standardContactKinds: ContactBean? = useCase.findStandardContact(formattedPhoneNumber, id)

        // A standard contact that has been deleted is treated as missing, so a new contact is
        // created instead of calling it.
        if (standardContactKinds != null && !standardContactKinds.isDeleted()) {
            useCase.callToStandardContact(id, standardContactKinds.getStandardId(), isVideo, onResult)
        } else {
            // `onLoading` runs only on the slower path that has to create a contact first.
            onLoading()
            val deviceContactData = useCase.getDeviceContactData(
                useCase.appContext,
                deviceContact,
            )
            val addContactParams = with(useCase) { deviceContactData.buildFromDeviceContact(
                id,
                formattedPhoneNumber,
                useCase.deviceContactsManager.toPhoneType(deviceContact.phoneType),
                true, // not visible: hidden
            ) }
            // The add callback is not a coroutine. It launches on `scope` to run the suspending
            // follow-up, which receives both the response and the `result` status.
            useCase.ptShimTxContact.addStandardContactAsync(addContactParams) { result, addStandardContactData ->
                scope.launch {
                    CallDeviceContactAddCoroutine(
                        addStandardContactData,
                        useCase,
                        id,
                        isVideo,
                        onResult,
                        result,
                    ).invoke()
                }
            }
        }
    }
}
