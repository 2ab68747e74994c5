package app.events

import app.events.model.ChatEvent
import app.events.model.ContactChangeEvent
import app.events.model.ContactResult
import app.events.model.ExchangeEvent
import app.events.model.CallEvent
import app.events.model.LookupEvent
import app.events.model.OrgUnitItem
import app.events.model.SendResult
import app.events.model.SharedContactEvent
import app.events.model.AllaRioResult
import app.events.model.UnblockEvent

/**
 * Handles incoming event data.
 */
internal interface EventHandler {
    /**
     * Takes the same type as handleOrgUnitItemUpdate; the caller decides which of the two applies.
     */
    fun handleChatEvent(data: ChatEvent)

    fun handleContactResult(data: ContactResult)

    fun handleCallEvent(data: CallEvent)

    fun handleOrgUnitItem(data: OrgUnitItem)

    fun handleSendResult(data: SendResult)

    fun handleLookupEvent(data: LookupEvent)

    fun handleOrgUnitItemUpdate(data: OrgUnitItem)

    /**
     * Takes the same type as handleContactChangeUpdate, and handleUnblock pairs with
     * handleUnblockUpdate the same way.
     */
    fun handleContactChange(data: ContactChangeEvent)

    fun handleUnblock(data: UnblockEvent)

    fun handleExchangeEvent(data: ExchangeEvent)

    fun handleContactChangeUpdate(data: ContactChangeEvent)

    fun handleAllaRioResult(data: AllaRioResult)

    fun handleUnblockUpdate(data: UnblockEvent)

    fun handleSharedContactEvent(data: SharedContactEvent)
}
