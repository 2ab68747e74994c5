package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

/** Looks up the exchange contact stored for [contactKey] in the database. */
private class ExchangeContactFromDbCoroutine(
    private val viewModel: PersonProfileViewModel,
    private val contactKey: String
) {
    /**
     * Null when no row exists for contactKey.
     */
    operator fun invoke() = viewModel.exchangeContactDao.getContact(contactKey)
}
