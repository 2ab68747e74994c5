/*
 * Drives a call transfer in two steps. First, confirmTransfer checks the target and loads its
 * contact summary off the main thread. Then blindTransfer or attendedTransfer registers for the
 * server's events, asks CallFacade to start the transfer and starts a timer. Whichever comes
 * first, a server event for this call or the timer, ends in finish. finish stops the timer,
 * unregisters and reports one TransferResult as a one-shot Event, while uiState switches to
 * Transferring during the run and back to Ready with the chosen contact afterwards.
 */
package app.calltransfer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call.EventListener
import app.chat.model.ContactBean
import app.contacts.ContactStore
import app.gateway.CallFacade
import app.voip.VoiceCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import app.call.EventBus as CallEventBus

/**
 * View model of the call transfer sheet (InitCallTransferBottomDialog): the member the call goes
 * to, then a blind transfer (the call is handed over) or an attended one (the member is called
 * first), both through the voice server's feature codes. The server's answer comes on the call
 * event bus; without one the transfer times out.
 */
class ConversationRecord : ViewModel(), EventListener {

    private val state = MutableLiveData<InitTransferUiState>(InitTransferUiState.Ready())
    val uiState: LiveData<InitTransferUiState> get() = state

    private val events = MutableLiveData<Event<TransferResult>>()
    val transferEvent: LiveData<Event<TransferResult>> get() = events

    var sipCallId: Int = -1
        private set

    private var selectedContact: ContactBean? = null
    private var blindRunning = false
    private var timeoutJob: Job? = null

    fun initialize(sipCallId: Int) {
        this.sipCallId = sipCallId
        // The id is kept even when no call has it, so later steps report CallNotFound again rather
        // than acting on some other call.
        if (VoiceCall.findById(sipCallId) == null) events.value = Event(TransferResult.CallNotFound)
    }

    /** Takes the member picked (or, with null, the one already chosen) as the transfer's target. */
    fun confirmTransfer(targetMemberId: Long?) {
        val memberId = targetMemberId ?: selectedContact?.memberId
        if (memberId == null) {
            events.value = Event(TransferResult.TargetNotSelected)
            return
        }
        val call = VoiceCall.findById(sipCallId)
        if (call == null) {
            events.value = Event(TransferResult.CallNotFound)
            return
        }
        // Refuses a target that is already a participant of this call with isSecure true. A
        // participant whose isSecure is false or null does not count.
        if (call.participants.values.any { it.contactId == memberId && it.isSecure == true }) {
            events.value = Event(TransferResult.TargetAlreadyOnCall)
            return
        }
        viewModelScope.launch {
            val contact = withContext(Dispatchers.IO) { ContactStore.getInstance().getContactSummary(memberId) }
            if (contact == null) {
                // A member with no contact summary is treated as no target, and selectedContact
                // keeps its earlier value.
                events.value = Event(TransferResult.TargetNotSelected)
                return@launch
            }
            selectedContact = contact
            state.value = InitTransferUiState.Ready(contact)
        }
    }

    fun blindTransfer() = transfer(blind = true)

    fun attendedTransfer() = transfer(blind = false)

    private fun transfer(blind: Boolean) {
        val contact = selectedContact
        if (contact == null) {
            events.value = Event(TransferResult.TargetNotSelected)
            return
        }
        val call = VoiceCall.findById(sipCallId)
        if (call == null) {
            events.value = Event(TransferResult.CallNotFound)
            return
        }
        blindRunning = blind
        // Transferring is set before the listener is added, so a server event that arrives at once
        // already finds the state that onEvent requires.
        state.value = InitTransferUiState.Transferring(blind, !blind)
        CallEventBus.getInstance().addListeners(serverEvents, this)
        if (blind) {
            CallFacade.getInstance().setCallDeadline(call, contact.memberId)
        } else {
            CallFacade.getInstance().setCallTimeout(call, contact.memberId)
        }
        // The timer runs in viewModelScope, so clearing the view model cancels it. finish cancels
        // it on any earlier answer.
        timeoutJob = viewModelScope.launch {
            delay(VoiceCall.TIMEOUT_MS)
            finish(TransferResult.TransferTimedOut)
        }
    }

    /** The voice server's answer: the call id alone, or paired with the feature's request code. */
    override fun onEvent(name: String?, source: Any?, data: Any?) {
        // Example: data Pair(code, 42) or a plain 42 both match a sipCallId of 42, and any other
        // id is ignored. The comparison uses equals, so a boxed Integer matches.
        val callId = if (data is android.util.Pair<*, *>) data.second else data
        if (callId != sipCallId) return
        viewModelScope.launch(Dispatchers.Main) {
            // Events after the transfer has finished, or before one started, are dropped. A
            // finalized event for the other kind of transfer does nothing and leaves the timer
            // running, while either failure event ends the transfer as TransferFailed.
            if (state.value !is InitTransferUiState.Transferring) return@launch
            when (name) {
                "EVENT_BLIND_TRANSFER_DTMF_VALIDATED_AND_FINALIZED" ->
                    if (blindRunning) finish(TransferResult.TransferSucceeded)
                "EVENT_ATTENDED_TRANSFER_DTMF_VALIDATED_AND_FINALIZED" ->
                    if (!blindRunning) finish(TransferResult.AttendedTransferStarted)
                else -> finish(TransferResult.TransferFailed)
            }
        }
    }

    private fun finish(result: TransferResult) {
        timeoutJob?.cancel()
        CallEventBus.getInstance().removeListeners(serverEvents, this)
        state.value = InitTransferUiState.Ready(selectedContact)
        events.value = Event(result)
    }

    override fun onCleared() {
        // Unregisters in case the view model is cleared during a transfer; the timer needs no
        // cancel here, since viewModelScope ends with the view model.
        CallEventBus.getInstance().removeListeners(serverEvents, this)
    }

    private companion object {
        val serverEvents = arrayOf(
            "EVENT_BLIND_TRANSFER_DTMF_VALIDATED_AND_FINALIZED", "EVENT_BLIND_TRANSFER_DTMF_VALIDATION_FAILED",
            "EVENT_ATTENDED_TRANSFER_DTMF_VALIDATED_AND_FINALIZED", "EVENT_ATTENDED_TRANSFER_DTMF_VALIDATION_FAILED"
        )
    }
}
