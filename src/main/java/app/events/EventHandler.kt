package app.events

import app.phonenumbers.AllaRioResult
import phoneresult.BlockPhoneNumberResult
import phoneresult.DeletePhoneNumberResult
import phoneresult.DeleteProvisionedChannelResult as DeleteProvisionedChannelPhoneNumberResult
import phoneresult.ListBlockedPhoneNumbersResult
import phoneresult.ProvisionChannelNumberResult as ProvisionChannelPhoneNumberResult
import phoneresult.SendResult
import phoneresult.SetRouteTypeResult
import phoneresult.UnblockEvent
import phoneresult.VerifySimCodeResult as VerifySimPhoneNumberCodeResult
import phoneresult.VerifySimPhoneNumberResult

/**
 * Handles incoming event data.
 */
internal interface EventHandler {
    /**
     * The phone-number replies, one method each; failures of block, list and unblock have their own.
     */
    fun onDeletePhoneNumber(event: DeletePhoneNumberResult)

    fun onVerifySimPhoneNumber(event: VerifySimPhoneNumberResult)

    fun onProvisionChannelPhoneNumber(event: ProvisionChannelPhoneNumberResult)

    fun onBlockPhoneNumberFailure(event: BlockPhoneNumberResult)

    fun onListProvisionedChannelPhoneNumbers(event: SendResult)

    fun onSetRouteType(event: SetRouteTypeResult)

    fun onBlockPhoneNumber(event: BlockPhoneNumberResult)

    /**
     * The list and its failure take the same type, as do unblock and its failure.
     */
    fun onListBlockedPhoneNumbers(event: ListBlockedPhoneNumbersResult)

    fun onUnblockPhoneNumberFailure(event: UnblockEvent)

    fun onDeleteProvisionedChannelPhoneNumber(event: DeleteProvisionedChannelPhoneNumberResult)

    fun onListBlockedPhoneNumbersFailure(event: ListBlockedPhoneNumbersResult)

    fun onSetAllaRio(event: AllaRioResult)

    fun onUnblockPhoneNumber(event: UnblockEvent)

    fun onVerifySimPhoneNumberCode(event: VerifySimPhoneNumberCodeResult)
}
