/*
 * Routes a named UI event and its untyped payload to the matching view model handler, passing the
 * payload on unchanged. Names not listed here fall through without any action.
 */
package contacts.list

internal class UIEventHandler(
    private val eventName: String,
    private val viewModel: ContactsMainFragmentViewModel,
    private val data: Any?,
) {
    suspend fun execute() {
        // Matching is on exact strings, so a name that differs in case or spelling is silently
        // ignored.
        when (eventName) {
            "EVENT_STANDARD_CONTACT_PROFILE_RECEIVED" -> {
                viewModel.handleStandardProfileReceived(data)
            }
            "EVENT_CONTACT_PROFILE_RECEIVED" -> {
                viewModel.handleContactProfileReceived(data)
            }
            "EVENT_EXCHANGE_CONTACT_PAGE_RECEIVED" -> {
                viewModel.handleExchangeContactPage(data)
            }
            "EVENT_UPDATE_CONTACT_FAVORITE_STATUS" -> {
                viewModel.handleFavoriteStatusUpdate(data)
            }
            "EVENT_EXCHANGE_CONTACT_SYNC_FAILED_UNAUTHORIZED" -> {
                viewModel.handleExchangeSyncUnauthorized(data)
            }
            "EVENT_CONTACT_AVATAR_UPDATED" -> {
                viewModel.handleContactAvatarUpdated(data)
            }
            "EVENT_STANDARD_CONTACT_AVATAR_DELETED" -> {
                viewModel.handleStandardAvatarDeleted(data)
            }
            "EVENT_EXCHANGE_CONTACT_SYNC_FINISHED" -> {
                viewModel.handleExchangeSyncFinished(data)
            }
            "EVENT_STANDARD_CONTACT_PROFILE_UPDATED" -> {
                // A standard profile update is handled the same way as a general contact list
                // update, by handleContactListUpdated.
                viewModel.handleContactListUpdated(data)
            }
            "EVENT_CONTACT_LIST_UPDATED" -> {
                viewModel.handleContactListUpdated(data)
            }
            "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED" -> {
                viewModel.handleMemberPresenceStatusReceived(data)
            }
        }
    }
}
