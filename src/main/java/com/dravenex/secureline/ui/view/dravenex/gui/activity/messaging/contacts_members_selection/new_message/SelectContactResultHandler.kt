/*
 * Unpacks the contact chosen on the new conversation screen from an activity result, logs it, and
 * adds it as a participant.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import androidx.activity.result.ActivityResult

import app.log.Logger3

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity

class SelectContactResultHandler(private val result: ActivityResult, private val activity: NewMessageActivity) {
    suspend fun handle() {
        val (stableId, secure) =
            NewConversationActivity.getSelectedContactResult(result.data)
        Logger3.d(activity.logTagOf, null, "Participant Selected ID=$stableId, secure=$secure")
        // If either value is missing, nothing is added, though the log line above still records
        // it.
        if (stableId == null || secure == null) {
            return
        }
        activity.addParticipant(stableId, secure)
    }
}
