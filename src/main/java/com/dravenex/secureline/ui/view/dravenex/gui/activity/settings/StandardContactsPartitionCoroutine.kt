/*
 * For each contact, checks whether a conversation exists between the member and its standardId. It
 * splits the ids into those with a conversation (first) and those without (second), keeping input
 * order within each list.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import app.contacts.ConversationGateway
import app.chat.model.ContactBean

class StandardContactsPartitionCoroutine(
    private val contacts: List<ContactBean>,
    private val activity: ContactsSettingsActivity,
) {
    suspend fun invoke(): Pair<List<Long>, List<Long>> {
        // Pair each contact id with whether a conversation already exists for it
        val flags = contacts.map { contact ->
            val id = ConversationGateway.getInstance().findConversationIdByMember(
                activity.memberId,
                contact.standardId,
            )
            Pair(id != null, contact.standardId)
        }
        val grouped = flags.groupBy { it.first }
        // When no contact falls on one side, that side is an empty list rather than null.
        return Pair(
            grouped[true]?.map { it.second } ?: ArrayList(),
            grouped[false]?.map { it.second } ?: ArrayList(),
        )
    }
}
