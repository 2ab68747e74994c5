package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list

import app.gateway.CallFacade

/** One-off things the voice mail list tells its screen. */
sealed class VoiceMailListState {
    /** Calling the voice mailbox failed with this result. */
    data class CallResultState(val callResult: CallFacade.CallResult) : VoiceMailListState()

    /** The voice mailbox call was placed: the list closes. */
    object NoOpState : VoiceMailListState()

    /** The server refused; errorText is its message, if it gave one. */
    data class ErrorState(val errorText: String?) : VoiceMailListState()

    /** No network: nothing was sent. */
    object IdleState : VoiceMailListState()

    /** A refresh from the voice server started. */
    object SuccessState : VoiceMailListState()

    /** This many voice mails are being deleted. */
    data class DeletingProgress(val itemsCount: Int) : VoiceMailListState()

    /** A status change was sent and is being applied. */
    object CompletedState : VoiceMailListState()

    /** The server answered: any progress shown is over. */
    object LoadingState : VoiceMailListState()
}
