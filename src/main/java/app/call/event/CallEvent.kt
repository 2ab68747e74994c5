/*
 * Models each call state change and one-off signal as a closed set of cases. Cases with no payload
 * are singleton objects, so every emission of one is the same instance. Cases that carry results,
 * errors, flags or ids are data classes, which compare by value. Because the class is sealed, a
 * `when` over CallEvent with no else branch must cover every case, so adding a subclass forces
 * each such `when` to be updated.
 */
package app.call.event

import app.addressee.Addressee
import app.gateway.CallFacade
import app.presence.PresenceState as PresenceStatus
import app.voip.ConferenceJoiner
import app.voip.ConferenceParticipant

sealed class CallEvent {
    object Idle : CallEvent()
    object Lobby : CallEvent()
    object Dialing : CallEvent()
    object Ringing : CallEvent()
    object Transferring : CallEvent()
    object Connecting : CallEvent()
    object CallEnded : CallEvent()
    object Cancelled: CallEvent()
    object Held : CallEvent()
    object Reconnecting : CallEvent()
    object Resumed : CallEvent()
    object Muted : CallEvent()
    object Unmuted : CallEvent()
    object Recording : CallEvent()
    object Silent : CallEvent()

    /**
     * Both fields default to null, so ErrorApi() with no arguments is valid and carries neither a
     * message nor an exception.
     */
    data class ErrorApi(val errorText: String? = null, val error: Exception? = null) : CallEvent()
    data class VoiceError(val voiceResult: CallFacade.CallResult) : CallEvent()
    data class HoldResult(val holdResult: CallFacade.CallResult) : CallEvent()

    /**
     * Every flag defaults to false, so callers pass only the reasons that apply. Several flags can
     * be true at once, and an all-false instance names no reason.
     */
    data class CallTransferInitError(
        val standardContactAttempted: Boolean = false,
        val memberIsNotFound: Boolean = false,
        val callNotFound: Boolean = false,
        val contactAlreadyOnCall: Boolean = false
    ) : CallEvent()

    data class OpenConversationScreen(
        val conversationId: Long, val memberIdToSwitch: Long
    ) : CallEvent()

    data class OpenAddConferenceParticipantScreen(
        val conversationId: Long,
    ) : CallEvent()

    /**
     * The join-invite class below has the same three fields but is a distinct type, so instances
     * of the two classes never compare equal, even with identical values.
     */
    data class ShowConferenceInitialInviteProgress(
        val addressee: Addressee?,
        val initialInviteProgress: Boolean,
        val cancelable: Boolean,
    ) : CallEvent()

    data class ShowConferenceJoinInviteProgress(
        val addressee: Addressee?,
        val initialInviteProgress: Boolean,
        val cancelable: Boolean
    ) : CallEvent()

    /**
     * The two fields are independent, so event may be null whether success is true or false.
     */
    data class DismissConferenceJoinInviteProgress(
        val success: Boolean, val event: ConferenceJoiner?
    ) : CallEvent()

    data class ConferenceRequestDisconnectingParticipant(
        val conferenceParticipant: ConferenceParticipant,
        val participantName: String
    ) : CallEvent()

    data class ConferenceDisconnectParticipantFinished(
        val success: Boolean
    ) : CallEvent()

    /**
     * PresenceStatus is an import alias for app.presence.PresenceState, so this field and
     * PresenceChanged.status share that type.
     */
    data class UpdateCallParticipantPresenceStatus(val presenceStatus: PresenceStatus) : CallEvent()

    // What the in-call screen (CTOutgoingCallActivity) reads.
    object VoiceRegistrationFailure : CallEvent()
    object MuteWhileGsmInProgress : CallEvent()
    object SelectAudioDevice : CallEvent()
    object OpenContact : CallEvent()
    object NoNetwork : CallEvent()
    object AlreadyParticipant : CallEvent()
    object InviteError : CallEvent()
    object TransferSuccess : CallEvent()
    object InvitingInProgress : CallEvent()
    object DisconnectingInProgress : CallEvent()
    object CannotDisconnectCreator : CallEvent()
    object DisconnectError : CallEvent()
    object VideoNotAvailable : CallEvent()
    data class CallFailure(val error: Throwable?) : CallEvent()
    data class PresenceChanged(val status: PresenceStatus) : CallEvent()
    data class OpenConversation(val conversationId: Long, val memberId: Long) : CallEvent()
    /**
     * contact is typed only as java.io.Serializable and may be null, so a receiver must null-check
     * and cast it before using it.
     */
    data class InviteContact(val contact: java.io.Serializable?) : CallEvent()
    data class ShowInvitingParticipant(val callId: Int, val displayName: String?, val isSecure: Boolean) : CallEvent()
    data class ShowInvitingExternalParticipant(val callId: Int, val displayName: String?, val isSecure: Boolean) : CallEvent()
    data class InviteResult(val success: Boolean, val conferenceEvent: ConferenceJoiner?) : CallEvent()
    /**
     * As with CallTransferInitError, every flag defaults to false and more than one may be set.
     */
    data class TransferError(
        val callNotFound: Boolean = false,
        val memberNotFound: Boolean = false,
        val targetAlreadyOnCall: Boolean = false,
        val onlySecureAllowed: Boolean = false
    ) : CallEvent()
    data class DisconnectProcessed(val success: Boolean) : CallEvent()
    data class ConfirmDisconnectParticipant(
        val participant: ConferenceParticipant, val participantName: String
    ) : CallEvent()
}
