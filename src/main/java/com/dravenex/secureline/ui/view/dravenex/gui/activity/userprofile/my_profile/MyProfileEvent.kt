package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile

import vcard.VcfContact

/** What the own-profile screen is told to show or do, once each. */
sealed class MyProfileEvent {
    object Syncing : MyProfileEvent()
    object Idle : MyProfileEvent()
    data class Error(val message: String?) : MyProfileEvent()
    object NoNetwork : MyProfileEvent()
    object MemberNotFound : MyProfileEvent()
    object ErrorGettingData : MyProfileEvent()
    object ErrorGeneratingVCard : MyProfileEvent()
    data class ShareVCard(val contact: VcfContact) : MyProfileEvent()
    /** Open the profile of a contact (by id) of the signed-in member. */
    data class OpenContact(val contact: Long) : MyProfileEvent()
    object ShowQrCode : MyProfileEvent()
}
