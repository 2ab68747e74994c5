/*
 * Finds the non-secure SL2 contact whose id equals the profile's standard id and, if found, hands
 * it with its index to StandardAvatarDeletedPost on the main dispatcher.
 */
package contacts.list

import contacts.list.ContactsMainListItem as ContactListItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import profile.ContactProfile

internal class StandardAvatarDeletedHandler(
    private val list: List<ContactListItem>,
    private val profile: ContactProfile,
    private val viewModel: ContactsMainFragmentViewModel,
) {
    suspend fun execute() {
        val index = list.indexOfFirst {
            it is ContactListItem.SL2Contact &&
                    !it.isSecure &&
                    it.id == profile.standardId
        }
        if (index < 0) return
        // The cast repeats the predicate's type check so the entry is typed as SL2Contact; a
        // failed cast returns without posting anything.
        val entry = list[index] as? ContactListItem.SL2Contact
            ?: return
        withContext(Dispatchers.Main) {
            StandardAvatarDeletedPost(
                list = list,
                viewModel = viewModel,
                entry = entry,
                index = index,
            ).execute()
        }
    }
}
