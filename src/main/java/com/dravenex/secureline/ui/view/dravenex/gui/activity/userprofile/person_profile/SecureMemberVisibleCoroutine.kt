package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

import members.ContactEntry

/** Checks whether the secure member [contact] is visible in contacts. */
private class SecureMemberVisibleCoroutine(
    private val viewModel: PersonProfileViewModel,
    private val contact: ContactEntry
) {
    /**
     * The result is exactly what startConversation returns for the member id and the current
     * contactId.
     */
    @Suppress("unused")
    operator fun invoke(): Boolean =
        viewModel.contactDao.isContactVisible(contact.memberId, viewModel.currentMemberId)
}
