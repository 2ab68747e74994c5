package app.voice.transfer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.voip.VoiceCall
import kotlinx.coroutines.launch
import mime.Event

/**
 * View model of the attended transfer sheet: while the member the call goes to is on the line,
 * each command goes to the voice server as a key of the call (complete and hang up, complete and
 * stay, swap between the two parties, cancel); the sheet reports the outcome once the server had
 * [delayMillis] to act on it. One command runs at a time.
 */
class AttendedCallTransferBottomDialogViewModel : ViewModel() {

    enum class Command { COMPLETE_AND_DISCONNECT, COMPLETE_AND_STAY, SWAP, CANCEL }

    internal val events = MutableLiveData<Event<TransferEvent>>()
    internal val transferResult: LiveData<Event<TransferEvent>> get() = events

    /** The command running, or null. */
    val pendingRequest = MutableLiveData<Command?>(null)
    val commandState: LiveData<Command?> get() = pendingRequest

    val delayMillis = 2000L

    var sipCallId: Int = -1
        private set

    fun initialize(sipCallId: Int) {
        this.sipCallId = sipCallId
        if (VoiceCall.findById(sipCallId) == null) events.value = Event(TransferEvent.NotFound)
    }

    fun completeAndDisconnect() =
        send(Command.COMPLETE_AND_DISCONNECT, VoiceCall.DtmfCodes.DTMF_KEY_1) { DisconnectRequestedCoroutine(this).run() }

    fun completeAndStay() =
        send(Command.COMPLETE_AND_STAY, VoiceCall.DtmfCodes.DTMF_KEY_2) { StayRequestedCoroutine(this).run() }

    fun cancel() = send(Command.CANCEL, VoiceCall.DtmfCodes.DTMF_KEY_3) { CancelRequestedCoroutine(this).run() }

    // The transfer goes on after a swap: its key is the one that leaves the call's DTMF busy flag set.
    fun swap() = send(Command.SWAP, VoiceCall.DtmfCodes.DTMF_KEY_4) { SwapParticipantsCoroutine(this).run() }

    private fun send(command: Command, key: String, then: suspend () -> Unit) {
        if (pendingRequest.value != null) return
        val call = VoiceCall.findById(sipCallId)
        if (call == null) {
            events.value = Event(TransferEvent.NotFound)
            return
        }
        pendingRequest.value = command
        call.queueDtmf(key) { viewModelScope.launch { then() } }
    }
}
