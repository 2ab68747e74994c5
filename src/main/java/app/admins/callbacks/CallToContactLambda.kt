/*
 * Fetches a row's contact summary: the first summary by contact id for secure rows, the summary by
 * id otherwise.
 */
package app.admins.callbacks

import app.chat.model.ContactBean
import app.contacts.ContactStore
import contacts.list.ContactsMainListItem as ContactListItem

fun callToContactLambda(row: ContactListItem.SL2Contact): ContactBean? =
    if (row.isSecure) {
        ContactStore.getInstance().getFirstSummaryFor(row.id)
    } else {
        ContactStore.getInstance().getSummaryById(row.id)
    }
