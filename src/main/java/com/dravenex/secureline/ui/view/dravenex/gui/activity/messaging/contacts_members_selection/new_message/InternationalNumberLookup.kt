package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import app.phone.validatePhoneNumberForMember

/** Resolves the typed input to an international phone number, or null if it is not valid. */
class InternationalNumberLookup(private val input: String, private val activity: NewMessageActivity) {
    suspend fun lookup(): String? {
        // Validation reads the member's location through the member id, so the same input can
        // resolve differently per member.
        val memberLocationId = activity.viewModelOf.localMemberId
        val result = input.validatePhoneNumberForMember(memberLocationId)
        // Null when validation returns no result.
        return result?.phoneNumberInternational
    }
}
