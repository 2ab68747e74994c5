/*
 * Opens a conversation with a device contact and makes sure a matching standard contact exists
 * first. invokeSuspend resolves the phone number, then looks for a standard contact that is not
 * deleted. If it finds one, it sends the message straight away. If not, it calls onSent, adds the
 * contact through addStandardContactAsync, and in a coroutine launched from the listener sends the
 * message or reports an error. Either way, a number with an extension then gets a second contact
 * stored under its internationalWithExtension form, unless one is already there.
 */
package app.contact2

import app.sync.BulkDeleteResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageDeviceContactCoroutine(
    val contact: device.DeviceContact,
    val contactUseCase: ContactUseCase,
    val memberId: Long,
    val scope: kotlinx.coroutines.CoroutineScope,
    val conversationChannel: app.conversation.ConversationChannel,
    val contactListener: template.MessagingTemplate?,
    val shouldSend: Boolean,
    val onSent: () -> Unit,
    val result: (conversationLocalId: Long?, errorMessage: String?, networkError: Boolean?) -> Unit
) {
    suspend fun invokeSuspend() {
        // A blank number is treated as missing, so resolvePhoneNumber is never called with it.
        val number = contact.phoneNumber?.takeIf { it.isNotBlank() }
        val resolved = number?.let { contactUseCase.resolvePhoneNumber(it, memberId) }
        // A number that cannot be resolved ends the flow with all three result arguments null, so
        // no error text reaches the caller.
        if (resolved == null) {
            result(null, null, null)
            return
        }

        val numberToUse = resolved.phoneNumberInternational
        val existing = contactUseCase.findStandardContact(numberToUse, memberId)
        // A deleted contact counts as absent, so it is added again rather than messaged.
        if (existing == null || existing.isDeleted) {
            // onSent fires here before the add request, and it is also passed to
            // sendMessageToContact as onStartApiProgress.
            onSent()
            val contactData = contactUseCase.getDeviceContactData(contactUseCase.appContext, contact)

            // buildFromDeviceContact is a member extension of ContactUseCase, so it needs
            // with(contactUseCase); resolved.hasExtension is passed as the last flag.
            val request = with(contactUseCase) { contactData.buildFromDeviceContact(
                memberId,
                numberToUse,
                contactUseCase.deviceContactsManager.toPhoneType(contact.phoneType),
                resolved.hasExtension
            ) }
            contactUseCase.ptShimTxContact.addStandardContactAsync(
                request,
                { sendResult, response ->
                    scope.launch {
                        val addedStandardContact = response?.standardContacts?.firstOrNull()
                        // The message is sent only when the response exists, reports success and
                        // holds at least one contact, and the first contact's id is used.
                        if (response != null && response.isSuccess && addedStandardContact != null) {
                            contactUseCase.sendMessageToContact(
                                coroutineScope = scope,
                                currentMemberId = memberId,
                                contactId = addedStandardContact.contactId,
                                isSecure = false,
                                convChannel = conversationChannel,
                                convLanguage = null,
                                whatsappTemplate = contactListener,
                                handleWhatsappSessionInitiation = shouldSend,
                                onStartApiProgress = onSent,
                                onCompleted = result
                            )
                        } else if (sendResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                            // A network failure gets the local no-network text, while every other
                            // failure uses the server's displayMessage.
                            result(null, contactUseCase.getNoNetworkConnectionText(), null)
                        } else {
                            result(null, response?.displayMessage, null)
                        }
                    }
                }
            )
        } else {
            // An existing contact is messaged through its standardId, and no add request is made.
            contactUseCase.sendMessageToContact(
                coroutineScope = scope,
                currentMemberId = memberId,
                contactId = existing.standardId,
                isSecure = false,
                convChannel = conversationChannel,
                convLanguage = null,
                whatsappTemplate = contactListener,
                handleWhatsappSessionInitiation = shouldSend,
                onStartApiProgress = onSent,
                onCompleted = result
            )
        }

        // This step runs whichever branch was taken above, and it does not wait for the add
        // listener.
        if (!resolved.hasExtension) {
            return
        }
        // A number with an extension also gets its own contact unless one already exists
        val existingContactWithExtensions = withContext(contactUseCase.ioDispatcher) {
            contactUseCase.daoContact.getSummaryByKey(memberId, resolved.internationalWithExtension)
        }
        // If a contact already exists under the extension form, nothing more is added, which
        // avoids a duplicate.
        if (existingContactWithExtensions != null) {
            return
        }
        val fullContactData = contactUseCase.getDeviceContactData(contactUseCase.appContext, contact)
        // The extension contact is built from the full number with its extension, and false is
        // passed as the extension flag.
        val updateParams = with(contactUseCase) { fullContactData.buildFromDeviceContact(
            memberId,
            resolved.internationalWithExtension,
            contactUseCase.deviceContactsManager.toPhoneType(contact.phoneType),
            false
        ) }
        // This add uses the call without a listener, so its outcome is not checked and result is
        // not called again.
        contactUseCase.ptShimTxContact.addStandardContact(updateParams)
    }
}
