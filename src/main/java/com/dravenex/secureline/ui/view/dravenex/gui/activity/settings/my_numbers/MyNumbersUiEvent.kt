package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers

/** One-shot events of the my-numbers screen. */
sealed class MyNumbersUiEvent {
    /** No network: nothing was sent. */
    object NoInternet : MyNumbersUiEvent()

    /** A request failed; the server's message, if it gave one. */
    data class Unknown(val message: String?) : MyNumbersUiEvent()

    /** The pull-to-refresh indicator follows [loading]. */
    data class OnNoInternetConnection(val loading: Boolean) : MyNumbersUiEvent()

    /** The screen closes. */
    object Dismissed : MyNumbersUiEvent()
}
