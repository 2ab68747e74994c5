/*
 * Orders list items by comparing, with the wrapped comparator, the sort keys each item yields for
 * the view model's current locale.
 */
package contacts.list

import contacts.list.ContactsMainListItem as ContactListItem

internal class NextPageComparator(
    private val comparator: Comparator<Any?>,
    private val viewModel: ContactsMainFragmentViewModel,
) : Comparator<ContactListItem> {
    override fun compare(lhs: ContactListItem, rhs: ContactListItem): Int =
        comparator.compare(lhs.sortKey(viewModel.locale), rhs.sortKey(viewModel.locale))
}
