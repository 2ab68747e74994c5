package app.contact2

import app.conversation.ConversationChannel
import msgraph.Contact
import app.exchange.getPhoneEntries
import app.message.ConversationType
import app.navigation.Destination
import app.sync.BulkDeleteResult
import contacts.list.ContactListItem.ContactEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.PhoneFormatter
import response.BaseResponse

class ContactUseCase {
    suspend fun messageExchangeContactSuspend(
        exchangeContact: Contact,
        accountId: Long,
        scope: CoroutineScope,
        channel: ConversationChannel,
        destination: Destination,
        allowUnmappedContact: Boolean,
        onContactAdding: () -> Unit,
        onResult: (Long?, String?, Boolean?) -> Unit
    ) {
        // Only the first phone entry is used. A contact with no phone ends with an all-null
        // result.
        val phone = getPhoneEntries(exchangeContact).firstOrNull()
        if (phone == null) {
            onResult(null, null, null)
            return
        }
        val phoneType = phone.first
        val phoneNumber = phone.second
        val parsedPhone = parsePhone(phoneNumber, accountId)
        // An unparseable number also ends with an all-null result, and nothing is added.
        if (parsedPhone == null) {
            onResult(null, null, null)
            return
        }
        val internationalPhone = parsedPhone.internationalNumber
        val foundStandardContact = findStandardContact(internationalPhone, accountId)
        // A deleted match is treated as absent, and a new contact is requested for the same
        // number.
        if (foundStandardContact != null && !foundStandardContact.isDeleted()) {
            messageContact(
                scope, accountId, foundStandardContact.contactId(), false, channel, null, destination,
                allowUnmappedContact, onContactAdding, onResult
            )
        } else {
            onContactAdding()
            val request = buildAddContactRequest(
                exchangeContact, accountId, internationalPhone, phoneType, parsedPhone.hasNationalNumber()
            )
            contactManager.requestAddContact(request) { status, response ->
                scope.launch {
                    onExchangeContactAdded(
                        response, scope, accountId, channel, destination, allowUnmappedContact,
                        onContactAdding, onResult, status
                    )
                }
            }
        }
        // This runs after either branch above, whether the international number matched a live
        // contact or a new one was requested.
        if (!parsedPhone.hasNationalNumber()) {
            return
        }
        // The national form of the number is stored as a separate standard contact as well.
        val nationalContact = withContext(backgroundDispatcher) {
            findStandardContact(parsedPhone.nationalNumber(), accountId)
        }
        // A deleted match still counts as present here, unlike the international lookup above, so
        // no national entry is added for it.
        if (nationalContact == null) {
            val request = buildAddContactRequest(
                exchangeContact, accountId, parsedPhone.nationalNumber(), phoneType, false
            )
            contactManager.addContact(request)
        }
    }

    suspend fun addExchangeContactIfNotPresentSuspend(
        exchangeContact: Contact,
        onResult: (Long?, String?) -> Unit,
        scope: CoroutineScope,
        accountId: Long
    ) {
        val phone = getPhoneEntries(exchangeContact).firstOrNull()
        if (phone == null) {
            onResult(null, null)
            return
        }
        val clearedPhone = PhoneFormatter.clearPhoneNumber(phone.second)
        val foundStandardContact = withContext(backgroundDispatcher) {
            val internationalPhone = toInternationalPhone(clearedPhone, accountId)
            findStandardContact(internationalPhone, accountId)
        }
        // A live match returns its id without adding anything.
        if (foundStandardContact != null && !foundStandardContact.isDeleted()) {
            onResult(foundStandardContact.contactId(), null)
        } else {
            addExchangeContact(scope, accountId, exchangeContact, true, false, {}, onResult)
        }
    }

    suspend fun messageMultiplyContactSuspend(
        success: Boolean,
        addedContactIds: List<Long>,
        existingContactIds: List<Long>,
        scope: CoroutineScope,
        accountId: Long,
        message: String,
        contact: Contact,
        title: String,
        conversationType: ConversationType,
        destination: Destination,
        allowUnmappedContact: Boolean,
        onResult: (Long?, String?, Boolean?) -> Unit,
        errorMessage: String?
    ) {
        // Success with both id lists empty is still reported as a failure, carrying errorMessage.
        if (success && (addedContactIds.isNotEmpty() || existingContactIds.isNotEmpty())) {
            sendBulkOptimized(
                scope, accountId, message, addedContactIds, existingContactIds, contact, title,
                conversationType, destination, allowUnmappedContact, onResult
            )
        } else {
            onResult(null, errorMessage, null)
        }
    }

    fun addMultiplyContactsSuspend(
        response: BaseResponse?,
        onResult: (Boolean, List<Long>, List<Long>, String?) -> Unit,
        addedContacts: List<ContactEntry>,
        existingContactIds: List<Long>,
        status: BulkDeleteResult?
    ) {
        // A null response or a null inner response counts as failure.
        if (response?.response?.isSuccess == true) {
            onResult(true, addedContacts.map { it.id }, existingContactIds, null)
        } else if (status == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            onResult(false, emptyList(), emptyList(), isBiometricEnabled)
        } else {
            onResult(false, emptyList(), emptyList(), response?.response?.displayMessage)
        }
    }
}
