package com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number

/** The one-off events of the SIM number verification screen. */
sealed class BaseOptionDialog {
    /** Nothing to verify: the screen closes. */
    object Dismissed : BaseOptionDialog()

    data class Success(val phoneNumber: String, val allaRioEnabled: Boolean) : BaseOptionDialog()

    /** A code read from the verification SMS, filled in and sent. */
    data class Option(val value: String) : BaseOptionDialog()

    data class ErrorMessage(val message: String?) : BaseOptionDialog()

    data class ErrorAndExit(val message: String?) : BaseOptionDialog()

    object EmptyCode : BaseOptionDialog()

    object NoNetwork : BaseOptionDialog()

    object LabelExists : BaseOptionDialog()
}
