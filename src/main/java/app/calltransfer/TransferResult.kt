/*
 * Lists the possible outcomes of a call transfer; the call transfer dialog turns each object into
 * a toast, a dismissal or the attended-transfer dialog.
 */
package app.calltransfer

sealed class TransferResult {
    object AttendedTransferStarted : TransferResult()
    object TransferSucceeded : TransferResult()
    object TransferFailed : TransferResult()
    object TransferTimedOut : TransferResult()
    object TransferCancelled : TransferResult()
    object CallNotFound : TransferResult()
    object TargetAlreadyOnCall : TransferResult()
    object TargetNotSelected : TransferResult()
}
