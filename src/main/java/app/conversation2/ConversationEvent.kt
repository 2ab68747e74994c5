/*
 * Lists the one-time results the conversation view model posts, each wrapped in an Event so the
 * screen acts on it once. Objects carry no data; data classes carry the message, card or counts to
 * show.
 */
package app.conversation2

import model.ConversationItem
import vcard.VcfContact

/**
 * One-shot UI events that ConversationViewModel sends to ConversationFragment through sendState.
 */
sealed class ConversationEvent {
    object Dismiss : ConversationEvent()
    data class ShowError(val message: String?) : ConversationEvent()
    object NoNetwork : ConversationEvent()
    object ShowCompanyContacts : ConversationEvent()
    data class MessageAdded(val message: ConversationItem) : ConversationEvent()
    data class MessageUpdated(val message: ConversationItem) : ConversationEvent()
    data class ShowVCard(val vcfContact: VcfContact) : ConversationEvent()
    object ClearMessageInput : ConversationEvent()
    object HideAttachments : ConversationEvent()
    object FileNotPrepared : ConversationEvent()
    /**
     * Holds the number of files kept and the number offered, e.g. (5, 7).
     */
    data class FilesLimitReached(val sentFilesCount: Int, val attachmentsTotalReached: Int) : ConversationEvent()
    object ErrorGettingData : ConversationEvent()
}
