/*
 * A sealed hierarchy of the events that the selection screens react to, so a `when` over
 * ActionEvent can cover every case without an else branch. Events without a payload are singleton
 * objects and are matched by identity. Events with a payload are data classes, so two events with
 * equal fields compare equal.
 */
package app.admins.callbacks

import app.gateway.CallFacade
import conversation.ConversationType
import vcard.VcfContact

/** The one-off events of the member selection screens (ActionsSharedViewModel and its callbacks). */
sealed class ActionEvent {
    object Loading : ActionEvent()
    object Dismiss : ActionEvent()
    /** The selection's job is done (participants added, group updated, …); the screen closes. */
    object Success : ActionEvent()
    object NoNetwork : ActionEvent()
    object NoChanges : ActionEvent()
    object EmptyTitle : ActionEvent()
    object ShowChannelPicker : ActionEvent()
    object AlreadyParticipant : ActionEvent()
    object ParticipantAdded : ActionEvent()
    object GroupCreationStarted : ActionEvent()
    object NewEntryClicked : ActionEvent()

    /**
     * The message may be null, so the screen needs its own fallback text.
     */
    data class Error(val message: String?) : ActionEvent()
    data class Subject(val subject: String) : ActionEvent()
    data class CallFinished(val result: CallFacade.CallResult) : ActionEvent()
    data class Conversation(val conversationId: Long) : ActionEvent()
    data class ShowConversation(val id: Long, val isGroup: Boolean) : ActionEvent()
    /**
     * Typed Any?, so the receiver must cast the group before it can use it.
     */
    data class GroupCreated(val group: Any?) : ActionEvent()
    data class ShareVcf(val contact: VcfContact?) : ActionEvent()
    data class Selected(val id: Long, val isSecure: Boolean, val phoneNumber: String) : ActionEvent()
    data class RecipientSelected(val id: Long, val phoneNumber: String) : ActionEvent()
    data class MemberSelected(val id: Long, val isSecure: Boolean) : ActionEvent()
    data class NewMessageParticipantSelected(val id: Long, val isSecure: Boolean) : ActionEvent()
    /**
     * The chosen contacts arrive split by kind, standard and secure ids in separate lists,
     * together with the group's title and conversation type.
     */
    data class ScheduledGroupRecipientsSelected(
        val standardContactIds: List<Long>,
        val secureContactIds: List<Long>,
        val title: String,
        val conversationType: ConversationType
    ) : ActionEvent()
}
