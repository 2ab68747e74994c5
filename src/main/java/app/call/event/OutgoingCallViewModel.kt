/*
 * Keeps the in-call screen in step with one voice call and turns the screen's taps into
 * call-control requests. Events from the call bus and the app bus can arrive on any thread; each
 * is relaunched on the main dispatcher and routed by name to a handler, and most handlers end in
 * refreshCall, which finds the call again and republishes every LiveData. Control methods read the
 * call from _activeCall, ask CallFacade or SessionFacade to act and often raise a progress dialog
 * or an in-progress flag. The matching engine event later clears that state and emits a CallEvent.
 * initialize must run before any event arrives, and setCallId picks the call; onCleared undoes the
 * subscriptions.
 */
package app.call.event

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.addressee.Addressee
import app.addressee.Addressee.AddresseeType
import app.brilemex.UiEventListener
import app.call.CallEventHandler
import app.call.CallEventHandler.UserData
import app.call.EventListener
import app.call2.CoreProvider
import app.call2.NetworkQualityMonitor
import app.call2.NetworkQualityMonitor.NetworkQuality
import app.chat.model.ContactBean
import app.config.LicenseEntity
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.conversation.Conversation
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.feature.Sl2Licenses
import app.gateway.CallFacade
import app.gateway.SessionFacade
import app.log.Logger2
import app.presence.PresenceState
import app.sync.BulkDeleteResult
import app.tasks.ContactsService
import app.tasks.ConversationTasks
import app.voip.AudioDevice2
import app.voip.ConferenceEvent
import app.voip.ConferenceJoiner
import app.voip.ConferenceParticipant
import app.voip.VoiceCall
import audio.AudioRoute
import call.CallControlsState
import call.CallData
import call.CallUseCase
import call.ConferenceParticipantTalking
import call.VideoCallParameters
import callui.ConversationCreator
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import dashboard.listeners.ListenerHub
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import response.StandardContactsResponse
import app.call.EventBus as CallEventBus
import app.brilemex.EventBus as UiEventBus

/**
 * ViewModel of the in-call screen (outgoing or connected call, CTOutgoingCallActivity).
 *
 * Mirrors the current [VoiceCall] (state, timer, mute, hold, audio device, conference participants,
 * video) from the voice engine's events, and runs the screen's controls through [CallFacade]
 * (mute, hold, audio route, DTMF, hang up, conference join/disconnect and blind transfer through
 * the feature codes) and [SessionFacade] (video). Adding a participant requires the call group's
 * conference licence.
 *
 * One-shot results go out as [CallEvent]: on [callEventLiveData] (wrapped in [Event]) and on the
 * buffered [callEventFlow] (navigation: call ended / cancelled).
 */
