/*
 * Reacts to the results of phone-number server operations such as deleting, SIM verification,
 * channel provisioning, blocking, unblocking and route changes. Each result first updates local
 * state through ContactDataFacade, ItemGateway or the sync DAOs, then is usually broadcast as a
 * named EventBus event for other parts to act on. Several handlers return early on an unsuccessful
 * result and dispatch nothing. The blocked-number listing arrives in parts: an incomplete part
 * re-sends the same request, and only the complete one records the sync time and dispatches.
 * Route-type and AllaRio results re-fetch the member profile instead of dispatching.
 */
package app.call

import app.contacts.ContactDataFacade
import app.contacts.ItemGateway
import app.contacts.LastUpdateTracker
import app.contacts.ModuleLastSyncDao
import app.contacts.ProvisionChannelPhoneNumberDao
import app.contacts.SyncType
import app.brilemex.EventBus
import model.PhoneNumberItem
import app.events.EventHandler
import app.log.Logger3
import phone.NumberType
import phoneresult.BlockPhoneNumberResult
import phoneresult.BlockedPhoneNumbers
import phoneresult.DeletePhoneNumberResult
import phoneresult.DeleteProvisionedChannelResult as DeleteProvisionedChannelPhoneNumberResult
import phoneresult.ListBlockedPhoneNumbersResult
import messaging.MessageRequest
import phoneresult.ProvisionChannelNumberResult as ProvisionChannelPhoneNumberResult
import phoneresult.SendResult
import phoneresult.SetRouteTypeResult
import app.phonenumbers.AllaRioResult
import phoneresult.UnblockEvent
import phoneresult.VerifySimCodeResult as VerifySimPhoneNumberCodeResult
import phoneresult.VerifySimPhoneNumberResult
import app.request.GetMyProfileRequest
import app.tasks.MemberService
import app.tasks.PhoneNumberService

class PhoneNumberListener : EventHandler {
    private val tag = PhoneNumberListener::class.java.simpleName

    override fun onDeletePhoneNumber(event: DeletePhoneNumberResult) {
        // A failed delete neither touches local data nor dispatches EVENT_DELETE_PHONE_NUMBER, so
        // listeners only hear of successful deletes.
        if (!event.success) {
            Logger3.d(tag, null, "onDeletePhoneNumber: DeletePhoneNumberResponseHandler is not success. Return.")
            return
        }

        // This ID is needed to find the corresponding phone number
        val simNumber = event.request.simPhoneNumberId
        // Without this id the local record cannot be found, so the handler also skips the
        // dispatch.
        if (null == simNumber) {
            Logger3.d(tag, null, "onDeletePhoneNumber: simPhoneNumberId is NULL from request. Return.")
            return
        }

        // The record is looked up first so that its type, number and mbnId can be checked.
        val item = ContactDataFacade.getInstance().getAccountInfo(simNumber)
        if (null != item) {
            if (item.type == NumberType.SIMNumber) {
                // try to delete corresponding SIM record, if exists
                val mbnNumber = ContactDataFacade.getInstance().getNonBlankText(item.mbnId)
                // The MBN text is cleared only when it still equals this SIM number. If the stored
                // text and item.number are both "5551234", it is set to null. A different stored
                // number is left as it is.
                if (null != mbnNumber && mbnNumber == item.number) {
                    Logger3.d(tag, null, "onDeletePhoneNumber: this SIM phone number was used as Bound SIM number, delete it from MBN table")
                    ContactDataFacade.getInstance().updateText(item.mbnId, null)
                }
            }
        } else {
            Logger3.d(tag, null, "onDeletePhoneNumber: phone number is not found by simPhoneNumberId before deleting!")
        }

        ContactDataFacade.getInstance().hasItem(simNumber)

        EventBus.getInstance().dispatch("EVENT_DELETE_PHONE_NUMBER", event)
    }

    override fun onVerifySimPhoneNumber(event: VerifySimPhoneNumberResult) {
        if (!event.success) {
            Logger3.d(tag, null, "onVerifySimPhoneNumber: VerifySimPhoneNumberResponseHandler is not success. Return.")
            return
        }
    }

    override fun onProvisionChannelPhoneNumber(event: ProvisionChannelPhoneNumberResult) {
        EventBus.getInstance().dispatch("EVENT_PROVISION_CHANNEL_PHONE_NUMBER", event)
    }

    override fun onBlockPhoneNumberFailure(event: BlockPhoneNumberResult) {
        EventBus.getInstance().dispatch("EVENT_BLOCK_PHONE_NUMBER_FAILURE", event)
    }

    override fun onListProvisionedChannelPhoneNumbers(event: SendResult) {
        // Channels are stored only for successful MemberMbn listings, and a null phone number is
        // stored as an empty string. Failures and other kinds are still dispatched unchanged.
        if (event.isSuccess() && MessageRequest.Kind.MemberMbn == event.request.type) {
            ProvisionChannelPhoneNumberDao.updateChannels(
                    event.request.memberId,
                    event.request.phoneNumber.orEmpty(),
                    event.response.items
            )
        }
        EventBus.getInstance().dispatch("EVENT_LIST_PROVISIONED_CHANNEL_PHONE_NUMBER", event)
    }

