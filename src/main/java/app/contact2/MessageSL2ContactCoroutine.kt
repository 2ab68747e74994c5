/*
 * Sends a message to a contact, choosing the recipient identifier by the contact's kind and phone
 * number. Secure contacts are messaged by member id. Standard contacts without a DTMF pause in
 * their number are messaged by their own standard id. For numbers with a pause, two lookups run on
 * the IO dispatcher: first an international number, then a standard contact for it. Depending on
 * what is found, the code messages that contact, creates a visible one and sends after the
 * asynchronous add, or reports an all-null result.
 */
package app.contact2

import app.chat.model.ContactBean
import app.conversation.ConversationChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import template.MessagingTemplate
import app.phone.hasDtmfPause

/**
 * Coroutine that sends a message to a contact, handling the SL2 phone number extension flow including
 * standard contact lookup, creation, and message sending.
 */
class MessageSL2ContactCoroutine(
    private val contact: ContactBean,
    private val useCase: ContactUseCase,
    private val scope: CoroutineScope,
    private val conversationId: Long,
    private val channel: ConversationChannel?,
    private val text: String?,
    private val attachment: MessagingTemplate?,
    private val flag: Boolean,
    private val onBeforeSend: () -> Unit,
    private val onResult: (Long?, String?, Boolean?) -> Unit,
) {
    suspend operator fun invoke() {
        // Secure contacts skip all phone number handling, and the message goes to the member id
        // with the secure flag set.
        if (contact.isSecure()) {
            useCase.sendMessageToContact(
                scope,
                conversationId,
                contact.getMemberId(),
                true,
                channel,
                text,
                attachment,
                flag,
                onBeforeSend,
                onResult,
            )
            return
        }

        val contactPhoneNumber = contact.getPhoneNumber()
        // A null number is only logged here. The next check then sends the message straight to
        // this contact's standard id.
        if (contactPhoneNumber == null) {
            useCase.ctLog.debug(
                tag = useCase.logTag,
                msg = "messageSL2Contact: contactPhoneNumber is NULL. App will not check this contact for " +
                    "Phone Number extension. It will create conv with this contact ID.",
            )
        }

        // Only numbers containing a DTMF pause need the extension lookup. Every other standard
        // contact is messaged directly.
        if (contactPhoneNumber == null || !contactPhoneNumber.hasDtmfPause()) {
            useCase.sendMessageToContact(
                scope,
                conversationId,
                contact.getStandardId(),
                false,
                channel,
                text,
                attachment,
                flag,
                onBeforeSend,
                onResult,
            )
            return
        }

        // Both lookups run on `ioDispatcher`, so the calling coroutine's context is not blocked
        // while they run.
        val existingPhoneNumber = withContext(useCase.ioDispatcher) {
            useCase.messageSl2InternationalPhone(conversationId, contactPhoneNumber)
        }

        // With no international number there is nothing to look up, so the second lookup is
        // skipped.
        val existingContactBean = if (existingPhoneNumber == null) {
            null
        } else {
            withContext(useCase.ioDispatcher) {
                useCase.messageSl2ExistingContact(conversationId, existingPhoneNumber)
            }
        }

        // The three outcomes are these: a number but no contact means create one, no number means
        // report a failure, and an existing contact means message it.
        if (existingPhoneNumber != null && existingContactBean == null) {
            // `onBeforeSend` is called here, before the asynchronous add starts, and it is also
            // passed on to the follow-up step.
            onBeforeSend()
            // visible: not hidden
            val contactProfile = with(useCase) { contact.buildFromStandardContact(
                conversationId,
                existingPhoneNumber,
                false,
            ) }
            // `messageSl2AddStandardContact` is a suspending step, so the callback launches it on
            // `scope` together with the add status and the response.
            useCase.ptShimTxContact.addStandardContactAsync(contactProfile) { result, addStandardContactData ->
                scope.launch {
                    useCase.messageSl2AddStandardContact(
                        addStandardContactData,
                        flag,
                        scope,
                        conversationId,
                        channel,
                        text,
                        attachment,
                        onBeforeSend,
                        onResult,
                        result,
                    )
                }
            }
        } else if (existingContactBean == null) {
            // This branch is reached only when no international number was found, because a found
            // number without a contact is handled above.
            useCase.ctLog.warn(
                tag = useCase.logTag,
                msg = "messageSL2Contact: international phone is NULL for sending message to standard contact with ext",
            )
            // All three result values are null, which tells the caller no message was sent.
            onResult(null, null, null)
        } else {
            useCase.sendMessageToContact(
                scope,
                conversationId,
                existingContactBean.getStandardId(),
                false,
                channel,
                text,
                attachment,
                flag,
                onBeforeSend,
                onResult,
            )
        }
    }
}
