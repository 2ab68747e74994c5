/*
 * Fetches the notification-sized avatar for a selected participant's contact from the shared
 * avatar cache, keyed by member and standard id.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import android.graphics.drawable.Drawable

import app.avatar.AvatarCache

import com.dravenex.sl2.CTAppExtension

import app.display.AvatarType

/** Loads the notification avatar of the participant a chip is added for. */
class AvatarDrawableLoader(private val event: ParticipantEvent) {
    suspend fun load(): Drawable {
        // Unchecked cast: any event other than SelectedParticipant throws ClassCastException here.
        val participant = event as ParticipantEvent.SelectedParticipant
        return AvatarCache.getInstance().getAvatar(
            CTAppExtension.getAppContext(),
            participant.contact.memberId,
            participant.contact.standardId,
            false,
            AvatarType.NOTIFICATION_AVATAR
        )
    }
}
