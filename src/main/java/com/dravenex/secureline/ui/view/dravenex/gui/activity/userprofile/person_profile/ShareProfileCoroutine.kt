/*
 * Calls the view model's suspending getPhoneContactInfo with includeAvatar = true, so the shared
 * contact data includes the avatar.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

/** Bridges [PersonProfileViewModel.profileToVCard] for the share-profile flow. */
private class ShareProfileCoroutine(
    private val viewModel: PersonProfileViewModel,
) {
    /**
     * Being suspend, this runs only from a coroutine or another suspend function.
     */
    @Suppress("unused")
    suspend operator fun invoke() =
        viewModel.getPhoneContactInfo(includeAvatar = true)
}
