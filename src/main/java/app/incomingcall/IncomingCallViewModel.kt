package app.incomingcall

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.call.EventBus
import app.call.EventListener
import app.call2.NetworkQualityMonitor
import app.call2.NetworkQualityMonitor.NetworkQuality
import app.chat.model.LogCategory
import app.brilemex.EventBus as UiEventBus
import app.brilemex.UiEventListener
import app.conversation.ConversationDetails
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.gateway.CallFacade
import app.gateway.SessionFacade
import app.incomingcall.CallMessage.BackMessage
import app.incomingcall.CallMessage.IdleMessage
import app.incomingcall.CallMessage.ReadyMessage
import app.incomingcall.CallMessage.StopMessage
import app.incomingcall.CallMessage.VoiceError
import app.log.Logger2
import policy.SecurePolicyStateFactory
import session.SessionStore as SecureState
import mime.Event
import app.voip.VoiceCall
import app.call.CallEventHandler
import call.CallData
import call.CallUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the Incoming Call screen.
 *
 * - Current SIP call state (LiveData)
 * - Network quality tracking
 * - Event dispatching to UI (via LiveData and a buffered Channel)
 * - The screen calls `initialize()` to start event subscriptions and network monitoring.
 *
 * #### Threading
 * - Event bus callbacks are handled in `viewModelScope` on `mainDispatcher`.
 * - Mapping the current call to [CallData] runs on `ioDispatcher`.
 * - Important events are sent through a buffered channel; ordering is preserved.
 *
 * @param appContext Application context used for network monitoring.
 * @param сtCallUseCase Use case that maps the current call to [CallData].
 * @param ctLog Logger (tag prefixed, section-aware debug, error).
 * @param secureState Secure state accessor.
 * @param securePolicy Provides the secure policy state, read lazily.
 * @param ctVoiceCore Answers and ends calls.
 * @param ctVideoCore Answers calls with video.
 * @param eventManager Event bus for call updates and disconnects.
 * @param uiEventManager Event bus for network, call user data and conversation events.
 * @param mainDispatcher Main dispatcher for LiveData updates.
 * @param ioDispatcher Dispatcher the call data mapping runs on.
 */
