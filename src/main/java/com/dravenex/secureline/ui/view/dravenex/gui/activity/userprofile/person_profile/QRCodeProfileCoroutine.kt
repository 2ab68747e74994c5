/*
 * Calls the view model's suspending getPhoneContactInfo with includeAvatar = false, so this
 * contact data carries no avatar.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

/** Bridges [PersonProfileViewModel.profileToVCard] for the qr-code-sheet flow. */
private class QRCodeProfileCoroutine(private val viewModel: PersonProfileViewModel) {
    @Suppress("unused")
    suspend operator fun invoke() = viewModel.getPhoneContactInfo(includeAvatar = false)
}
