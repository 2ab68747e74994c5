package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

import members.ContactEntry

/** Computes the new favorite status of the member [contact]. */
private class NewFavoriteStatusCoroutine(
    private val viewModel: PersonProfileViewModel,
    private val contact: ContactEntry
) {
    /**
     * Always passes true and returns the opposite of the DAO result, so true from the DAO gives
     * false here.
     */
    @Suppress("unused")
    operator fun invoke(): Boolean =
        !viewModel.contactDao.isFavorite(viewModel.currentMemberId, contact.memberId, true)
}