@HiltViewModel
class OutgoingCallViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val listenerHub: ListenerHub,
    private val conversationCreator: ConversationCreator,
    private val callUseCase: CallUseCase,
    private val contactsRepo: ContactStore,
    private val conversationGateway: ConversationGateway,
    private val logger: Logger2,
    private val licensesRepo: Sl2Licenses,
    private val callFacade: CallFacade,
    private val sessionFacade: SessionFacade,
    private val coreProvider: CoreProvider,
    private val callEventBus: CallEventBus,
    private val uiEventBus: UiEventBus,
    private val contactsService: ContactsService,
    private val conversationTasks: ConversationTasks,
    @param:MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @param:IoDispatcher private val dispatcher: CoroutineDispatcher
) : ViewModel(), EventListener, UiEventListener {

    /** Progress dialogs the screen shows; null closes the dialog. */
    enum class ProgressState {
        /**
         * Set by updateUserDataWithConversationPartner before it asks CallFacade to update the
         * call details.
         */
        ADDING_PARTICIPANT_TO_1_TO_1_CALL_3_WAY_CALL_START,
        /**
         * Set by createGroupConversationForRedirect just before it hands the first contact to
         * addParticipantToCall.
         */
        CREATING_CONVERSATION_FOR_3_WAY_CALL_START,
        /**
         * Set by blindTransferTo; only the two blind-transfer validation events clear it, or a
         * disconnect of the current call.
         */
        BLIND_TRANSFER_WAITING_FOR_COMPLETION,
        /**
         * Set by disconnectParticipant and cleared by either of the conference DTMF outcome
         * events.
         */
        CONFERENCE_DISCONNECTING_PARTICIPANT
    }

    /**
     * Log tag, used when the user taps their own entry in the participants strip.
     */
    private val tag: String = OutgoingCallViewModel::class.java.simpleName

    /**
     * Every control reads the call from here, so a null value turns most actions into no-ops until
     * refreshCall finds a call.
     */
    private val _activeCall = MutableLiveData<VoiceCall?>()
    val activeCall: LiveData<VoiceCall?> get() = _activeCall

    /**
     * Filled in asynchronously by refreshCall, so it can lag behind _activeCall by one IO round
     * trip.
     */
    private val _callData = MutableLiveData<CallData?>()
    val callData: LiveData<CallData?> get() = _callData

    /**
     * Each CallEvent is wrapped in Event so that an observer which re-subscribes after a
     * configuration change does not act on the same result twice.
     */
    private val _voipControlsLiveData = MutableLiveData<Event<CallEvent>>()
    val callEventLiveData: LiveData<Event<CallEvent>> get() = _voipControlsLiveData

    /**
     * BUFFERED lets CallEnded queue while the screen is not collecting, and receiveAsFlow hands
     * each queued event to a single collector, so the screen closes once.
     */
    private val eventChannel = Channel<CallEvent>(Channel.BUFFERED)
    val callEventFlow: Flow<CallEvent> = eventChannel.receiveAsFlow()

    /**
     * Written both by the monitor's LiveData source added in init and by the listener in
     * startNetworkMonitor; whichever writes last wins.
     */
    private val _networkQuality = MediatorLiveData<NetworkQuality?>(null)
    val networkQualityState: LiveData<NetworkQuality?> get() = _networkQuality

    /**
     * Number of live calls, recounted on every refreshCall.
     */
    private val _multiCallCount = MutableLiveData(0)
    val multiCallCount: LiveData<Int> get() = _multiCallCount

    private val _callControlsData = MutableLiveData(CallControlsState())
    val callControlsData: LiveData<CallControlsState> get() = _callControlsData

    private val _isDialpadVisible = MutableLiveData(false)
    val isDialpadVisible: LiveData<Boolean> get() = _isDialpadVisible

    private val _isMuted = MutableLiveData(false)
    val isMuted: LiveData<Boolean> get() = _isMuted

    private val _isOnHold = MutableLiveData(false)
    val isOnHold: LiveData<Boolean> get() = _isOnHold

    /**
     * Fed by the facade's LiveData in init, by refreshCall and by a successful selectAudioDevice.
     */
    private val _audioDevice = MediatorLiveData<AudioDevice2>()
    val audioDevice: LiveData<AudioDevice2> get() = _audioDevice

    /**
     * Zero until the call is established and reports a positive start time, so the screen can tell
     * "not yet counting" from a real timestamp.
     */
    private val _callStartTime = MutableLiveData(0L)
    val callStartTime: LiveData<Long> get() = _callStartTime

    /**
     * Only onNewMessageArrived writes this, so it only grows while the view model lives.
     */
    private val _badgeCount = MutableLiveData(0)
    val badgeCount: LiveData<Int> get() = _badgeCount

    /**
     * At most one progress dialog at a time; every success or failure path of a long action writes
     * null here.
     */
    private val _loadingLiveData = MutableLiveData<ProgressState?>(null)
    val progressState: LiveData<ProgressState?> get() = _loadingLiveData

    /**
     * Copied from call.participants in refreshCall and again on every conference update event.
     */
    private val _participants = MutableLiveData<List<ConferenceParticipant>>(emptyList())
    val participants: LiveData<List<ConferenceParticipant>> get() = _participants

    /** The current member id and whether the call is secure (the participants strip colours). */
    private val _participantSecureFlag = MutableLiveData<kotlin.Pair<Long, Boolean>>()
    val participantSecureFlag: LiveData<kotlin.Pair<Long, Boolean>> get() = _participantSecureFlag

    /**
     * Null when no participant is flagged as talking in the latest TALKING event.
     */
    private val _talkingParticipant = MutableLiveData<ConferenceParticipantTalking?>(null)
    val talkingParticipant: LiveData<ConferenceParticipantTalking?> get() = _talkingParticipant

    /**
     * Null means no video session; the first video event builds the parameters from the active
     * call.
     */
    private val _videoCallState = MutableLiveData<VideoCallParameters?>(null)
    val videoCallState: LiveData<VideoCallParameters?> get() = _videoCallState

    /** Call permissions are asked for at most once per view model. */
    var voicePermissionRequested: Boolean = false

    /**
     * Guards initialize so that the bus listeners and the network monitor are registered once per
     * instance.
     */
    var initialized: Boolean = false
        private set

    /** The call the screen was opened for; -1 follows the active call. */
    private var callId: Int = -1

    /**
     * These names must match the branches of handleEventCoroutine; the same array is passed to
     * addListeners and removeListeners, so the two stay in step.
     */
    private val callEvents = arrayOf(
        "EVENT_CALL_DISCONNECTED", "EVENT_CALL_UPDATED", "EVENT_CALL_REMOTE_UPDATED",
        "EVENT_CALL_REROUTED_CALLING_MBN", "EVENT_CALL_REDIRECTED_TO_CONFERENCE",
        "EVENT_CONFERENCE_UPDATED", "EVENT_CONFERENCE_ACTION_PERFORMED",
        "EVENT_CONFERENCE_JOINER_NOT_ANSWERED", "EVENT_CONFERENCE_JOINER_ANSWERED",
        "EVENT_CONFERENCE_DTMF_JOIN_VALIDATION_FAILED",
        "EVENT_CONFERENCE_DTMF_NWAY_REDIRECT_VALIDATION_FAILED",
        "EVENT_CONFERENCE_DTMF_VALIDATED_AND_FINALIZED",
        "EVENT_CONFERENCE_DTMF_DISCONNECT_VALIDATION_FAILED", "EVENT_ACCOUNT_FAILURE",
        "EVENT_BLIND_TRANSFER_DTMF_VALIDATION_FAILED",
        "EVENT_BLIND_TRANSFER_DTMF_VALIDATED_AND_FINALIZED"
    )

    /**
     * These names must match the branches of handleUiEventCoroutine; an event listed here without
     * a branch is received and ignored.
     */
    private val uiEvents = arrayOf(
        "EVENT_NEW_MESSAGE_ARRIVED", "EVENT_MESSAGE_STATUS_UPDATED",
        "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", "EVENT_INTERNET_CONNECTION_CHANGED",
        "EVENT_CALL_USER_DATA_UPDATED", "EVENT_CONVERSATION_PARTICIPANTS_UPDATED",
        "EVENT_CONVERSATION_DETAILS_RECEIVED_TRIGGERED_BY_NEW_MSG",
        "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED", "EVENT_OUTGOING_VIDEO_INITIATED",
        "EVENT_INCOMING_VIDEO_INITIATED", "EVENT_VIDEO_DEFERRED",
        "EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY", "EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY",
        "EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV", "EVENT_VIDEO_CONNECTED",
        "EVENT_VIDEO_DISCONNECT", "EVENT_VIDEO_DISCONNECTED"
    )

    /**
     * Both sources stay attached for the view model's life. Null devices from the facade are
     * skipped, so the last known device stays shown.
     */
    init {
        _networkQuality.addSource(NetworkQualityMonitor.getQualityLiveData()) { _networkQuality.value = it }
        _audioDevice.addSource(callFacade.getCallsLiveData()) { device ->
            if (device != null) _audioDevice.value = device
        }
    }

    /**
     * Subscribes to the voice engine's and the app's events once; the screen calls it in onCreate,
     * then [setCallId], which reads the call.
     */
    fun initialize() {
        // Set before subscribing, so a second call from a recreated screen returns at once.
        if (initialized) return
        initialized = true
        callEventBus.addListeners(callEvents, this)
        uiEventBus.addListeners(uiEvents, this)
        // Network quality is watched only after initialize, and onInternetStateChanged restarts it
        // later.
        startNetworkMonitor()
    }

    /**
     * Storing the id before the refresh lets findCall prefer this call over whichever call is
     * active.
     */
    fun setCallId(id: Int) {
        callId = id
        refreshCall()
    }

    /**
     * Picks up state changes that happened while the screen was stopped and listeners could not
     * update the UI.
     */
    fun resumeCall() {
        refreshCall()
    }

    fun onStopped() {
        // The dialpad is closed when the screen leaves, so it opens with the call controls.
        _isDialpadVisible.value = false
    }

    /**
     * Bus listeners may be called from any thread; relaunching on the main dispatcher lets every
     * handler use LiveData.setValue, which must run on the main thread.
     */
    override fun onEvent(name: String?, source: Any?, data: Any?) {
        viewModelScope.launch(mainDispatcher) { handleEventCoroutine(name, data) }
    }

    override fun onUiEvent(name: String?, data: Any?) {
        // Same hop to the main dispatcher as onEvent, for the app bus.
        viewModelScope.launch(mainDispatcher) { handleUiEventCoroutine(name, data) }
    }

    /**
     * Unsubscribes from both buses with the same arrays used in initialize and stops the shared
     * network monitor.
     */
    override fun onCleared() {
        callEventBus.removeListeners(callEvents, this)
        uiEventBus.removeListeners(uiEvents, this)
        NetworkQualityMonitor.stopMonitoring()
    }

    // ---- the current call ----

    private fun findCall(): VoiceCall? =
        (if (callId > 0) VoiceCall.findById(callId) else null) ?: VoiceCall.findActive()
            ?: VoiceCall.getLiveCalls().firstOrNull()

    /** Reads the call again and updates every state the screen shows; no call ends the screen. */
    fun refreshCall() {
        // findCall resolves in order: the stored callId if positive, then the active call, then
        // the first live call. With callId -1 the first lookup is skipped.
        val call = findCall()
        _activeCall.value = call
        // With no call left, the screen is told to close rather than show stale controls.
        if (call == null) {
            _callData.value = null
            sendNavigationEvent(CallEvent.CallEnded)
            return
        }
        // Call data is built on the IO dispatcher and assigned back on the main dispatcher; the
        // other fields below are set at once, without waiting for it.
        viewModelScope.launch(mainDispatcher) {
            _callData.value = withContext(dispatcher) { callUseCase.getCallData(call) }
        }
        // Recounted here rather than tracked, so calls added or dropped elsewhere show up on the
        // next refresh.
        _multiCallCount.value = VoiceCall.getLiveCalls().size
        _isMuted.value = callFacade.isRunning()
        _isOnHold.value = call.isIncoming()
        // Example: an established call with startTime 0 still shows 0, and the timer starts only
        // when a positive start time is reported.
        _callStartTime.value = if (call.isEstablished() && call.startTime > 0) call.startTime else 0L
        // Leaves the shown device unchanged when the facade has none for this call.
        callFacade.getCallFor(call)?.let { _audioDevice.value = it }
        // Calls without UserData identity are treated as not secure, and their message button
        // stays hidden unless the call is a conference.
        val userData = call.identity as? UserData
        val secure = userData?.isSecure ?: false
        // The pair is (call.groupId, secure flag), and the participants strip compares against it.
        _participantSecureFlag.value = kotlin.Pair(call.groupId, secure)
        _participants.value = call.participants.values.toList()
        // Example: an established call with hasCPrefix true hides video and transfer but shows
        // add-participant and message; a ringing non-conference call hides video, transfer and
        // add-participant.
        val isConference = call.hasCPrefix()
        _callControlsData.value = CallControlsState(
            isVideoVisible = !isConference && call.isEstablished(),
            isTransferVisible = !isConference && call.isEstablished(),
            isAddParticipantVisible = call.isEstablished(),
            isMessageVisible = isConference || userData != null
        )
    }

    /**
     * The monitor calls back on its own thread, so each result is moved to the main dispatcher
     * before it touches LiveData.
     */
    private fun startNetworkMonitor() {
        NetworkQualityMonitor.startMonitoring(appContext, false, object : NetworkQualityMonitor.Listener {
            override fun onQualityChanged(quality: NetworkQuality) {
                viewModelScope.launch(mainDispatcher) { _networkQuality.value = quality }
            }

            // Null means unknown quality, which differs from a low reading.
            override fun onQualityUnavailable() {
                viewModelScope.launch(mainDispatcher) { _networkQuality.value = null }
            }
        })
    }

    /**
     * Uses setValue, so it must run on the main thread; callers on other threads use postValue
     * instead.
     */
    private fun emit(event: CallEvent) {
        _voipControlsLiveData.value = Event(event)
    }

    /**
     * Launched on viewModelScope so send can wait if the buffer is full; the event is lost only if
     * the scope is cancelled first.
     */
    private fun sendNavigationEvent(event: CallEvent) {
        viewModelScope.launch { eventChannel.send(event) }
    }

    // ---- controls ----

    fun toggleDialpad() {
        // Null is treated as hidden, so the first toggle shows the dialpad.
        _isDialpadVisible.value = _isDialpadVisible.value != true
    }

    fun onDialpadDigit(digit: String) {
        // Empty input is dropped before any DTMF is sent.
        if (digit.isEmpty()) return
        callFacade.sendDtmf(digit)
    }

    fun toggleMute() {
        // A GSM call in progress keeps the microphone to itself.
        if (callFacade.isGsmCheckEnabled() && callFacade.isServiceStarted() && !callFacade.isVoiceIdle()) {
            emit(CallEvent.MuteWhileGsmInProgress)
            return
        }
        // The new state is the opposite of what the facade reports now, and the shown state is
        // read back afterwards, so a rejected change does not flip the icon.
        val muted = !callFacade.isRunning()
        callFacade.setMuted(muted)
        _isMuted.value = callFacade.isRunning()
    }

    fun toggleHold() {
        // The local hold flag changes only when the facade returns VOICE_SUCCESS; any other result
        // goes to the screen as VoiceError with that result.
        val call = _activeCall.value ?: return
        val result = callFacade.getRegistrationResult(call)
        if (result == CallFacade.CallResult.VOICE_SUCCESS) {
            _isOnHold.value = _isOnHold.value != true
        } else {
            emit(CallEvent.VoiceError(result))
        }
    }

    /**
     * Switches between speaker and handset; with a Bluetooth or wired device present the user
     * picks from the list instead.
     */
    fun toggleAudioRoute() {
        // No call means there is nothing to route.
        val call = _activeCall.value ?: return
        val devices = callFacade.getCalls(true)
        // Any device whose route is neither speaker nor handset, such as a headset, sends the user
        // to the device picker instead of toggling.
        if (devices.any { it.audioRoute != AudioRoute.SPEAKER && it.audioRoute != AudioRoute.HANDSET }) {
            emit(CallEvent.SelectAudioDevice)
            return
        }
        val current = callFacade.getCallFor(call)
        // Example: current route is speaker, so the handset is chosen; if the current device is
        // unknown or not the speaker, the speaker is chosen. A null target leaves the route as it
        // is.
        val target = if (current != null && CallFacade.isSpeaker(current)) callFacade.getHandsetCall()
        else callFacade.getSpeakerCall()
        target?.let { selectAudioDevice(it) }
    }

    fun selectAudioDevice(device: AudioDevice2) {
        val call = _activeCall.value ?: return
        // The shown device changes only when the facade accepts the device, so a failed switch
        // keeps the old icon.
        if (callFacade.addCallParticipant(call, device)) {
            _audioDevice.value = device
        }
    }

    fun hangUp() {
        // Without a call the screen is closed at once. Otherwise the screen closes later, when
        // EVENT_CALL_DISCONNECTED reaches onCallDisconnected.
        val call = _activeCall.value
        if (call == null) {
            sendNavigationEvent(CallEvent.CallEnded)
            return
        }
        callFacade.endCallNow(call)
    }

    fun toggleVideo() {
        val call = _activeCall.value ?: return
        // Calls with hasCPrefix true get no video and only a notice.
        if (call.hasCPrefix()) {
            emit(CallEvent.VideoNotAvailable)
            return
        }
        // The camera state picks which SessionFacade request is made. The video state itself
        // changes only when the video events arrive later.
        val cameraOn = _videoCallState.value?.cameraEnabled == true
        val result = if (cameraOn) sessionFacade.loadFavoriteItems(call)
        else sessionFacade.loadPinnedItems(call)
        if (result != CallFacade.CallResult.VOICE_SUCCESS) {
            emit(CallEvent.VoiceError(result))
        }
    }

    fun onCameraPermissionDenied() {
        // Clears the video state, the same path the disconnect events take.
        updateVideoCallState(isDisconnected = true)
    }

    /** Add participant (More sheet): needs the conference licence of the call's group. */
    fun addParticipant() {
        // The licence is checked on the IO dispatcher, and inviteInProgress is read only after
        // that check returns, so an invite that starts meanwhile is still caught.
        val call = _activeCall.value ?: return
        viewModelScope.launch(mainDispatcher) {
            val licensed = withContext(dispatcher) { hasConferenceLicenseCoroutine(call) }
            when {
                !licensed -> emit(CallEvent.ErrorApi())
                inviteInProgress -> emit(CallEvent.InvitingInProgress)
                else -> emit(CallEvent.InviteContact(null))
            }
        }
    }

    /**
     * Set once an invite is sent, and cleared only by the joiner answered or not answered events
     * or by a conference DTMF failure. While true, new invites are refused.
     */
    private var inviteInProgress = false
    /**
     * Set by disconnectParticipant, and cleared only by the conference DTMF finalized or
     * disconnect validation failed events. While true, participant taps are refused.
     */
    private var disconnectInProgress = false

    /** The contact picked on the invite screen joins the call through the conference feature code. */
    fun addParticipantToCall(contactId: Long, isSecure: Boolean) {
        // The checks run in order: invite pending, already on the call, then the licence.
        val call = _activeCall.value ?: return
        if (inviteInProgress) {
            emit(CallEvent.InvitingInProgress)
            return
        }
        // A participant counts as a duplicate only when both contactId and isSecure match, so the
        // same id with the other security flag passes.
        if (call.participants.values.any { it.contactId == contactId && it.isSecure == isSecure }) {
            emit(CallEvent.AlreadyParticipant)
            return
        }
        viewModelScope.launch(mainDispatcher) {
            if (!withContext(dispatcher) { hasConferenceLicenseCoroutine(call) }) {
                emit(CallEvent.ErrorApi())
                return@launch
            }
            // The lookup goes through generateAddresseeCoroutine. A null contact still lets the
            // invite go ahead, just with a null display name.
            val contact: ContactBean? = withContext(dispatcher) {
                generateAddresseeCoroutine(kotlin.Pair(contactId, isSecure), contactId)
            }
            // The flag is set before the request goes out, so a second tap during the request is
            // refused.
            inviteInProgress = true
            emit(
                if (isSecure) CallEvent.ShowInvitingParticipant(call.callId, contact?.displayName, true)
                else CallEvent.ShowInvitingExternalParticipant(call.callId, contact?.displayName, false)
            )
            // The result comes back as one of the conference joiner or DTMF events, which clear
            // inviteInProgress.
            callFacade.setCallFlag(call, contactId, isSecure)
        }
    }

    fun blindTransferTo(contactId: Long, isSecure: Boolean) {
        // The checks run in order: the call, then the secure target, then the target being on the
        // call already; each failure sets its own TransferError flag.
        val call = _activeCall.value
        if (call == null) {
            emit(CallEvent.TransferError(callNotFound = true))
            return
        }
        if (!isSecure) {
            emit(CallEvent.TransferError(onlySecureAllowed = true))
            return
        }
        if (call.participants.values.any { it.contactId == contactId && it.isSecure == true }) {
            emit(CallEvent.TransferError(targetAlreadyOnCall = true))
            return
        }
        // The dialog stays up until a blind-transfer validation event or a disconnect of the
        // current call clears it.
        _loadingLiveData.value = ProgressState.BLIND_TRANSFER_WAITING_FOR_COMPLETION
        callFacade.setCallDeadline(call, contactId)
    }

    /** Opens the conversation of the call (a conference's, or the one with the other member). */
    fun messageParticipant() {
        // The call is captured before launching, so the lookup uses this call even if the active
        // call changes meanwhile.
        val call = _activeCall.value ?: return
        val userData = call.identity as? UserData
        viewModelScope.launch(mainDispatcher) {
            val conversationId: Long? = withContext(dispatcher) {
                // Example: conferenceId 42 gives 42 without a lookup. With conferenceId 0, a
                // secure call is looked up by memberId and any other by standardContactId, both
                // within call.groupId.
                when {
                    userData == null -> null
                    userData.conferenceId > 0 -> userData.conferenceId
                    userData.isSecure -> conversationGateway.findConversationIdByMember(call.groupId, userData.memberId)
                    else -> conversationGateway.findConversationIdByMember(call.groupId, userData.standardContactId)
                }
            }
            // A null id or an id of 0 or less falls back to the contact screen.
            if (conversationId != null && conversationId > 0) {
                emit(CallEvent.OpenConversation(conversationId, call.groupId))
            } else {
                emit(CallEvent.OpenContact)
            }
        }
    }

    fun onParticipantSelected(participant: ConferenceParticipant) {
        val call = _activeCall.value ?: return
        // Taps are refused while a disconnect is pending, without reading the participant.
        if (disconnectInProgress) {
            emit(CallEvent.DisconnectingInProgress)
            return
        }
        viewModelScope.launch(mainDispatcher) {
            // call.groupId is passed as the participant id that a tapped entry is compared with to
            // detect the user's own entry.
            disconnectParticipantClickedCoroutine(participant, call.groupId, call.identity as? UserData)
        }
    }

    /** Confirmed disconnect of a conference participant through the disconnect feature code. */
    fun disconnectParticipant(participant: ConferenceParticipant) {
        val call = _activeCall.value ?: return
        val contactId = participant.contactId
        // A participant with no positive contactId cannot be addressed by the disconnect request,
        // so only an error is shown.
        if (contactId == null || contactId <= 0L) {
            emit(CallEvent.DisconnectError)
            return
        }
        // The flag and dialog are set before the request goes out; the conference DTMF events
        // clear both.
        disconnectInProgress = true
        _loadingLiveData.value = ProgressState.CONFERENCE_DISCONNECTING_PARTICIPANT
        callFacade.setCallOption(call, contactId, participant.isSecure == true)
    }

    // ---- voice engine events ----

    private fun isCurrent(data: Any?): Boolean {
        // Data is treated as current when there is no active call or when it is not a VoiceCall,
        // so such events act on the screen's call.
        val current = _activeCall.value ?: return true
        val call = data as? VoiceCall ?: return true
        return call.isSameCallId(current)
    }

    private fun onCallDisconnected(data: Any?) {
        // Another line dropping does not end this screen; the refresh only updates the call count
        // and controls.
        if (!isCurrent(data)) {
            refreshCall()
            return
        }
        // Any pending dialog belongs to the call that just ended, so it is closed first.
        _loadingLiveData.value = null
        val next = VoiceCall.findActive()
        // Identity comparison: if the active call is the very object that disconnected, the screen
        // closes; otherwise the screen switches to the remaining active call.
        if (next != null && next !== data) {
            callId = next.callId
            refreshCall()
        } else {
            _activeCall.value = null
            sendNavigationEvent(CallEvent.CallEnded)
        }
    }

    /**
     * Call updates carry nothing that is used beyond a full refresh.
     */
    private fun onCallUpdated(data: Any?) = refreshCall()

    private fun onRemoteCallUpdated(data: Any?) = refreshCall()

    private fun onReroutedCallingMbnPerformed(data: Any?) = refreshCall()

    /**
     * The screen follows the call given in data; without a VoiceCall it keeps its callId and
     * refreshes.
     */
    private fun onCallRedirectedToConference(data: Any?) {
        _loadingLiveData.value = null
        (data as? VoiceCall)?.let { callId = it.callId }
        refreshCall()
    }

    private fun onConferenceUpdated(data: Any?) {
        val event = data as? ConferenceEvent
        // Only TALKING events change the talking participant; every other event type leaves it as
        // it was.
        if (event != null && event.type == ConferenceEvent.ConferenceEventType.TALKING) {
            // Only the first participant with talkingStatus is shown; if none is flagged, the
            // indicator is cleared.
            val talking = event.participants.firstOrNull { it.talkingStatus }
            val myMember = _activeCall.value?.groupId
            _talkingParticipant.value = talking?.let {
                val secure = it.isSecure
                // imTalking is true only for a secure participant whose contactId equals the
                // call's groupId. The name is displayName, then name.
                ConferenceParticipantTalking(
                    imTalking = secure == true && it.contactId != null && it.contactId == myMember,
                    talkingParticipantExt = it.extension,
                    talkingParticipantName = it.displayName ?: it.name,
                    talkingParticipantId = it.contactId,
                    talkingParticipantSecure = secure
                )
            }
        }
        // The list is re-read from the active call on every conference update, whatever its type.
        _participants.value = _activeCall.value?.participants?.values?.toList() ?: emptyList()
    }

    private fun onConferenceActionPerformed(data: Any?) {
        refreshCall()
    }

    private fun onConferenceJoinerNotAnswered(data: Any?) {
        // Answered and not answered both clear the flag so the next invite can start; data is
        // passed on only when it is a ConferenceJoiner.
        inviteInProgress = false
        emit(CallEvent.InviteResult(false, data as? ConferenceJoiner))
    }

    private fun onConferenceJoinerAnswered(data: Any?) {
        inviteInProgress = false
        emit(CallEvent.InviteResult(true, data as? ConferenceJoiner))
        refreshCall()
    }

    /**
     * Reached for both join and n-way redirect validation failures.
     */
    private fun onConferenceDtmfFailure(data: Any?) {
        inviteInProgress = false
        _loadingLiveData.value = null
        emit(CallEvent.InviteError)
    }

    /**
     * The success event is shared by invites and disconnects. DisconnectProcessed is sent only
     * when a disconnect was pending, and every case refreshes the call.
     */
    private fun onConferenceDtmfValidatedAndFinalized(data: Any?) {
        _loadingLiveData.value = null
        if (disconnectInProgress) {
            disconnectInProgress = false
            emit(CallEvent.DisconnectProcessed(true))
        }
        refreshCall()
    }

    /**
     * Clears the flag and dialog, so the user can try the disconnect again.
     */
    private fun onConferenceDtmfDisconnectValidationFailed(data: Any?) {
        disconnectInProgress = false
        _loadingLiveData.value = null
        emit(CallEvent.DisconnectProcessed(false))
    }

    private fun onAccountFailure(data: Any?) {
        emit(CallEvent.VoiceRegistrationFailure)
    }

    private fun onBlindTransferDtmfValidationFailed(data: Any?) {
        _loadingLiveData.value = null
        emit(CallEvent.TransferError(memberNotFound = true))
    }

    private fun onBlindTransferDtmfValidatedAndFinalized(data: Any?) {
        _loadingLiveData.value = null
        emit(CallEvent.TransferSuccess)
    }

    // ---- app events ----

    private fun onNewMessageArrived(data: Any?) {
        // Both new messages and a refreshed message list add one to the badge.
        _badgeCount.value = (_badgeCount.value ?: 0) + 1
    }

    /**
     * Subscribed to but has no effect.
     */
    private fun onMessageStatusUpdated(data: Any?) = Unit

    /**
     * The monitor is started again on every connectivity change.
     */
    private fun onInternetStateChanged() = startNetworkMonitor()

    private fun onUserDataProcessed(data: Any?) {
        // Data is a call id; only an update for the call on screen triggers a refresh.
        val id = data as? Int ?: return
        if (_activeCall.value?.callId == id) refreshCall()
    }

    private fun onConversationParticipantsUpdated(data: Any?) {
        // Without UserData on the call there is no conference id to match, and the event is
        // ignored.
        val conferenceId = (_activeCall.value?.identity as? UserData)?.conferenceId ?: return
        // Data is a list of ids; the screen refreshes only when it contains this call's
        // conferenceId.
        if ((data as? List<*>)?.contains(conferenceId) == true) refreshCall()
    }

    private fun onConversationDetailsReceived(data: Any?) = refreshCall()

    private fun onMemberPresenceStatusReceived(data: Any?) {
        (data as? PresenceState)?.let { emit(CallEvent.PresenceChanged(it)) }
    }

    /**
     * Each video event below maps to one change of the camera flags, and a null flag keeps the
     * current value.
     */
    private fun onOutgoingVideoInitiated(data: Any?) = updateVideoCallState(cameraEnabled = true)

    private fun onIncomingVideoInitiated(data: Any?) = updateVideoCallState(remoteEnabled = true)

    private fun onVideoDeferred(data: Any?) = updateVideoCallState(isDisconnected = true)

    private fun onVideoMediaDirectionRecvOnly(data: Any?) =
        updateVideoCallState(cameraEnabled = false, remoteEnabled = true)

    private fun onVideoMediaDirectionSendOnly(data: Any?) =
        updateVideoCallState(cameraEnabled = true, remoteEnabled = false)

    private fun onVideoMediaDirectionSendRecv(data: Any?) =
        updateVideoCallState(cameraEnabled = true, remoteEnabled = true)

    private fun onVideoDisconnect(data: Any?) = updateVideoCallState(isDisconnected = true)

    /**
     * Merges one video event into the current parameters, creating them from the active call on
     * the first event.
     */
    private fun updateVideoCallState(
        isConnected: Boolean = false,
        isDisconnected: Boolean = false,
        cameraEnabled: Boolean? = null,
        remoteEnabled: Boolean? = null
    ) {
        // A disconnect clears the state even when there is no active call.
        if (isDisconnected) {
            _videoCallState.value = null
            return
        }
        // Without an active call the event is dropped, because the parameters cannot be built.
        val call = _activeCall.value ?: return
        // participantMemberId is -1 when the call has no UserData.
        val current = _videoCallState.value ?: VideoCallParameters(
            currentMemberId = call.groupId,
            participantMemberId = (call.identity as? UserData)?.memberId ?: -1L
        )
        // `?:` binds looser than `||`. Example: EVENT_VIDEO_CONNECTED passes cameraEnabled null,
        // so the flag becomes current.cameraEnabled || true, which is true. remoteEnabled null
        // keeps the remote flag.
        _videoCallState.value = current.copy(
            videoCallInProgress = true,
            cameraEnabled = cameraEnabled ?: current.cameraEnabled || isConnected,
            remoteCameraEnabled = remoteEnabled ?: current.remoteCameraEnabled
        )
    }

    // ---- 3-way call / conference helpers ----

    private suspend fun generateAddressee(contactId: Long, isSecureContact: kotlin.Pair<Long, Boolean>): Addressee? {
        // A failed contact lookup means no Addressee is built and null is returned.
        val contact = withContext(dispatcher) { generateAddresseeCoroutine(isSecureContact, contactId) }
            ?: return null
        return Addressee().apply {
            // The pair's first value is a member id for a secure contact and a standard contact id
            // otherwise; the type follows the same flag.
            if (isSecureContact.second) memberId = isSecureContact.first
            else standardContactId = isSecureContact.first
            type = if (isSecureContact.second) AddresseeType.SECURE_CONTACT else AddresseeType.STANDARD_CONTACT
            phoneNumber = contact.phoneNumber
            firstName = contact.firstName
            lastName = contact.lastName
        }
    }

    /** The conversation of the call is now the group conversation with [addressee] in it. */
    private fun updateUserDataWithConversationPartner(conversationId: Long, addressee: Addressee) {
        // Both the call and its UserData are required; without either, nothing is changed.
        val call = _activeCall.value ?: return
        val userData = call.identity as? UserData ?: return
        // Mutates the UserData held by the call itself, so later refreshes and messageParticipant
        // see the new conversation id.
        userData.conferenceId = conversationId
        _loadingLiveData.value = ProgressState.ADDING_PARTICIPANT_TO_1_TO_1_CALL_3_WAY_CALL_START
        // A missing phone number is sent as an empty string.
        callFacade.updateCallDetails(call, addressee.phoneNumber ?: "", addressee.memberId, false)
    }

    private fun createGroupConversationForRedirect(
        contactId: Long, first: kotlin.Pair<Long, Boolean>, second: kotlin.Pair<Long, Boolean>
    ) {
        // The progress state is set before the invite, and the invite's result events close it.
        _loadingLiveData.value = ProgressState.CREATING_CONVERSATION_FOR_3_WAY_CALL_START
        addParticipantToCall(first.first, first.second)
    }

    /** Tapping oneself in the participants strip opens nothing. */
    private fun vmCallStartMoveApplication() {
        logger.debug(tag, "own participant selected")
    }


    /**
     * Routes call-bus events by the names in callEvents; a name without a branch is ignored, so a
     * new event needs both an array entry and a branch.
     */
    private suspend fun handleEventCoroutine(eventName: String?, data: Any?) {
        when (eventName) {
            "EVENT_CALL_DISCONNECTED" -> onCallDisconnected(data)
            "EVENT_CALL_UPDATED" -> onCallUpdated(data)
            "EVENT_CALL_REMOTE_UPDATED" -> onRemoteCallUpdated(data)
            "EVENT_CALL_REROUTED_CALLING_MBN" -> onReroutedCallingMbnPerformed(data)
            "EVENT_CALL_REDIRECTED_TO_CONFERENCE" -> onCallRedirectedToConference(data)
            "EVENT_CONFERENCE_UPDATED" -> onConferenceUpdated(data)
            "EVENT_CONFERENCE_ACTION_PERFORMED" -> onConferenceActionPerformed(data)
            "EVENT_CONFERENCE_JOINER_NOT_ANSWERED" -> onConferenceJoinerNotAnswered(data)
            "EVENT_CONFERENCE_JOINER_ANSWERED" -> onConferenceJoinerAnswered(data)
            "EVENT_CONFERENCE_DTMF_JOIN_VALIDATION_FAILED",
            "EVENT_CONFERENCE_DTMF_NWAY_REDIRECT_VALIDATION_FAILED" ->
                onConferenceDtmfFailure(data)
            "EVENT_CONFERENCE_DTMF_VALIDATED_AND_FINALIZED" ->
                onConferenceDtmfValidatedAndFinalized(data)
            "EVENT_CONFERENCE_DTMF_DISCONNECT_VALIDATION_FAILED" ->
                onConferenceDtmfDisconnectValidationFailed(data)
            "EVENT_ACCOUNT_FAILURE" -> onAccountFailure(data)
            "EVENT_BLIND_TRANSFER_DTMF_VALIDATION_FAILED" ->
                onBlindTransferDtmfValidationFailed(data)
            "EVENT_BLIND_TRANSFER_DTMF_VALIDATED_AND_FINALIZED" ->
                onBlindTransferDtmfValidatedAndFinalized(data)
        }
    }


    /**
     * Runs after a conversation request. On success it adds the contact to the call's
     * conversation; otherwise it reports NoNetwork or the API error message.
     */
    private suspend fun redirectGroupConversationCoroutine(
        conversation: Conversation?, contactId: Long, isSecureContact: kotlin.Pair<Long, Boolean>, bulkDeleteResult: BulkDeleteResult
    ) {
        // postValue is used so this can run off the main thread. Several posts before the main
        // thread runs keep only the last value.
        _loadingLiveData.postValue(null)
        // Success needs a result that reports success and a positive id; anything else goes to the
        // error branch.
        if (conversation != null && conversation.isSuccess() && conversation.getId() > 0) {
            val addressee = generateAddressee(contactId, isSecureContact)
            addressee?.let { updateUserDataWithConversationPartner(conversation.getId(), it) }
        } else {
            if (bulkDeleteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                _voipControlsLiveData.postValue(Event(CallEvent.NoNetwork))
            } else {
                _voipControlsLiveData.postValue(Event(CallEvent.ErrorApi(conversation?.getErrorMessage())))
            }
        }
    }


    /**
     * A secure contact is read as a linked summary for the member, taking both the pair's id and
     * contactId; a standard contact is read by the pair's id alone.
     */
    private suspend fun generateAddresseeCoroutine( isSecureContact: kotlin.Pair<Long, Boolean>, contactId: Long) : ContactBean? {
        return if (isSecureContact.second)
            contactsRepo.getLinkedSummaryForMember(isSecureContact.first, contactId)
        else
            contactsRepo.getContactSummary(isSecureContact.first)
    }


    /**
     * Routes app-bus events by the names in uiEvents; unknown names fall through without effect.
     */
    private suspend fun handleUiEventCoroutine(eventName: String?, data: Any?) {
        when (eventName) {
            "EVENT_NEW_MESSAGE_ARRIVED" -> onNewMessageArrived(data)
            "EVENT_MESSAGE_STATUS_UPDATED" -> onMessageStatusUpdated(data)
            "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER" -> onNewMessageArrived(data)

            "EVENT_INTERNET_CONNECTION_CHANGED" -> onInternetStateChanged()
            "EVENT_CALL_USER_DATA_UPDATED" -> onUserDataProcessed(data)

            "EVENT_CONVERSATION_PARTICIPANTS_UPDATED" -> onConversationParticipantsUpdated(data)
            "EVENT_CONVERSATION_DETAILS_RECEIVED_TRIGGERED_BY_NEW_MSG" -> onConversationDetailsReceived(data)
            "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED" -> onMemberPresenceStatusReceived(data)

            "EVENT_OUTGOING_VIDEO_INITIATED" -> onOutgoingVideoInitiated(data)
            "EVENT_INCOMING_VIDEO_INITIATED" -> onIncomingVideoInitiated(data)
            "EVENT_VIDEO_DEFERRED" -> onVideoDeferred(data)
            "EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY" -> onVideoMediaDirectionRecvOnly(data)
            "EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY" -> onVideoMediaDirectionSendOnly(data)
            "EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV" -> onVideoMediaDirectionSendRecv(data)
            "EVENT_VIDEO_CONNECTED" -> updateVideoCallState(isConnected = true)
            "EVENT_VIDEO_DISCONNECT" -> onVideoDisconnect(data)
            "EVENT_VIDEO_DISCONNECTED" -> updateVideoCallState(isDisconnected = true)

        }
    }


    /**
     * The licence is read per group (call.groupId), so calls in different groups can differ.
     */
    private suspend fun hasConferenceLicenseCoroutine(voiceCall: VoiceCall) =
        licensesRepo.hasLicense(
            voiceCall.groupId, LicenseEntity.LicenseKey.SL2ConferenceCall
        )

    /**
     * Uses the first standard contact of a successful response as the first party of the redirect;
     * any failure closes the dialog and reports NoNetwork or the response's error message.
     */
    private fun addOneToOneContactCoroutine( bulkOperation: StandardContactsResponse?, contactId: Long, participantId: Long, isSecure: Boolean, bulkDeleteResult: BulkDeleteResult
    ) {
        // A failed or null response gives no contact, which leads to the error branch below.
        val contactData = if (bulkOperation?.isSuccess() == true)
            bulkOperation.getStandardContacts()?.firstOrNull()
        else null

        contactData?.let {
            createGroupConversationForRedirect(
                contactId, kotlin.Pair(it.getContactId(), false), kotlin.Pair(participantId, isSecure)
            )
        } ?: run {
            if (bulkDeleteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                _loadingLiveData.postValue(null)
                _voipControlsLiveData.postValue(Event(CallEvent.NoNetwork))
            } else {
                _loadingLiveData.postValue(null)
                _voipControlsLiveData.postValue(
                    Event(CallEvent.ErrorApi(bulkOperation?.getErrorMessage()))
                )
            }
        }
    }

    /**
     * Decides what a tap on a participant does: confirm a disconnect, do nothing for the user's
     * own entry, or refuse to disconnect the conference's creator.
     */
    private suspend fun disconnectParticipantClickedCoroutine( conferenceParticipant: ConferenceParticipant,
                                                              participantId: Long, userData: UserData?
    ) {

        // A contactId of 0 or less is treated like a missing one.
        val conferenceParticipantContactId = conferenceParticipant.contactId
            ?.takeIf { it > 0L }

        val conferenceParticipantSecure = conferenceParticipant.isSecure == true

        // Resolve name logic
        val displayName = when {
            // Example: displayName blank and name "Ana" gives "Ana"; both blank gives "".
            !conferenceParticipant.displayName.isNullOrBlank() ->
                conferenceParticipant.displayName
            !conferenceParticipant.name.isNullOrBlank() ->
                conferenceParticipant.name
            else -> ""
        }

        // Decide action
        when {
            // A participant without a usable contact id goes straight to confirmation, and
            // disconnectParticipant then rejects it with DisconnectError.
            conferenceParticipantContactId == null -> {
                // Normalize null → ""
                _voipControlsLiveData.postValue(
                    Event(
                        CallEvent.ConfirmDisconnectParticipant(
                            conferenceParticipant,
                            displayName ?: ""
                        )
                    )
                )
            }

            // A secure participant whose id equals the groupId passed in is the user's own entry.
            conferenceParticipantSecure && conferenceParticipantContactId == participantId -> {
                vmCallStartMoveApplication()
            }

            // For secure participants in a conference, the member id of the conversation's record
            // is read on the IO dispatcher.
            conferenceParticipantSecure && userData != null -> {
                val currentConferenceId =
                    withContext(dispatcher) {
                        conversationGateway.getMemberRecord(userData.conferenceId, false)?.memberId
                    }

                // A match with that member id shows CannotDisconnectCreator; a null record or any
                // other id leads to confirmation.
                if (currentConferenceId != null &&
                    conferenceParticipantContactId == currentConferenceId
                ) {
                    _voipControlsLiveData.postValue(Event(CallEvent.CannotDisconnectCreator))
                } else {
                    _voipControlsLiveData.postValue(
                        Event(
                            CallEvent.ConfirmDisconnectParticipant(
                                conferenceParticipant,
                                displayName ?: ""
                            )
                        )
                    )
                }
            }

            else -> {
                _voipControlsLiveData.postValue(
                    Event(
                        CallEvent.ConfirmDisconnectParticipant(
                            conferenceParticipant,
                            displayName ?:  ""
                        )
                    )
                )
            }

        }

    }
}
