package app.contact2

import app.chat.model.ContactBean
import app.phone.parsePhoneNumberSplitExtension
import app.sync.EnumBulkDeleteResult
import msgraph.Contact
import msgraph.phoneEntries as getPhoneEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import members.ContactEntry
import mime.CallUtils
import response.BaseResponse
import response.SyncState
import user.UserProfile.UserData
import app.gateway.CallFacade.CallResult

class ContactUseCase {
    
    fun parsePhoneNumber(phone: String, accountId: Long) = phone.parsePhoneNumberSplitExtension(getMemberNumberWithDefaults(accountId))

    suspend fun callExchangeContact(
        contact: Contact,
        accountId: Long,
        video: Boolean,
        onResult: (CallResult?) -> Unit,
        onPending: () -> Unit,
        coroutineScope: CoroutineScope
    ) {
        // Only the first phone entry is used. A contact with none fails at once.
        val phone = contact.getPhoneEntries().firstOrNull()
        if (phone == null) {
            onResult(CallResult.VOICE_EXTENSION_INVALID)
            return
        }

        val (phoneType, phoneNumber) = phone
        val internationalPhone = normalizePhoneNumber(phoneNumber, accountId)
        val foundStandardContact = searchByNumber(internationalPhone, accountId)
        // A deleted match counts as no match, so a new contact is added instead of calling the
        // deleted one.
        if (foundStandardContact == null || foundStandardContact.isDeleted()) {
            // onPending fires only when an add is needed, before the async request starts.
            onPending()
            // No usable standard contact yet: create one, then call the one that was added
            ptShimTxContact.addContactAsync(buildFromExchangeContact(contact, accountId, internationalPhone, phoneType, false)) { status, response ->
                coroutineScope.launch {
                    val addedStandardContact = response?.standardContacts?.firstOrNull()
                    // Success needs a successful response and at least one returned contact. Only
                    // the first one is called.
                    if (response != null && response.isSuccess() && addedStandardContact != null) {
                        callToStandardContact(accountId, addedStandardContact.getStandardId(), video, onResult)
                    } else if (status == EnumBulkDeleteResult.NO_INTERNET_CONNECTION) {
                        onResult(CallResult.VOICE_NO_NET_CONNECTION)
                    } else {
                        onResult(null)
                    }
                }
            }
        } else {
            callToStandardContact(accountId, foundStandardContact.getStandardId(), video, onResult)
        }
    }

    suspend fun callSL2Contact(
        targetContact: ContactBean,
        accountId: Long,
        videoOff: String?,
        video: Boolean,
        onResult: (CallResult?) -> Unit,
    ) {
        if (targetContact.isSecure()) {
            startCallToContact(accountId, videoOff, targetContact, video, onResult)
        } else {
            callToStandardContact(accountId, targetContact.getStandardId(), video, onResult)
        }
    }

    suspend fun callSL2Member(
        addResponse: SyncState?,
        accountId: Long,
        videoOff: String?,
        cachedResponse: ContactEntry,
        video: Boolean,
        cachedStatus: EnumBulkDeleteResult?,
        onResult: (CallResult?) -> Unit,
    ) {
        val addSuccess = addResponse?.getResponse()
        if (addSuccess != null && addSuccess.isSuccess()) {
            startCallToMember(accountId, videoOff, cachedResponse, video, onResult)
        } else if (cachedStatus == EnumBulkDeleteResult.NO_INTERNET_CONNECTION) {
            onResult(CallResult.VOICE_NO_NET_CONNECTION)
        } else {
            onResult(null)
        }
    }

    fun removeSecureContact(bResponse: BaseResponse?, removeHandler: (success: Boolean, errorMessage: String?) -> Unit, status: EnumBulkDeleteResult?) {
        if (bResponse != null && bResponse.isSuccess()) {
            removeHandler(true, null)
        } else if (status == EnumBulkDeleteResult.NO_INTERNET_CONNECTION) {
            removeHandler(false, getNoNetworkMessage())
        } else {
            // The message is null when there was no response at all.
            removeHandler(false, bResponse?.getDisplayMessage())
        }
    }

    fun callToSecureContact(
        video: Boolean,
        accountId: Long,
        userData: UserData,
        videoOff: String?,
        onResult: (CallResult) -> Unit,
    ) {
        // Video is set before placeCall so the call starts in the requested mode.
        videoCore.setVideoEnabled(video)
        val result = CallUtils.placeCall(accountId, userData.phoneNumber, videoOff, userData)
        // A failed call must not leave video switched on for whatever call comes next, so the flag
        // is reset unless placing the call succeeded.
        if (result != CallResult.VOICE_SUCCESS) {
            videoCore.setVideoEnabled(false)
        }
        onResult(result)
    }
}
