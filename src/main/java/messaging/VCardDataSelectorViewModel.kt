package messaging

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.phone.parsePhoneNumberSplitExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VCardDataSelectorViewModel : ViewModel() {

    /**
     * Dispatches a UI event to its handler.
     */
    fun handleUIEvent(eventType: String, data: Any?) {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; unknown event
        // types are ignored.
        viewModelScope.launch {
            when (eventType) {
                "EVENT_MESSAGE_SENT" -> messageSentEvent(data)
                "EVENT_ATTACHMENT_SENT_FAILURE" -> messageSentFailure(data)
                "EVENT_ATTACHMENT_SENT_SUCCESSFUL" -> sendAttachmentVCardSuccess(data)
            }
        }
    }

    /**
     * Builds the contact items, leaving out the second contact when one is set.
     */
    private suspend fun loadContactItems() = withContext(Dispatchers.IO) {
        // Copied to a local so the null check smart-casts, which a property read cannot.
        val second = secondVcfContact
        // With a second contact set, both contacts are passed.
        if (second != null) {
            getContactItems(vcfContact, second)
        } else {
            getContactItems(vcfContact)
        }
    }

    /**
     * Returns the international form of the given number, or null if it can't be used for SMS.
     */
    private suspend fun formatSmsPhoneNumber(phoneNumber: String): String? = withContext(Dispatchers.IO) {
        val parsed = phoneNumber.parsePhoneNumberSplitExtension(
            phoneNumberHelper.getMemberNumberWithDefaults(defaultRegion)
        )
        // A failed parse and a number marked invalid both give null.
        if (parsed != null && !parsed.isInvalid) parsed.phoneNumberInternational else null
    }
}
