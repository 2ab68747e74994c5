/*
 * After the view model's delayMillis, emits a Transferred transfer event and then clears the
 * pending request, in that order.
 */
package app.voice.transfer

import kotlinx.coroutines.delay
import mime.Event

class StayRequestedCoroutine(
  private val viewModel: AttendedCallTransferBottomDialogViewModel,
) {
  suspend fun run() {
    delay(viewModel.delayMillis)
    viewModel.events.value = Event(TransferEvent.Transferred)
    viewModel.pendingRequest.value = null
  }
}
