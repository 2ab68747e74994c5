package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

import app.chat.model.ContactBean
import device.DeviceContact
import mime.CallUtils
import devicecontacts.DeviceContactsManager

/**
 * Looks up the device contact for [contact] by trying each variant of its
 * phone number in the user's location.
 *
 * @return the first device contact found, with its phone number set to the
 * contact's phone number, or null if none is found.
 */
internal class DeviceContactLookupCoroutine(
    private val viewModel: PersonProfileViewModel,
    private val contact: ContactBean,
) {
    operator fun invoke(): DeviceContact? {
        val userLocation = viewModel.contactUseCase.getMemberNumber(viewModel.currentMemberId)
        // Variants are tried in the order returned, and only the first device contact of the first
        // matching variant is used.
        CallUtils.getNumberVariants(contact.phoneNumber, userLocation).forEach { testNumber ->
            DeviceContactsManager.findContactsByPhoneNumber(viewModel.appContext, testNumber)
                .firstOrNull()
                ?.let {
                    // Replaces whichever variant matched with the contact's own number, so callers
                    // see the original form.
                    it.phone = contact.phoneNumber
                    // This returns from invoke itself, out of the inline forEach, and ends the
                    // search at the first match.
                    return it
                }
        }
        // Reached when no variant matches, including when there are no variants at all.
        return null
    }
}
