package messaging

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import app.chat.model.AttachmentMessage
import app.chat.model.MessageType
import app.contact2.ContactUseCase
import app.conversation.ConversationChannel
import app.phone.PhoneNumberVal
import app.phone.parsePhoneNumberSplitExtension
import app.request.SendMessageRequest
import app.sync.BulkDeleteResult
import app.tasks.FileService
import app.tasks.MessageManager
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import com.google.i18n.phonenumbers.PhoneNumberUtil
import filemodel.MessageUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import mime.UriUtil
import push.PendingMessage
import util.AppPreferences
import vcard.VcfContact

/**
 * The vCard selector's parts (one check box each) and its "Send as SMS": the chosen parts go to a
 * phone number in the member's SMS conversation with it, as a .vcf file or as text. [smsSent] gets
 * that conversation's id once the server took the message, [error] the reason it did not.
 */
class VCardDataSelectorViewModel : ViewModel() {

    /** One part of the card: its label, whether it starts checked, and how the card drops it. */
    class ContactItem(val label: String, val checked: Boolean, val apply: (VcfContact, Boolean) -> VcfContact)

    /** The card the selector was opened on, and the parts already chosen (a QR code's), if any. */
    lateinit var vcfContact: VcfContact
    var secondVcfContact: VcfContact? = null
    val smsSent = MutableLiveData<Event<Long>>()
    val error = MutableLiveData<Event<String>>()

    private val appContext by lazy { CTAppExtension.getAppContext() }
    private val phoneNumberHelper by lazy { ContactUseCase.getInstance() }
    private val defaultRegion = "US"
    private val currentMemberId get() = AppPreferences.getCurrentMemberId(appContext)
    /** The local row of the message that carries the card, while it is being sent. */
    private var trackingId: String? = null
    private val sendEvents = arrayOf("EVENT_MESSAGE_SENT", "EVENT_ATTACHMENT_SENT_FAILURE", "EVENT_ATTACHMENT_SENT_SUCCESSFUL")
    private val listener = UiEventListener { eventType, data -> handleUIEvent(eventType, data) }

    init {
        EventBus.getInstance().addListeners(sendEvents, listener)
    }

