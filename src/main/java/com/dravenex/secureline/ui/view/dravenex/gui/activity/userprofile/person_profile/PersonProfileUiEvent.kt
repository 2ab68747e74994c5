/*
 * Sealed set of the one-shot events the person-profile screen reacts to. Object members are plain
 * signals, while data classes carry what the screen needs to act, such as ids, phone numbers, a
 * call result or a vCard. Because the class is sealed, a when over it used as an expression must
 * cover every member. Adding one therefore makes each such when fail to compile until it handles
 * the new member.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

import contactinfo.ContactDraft as PhoneNumberEntry
import app.chat.model.ContactBean
import app.chat.model.MetadataType
import app.gateway.CallFacade.CallResult
import contacts.list.ContactsMainListItem as ContactListItem
import msgraph.Contact as ContactEntry
import vcard.VcfContact

/**
 * What PersonProfileViewModel asks its screen to show or open, one event at a time.
 */
sealed class PersonProfileUiEvent {
    object ShowProgress : PersonProfileUiEvent()
    object StartingConversation : PersonProfileUiEvent()
    object RemovingContact : PersonProfileUiEvent()
    object SavingContact : PersonProfileUiEvent()
    object Loaded : PersonProfileUiEvent()
    object Close : PersonProfileUiEvent()
    object Done : PersonProfileUiEvent()
    object Saved : PersonProfileUiEvent()
    object ContactAdded : PersonProfileUiEvent()
    object NoNetwork : PersonProfileUiEvent()
    object NoContact : PersonProfileUiEvent()
    object NoDeviceContact : PersonProfileUiEvent()
    object NoExchangeContact : PersonProfileUiEvent()
    object NoExchangeDataSource : PersonProfileUiEvent()
    object ExchangeNotAuthorized : PersonProfileUiEvent()
    object PermissionNeeded : PersonProfileUiEvent()
    object PhoneNumberBlocked : PersonProfileUiEvent()
    object PhoneNumberUnblocked : PersonProfileUiEvent()
    object ProfileExportFailed : PersonProfileUiEvent()
    /**
     * The message defaults to null, so Error() can be posted without text.
     */
    data class Error(val message: String? = null) : PersonProfileUiEvent()
    data class CallFailed(val result: CallResult) : PersonProfileUiEvent()
    data class ProfileNotFound(val isSecure: Boolean) : PersonProfileUiEvent()
    data class OpenConversation(val conversationId: Long) : PersonProfileUiEvent()
    data class WhatsappTemplateRequired(val memberId: Long) : PersonProfileUiEvent()
    /** The avatar of the secure member or standard contact id changed: load it again. */
    data class Metadata(val id: Long, val isSecure: Boolean) : PersonProfileUiEvent()
    /**
     * Block keys on the member id and Unblock on the phone number's own id; both carry the number
     * as text, which may be null.
     */
    data class Block(val memberId: Long, val phoneNumber: String?) : PersonProfileUiEvent()
    data class Unblock(val phoneNumberId: Long, val phoneNumber: String?) : PersonProfileUiEvent()
    data class OpenContactEditor(val contact: ContactBean, val phoneNumber: PhoneNumberEntry) : PersonProfileUiEvent()
    /**
     * Unlike OpenContactEditor, this event passes the number as a plain string with its type
     * rather than as an entry.
     */
    data class OpenExchangeContactEditor(
        val contact: ContactEntry,
        val phoneNumber: String,
        val phoneType: MetadataType.PhoneType
    ) : PersonProfileUiEvent()
    /**
     * contactListItem is nullable, so a QR code can be requested for a vCard without a list row.
     */
    data class QRCode(val vcfContact: VcfContact, val contactListItem: ContactListItem?) : PersonProfileUiEvent()
    data class Share(val vcfContact: VcfContact, val isSecure: Boolean) : PersonProfileUiEvent()
}
