package app.admins.callbacks

import app.chat.model.ContactBean
import app.contacts.ContactStore
import contacts.list.ContactListItem

fun callToContactLambda(row: ContactListItem.ContactEntry): ContactBean? =
    if (row.isSecure) {
        ContactStore.getInstance().getFirstSummaryFor(row.id)
    } else {
        ContactStore.getInstance().getSummaryById(row.id)
    }
