/*
 * The five transfer outcomes the dialog handles, one branch each in its when.
 */
package app.voice.transfer

internal sealed class TransferEvent {
    object Disconnecting : TransferEvent()
    object Transferred : TransferEvent()
    object Cancelled : TransferEvent()
    object Dismissed : TransferEvent()
    object NotFound : TransferEvent()
}