    override fun onSetRouteType(event: SetRouteTypeResult) {
        if (!event.success) {
            Logger3.d(tag, null, "onSetRouteType: SetRouteTypeResponseHandler is not success. Return.")
            return
        }

        // After a route change the member profile is re-fetched directly, with the profile and
        // summary sections switched off.
        val getMyProfileRequest = GetMyProfileRequest(event.request.memberId)
        getMyProfileRequest.isIncludeProfile = false
        getMyProfileRequest.isIncludeSummary = false
        MemberService.getInstance().getMyProfileDirect(getMyProfileRequest)
    }

    override fun onBlockPhoneNumber(event: BlockPhoneNumberResult) {
        // The number is saved before the event goes out, so listeners that read ItemGateway
        // already see it.
        ItemGateway.getInstance().saveItems(listOf(event.phoneNumber))
        EventBus.getInstance().dispatch("EVENT_BLOCK_PHONE_NUMBER", event)
    }

    override fun onListBlockedPhoneNumbers(event: ListBlockedPhoneNumbersResult) {
        val blockedPhoneNumbers: BlockedPhoneNumbers? = event.blockedPhoneNumbers
        if (null == blockedPhoneNumbers) {
            Logger3.d(tag, null, "onListBlockedPhoneNumbers: BlockedPhoneNumbers is NULL. Return.")
            return
        }

        // The items of every part are saved as they arrive, whether or not the listing is
        // complete.
        ItemGateway.getInstance().saveItems(blockedPhoneNumbers.items)

        // Only the final part records the last update time, taken from this event's timestamp, and
        // the sync marker, and only then are listeners told. Three parts, for example, give two
        // follow-up requests and one dispatch.
        if (blockedPhoneNumbers.isComplete) {
            val memberId: Long = event.request.memberId
            LastUpdateTracker.getInstance().setLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListBlockedPhoneNumbers, event.timeStamp)
            ModuleLastSyncDao.setLastSync(memberId, SyncType.BlockedNumbers)

            EventBus.getInstance().dispatch("EVENT_LIST_BLOCKED_PHONE_NUMBERS", event)
        } else {
            // The same request object is reused with its version raised by one and sent again.
            // This handler runs on each new result, looping until isComplete is true.
            val opt = event.request
            opt.version++
            PhoneNumberService.getInstance().listBlockedPhoneNumbers(opt)
        }
    }

    override fun onUnblockPhoneNumberFailure(event: UnblockEvent) {
        EventBus.getInstance().dispatch("EVENT_UNBLOCK_PHONE_NUMBER_FAILURE", event)
    }

    override fun onDeleteProvisionedChannelPhoneNumber(event: DeleteProvisionedChannelPhoneNumberResult) {
        EventBus.getInstance().dispatch("EVENT_DELETE_PROVISIONED_CHANNEL_PHONE_NUMBER", event)
    }

    override fun onListBlockedPhoneNumbersFailure(event: ListBlockedPhoneNumbersResult) {
        EventBus.getInstance().dispatch("EVENT_LIST_BLOCKED_PHONE_NUMBERS_FAILURE", event)
    }

    override fun onSetAllaRio(event: AllaRioResult) {
        if (!event.success) {
            Logger3.d(tag, null, "onDeletePhoneNumber: DeletePhoneNumberResponseHandler is not success. Return.")
            return
        }

        // The phone number is written as text under mbnId only for a SIM-number request that is
        // not AllaRio.
        if (!event.request.isAllaRio && event.request.numberType == NumberType.SIMNumber) {
            ContactDataFacade.getInstance().updateText(
                    event.request.mbnId,
                    event.request.phoneNumber
            )
        }

        val getMyProfileRequest = GetMyProfileRequest(event.request.memberId)
        getMyProfileRequest.isIncludeProfile = false
        getMyProfileRequest.isIncludeSummary = false
        MemberService.getInstance().getMyProfileDirect(getMyProfileRequest)
    }

    override fun onUnblockPhoneNumber(event: UnblockEvent) {
        // The unblocked item is looked up and attached to the event, so listeners get it in
        // event.result.
        event.result = ItemGateway.getInstance().findItem(
                event.request.memberId,
                event.request.phoneNumberId
        )
        ItemGateway.getInstance().checkFlag(event.request.phoneNumberId)
        EventBus.getInstance().dispatch("EVENT_UNBLOCK_PHONE_NUMBER", event)
    }

    override fun onVerifySimPhoneNumberCode(event: VerifySimPhoneNumberCodeResult) {
        if (!event.success) {
            Logger3.d(tag, null, "onVerifySimPhoneNumberCode: VerifySimPhoneNumberCodeResponseHandler is not success. Return.")
            return
        }

        try {
            // A missing id, number or mbnId throws inside the try and the catch only logs it, so
            // the verified event is dispatched in every case that gets past the success check.
            val simPhoneNumberId = event.request.simPhoneNumberId ?: throw RuntimeException("simPhoneNumberId is null")
            val phoneNumber = event.request.phoneNumber ?: throw RuntimeException("phoneNumber is null")
            val mbnId = event.request.mbnId ?: throw RuntimeException("mbnId is null")

            // remember phone numbers verified by SIM
            val item = PhoneNumberItem(
                    0,
                    simPhoneNumberId, "", phoneNumber,
                    false, false, true, false,
                    mbnId, 0, 0,
                    NumberType.SIMNumber
            )
            ContactDataFacade.getInstance().removeRecord(item)
        } catch (e: Exception) {
            Logger3.e(tag, null, "onVerifySimPhoneNumberCode: Error saving data to DB=" + e.message)
        }

        EventBus.getInstance().dispatch("EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE", event)
    }

}
