/*
 * Routes a standard-contact add response: on success with a contact, the first contact is
 * messaged, while a missing channel or contactGroupId is passed on as null; otherwise onFailure
 * gets a no-network text or the server message.
 */
package app.contact2

import template.MessagingTemplate
import app.conversation.ConversationChannel
import app.sync.BulkDeleteResult
import kotlinx.coroutines.CoroutineScope
import response.StandardContactsResponse

suspend fun ContactUseCase.messageSl2AddStandardContact(
    response: StandardContactsResponse?,
    shouldCacheResult: Boolean,
    scope: CoroutineScope,
    conversationId: Long,
    channel: ConversationChannel?,
    contactGroupId: String?,
    metaData: MessagingTemplate?,
    onSuccess: () -> Unit,
    onFailure: (Long?, String?, Boolean?) -> Unit,
    stepFailure: BulkDeleteResult
) {
    val contact = response?.standardContacts?.firstOrNull()
    when {
        // Both a true isSuccess and a non-null first contact are required, so a successful
        // response with an empty list is reported as a failure.
        response?.isSuccess == true && contact != null -> sendMessageToContact(
            scope,
            currentMemberId = conversationId,
            contactId = contact.contactId,
            false,
            convChannel = channel,
            convLanguage = contactGroupId,
            whatsappTemplate = metaData,
            handleWhatsappSessionInitiation = shouldCacheResult,
            onStartApiProgress = onSuccess,
            onCompleted = onFailure
        )

        // No-internet takes priority over the response message, and that message may be null when
        // the response is absent.
        stepFailure == BulkDeleteResult.NO_INTERNET_CONNECTION -> onFailure(null, getNoNetworkConnectionText(), null)
        else -> onFailure(null, response?.displayMessage, null)
    }
}
