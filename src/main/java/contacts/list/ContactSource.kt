package contacts.list

/** The sections of the contacts list, one per place contacts come from. */
enum class ContactSource {
    FAVOURITES,
    SL2_CONTACTS,
    COMPANY_CONTACTS,
    PHONE_CONTACTS,
    CLOUD_CONTACTS_O365,
}
