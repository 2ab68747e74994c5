/*
 * Drives a new-message screen: it tracks the chosen participants, looks up an existing
 * conversation with a single participant, loads the messaging channels and template languages the
 * member can use, and then either opens a conversation or prepares a scheduled message. Screen
 * state lives in private MutableLiveData fields exposed as read-only LiveData, and one-off
 * outcomes go out as Event-wrapped NewMessageEvent values. initialize() should run first: it
 * offers SMS, fetches the channels from the backend, loads limits and flags from the feature
 * configuration, and picks a default language. startConversation() and sendMessage() read that
 * state, and their ContactUseCase callbacks end in onConversationCreatedResult or
 * onGroupParticipantsResolved, both of which clear the send-in-progress flag.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.conversation.ConversationChannel
import app.feature.FeatureConfigCache
import contacts.list.ContactsMainListItem as ContactListItem
import conversation.ConversationType
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.contacts.RecordGateway
import mime.Event
import msgraph.Contact
import app.phone.formatForDisplay
import app.phone.sanitizeName
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import messaging.MessageRequest
import phoneresult.SendResult
import app.chat.model.ContactBean
import app.chat.model.MetadataType
import settings.NameOrder
import network.FeatureToggles
import util.AppPreferences
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import phonerequest.ConversationRequest
import scheduled.ScheduledMessage
import scheduled.ScheduledMessageMember
import app.tasks.PhoneNumberService
import app.sync.BulkDeleteResult
import app.contact2.ContactUseCase
import app.contact2.buildContactInfo

@HiltViewModel
class NewMessageViewModel @Inject constructor(
    @ApplicationContext val appContext: Context,
    private val ptShimTxPhoneNumber: PhoneNumberService,
    private val contactUseCase: ContactUseCase,
    private val daoContact: ContactStore,
    private val daoConversation: ConversationGateway,
    private val daoMessagingTemplate: RecordGateway,
    private val secureSl2Configuration: FeatureConfigCache,
    private val networkManager: FeatureToggles,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * Starts as SMS, and selectChannel only replaces it with a channel that is in
     * availableChannelsData.
     */
    private val selectedChannelData = MutableLiveData(ConversationChannel.SMS)
    /**
     * Empty until initialize() offers SMS alone; handleSendResult later replaces it with the
     * channels returned by the backend.
     */
    private val availableChannelsData = MutableLiveData(emptyList<ConversationChannel>())
    /**
     * True from the start of requestMbnChannelsCapabilities until its result is handled or no
     * voice account is found; checkMbnChannelsLoaded reads it.
     */
    private val loadingMbnChannelsData = MutableLiveData(false)
    private val sendInProgressData = MutableLiveData(false)
    /**
     * Holds the id of an existing conversation with the single selected participant, or null;
     * startConversation reuses any non-null value other than -1.
     */
    private val conversationIdData = MutableLiveData<Long?>()
    private val selectedLanguageData = MutableLiveData<String?>(null)
    /**
     * Filled by findDefaultLanguageTemplateForWhatsapp; while it is null, selectLanguage ignores
     * every request.
     */
    private val availableLanguagesData = MutableLiveData<List<String>>()
    private val eventsData = MutableLiveData<Event<NewMessageEvent>>()
    /**
     * Only used as input to getConversationTitle when a group or dispatch title is built.
     */
    private var predefinedSubject: String? = null

    /**
     * Observers are not notified again when repeated participant lookups resolve the same id.
     */
    private val conversationIdLive = conversationIdData.distinctUntilChanged()

    /**
     * Read once from preferences and then passed as the current member to every store and use-case
     * call.
     */
    val localMemberId: Long by lazy { AppPreferences.getLegacyLong(appContext) }
    private val nameOrder by lazy { NameOrder.from(appContext) }
    /**
     * Kept so that each participant change cancels the previous lookup and only the latest result
     * reaches conversationIdData.
     */
    private var participantsJob: Job? = null
    /**
     * The default applies until refreshConfigurations finishes, so validateParticipantCount can
     * run against it.
     */
    private var maxParticipants = 100000
    private var dispatchAllowedFlag: Boolean = true
    var initialized = false
    /**
     * Set once a backend result succeeds or when no voice account exists; a failed request leaves
     * it false.
     */
    var mbnChannelsLoaded = false

    private var sessionReactivationFlag = false

    val selectedChannel: LiveData<ConversationChannel> get() = selectedChannelData
    val availableChannels: LiveData<List<ConversationChannel>> get() = availableChannelsData
    val loadingMbnChannels: LiveData<Boolean> get() = loadingMbnChannelsData
    val sendInProgress: LiveData<Boolean> get() = sendInProgressData
    val events: LiveData<Event<NewMessageEvent>> get() = eventsData
    val conversationId: LiveData<Long?> get() = conversationIdLive
    val selectedLanguage: LiveData<String?> get() = selectedLanguageData

    val sessionReactivationEnabled: Boolean get() = sessionReactivationFlag
    val dispatchAllowed: Boolean get() = dispatchAllowedFlag

    /**
     * Maps each returned service to a channel and drops duplicates, e.g. [SMS, Whatsapp, Whatsapp]
     * becomes [SMS, Whatsapp].
     */
    private fun List<MessageRequest>.toConversationChannels(): List<ConversationChannel> = map {
        when (it.serviceResult()) {
            MessageRequest.ServiceResult.SMS -> ConversationChannel.SMS
            MessageRequest.ServiceResult.Whatsapp -> ConversationChannel.Whatsapp
        }
    }.distinct()

    /**
     * Callback for the channel request; it runs in viewModelScope so that the LiveData setValue
     * calls happen on the main thread, and it clears the loading flag on both success and failure.
     */
    private fun handleSendResult(
        preExecuteResult: BulkDeleteResult,
        result: SendResult?
    ) {
        viewModelScope.launch {

            loadingMbnChannelsData.setValue(false)

            if (result != null && result.isSuccess) {
                val messageServiceInfo =
                    result.response.items
                val mbnChannelsAvailable =
                    messageServiceInfo.toConversationChannels()
                // SMS is always offered, first in the list
                val supportedChannels = if (ConversationChannel.SMS in mbnChannelsAvailable) {
                    mbnChannelsAvailable
                } else {
                    listOf(ConversationChannel.SMS) + mbnChannelsAvailable
                }
                availableChannelsData.setValue(supportedChannels)
                mbnChannelsLoaded = true
            } else {
                // A missing connection gets its own event; any other failure reports the result's
                // display message, which is null when no result arrived at all.
                if (preExecuteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                    eventsData.setValue(Event(NewMessageEvent.NoInternetConnection))
                } else {
                    eventsData.setValue(
                        Event(
                            NewMessageEvent.Error(
                                result?.displayMessage
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * ConferenceGroup has no scheduled counterpart of its own and is stored as Group.
     */
    fun ConversationType.toScheduledMessageType(): ScheduledMessage.Type {
        return when (this@toScheduledMessageType) {
            ConversationType.OneToOne -> ScheduledMessage.Type.OneToOne
            ConversationType.Group -> ScheduledMessage.Type.Group
            ConversationType.ConferenceGroup -> ScheduledMessage.Type.Group
            ConversationType.Dispatch -> ScheduledMessage.Type.Dispatch
        }
    }

    /**
     * Registered members are referenced by member id and other contacts by standard contact id,
     * and the kind is stored as the enum's ordinal.
     */
    fun buildMember(id: Long, secure: Boolean): ScheduledMessageMember {
        return ScheduledMessageMember().apply {
            if (secure) {
                kind = ScheduledMessageMember.Kind.RegisteredMember.ordinal
                setRegisteredMemberId(id)
            } else {
                kind = ScheduledMessageMember.Kind.StandardContact.ordinal
                setStandardContactId(id)
            }
        }
    }


    /**
     * Completion callback for every conversation-creation path; storing the id lets a later
     * startConversation reuse it instead of creating the conversation again.
     */
    private fun onConversationCreatedResult(
        conversationId: Long?,
        errorMessage: String?,
        requiresWhatsappTemplate: Boolean?
    ) {
        if (conversationId != null) {
            conversationIdData.setValue(conversationId)
            eventsData.setValue(Event(NewMessageEvent.ConversationCreated(conversationId)))
        } else {
            eventsData.setValue(Event(NewMessageEvent.Error(errorMessage)))
        }
        sendInProgressData.setValue(false)
    }

    /**
     * Emits Loading and then the outcome; the result is ConversationReady only when the call
     * succeeded and returned at least one id, with registered members listed before standard
     * contacts, and otherwise it is Error with the message, which may be null.
     */
    private fun onGroupParticipantsResolved(
        title: String?,
        type: ConversationType,
        messageText: String?,
        urgent: Boolean,
        success: Boolean,
        secureContactIds: List<Long>,
        standardContactIds: List<Long>,
        errorMessage: String?
    ) {
        eventsData.setValue(Event(NewMessageEvent.Loading))

        val resultEvent = if (success && (secureContactIds.isNotEmpty() || standardContactIds.isNotEmpty())) {
            val secureMembers = secureContactIds.map { buildMember(it, true) }
            val standardMembers = standardContactIds.map { buildMember(it, false) }

            val members = secureMembers + standardMembers

            NewMessageEvent.ConversationReady(
                title, members, type.toScheduledMessageType(), messageText, urgent
            )
        } else {
            NewMessageEvent.Error(errorMessage)
        }

        eventsData.setValue(Event(resultEvent))
        sendInProgressData.setValue(false)
    }


    /**
     * A blank value, the current value, or a language missing from the loaded list is ignored.
     */
    fun selectLanguage(language: String?) {
        if (language.isNullOrBlank() || language == selectedLanguageData.value) return
        if (availableLanguagesData.value?.contains(language) != true) return
        selectedLanguageData.setValue(language)
    }

    /**
     * Only exactly one participant leads to a lookup; any other count resets the conversation id
     * to null, so the screen never reuses a conversation for a group.
     */
    fun onParticipantsListUpdated(
        participants: List<ParticipantEvent>,
        dispatch: Boolean
    ) {
        participantsJob?.cancel()
        participantsJob = viewModelScope.launch(ioDispatcher) {
            val foundId = if (participants.size != 1) {
                null
            } else {
                // Registered members and standard contacts are looked up through different
                // queries, and a phone number first resolves to a stored contact summary, giving
                // null when no contact has that number.
                when (val event = participants[0]) {
                    is ParticipantEvent.SelectedParticipant -> if (event.isRegistered) {
                        daoConversation.findConversationIdFor(localMemberId, event.memberId)
                    } else {
                        daoConversation.findConversationIdByMember(localMemberId, event.memberId)
                    }

                    is ParticipantEvent.PhoneParticipant ->
                        daoContact.getSummaryByKey(localMemberId, event.number)
                            ?.let { contactSummary ->
                                daoConversation.findConversationIdByMember(
                                    localMemberId,
                                    contactSummary.standardId
                                )
                            }

                    else -> null
                }
            }
            // Switching back to the main dispatcher is needed because setValue must be called on
            // the main thread.
            withContext(mainDispatcher) {
                conversationIdData.setValue(foundId)
            }
        }
    }

    /**
     * The three reads run one after another on the IO dispatcher, and until each finishes its
     * field keeps the default value (100000 participants, dispatch allowed, reactivation off).
     */
    fun refreshConfigurations() {
        viewModelScope.launch {
            maxParticipants = withContext(ioDispatcher) {
                secureSl2Configuration.getMaxParticipants(localMemberId)
            }
            dispatchAllowedFlag = withContext(ioDispatcher) {
                secureSl2Configuration.isDispatchMessagingAllowed(localMemberId)
            }
            sessionReactivationFlag = withContext(ioDispatcher) {
                secureSl2Configuration.isAutomaticSessionReactivation(localMemberId)
            }
        }
    }

    /**
     * With the feature toggle off the method returns without touching any state, so the loading
     * flag stays false and checkMbnChannelsLoaded lets sending proceed.
     */
    fun requestMbnChannelsCapabilities() {
        if (!networkManager.isEnabled()) {
            return
        }
        loadingMbnChannelsData.setValue(true)

        viewModelScope.launch {
            val primaryMessagingMbn = withContext(ioDispatcher) {
                daoContact.getVoiceAccount(localMemberId)
            }
            // Without a voice account there is nothing to query, so loading ends at once and only
            // SMS stays offered.
            if (primaryMessagingMbn != null) {
                getMbnChannelsFromBo(primaryMessagingMbn.mbn)
            } else {
                loadingMbnChannelsData.setValue(false)
                mbnChannelsLoaded = true
            }
        }
    }

    /**
     * Asks the backend which channels the member's own number supports; the answer arrives through
     * the queued callback in handleSendResult.
     */
    private fun getMbnChannelsFromBo(mbnNumber: String) {
        val conversationRequest: ConversationRequest =
            ConversationRequest(localMemberId).apply {
                this.phoneNumber = mbnNumber
                this.type = MessageRequest.Kind.MemberMbn
            }

        ptShimTxPhoneNumber.queueProvisionChannelPhoneNumberWithCallback(conversationRequest) { preExecuteResult, result ->
            handleSendResult(preExecuteResult, result)
        }
    }

    fun setPredefinedSubject(predefinedSubjectParam: String?) {
        predefinedSubject = predefinedSubjectParam
    }

    fun selectChannel(channel: ConversationChannel) {
        if (channel == selectedChannelData.value) return
        if (availableChannelsData.value?.contains(channel) != true) return
        selectedChannelData.setValue(channel)
    }

    /**
     * Blocks only while a channel request is still in flight and nothing has loaded yet, e.g.
     * right after initialize() with the backend still pending, in which case it emits
     * MbnChannelsNotLoaded and returns false.
     */
    fun checkMbnChannelsLoaded(): Boolean {
        return if (mbnChannelsLoaded || loadingMbnChannelsData.value != true) {
            true
        } else {
            eventsData.setValue(Event(NewMessageEvent.MbnChannelsNotLoaded))
            false
        }
    }

    /**
     * Opens a conversation: it reuses a known one, hands a single participant to the one-to-one
     * use cases, or builds a titled group or dispatch conversation after checking the participant
     * limit.
     */
    fun startConversation(
        participants: List<ParticipantEvent>,
        dispatch: Boolean
    ) {
        if (participants.isEmpty()) {
            eventsData.setValue(Event(NewMessageEvent.NoParticipants))
            return
        }

        // A known conversation is reported immediately without setting the progress flag; -1 is
        // treated as no conversation.
        conversationIdData.value
            ?.takeIf { it != -1L }
            ?.let {
                eventsData.setValue(Event(NewMessageEvent.ConversationCreated(it)))
                return
            }

        val safeChannel =
            selectedChannelData.value ?: ConversationChannel.SMS

        // The single-participant branch always returns, so contact only ever holds the converted
        // group list below.
        val contact = if (participants.size == 1) {
            sendInProgressData.setValue(true)
            when (val participant = participants[0]) {
                is ParticipantEvent.SelectedParticipant -> {
                    contactUseCase.messageContact(
                        coroutineScope = viewModelScope,
                        currentMemberId = localMemberId,
                        convChannel = safeChannel,
                        convLanguage = selectedLanguageData.value,
                        contact = participant.contact,
                        whatsappTemplate = null,
                        handleWhatsappSessionInitiation = false,
                        onStartApiProgress = {},
                        onCompleted = ::onConversationCreatedResult
                    )
                }

                is ParticipantEvent.PhoneParticipant -> {
                    contactUseCase.messagePhoneNumber(
                        coroutineScope = viewModelScope,
                        currentMemberId = localMemberId,
                        convChannel = safeChannel,
                        convLanguage = selectedLanguageData.value,
                        phoneNumber = participant.number,
                        whatsappTemplate = null,
                        handleWhatsappSessionInitiation = false,
                        onStartApiProgress = {},
                        onCompleted = ::onConversationCreatedResult
                    )
                }
            }
            return
        } else {
            // Selected contacts are converted by buildContactInfo, and raw numbers are wrapped as
            // exchange contacts that use the number as both id and mobile.
            participants.map { participantEvent ->
                when (participantEvent) {
                    is ParticipantEvent.SelectedParticipant -> buildContactInfo(
                        participantEvent.contact,
                        nameOrder
                    )

                    is ParticipantEvent.PhoneParticipant ->
                        ContactListItem.ExchangeContact(
                            contact = Contact(id = participantEvent.number).apply { mobile = participantEvent.number },
                            phoneNumber = participantEvent.number,
                            phoneType = MetadataType.PhoneType.Mobile,
                            formattedPhoneNumber = participantEvent.number.formatForDisplay()
                        )
                }
            }
        }

        val type = if (dispatch) ConversationType.Dispatch else ConversationType.Group
        // The check runs before the progress flag is set, so a rejected list leaves the screen
        // idle and only emits TooManyParticipants.
        if (!validateParticipantCount(participants, dispatch)) {
            return
        }
        // Falls back to "Conversation" when the sanitized title is null.
        val title = contactUseCase.getConversationTitle(
            predefinedSubject, type, nameOrder, contact, localMemberId
        ).sanitizeName() ?: "Conversation"

        sendInProgressData.setValue(true)
        contactUseCase.messageParticipants(
            coroutineScope = viewModelScope,
            currentMemberId = localMemberId,
            subject = title,
            convChannel = selectedChannelData.value,
            convLanguage = selectedLanguageData.value,
            convType = type,
            participants = contact,
            whatsappTemplate = null,
            handleWhatsappSessionInitiation = false,
            onCompleted = ::onConversationCreatedResult
        )
    }

    /**
     * Does not create a conversation: it resolves the participants to stored contact ids and emits
     * ConversationReady with scheduled-message members. One participant is always OneToOne with a
     * null title, whatever dispatch says, and no participant limit is checked here.
     */
    fun sendMessage(
        participants: List<ParticipantEvent>,
        dispatch: Boolean,
        messageText: String?,
        urgent: Boolean
    ) {
        if (participants.isEmpty()) {
            eventsData.setValue(Event(NewMessageEvent.NoParticipants))
            return
        }
        val contact = participants.map { participantEvent ->
            when (participantEvent) {
                is ParticipantEvent.SelectedParticipant -> buildContactInfo(
                    participantEvent.contact,
                    nameOrder
                )

                is ParticipantEvent.PhoneParticipant ->
                    ContactListItem.ExchangeContact(
                        contact = Contact(id = participantEvent.number).apply { mobile = participantEvent.number },
                        phoneNumber = participantEvent.number,
                        phoneType = MetadataType.PhoneType.Mobile,
                        formattedPhoneNumber = participantEvent.number.formatForDisplay()
                    )
            }
        }
        val type = when {
            participants.size == 1 -> ConversationType.OneToOne
            dispatch -> ConversationType.Dispatch
            else -> ConversationType.Group
        }
        val title = if (type == ConversationType.OneToOne) null
        else contactUseCase.getConversationTitle(
            predefinedSubject, type, nameOrder, contact, localMemberId
        ).sanitizeName() ?: "Conversation"

        sendInProgressData.setValue(true)
        // The callback result is passed on to onGroupParticipantsResolved along with the title,
        // type, text and urgency captured here.
        contactUseCase.getParticipantContactIds(
            coroutineScope = viewModelScope,
            currentMemberId = localMemberId,
            participants = contact,
            preserveExtensions = false
        ) { success, secureContactIds, standardContactIds, errorMessage ->
            onGroupParticipantsResolved(
                title, type, messageText, urgent, success, secureContactIds, standardContactIds, errorMessage
            )
        }
    }


    /**
     * A synchronous store query that runs on the caller's thread.
     */
    fun findContactByPhoneNumber(phoneNumber: String): ContactBean? {
        return daoContact.getSummaryByKey(localMemberId, phoneNumber)
    }

    /**
     * Registered contacts are looked up through their link to the local member, and others by
     * their standard id.
     */
    fun findContact(id: Long, isSecure: Boolean): ContactBean? {
        return if (isSecure) {
            daoContact.getLinkedSummaryForMember(id, localMemberId)
        } else {
            daoContact.getSummaryById(id)
        }
    }

    /**
     * True only when the use case says the WhatsApp session should be reactivated, no positive
     * conversation id is known (null counts as 0), and a language is selected; for example, a
     * known conversation id of 42 gives false.
     */
    fun isReadyToSend(
        conversationSecure: Boolean,
        participantsCount: Int,
        dispatchConversation: Boolean
    ): Boolean {
        return contactUseCase.shouldReactivateWhatsappSession(
            conversationSecure,
            sessionReactivationFlag,
            participantsCount,
            dispatchConversation,
            selectedChannelData.value
        ) && (conversationId.value ?: 0L) <= 0L && selectedLanguage.value.isNullOrBlank().not()
    }

    /**
     * Single participants and all-registered lists always pass. Otherwise the local member counts
     * too: with a limit of 10 and 10 participants including a phone number, 11 exceeds 10 and
     * TooManyParticipants(11, 10) is emitted.
     */
    fun validateParticipantCount(
        participants: List<ParticipantEvent>, isDispatch: Boolean
    ): Boolean {
        if (participants.size == 1) {
            return true
        }
        // the limit only applies when a non-registered participant is included
        if (participants.all { it is ParticipantEvent.SelectedParticipant && it.isRegistered }) {
            return true
        }
        val participantCount: Int = participants.size + 1
        if (participantCount > maxParticipants) {
            eventsData.setValue(Event(NewMessageEvent.TooManyParticipants(participantCount, maxParticipants)))
            return false
        }
        return true
    }

    /**
     * Prefers "en", then "en_US", then the first name listed; an empty list selects null, which
     * keeps isReadyToSend false.
     */
    fun findDefaultLanguageTemplateForWhatsapp() {
        viewModelScope.launch {
            val languages = withContext(ioDispatcher) {
                daoMessagingTemplate.listNames(localMemberId)
            }
            availableLanguagesData.setValue(languages)
            val selectedLanguage = withContext(ioDispatcher) {
                languages.firstOrNull { it == "en" }
                    ?: languages.firstOrNull { it == "en_US" }
                    ?: languages.firstOrNull()
            }
            selectedLanguageData.setValue(selectedLanguage)
        }
    }

    /**
     * Runs only once per ViewModel; offering SMS first makes the default selected channel valid
     * before the backend answers.
     */
    fun initialize() {
        if (initialized) return
        availableChannelsData.setValue(listOf(ConversationChannel.SMS))
        requestMbnChannelsCapabilities()
        refreshConfigurations()
        findDefaultLanguageTemplateForWhatsapp()
        initialized = true
    }
}
