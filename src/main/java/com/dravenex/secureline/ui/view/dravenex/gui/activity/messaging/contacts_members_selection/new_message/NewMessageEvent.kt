/*
 * Of these events, NewMessageActivity opens the conversation on ConversationCreated, shows a toast
 * for NoParticipants, NoInternetConnection, TooManyParticipants and Error, and ignores Loading,
 * MbnChannelsNotLoaded and ConversationReady in its else branch.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import scheduled.ScheduledMessage
import scheduled.ScheduledMessageMember

/**
 * One-shot events that NewMessageViewModel sends to the new message screen.
 */
sealed class NewMessageEvent {
    object Loading : NewMessageEvent()
    object NoInternetConnection : NewMessageEvent()
    object MbnChannelsNotLoaded : NewMessageEvent()
    object NoParticipants : NewMessageEvent()
    data class Error(val message: String?) : NewMessageEvent()
    data class ConversationCreated(val conversationId: Long) : NewMessageEvent()
    data class TooManyParticipants(val participantCount: Int, val maxParticipants: Int) : NewMessageEvent()
    data class ConversationReady(
        val title: String?,
        val members: List<ScheduledMessageMember>,
        val type: ScheduledMessage.Type,
        val messageText: String?,
        val urgent: Boolean
    ) : NewMessageEvent()
}
