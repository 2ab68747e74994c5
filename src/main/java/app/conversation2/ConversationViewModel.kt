/*
 * Sends the messages of one conversation screen: text, templates and file attachments. Each send
 * stores a Message2 row on the IO dispatcher, builds a request that carries
 * conversationIdentifier, hands it to the message or file manager, posts ConversationEvent values
 * through sendState and dispatches EVENT_MESSAGE_SENDING with the row id. The same bus event comes
 * back to onUiEvent, which reloads that row and reports it as added, or as updated once its files
 * were sent. Until loadConversation sets conversationId, each send is parked in pendingBundle for
 * retrySendingMessage. init must run first, because it sets conversationIdentifier and subscribes
 * to the bus; onCleared unsubscribes.
 */
package app.conversation2

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.chat.model.ConversationBean
import app.chat.model.LogCategory
import app.chat.model.Message2
import app.chat.model.MessageType
import app.contact2.ContactUseCase
import app.contacts.ConversationGateway
import app.contacts.MessageRepository
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.feature.FeatureConfigCache
import app.log.Logger2
import app.media.bridge.MediaService
import app.request.SendMessageRequest
import app.request.UpdateIpMessageStatusRequest
import app.tasks.FileService
import app.tasks.MessageManager
import app.chat.model.AttachmentMessage
import com.dravenex.secureline.ui.view.dravenex.component.combineLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import id.CachedFile
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.ConversationNavigator
import mime.Event
import mime.PhoneFormatter
import mime.UriUtil
import network.FeatureToggles
import app.sync.BulkDeleteResult.isValid as handleSendResult
import template.MessagingTemplate
import template.TemplateStatus
import vcard.VcfContact

