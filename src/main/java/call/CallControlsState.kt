package call

/** Which in-call buttons show: the row's own and the ones of the "More" sheet. */
data class CallControlsState(
    val isKeypadVisible: Boolean = true,
    val isMuteVisible: Boolean = true,
    val isAudioVisible: Boolean = true,
    val isHoldVisible: Boolean = true,
    val isVideoVisible: Boolean = false,
    val isTransferVisible: Boolean = false,
    val isAddParticipantVisible: Boolean = false,
    val isMessageVisible: Boolean = false
) {
    /** "More" shows while its sheet has something to offer. */
    fun isMoreVisible(): Boolean = isTransferVisible || isAddParticipantVisible || isMessageVisible
}
