/*
 * After the view model's delayMillis, emits a Disconnecting transfer event and then clears the
 * pending request, in that order.
 */
package app.voice.transfer

import kotlinx.coroutines.delay
import mime.Event

class DisconnectRequestedCoroutine(
  private val viewModel: AttendedCallTransferBottomDialogViewModel,
) {
  suspend fun run() {
    delay(viewModel.delayMillis)
    viewModel.events.value = Event(TransferEvent.Disconnecting)
    viewModel.pendingRequest.value = null
  }
}
