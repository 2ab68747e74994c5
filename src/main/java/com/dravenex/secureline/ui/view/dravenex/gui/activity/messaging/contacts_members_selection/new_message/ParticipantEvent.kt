package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import app.chat.model.ContactBean

/**
 * A recipient picked on the new message screen: a known contact, or a typed phone number.
 */
sealed class ParticipantEvent {
    /** memberId is the registered member's id, or the standard contact's id. */
    data class SelectedParticipant(val contact: ContactBean, val isRegistered: Boolean) : ParticipantEvent() {
        val memberId: Long get() = if (isRegistered) contact.memberId else contact.standardId
    }

    data class PhoneParticipant(val number: String) : ParticipantEvent()
}
