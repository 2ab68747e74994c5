package app.admins.callbacks

import app.chat.model.ContactBean
import app.contacts.ContactManager
import contacts.list.ContactListItem

fun callToContactLambda(row: ContactListItem.ContactEntry): ContactBean? =
    if (row.isSecure) {
        ContactManager.getInstance().getFirstSummaryFor(row.id)
    } else {
        ContactManager.getInstance().getSummaryById(row.id)
    }
