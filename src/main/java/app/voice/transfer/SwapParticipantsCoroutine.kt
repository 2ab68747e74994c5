/*
 * After the view model's delayMillis, clears the pending request without emitting any transfer
 * event.
 */
package app.voice.transfer

import kotlinx.coroutines.delay

class SwapParticipantsCoroutine(
  private val viewModel: AttendedCallTransferBottomDialogViewModel,
) {
  suspend fun run() {
    delay(viewModel.delayMillis)
    viewModel.pendingRequest.value = null
  }
}
