/*
 * Turns a list of preselected id and boolean pairs into chips on the activity after a 150 ms wait.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import kotlinx.coroutines.delay

class ParticipantsPreselector(
    private val pairs: List<Pair<Long, Boolean>>,
    private val activity: NewMessageActivity
) {
    suspend fun preselect() {
        if (pairs.isEmpty()) {
            return
        }
        delay(150)
        // A positive pending count after the wait cancels the whole preselection.
        if (activity.pendingCountOf > 0) {
            return
        }
        // With three pairs, end is 2, so only index 2 takes the delayed, non-animated path; a
        // single pair takes that path alone.
        val end = pairs.size-1
        // The last participant is added after a short pause and without the flag the others get
        pairs.forEachIndexed { index, pair ->
            if (index >= end) {
                delay(100)
                activity.addChip(pair.first, pair.second, animate = false)
            } else {
                activity.addChip(pair.first, pair.second, animate = true)
            }
        }
    }
}