@HiltViewModel
class IncomingCallViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val сtCallUseCase: CallUseCase,
    private val ctLog: Logger2,
    private val secureState: SecureState,
    val securePolicy: SecurePolicyStateFactory,
    private val ctVoiceCore: CallFacade,
    private val ctVideoCore: SessionFacade,
    private val eventManager: EventBus,
    private val uiEventManager: UiEventBus,
    @param:MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), EventListener, UiEventListener {

    private val tag: String = (IncomingCallViewModel::class.java).simpleName

    /** Holds current [VoiceCall] state; exposed as read-only LiveData. */
    private val sipCallLiveData = MutableLiveData<VoiceCall?>()

    val currentCall: LiveData<VoiceCall?>
        get() = sipCallLiveData

    /** Holds current [NetworkQuality]. Optional null if unknown. */
    private val networkQualityLiveData = MediatorLiveData<NetworkQuality?>(null)

    val networkQuality: LiveData<NetworkQuality?>
        get() = networkQualityLiveData

    /** Holds events for UI consumption */
    private val eventLiveData: MutableLiveData<Event<CallMessage>> = MutableLiveData()

    val events: LiveData<Event<CallMessage>>
        get() = eventLiveData

    /** Buffered channel for one-shot events that must not be lost. */
    private val eventChannel = Channel<CallMessage>(Channel.BUFFERED)

    /** One-shot events; each event is delivered to a single collector. */
    val eventFlow: Flow<CallMessage> = eventChannel.receiveAsFlow()

    /** Live data exposed to the UI with the [CallData] of the current [VoiceCall]; starts with null. */
    val callDataLiveData: LiveData<CallData?> = sipCallLiveData
        .asFlow()
        .map { сtCallUseCase.getCallData(it) }
        .flowOn(ioDispatcher)
        .onStart { emit(null) }
        .asLiveData()

    /**
     * Tracks initialization to avoid duplicate subscriptions / effects.
     * `private set` allows Fragment/Activity to guard calls but not externally modify.
     */
    var initialized: Boolean = false
        private set

    /** Pending flag exposed to the UI; not changed by this ViewModel. */
    var pending: Boolean = false
        private set

    /**
     * Active [VoiceCall.callId] for the current session; `-1` if none.
     * [answerCallById] does nothing while it is `-1`.
     */
    var activeCallId: Int = -1

    /** Private lazy holder for the secure policy retrieved from [SecurePolicyStateFactory]. */
    private val securityPolicy by lazy {
        securePolicy.getPolicyState()
    }

    init {
        // The MediatorLiveData observes this shared source only while networkQuality has active
        // observers; the listener in startNetworkMonitor writes the same LiveData as well.
        networkQualityLiveData.addSource(NetworkQualityMonitor.getQualityLiveData()) { quality ->
            ctLog.debug(tag, "Current Call Quality [UI]=${quality?.name}")
            networkQualityLiveData.value = quality
        }
    }

    /**
     * Starts initialization (subscribe to events, start network monitor, prime current call).
     */
    fun initialize() {
        // Returns early on repeat calls so listeners are not added to the buses twice.
        if (initialized) return
        viewModelScope.launch {
            initialized = true
            toggleEventSubscriptions(subscribe = true)
            startNetworkMonitor()
            refreshSipCall()
        }
        // Setting value requires the main thread, so initialize must be called from it.
        // viewModelScope runs on the immediate main dispatcher, so on the main thread the block
        // above has already finished and this writes the active call a second time.
        sipCallLiveData.value = VoiceCall.findActive()
    }

    /**
     * Receives UI events subscribed to [uiEventManager] and dispatches work to the main scope.
     *
     * @param name Event name.
     * @param data Event payload; interpreted per event.
     */
    override fun onUiEvent(name: String?, data: Any?) {
        // Handlers set LiveData values, which requires the main thread, so each event moves to
        // mainDispatcher. Names not listed below are ignored.
        viewModelScope.launch(mainDispatcher) {
            when (name) {
                "EVENT_INTERNET_CONNECTION_CHANGED" ->
                    handleConnectionChange()
                "EVENT_CALL_USER_DATA_UPDATED" ->
                    handleCallUserDataUpdated(data)
                "EVENT_CONVERSATION_PARTICIPANTS_UPDATED" ->
                    handleParticipantsUpdated(data)
                "EVENT_CONVERSATION_DETAILS_RECEIVED_TRIGGERED_BY_NEW_MSG" ->
                    handleUnknownConversationDetails(data)
                "EVENT_CALL_DISCONNECTED_CALLING_OWN_ACCOUNT" ->
                    emitCallEvent(data)
            }
        }
    }

    /**
     * Dispatches events from [eventManager] and routes them to specific UI-facing handlers.
     * Runs on main dispatcher to simplify UI updates and LiveData mutations.
     *
     * @param name Event name.
     * @param source Event origin; unused.
     * @param data Event payload; may be interpreted per-event.
     */
    override fun onEvent(name: String?, source: Any?, data: Any?) {
        // Same main-thread handoff as onUiEvent; only the two names subscribed in
        // toggleEventSubscriptions are handled.
        viewModelScope.launch(mainDispatcher) {
            when (name) {
                "EVENT_CALL_UPDATED" ->
                    handleCallUpdate(data)
                "EVENT_CALL_DISCONNECTED" ->
                    handleCallDisconnected(data)
            }
        }
    }

    /**
     * Restarts network quality monitoring after a connection change.
     */
    private fun handleConnectionChange() {
        startNetworkMonitor()
    }

    /**
     * Refresh SIP call on call-related updates (e.g., mute, hold).
     */
    private fun handleCallUpdate(notification: Any?) {
        ctLog.debug(tag, "CALL UPDATE RECEIVED")
        // If the active call is gone by now, refreshSipCall closes the screen with BackMessage.
        refreshSipCall()
    }

    /**
     * Closes the screen when there is no current call, the payload is not a call,
     * or the disconnected call is the current one.
     *
     * @param data The disconnected [VoiceCall].
     */
    private fun handleCallDisconnected(data: Any?) {
        ctLog.debug(tag, "CALL DISCONNECTED RECEIVED")
        val current = sipCallLiveData.value
        if (current == null) {
            sendImportantEvent(StopMessage)
            return
        }
        // A payload that is not a VoiceCall is treated like the shown call ending.
        val disconnected = data as? VoiceCall
        if (disconnected == null) {
            sendImportantEvent(StopMessage)
            return
        }
        // A disconnect of any other call leaves this screen open.
        if (disconnected.isSameCallId(current)) {
            sendImportantEvent(StopMessage)
        }
    }

    /**
     * When user data update arrives for the active call, push it to UI immediately.
     *
     * @param notification CallId expected as Int; disregarded if mismatched.
     */
    private fun handleCallUserDataUpdated(notification: Any?) {
        // The payload must be an Int call ID; any other payload, an unknown ID or no shown call
        // ends here with no change.
        val eventCallId = notification as? Int ?: return
        val eventSipCall = VoiceCall.findById(eventCallId) ?: return
        val current = sipCallLiveData.value ?: return

        if (current.callId == eventSipCall.callId) {
            val userData = eventSipCall.identity as? CallEventHandler.UserData
            if (userData != null) {
                ctLog.debug(tag, "Received Call User Data updated")
                // The instance from findById replaces the shown one, even if both are the same
                // object, so observers and callDataLiveData receive the new user data.
                sipCallLiveData.value = eventSipCall
            }
        }
    }

    /**
     * Repush current call on conversation participant updates if conference matches.
     *
     * @param notification Collection of conference IDs (`Long`) from payload.
     */
    private fun handleParticipantsUpdated(notification: Any?) {
        val sipCall = sipCallLiveData.value ?: return
        // Only calls where hasCPrefix() is true are matched against conferences.
        if (!sipCall.hasCPrefix()) return
        val userData = sipCall.identity as? CallEventHandler.UserData ?: return
        // filterIsInstance keeps only Long elements: listOf(5L, 7, "x") yields [5L], so IDs boxed
        // as Int are dropped.
        val conferenceIds = try {
            (notification as? List<*>)?.filterIsInstance<Long>()
        } catch (_: Exception) { null }

        // A payload that is not a List gives null, which counts as no match.
        if (conferenceIds?.contains(userData.conferenceId) == true) {
            ctLog.debug(tag, "onConversationParticipantsUpdatedReceived: Received conversation details for conference that is current")
            // Reassigning the same instance still notifies observers and re-runs the
            // callDataLiveData mapping, so CallData is rebuilt from the updated identity.
            sipCallLiveData.value = sipCall
        }
    }

    /** Restarts the network quality monitor. */
    fun restartNetworkMonitor() {
        startNetworkMonitor()
    }

    /** Posts an [IdleMessage] event to the UI. */
    private fun emitCallEvent(data: Any?) {
        // The payload is ignored. eventLiveData keeps only its latest Event, so an observer that
        // becomes active later sees just the last message; messages that must arrive use
        // eventChannel instead.
        eventLiveData.value = Event(IdleMessage)
    }

    /**
     * Reads the active call and updates LiveData.
     * Sends [BackMessage] if no call is present.
     */
    fun refreshSipCall() {
        val sipCall = VoiceCall.findActive()

        // The value is written even when null, so currentCall is cleared before BackMessage is
        // sent.
        sipCallLiveData.value = sipCall

        if (sipCall == null) {
            ctLog.debug(tag, "sipCall is NULL, finish screen.")
            sendImportantEvent(BackMessage)
        }
    }

    /** Re-reads the active call; for use from the UI. */
    fun refreshCall() { refreshSipCall() }

    /**
     * Starts the network quality monitor. Quality updates are handled on [mainDispatcher].
     */
    private fun startNetworkMonitor() {
        // Each call hands the monitor a new listener whose callbacks move to mainDispatcher before
        // writing networkQualityLiveData.
        NetworkQualityMonitor.startMonitoring(appContext,  false, object : NetworkQualityMonitor.Listener {
            override fun onQualityChanged(quality: NetworkQuality) {
                viewModelScope.launch(mainDispatcher) {
                    networkQualityLiveData.value = quality
                    ctLog.debug(tag, "Current Call Quality [UI]=${quality.name}")
                }
            }

            override fun onQualityUnavailable() {
                viewModelScope.launch(mainDispatcher) {
                    // Unavailable quality is shown as null, the same as unknown.
                    networkQualityLiveData.value = null
                }
            }
        })
    }

    /** Sends an important event through [eventChannel]; a failed send is ignored. */
    private fun sendImportantEvent(message: CallMessage) {
        // Sending inside a coroutine keeps callers from suspending; once the 64-slot buffer is
        // full, send waits for the collector instead of dropping the message.
        viewModelScope.launch {
            try {
                eventChannel.send(message)
            } catch (e: Exception) {
                // The event is dropped.
            }
        }
    }

    /**
     * Accept a specific call id audio only. If [activeCallId] or [callIdToAnswer] is `-1`,
     * or the call is not found, nothing happens.
     *
     * @param callIdToAnswer The call identifier to accept.
     */
    fun answerCallById(callIdToAnswer: Int) {
        // This class never sets activeCallId; callers must set it before answering by ID, or the
        // request is ignored.
        if (activeCallId == -1 || callIdToAnswer == -1) {
            return
        }
        val sipCallToAnswer = VoiceCall.findById(callIdToAnswer)
        if (sipCallToAnswer != null) {
            this.answerCall(sipCallToAnswer, false)
            return
        }
    }

    /**
     * Accept the currently active call. This is the same as [answerCallById] but uses the
     * current active call because of context no parameter is needed.
     * @param withVideo Boolean value, whether it should escalate to video or stay audio-only.
     */
    fun answerCurrentCall(withVideo: Boolean) {
        // Uses the shown call rather than activeCallId, so no ID check applies here.
        val sipCall = sipCallLiveData.value
        if (sipCall != null) {
            this.answerCall(sipCall, withVideo)
            return
        }
        ctLog.debug(tag, "answerCall: sipCall is null")
    }

    /**
     * Core call logic. Accepts the call and emits corresponding UI event.
     * A video call is answered with video if requested, otherwise audio only.
     *
     * @param sipCallToAnswer The call to accept.
     * @param withVideo Whether it should escalate to video or stay audio-only.
     */
    private fun answerCall(sipCallToAnswer: VoiceCall,  withVideo: Boolean) {
        val answerResult: CallFacade.CallResult?
        var userData: CallEventHandler.UserData?

        if (withVideo && sipCallToAnswer.isVideoEnabled2) {
            // Video requested on a call with isVideoEnabled2: isGuid is set on the user data and
            // the answer goes through ctVideoCore.
            ctLog.debugSection(tag, LogCategory.Voice, "Answering Video Call (with video)")
            userData = sipCallToAnswer.identity as? CallEventHandler.UserData
            userData?.isGuid = true
            answerResult = ctVideoCore.startOutgoing(sipCallToAnswer)
        } else if (!withVideo && sipCallToAnswer.isVideoEnabled2) {
            // Audio-only answer of a video-capable call clears isGuid before answering through
            // ctVoiceCore.
            ctLog.debugSection(tag, LogCategory.Voice, "Answering Video Call (audio only)")
            userData = sipCallToAnswer.identity as? CallEventHandler.UserData
            userData?.isGuid = false
            answerResult = ctVoiceCore.getCallResult(sipCallToAnswer)
        } else {
            // Also reached when video is requested but isVideoEnabled2 is false; identity is left
            // untouched.
            ctLog.debugSection(tag, LogCategory.Voice, "Answering Audio Call")
            answerResult = ctVoiceCore.getCallResult(sipCallToAnswer)
        }
        // Only VOICE_SUCCESS counts as answered. It goes through the channel, so a collector that
        // subscribes later still receives it; every other result is posted as VoiceError on
        // eventLiveData.
        if (answerResult == CallFacade.CallResult.VOICE_SUCCESS) {
            sendImportantEvent(ReadyMessage)
            return
        }
        eventLiveData.value = Event(VoiceError(answerResult!!))
    }

    /**
     * Decline / end the current call (UI requested).
     * Optionally routes to conversation screen with a compose intent. If no call instance is known,
     * only a log entry is written.
     *
     * @param rejectWithMessage Routes to composing a message to the caller instead of ending the call.
     */
    fun declineCall(rejectWithMessage: Boolean) {
        val sipCall = sipCallLiveData.value
        if (sipCall != null) {
            // Composing a message neither ends the call nor clears the current value.
            if (rejectWithMessage) {
                eventLiveData.value = Event(CallMessage.ComposeMessageToCaller(sipCall.callId))
                return
            }
            ctVoiceCore.endCall(sipCall)
            // Once the value is null, a later EVENT_CALL_DISCONNECTED takes the null branch in
            // handleCallDisconnected and also sends StopMessage through the channel.
            sipCallLiveData.value = null
            eventLiveData.value = Event(StopMessage)
            return
        }
        ctLog.errorSection(tag, LogCategory.Voice, "processDeclne: SipCall is null", IllegalStateException())
    }

    /**
     * On unknown conversation details, refresh SIP call if the user data references the same
     * conference, ensuring header, title, and avatar update instantly.
     *
     * @param notification Details object, expected to map to [ConversationDetails].
     */
    private fun handleUnknownConversationDetails(notification: Any?) {
        val sipCall = sipCallLiveData.value ?: return
        if (!sipCall.hasCPrefix()) return
        val details = notification as? ConversationDetails ?: return
        val userData = sipCall.identity as? CallEventHandler.UserData ?: return

        // details has conversationId, user data has conferenceId
        if (userData.conferenceId == details.conversationId) {
            ctLog.debug(tag, "onUnknownConversationDetailsReceived: Received conversation details for conference that is current")
            // Same reassignment as in handleParticipantsUpdated, triggered by a single
            // ConversationDetails instead of a list of IDs.
            sipCallLiveData.value = sipCall
        }
    }

    /**
     * Subscribe or unsubscribe to call and chat user update events.
     *
     * Keeps lifecycle symmetric: callers subscribe in [initialize]
     * and unsubscribe in [onCleared].
     *
     * @param subscribe If true, listeners are added; else removed.
     */
    private fun toggleEventSubscriptions(subscribe: Boolean) {
        // These names must match the branches in onUiEvent; a branch without a name here is never
        // reached.
        val uiEvents = arrayOf(
            "EVENT_INTERNET_CONNECTION_CHANGED",
            "EVENT_CALL_USER_DATA_UPDATED",
            "EVENT_CONVERSATION_PARTICIPANTS_UPDATED",
            "EVENT_CONVERSATION_DETAILS_RECEIVED_TRIGGERED_BY_NEW_MSG",
            "EVENT_CALL_DISCONNECTED_CALLING_OWN_ACCOUNT"
        )
        if (subscribe) {
            // These names must match the branches in onEvent.
            eventManager.addListener("EVENT_CALL_UPDATED", this)
            eventManager.addListener("EVENT_CALL_DISCONNECTED", this)
            uiEventManager.addListeners(uiEvents, this)
        } else {
            eventManager.removeListener("EVENT_CALL_UPDATED", this)
            eventManager.removeListener("EVENT_CALL_DISCONNECTED", this)
            uiEventManager.removeListeners(uiEvents, this)
        }
    }

    /**
     * Cleanup. Detaches listeners when ViewModel is destroyed.
     */
    override fun onCleared() {
        // Uses the same event names as subscribing, so every listener added in initialize is
        // removed.
        toggleEventSubscriptions(false)
    }
}
