/*
 * Finds a contact for the typed phone number through the activity's view model; the result may be
 * null.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import app.chat.model.ContactBean

class StandardContactLookup(private val activity: NewMessageActivity, private val input: String) {
    suspend fun lookup(): ContactBean? {
        return activity.viewModelOf.findContactByPhoneNumber(input)
    }
}