@HiltViewModel
class ConversationViewModel @Inject constructor(
    @param:ApplicationContext private val appContext: Context,
    private val ptShimTxFile: FileService,
    private val ptShimTxMessage: MessageManager,
    private val daoMessage: MessageRepository,
    private val daoConversation: ConversationGateway,
    private val secureSl2Configuration: FeatureConfigCache,
    private val contactUseCase: ContactUseCase,
    private val networkManager: FeatureToggles,
    private val ctLog: Logger2,
    private val uiEventManager: EventBus,
    private val fileCacher: app.media.bridge.MediaService,
    @param:MainDispatcher private val mainDispatcher: kotlinx.coroutines.CoroutineDispatcher,
    @param:IoDispatcher private val ioDispatcher: kotlinx.coroutines.CoroutineDispatcher
) : ViewModel(), UiEventListener {

    /**
     * One send held back while conversationId is null: an IP text with an optional template, or a
     * FILE send with its files and delete-after-send flag, replayed as such by
     * retrySendingMessage.
     */
    data class MessageBundle(
        val type: MessageType,
        val body: String,
        val files: List<CachedFile> = emptyList(),
        val shouldBeDeletedAfterSend: Boolean = false,
        val messageTemplate: MessagingTemplate? = null
    )

    /**
     * Tag passed to ctLog when logging attachment paths.
     */
    private val THIS_FILE = ConversationViewModel::class.java.simpleName
    
    /**
     * Null until loadConversation gives an id. While it is null, every send goes to pendingBundle
     * instead of the managers. Reloaded messages are also matched against it.
     */
    var conversationId: Long? = null
    /**
     * Stays -1 until init. Every inserted row takes it as currentMemberId and senderParticipantId,
     * and every request constructor here receives it.
     */
    var conversationIdentifier: Long = -1L
    /**
     * Stays false until the IO lookup started in init returns, so a read right after init can
     * still see false.
     */
    var secureSession = false
    /**
     * Holds only the latest parked send, and a newer one replaces it. retrySendingMessage leaves
     * it in place; only clearPendingBundle empties it.
     */
    private var pendingBundle: MessageBundle? = null
    val pageSize = 20 

    private val _conversationState = MutableLiveData<ConversationBean?>()
    /**
     * Null means the secure flag is not known yet. init resets it to null before each
     * conversation.
     */
    private val _secureState = MutableLiveData<Boolean?>(null)
    private val _sendState = MutableLiveData<Event<ConversationEvent>>()
    private val _secureMode = MutableLiveData(false)
    private val _urgentMode = MutableLiveData(false)

    val sendState: LiveData<Event<ConversationEvent>> = _sendState
    val secureMode: LiveData<Boolean> = _secureMode
    val urgentMode: LiveData<Boolean> = _urgentMode
    /**
     * Recomputed from the explicit secure flag and the loaded conversation through resolveSecure,
     * so a loaded conversation's own flag wins.
     */
    val canSendLive: LiveData<Boolean?> = _secureState.combineLiveData(_conversationState, ::resolveSecure)
    /**
     * A reload that posts an equal ConversationBean does not notify observers again, as judged by
     * ConversationBean's equals.
     */
    val conversationLive: LiveData<ConversationBean?> = _conversationState.distinctUntilChanged()

    /**
     * conversationIdentifier is assigned before anything else, because the launched lookup and all
     * later sends read it.
     */
    fun init(identifier: Long) {
        conversationIdentifier = identifier
        setSecure(null)
        registerEventListener(true)
        
        viewModelScope.launch {
            secureSession = withContext(ioDispatcher) { 
                secureSl2Configuration.isScheduledMessagingEnabled(identifier) 
            }
        }
    }

    fun clearPendingBundle() {
        pendingBundle = null
    }

    /**
     * Each file is checked in turn. An unreadable file posts its own ShowError and is skipped. A
     * readable file is kept only if it is valid and isFileAllowed accepts its length; otherwise it
     * is dropped with no event.
     */
    fun onAttachmentsEvent(sourceFiles: List<CachedFile>, removeAfterSending: Boolean) {
        viewModelScope.launch {
            val result = ArrayList<CachedFile>()
            for (image in sourceFiles) {
                if (!image.isReadable) {
                    _sendState.value = Event(ConversationEvent.ShowError(image.errorMessage))
                    continue
                }
                ctLog.verboseSection(THIS_FILE, LogCategory.Message, "Path to file = ${PhoneFormatter.formatPhoneNumber(image.path)}")
                if (image.isValid) {
                    if (ConversationNavigator.isFileAllowed(conversationIdentifier, appContext, image.length, true)) {
                        result.add(image)
                    }
                }
            }
            // This runs even when every file was dropped. An empty list then ends as FileNotPrepared, or as
            // an empty pending bundle if there is no conversation id yet.
            processSendAttachments(result, removeAfterSending)
        }
    }

    /**
     * Reloads the row named by a bus event, reading the secure or standard store according to the
     * loaded conversation (standard when none is loaded). sent picks MessageUpdated over
     * MessageAdded.
     */
    private fun onMessageSendingEvent(data: Any?, sent: Boolean = false) {
        viewModelScope.launch(mainDispatcher) {
            // Any payload that is not a Long ends here. An attachment update whose recordId does
            // not parse as a number also arrives as null and stops here.
            val trackingMessageId = data as? Long ?: return@launch
            val isSecure = _conversationState.value?.getSecure() ?: false
            val message = withContext(ioDispatcher) { 
                daoMessage.getMessageByKey(trackingMessageId, isSecure) 
            }
            // State is updated only when the loaded message belongs to this conversation.
            if (message != null && message.conversationId == conversationId) {
                _sendState.value = Event(if (sent) ConversationEvent.MessageUpdated(message) else ConversationEvent.MessageAdded(message))
            }
        }
    }

    /**
     * Loads the member's own profile on IO. If none comes back, ErrorGettingData is posted;
     * otherwise ShowVCard is posted so the vCard can be shown before it is sent.
     */
    fun prepareMyProfileAsVcf() {
        viewModelScope.launch {
            val vcfContact = withContext(ioDispatcher) {
                contactUseCase.getMemberProfile(conversationIdentifier, true)
            }
            
            _sendState.value = if (vcfContact == null) {
                Event(ConversationEvent.ErrorGettingData)
            } else {
                Event(ConversationEvent.ShowVCard(vcfContact))
            }
        }
    }

    fun onSendVcfContactAsVCardFile(vcfContact: VcfContact) {
        viewModelScope.launch {
            val cachedFile = contactUseCase.generateVcfFile(vcfContact, true)
            if (cachedFile == null || !cachedFile.isValid) {
                _sendState.value = Event(ConversationEvent.FileNotPrepared)
                return@launch
            }
            // The generated vCard goes through the normal attachment path with
            // shouldBeDeletedAfterSend set to true.
            processSendAttachments(listOf(cachedFile), true)
        }
    }

    /**
     * The order of the checks matters. The limit is applied first, then a missing conversation id
     * parks the send, then the network is checked, then an empty list is rejected. So an offline
     * send with no conversation id is still parked, not reported as NoNetwork.
     */
    private suspend fun processSendAttachments(files: List<CachedFile>, shouldBeDeletedAfterSend: Boolean) {
        val convId = conversationId
        // The urgent flag is read once, at the start of the call, so toggling it while the send
        // runs does not change this message.
        val isUrgent = _urgentMode.value ?: false

        val maxFilesCount = withContext(ioDispatcher) { 
            secureSl2Configuration.getMaxAttachments(conversationIdentifier) 
        }

        // Anything past the configured maximum is dropped. With 7 files and a maximum of 5, the
        // first 5 go on and FilesLimitReached(5, 7) is reported.
        val allowedAttachments = files.take(maxFilesCount)

        if (convId == null) {
            val messageBody = UriUtil.composeSentFilesMessageBody(appContext, allowedAttachments.map { it.displayName })
            pendingBundle = MessageBundle(
                type = MessageType.FILE, 
                body = messageBody, 
                files = allowedAttachments, 
                shouldBeDeletedAfterSend = shouldBeDeletedAfterSend
            )
            // ClearMessageInput is set first and FilesLimitReached after it, so the latter is the last value when
            // both apply.
            _sendState.value = Event(ConversationEvent.ClearMessageInput)
            if (files.size > allowedAttachments.size) {
                _sendState.value = Event(ConversationEvent.FilesLimitReached(allowedAttachments.size, files.size))
            }
            return
        }

        if (!networkManager.isNetworkAvailable) {
            _sendState.value = Event(ConversationEvent.NoNetwork)
            return
        }

        if (allowedAttachments.isEmpty()) {
            _sendState.value = Event(ConversationEvent.FileNotPrepared)
            return
        }

        // The row is inserted before the files without a local copy are removed. Its path field
        // gets the non-blank paths joined by Message2.joinHashList.
        val (messageId, uiAttachments) = withContext(ioDispatcher) {
            val hashList = allowedAttachments.mapNotNull { it.path }.filter { it.isNotBlank() }
            val joinedHashValue = Message2.joinHashList(hashList)
            
            val messageBody = UriUtil.composeSentFilesMessageBody(appContext, allowedAttachments.map { it.displayName })
            val newMessageId = insertMessage(messageBody, convId, MessageType.FILE, null, joinedHashValue, isUrgent, null)
            
            // Files without a local copy are left out. If none remain, nothing is sent and FileNotPrepared
            // is reported.
            val ipAttachments = allowedAttachments.mapNotNull { 
                val localFile = it.localFile
                if (localFile != null) {
                    AttachmentMessage.Attachment(localFile, it.mimeType, shouldBeDeletedAfterSend)
                } else null
            }
            Pair(newMessageId, ipAttachments)
        }

        // An id of -1 is taken as a failed insert. For example, with an id of 42 and two files
        // with local copies, the files are sent and EVENT_MESSAGE_SENDING is dispatched with 42;
        // with -1, or with no local copies, only FileNotPrepared is posted.
        if (messageId != -1L && uiAttachments.isNotEmpty()) {
            // On this path the limit is reported only when the send goes ahead; a failed insert
            // reports FileNotPrepared alone.
            if (files.size > allowedAttachments.size) {
                _sendState.value = Event(ConversationEvent.FilesLimitReached(allowedAttachments.size, files.size))
            }

            val message = AttachmentMessage(conversationIdentifier).apply {
                this.attachments = uiAttachments
                this.conversationId = convId
                this.messageId = messageId.toString()
                this.createdTime = System.currentTimeMillis()
                this.urgent = isUrgent
            }
            handleSendResult(appContext, ptShimTxFile.sendFiles(message, null))
            _sendState.value = Event(ConversationEvent.ClearMessageInput)
            // This dispatch comes back through onUiEvent, which posts MessageAdded once the row is
            // read again.
            uiEventManager.dispatch("EVENT_MESSAGE_SENDING", messageId)
        } else {
            _sendState.value = Event(ConversationEvent.FileNotPrepared)
        }
    }

    /**
     * Replays the parked send through the normal entry points. If conversationId is still null,
     * the send is simply parked again. A FILE bundle with no files is not replayed.
     */
    fun retrySendingMessage() {
        val bundle = pendingBundle ?: return
        
        if (bundle.type == MessageType.IP) {
            val template = bundle.messageTemplate
            if (template == null) {
                sendMessage(bundle.body)
            } else {
                sendMessageTemplate(template)
            }
        } else if (bundle.type == MessageType.FILE && bundle.files.isNotEmpty()) {
            viewModelScope.launch {
                processSendAttachments(bundle.files, bundle.shouldBeDeletedAfterSend)
            }
        }
    }

    fun sendMessage(body: String?) {
        // A null or blank body is ignored silently: nothing is parked and no event is posted.
        if (body.isNullOrBlank()) return
        
        val convId = conversationId
        
        if (convId == null) {
            pendingBundle = MessageBundle(MessageType.IP, body)
            _sendState.value = Event(ConversationEvent.ClearMessageInput)
            return
        }
        
        val isUrgent = _urgentMode.value ?: false 
        
        viewModelScope.launch {
            val trackingId = withContext(ioDispatcher) {
                insertMessage(body, convId, MessageType.IP, null, null, isUrgent, null)
            }
            
            val message = SendMessageRequest(conversationIdentifier).apply {
                this.conversationId = convId
                this.urgent = isUrgent
                this.trackingId = trackingId.toString()
                this.body = body
                this.createdTime = System.currentTimeMillis()
            }
            
            handleSendResult(appContext, ptShimTxMessage.sendMessage(message))
            _sendState.value = Event(ConversationEvent.ClearMessageInput)
            uiEventManager.dispatch("EVENT_MESSAGE_SENDING", trackingId)
        }
    }

    fun sendMessageTemplate(messageTemplate: MessagingTemplate) {
        val convId = conversationId
        
        if (convId == null) {
            pendingBundle = MessageBundle(MessageType.IP, messageTemplate.body, messageTemplate = messageTemplate)
            _sendState.value = Event(ConversationEvent.ClearMessageInput)
            return
        }
        
        val isUrgent = _urgentMode.value ?: false
        // Only an approved template sends its id. Any other status sends the template's body as
        // plain text, with a null template id on both the row and the request.
        val isApproved = messageTemplate.status == TemplateStatus.Approved
        val templateId = if (isApproved) messageTemplate.id else null
        
        viewModelScope.launch {
            val trackingId = withContext(ioDispatcher) {
                insertMessage(messageTemplate.body, convId, MessageType.IP, null, null, isUrgent, templateId)
            }
            
            val message = SendMessageRequest(conversationIdentifier).apply {
                this.conversationId = convId
                this.urgent = isUrgent
                this.trackingId = trackingId.toString()
                this.body = messageTemplate.body
                this.createdTime = System.currentTimeMillis()
                this.messagingTemplateId = templateId
            }
            
            handleSendResult(appContext, ptShimTxMessage.sendMessage(message))
            _sendState.value = Event(ConversationEvent.ClearMessageInput)
            uiEventManager.dispatch("EVENT_MESSAGE_SENDING", trackingId)
        }
    }

    fun setSecure(secure: Boolean?) {
        _secureState.value = secure
    }

    fun setUrgent(urgent: Boolean) {
        _urgentMode.value = urgent
    }

    fun toggleUrgent() {
        val current = _urgentMode.value ?: false
        _urgentMode.value = !current
    }

    /**
     * Reports messageId as the last one handled in this conversation. The call does nothing while
     * no conversation is loaded.
     */
    fun updateMessageStatus(messageId: Long) {
        val id = conversationId
        if (id == null) return

        val updateIpMessagesStatusRequest = UpdateIpMessageStatusRequest(conversationIdentifier)
        updateIpMessagesStatusRequest.conversationId = id
        updateIpMessagesStatusRequest.lastMessageId = messageId

        ptShimTxMessage.updateIpMessageStatusAsync(updateIpMessagesStatusRequest)
    }

    /**
     * Builds the outgoing Message2 and returns the id from daoMessage.insertMessage. Every caller
     * runs it inside withContext(ioDispatcher). The type is stored by ordinal, so reordering
     * MessageType changes what the stored numbers mean.
     */
    private fun insertMessage(
        msgBody: String,
        convId: Long,
        msgType: MessageType,
        cachedFilePath: String?,
        filePath: String?,
        isUrgent: Boolean,
        messagingTemplateId: Long?
    ): Long {
        val message = Message2()
        message.conversationId = convId
        message.type = msgType.ordinal
        message.body = msgBody
        message.setUrgent(isUrgent)
        // The sender is the signed-in member the view model was initialised with.
        message.currentMemberId = conversationIdentifier
        message.senderParticipantId = message.currentMemberId
        message.tempImageThumb = cachedFilePath
        message.setPathToOriginalFile(filePath)
        if (messagingTemplateId != null) {
            message.messagingTemplateId = messagingTemplateId
        }
        return daoMessage.insertMessage(message)
    }

    /**
     * The id is set at once, before the launched load, so a send that comes right after uses it
     * even while _conversationState still holds the old value. Passing null clears the loaded
     * conversation.
     */
    fun loadConversation(conversationId: Long?) {
        this.conversationId = conversationId
        viewModelScope.launch {
            val conversation = if (conversationId != null) {
                withContext(ioDispatcher) { 
                    daoConversation.getMessageRecord(conversationId, conversationIdentifier) 
                }
            } else {
                null
            }
            _conversationState.value = conversation
        }
    }

    override fun onCleared() {
        registerEventListener(false)
    }

    override fun onUiEvent(name: String, data: Any?) {
        if (name == "EVENT_MESSAGE_SENDING") {
            onMessageSendingEvent(data)
        }
        // the files of a message were sent (FileTransferListener stored the reply): its row is read again
        if (name == "EVENT_ATTACHMENT_SENT_SUCCESSFUL") {
            onMessageSendingEvent((data as? filemodel.MessageUpdate)?.recordId?.toLongOrNull(), sent = true)
        }
    }

    /**
     * The same two event names are used to subscribe and to unsubscribe, so onCleared removes
     * exactly what init added.
     */
    private fun registerEventListener(subscribe: Boolean) {
        val events = arrayOf("EVENT_MESSAGE_SENDING", "EVENT_ATTACHMENT_SENT_SUCCESSFUL")
        if (subscribe) {
            uiEventManager.addListeners(events, this)
        } else {
            uiEventManager.removeListeners(events, this)
        }
    }

    companion object {
        @JvmStatic
        fun resolveSecure(secure: Boolean?, conversation: ConversationBean?): Boolean? {
            return when {
                secure != null || conversation != null -> {
                    if (conversation != null) conversation.getSecure() else secure == true
                }
                else -> null
            }
        }
    }
}
