package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

import com.dravenex.secureline.shim.container.intune.graph.MSGraphException
import msgraph.Contact
import mime.CallUtils

/**
 * Looks up the stored exchange contact for [phoneNumber], searching its number
 * variants in the user's location, or the number itself if there are none.
 */
private class O365ContactSyncCoroutine(
    private val viewModel: PersonProfileViewModel,
    private val phoneNumber: String
) {
    suspend operator fun invoke(): Pair<Contact?, MSGraphException?> {
        val userLocation = viewModel.contactUseCase.getMemberNumber(viewModel.currentMemberId)
        val phoneNumbersForSearch = CallUtils.getNumberVariants(phoneNumber, userLocation)
        // With no variants, the raw number is searched alone, so findContactByPhones never gets an
        // empty list.
        val contactInDb = if (phoneNumbersForSearch.isEmpty()) {
            viewModel.exchangeContactDao.findContactByPhones(listOf(phoneNumber))
        } else {
            viewModel.exchangeContactDao.findContactByPhones(phoneNumbersForSearch)
        }

        // The error slot is always null here, and only the contact may be absent.
        return Pair(contactInDb, null)
    }
}
