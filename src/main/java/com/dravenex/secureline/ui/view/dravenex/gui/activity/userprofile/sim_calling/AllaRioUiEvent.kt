package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling

import app.chat.model.PhoneNumber

/**
 * What CallViaSimViewModel asks the "call via SIM" screen to show.
 */
sealed class AllaRioUiEvent {
    object Idle : AllaRioUiEvent()
    object Finish : AllaRioUiEvent()
    object NoInternetConnection : AllaRioUiEvent()
    object AddSimNumberPrompt : AllaRioUiEvent()
    data class ShowErrorMessage(val message: String?) : AllaRioUiEvent()
    /** Turning call via SIM on or off failed: the MBN's toggle goes back to its stored state. */
    data class ShowAllaRioFailed(val mbn: PhoneNumber) : AllaRioUiEvent()
    data class ShowMbnDetails(val mbn: PhoneNumber) : AllaRioUiEvent()
    /** The MBN needs a SIM number of this device first. */
    data class AddSimNumberRequired(val mbn: PhoneNumber) : AllaRioUiEvent()
    /** The MBN is to be bound to one of the device's SIM numbers. */
    data class BindSimNumberRequired(val mbn: PhoneNumber) : AllaRioUiEvent()
}
