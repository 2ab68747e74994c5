/*
 * Appends the next page to a copy of the current contact list and publishes that copy only when
 * appendPage reports a change.
 */
package contacts.list

internal class QueryNextPageRefresh(
    private val viewModel: ContactsMainFragmentViewModel,
) {
    suspend fun execute() {
        val list = viewModel.contacts.value
            ?: return
        val editedList = list.toMutableList()
        if (viewModel.appendPage(
                list = editedList,
                force = false,
            )
        )
            viewModel.contacts.value = editedList
    }
}
