package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

import app.chat.model.ContactBean
import mime.CallUtils

/** Converts [contact]'s phone number to international format. */
private class InternationalPhoneCoroutine(private val contact: ContactBean, private val viewModel: PersonProfileViewModel) {
    /**
     * Passes viewModel.currentMemberId as the second argument, not a location from
     * getMemberNumberWithDefaults.
     */
    operator fun invoke() = CallUtils.toInternationalNumber(contact.phoneNumber, viewModel.currentMemberId)
}
