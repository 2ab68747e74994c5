package contacts.list

import contacts.list.ContactsMainListItem as ContactListItem

/**
 * Orders exchange contacts by their sort key for the view model's locale.
 */
internal class ExchangeContactsComparator(
    private val comparator: Comparator<Any?>,
    private val viewModel: ContactsMainFragmentViewModel,
) : Comparator<ContactListItem.ExchangeContact> {
    /**
     * The locale is read on every call, so one sort should not span a locale change.
     */
    override fun compare(
        lhs: ContactListItem.ExchangeContact,
        rhs: ContactListItem.ExchangeContact,
    ): Int = comparator.compare(
        lhs.sortKey(viewModel.locale),
        rhs.sortKey(viewModel.locale),
    )
}
