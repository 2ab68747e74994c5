package app.calltransfer

import app.chat.model.ContactBean

/** What the transfer sheet (InitCallTransferBottomDialog) draws: ready with the chosen contact, or a transfer running. */
sealed class InitTransferUiState {
    data class Ready(val selectedContact: ContactBean? = null) : InitTransferUiState()

    data class Transferring(val blindInProgress: Boolean, val attendedInProgress: Boolean) : InitTransferUiState()
}
