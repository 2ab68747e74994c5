package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import phone.validatePhoneNumberForMember

/** Resolves the typed input to an international phone number, or null if it is not valid. */
class InternationalNumberLookup(private val input: String, private val activity: NewMessageActivity) {
    suspend fun lookup(): String? {
        // The member's location id goes into validation, so the same input can resolve differently
        // per member.
        val memberLocationId = activity.viewModelOf.getLocationId()
        val result = validatePhoneNumberForMember(input, memberLocationId)
        // Null when validation returns no result.
        return result?.phoneNumberInternational
    }
}
