package contacts.list

/** Which SL2 contacts a contact list shows: all, standard only or secure only. */
enum class ContactListFilter {
    ALL,
    STANDARD_ONLY,
    SECURE_ONLY,
}
