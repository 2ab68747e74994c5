/*
 * Reports a successful add for every given contact. It passes each contact's id and the supplied
 * group ids, with no message, to the callback.
 */
package app.contact2

import contacts.list.ContactsMainListItem as ContactListItem

 fun ContactUseCase.addAllContactsResultCoroutine (
    onFinished: (
        success: Boolean,
        eventsIds: List<Long>,
        groupIds: List<Long>,
        message: String?,
    ) -> Unit,
    details: List<ContactListItem.SL2Contact>,
    groupIds: List<Long>
): Unit {
    return onFinished(true, details.map { it.id }, groupIds, null)
}