    override fun onCleared() {
        EventBus.getInstance().removeListeners(sendEvents, listener)
    }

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
    suspend fun loadContactItems() = withContext(Dispatchers.IO) {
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
            phoneNumberHelper.getMemberNumber(currentMemberId, defaultRegion)
        )
        // A failed parse and a number marked invalid both give null.
        if (parsed != null && !parsed.isInvalid) parsed.phoneNumberInternational else null
    }

    /** Neither a short code nor a number that libphonenumber holds valid. */
    private val PhoneNumberVal.isInvalid: Boolean
        get() = !isShortCodeNumber && PhoneNumberUtil.getInstance().let { !it.isValidNumber(it.parse(phoneNumberInternational, null)) }

    /** The card's parts; each starts checked when [selected] has it. */
    fun getContactItems(original: VcfContact, selected: VcfContact = original): List<ContactItem> {
        val result = ArrayList<ContactItem>()
        (original.phones + original.relationshipPhoneNumbers).forEach { phone ->
            result.add(ContactItem(appContext.getString(R.string.phone) + ": " + phone.second, phone in selected.phones || phone in selected.relationshipPhoneNumbers) { c, keep ->
                if (keep) c else c.copy(phones = c.phones - phone, relationshipPhoneNumbers = c.relationshipPhoneNumbers - phone)
            })
        }
        original.emails.forEach { email ->
            result.add(ContactItem(appContext.getString(R.string.profEmail) + ": " + email.second, email in selected.emails) { c, keep ->
                if (keep) c else c.copy(emails = c.emails - email)
            })
        }
        original.addresses.forEach { address ->
            result.add(ContactItem(appContext.getString(R.string.profAddress) + ": " + address.second, address in selected.addresses) { c, keep ->
                if (keep) c else c.copy(addresses = c.addresses - address)
            })
        }
        original.webPages.forEach { page ->
            result.add(ContactItem(page, page in selected.webPages) { c, keep -> if (keep) c else c.copy(webPages = c.webPages - page) })
        }
        if (!original.jobTitle.isNullOrBlank() || !original.jobCompany.isNullOrBlank()) {
            val job = listOfNotNull(original.jobTitle, original.jobCompany).filter { it.isNotBlank() }.joinToString(", ")
            result.add(ContactItem(job, selected.jobTitle != null || selected.jobCompany != null) { c, keep ->
                if (keep) c else c.copy(jobTitle = null, jobCompany = null)
            })
        }
        if (original.avatar != null) {
            result.add(ContactItem(appContext.getString(R.string.vcardPhoto), selected.avatar != null) { c, keep -> if (keep) c else c.copy(avatar = null) })
        }
        return result
    }

    /** Sends [contact] to [recipient] by SMS: as text when [plainText], else as a .vcf file. */
    fun sendAsSms(contact: VcfContact, recipient: String, plainText: Boolean) {
        viewModelScope.launch {
            val phone = formatSmsPhoneNumber(recipient)
            if (phone == null) return@launch failed(appContext.getString(R.string.invalidNumber))
            phoneNumberHelper.messagePhoneNumber(viewModelScope, currentMemberId, ConversationChannel.SMS, null, phone, null, false, {}) { conversationId, errorMessage, _ ->
                if (conversationId == null) failed(errorMessage) else viewModelScope.launch { send(contact, conversationId, plainText) }
            }
        }
    }

    private suspend fun send(contact: VcfContact, conversationId: Long, plainText: Boolean) {
        val result = if (plainText) {
            val body = withContext(Dispatchers.IO) { contact.toText(true) }
            trackingId = withContext(Dispatchers.IO) { phoneNumberHelper.saveOutgoingMessage(body, conversationId, MessageType.IP, null, null, false, null) }.toString()
            MessageManager.getInstance().sendMessage(SendMessageRequest(currentMemberId).apply {
                this.conversationId = conversationId
                this.trackingId = this@VCardDataSelectorViewModel.trackingId
                this.body = body
                createdTime = System.currentTimeMillis()
            })
        } else {
            val file = phoneNumberHelper.generateVcfFile(contact, true)
            val localFile = file?.localFile
            if (localFile == null) return failed(appContext.getString(R.string.errorGeneratingVCardData))
            val body = UriUtil.composeSentFilesMessageBody(appContext, listOf(file.displayName))
            trackingId = withContext(Dispatchers.IO) { phoneNumberHelper.saveOutgoingMessage(body, conversationId, MessageType.FILE, null, file.path, false, null) }.toString()
            FileService.getInstance().sendFiles(AttachmentMessage(currentMemberId).apply {
                attachments = listOf(AttachmentMessage.Attachment(localFile, file.mimeType, true))
                this.conversationId = conversationId
                messageId = this@VCardDataSelectorViewModel.trackingId
                createdTime = System.currentTimeMillis()
            }, null)
        }
        if (result != BulkDeleteResult.SUCCESS) {
            failed(phoneNumberHelper.getNoNetworkConnectionText())
        }
    }

    private fun messageSentEvent(data: Any?) {
        // a refused message is announced under the same event
        if (data is PendingMessage && data.trackingId != null && data.trackingId == trackingId) {
            if (data.success) sent(data.conversationId) else failed(data.errorMessage)
        }
    }

    private fun sendAttachmentVCardSuccess(data: Any?) {
        if (data is MessageUpdate && data.recordId != null && data.recordId == trackingId) sent(data.conversation.conversationId)
    }

    private fun messageSentFailure(data: Any?) {
        if (data is MessageUpdate && data.recordId != null && data.recordId == trackingId) failed(data.errorMessage)
    }

    private fun failed(message: String?) {
        trackingId = null
        error.value = Event(message ?: appContext.getString(R.string.errorOccurredTryAgain))
    }

    private fun sent(conversationId: Long) {
        trackingId = null
        smsSent.value = Event(conversationId)
    }
}
