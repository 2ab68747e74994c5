/*
 * Reacts to a change in the search text. Blank text hides the embedded search results at once.
 * Other text waits, runs the search in the contained fragment and shows the container.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import app.conversation3.ContactsEmbeddedGlobalSearchFragment2

import kotlinx.coroutines.delay

class InputChangedHandler(private val text: String, private val activity: NewMessageActivity) {
    suspend fun handle() {
        if (text.isBlank()) {
            activity.viewBindingOf.contactsFragmentContainer.isVisible = false
            return
        }
        // Debounce typing before searching
        delay(700)
        // If there is no fragment, or it is of a different type, this yields null. The search is
        // then skipped, but the container still becomes visible.
        val fragment = try {
            activity.viewBindingOf.contactsFragmentContainer.getFragment<Fragment>() as? ContactsEmbeddedGlobalSearchFragment2
        } catch (ignore: Exception) {
            null
        }
        fragment?.search(text)
        activity.viewBindingOf.contactsFragmentContainer.isVisible = true
        if (!activity.viewBinding.searchField.hasFocus()) {
            activity.viewBinding.searchField.requestFocus()
        }
    }
}
