/*
 * Handles the server's answer to an add-contact request made to message an Exchange contact. On
 * failure it reports a null conversation id and an error text through result. On success it hands
 * the first returned contact's id to sendMessageToContact, along with the channel, template,
 * session flag and callbacks it was given.
 */
package app.contact2

import app.sync.BulkDeleteResult


class MessageExchangeContactCoroutine(
    val response: response.StandardContactsResponse?,
    val contactUseCase: ContactUseCase,
    val scope: kotlinx.coroutines.CoroutineScope,
    val memberId: Long,
    val channel: app.conversation.ConversationChannel,
    val contactListener: template.MessagingTemplate?,
    val shouldSend: Boolean,
    val onSent: () -> Unit,
    val result: (conversationLocalId: Long?, errorMessage: String?, networkError: Boolean?) -> Unit,
    val ContactListener: app.sync.BulkDeleteResult?
) {
    suspend fun invokeSuspend() {
        // Only the first returned contact is used.
        val contact = response?.standardContacts?.firstOrNull()

        if (response == null || !response.isSuccess || contact == null) {
            // NO_INTERNET_CONNECTION gets the local no-network text, and any other case uses
            // displayMessage, which is null when response is null; the third result argument stays
            // null in both cases.
            if (ContactListener == app.sync.BulkDeleteResult.NO_INTERNET_CONNECTION) {
                result(null, contactUseCase.getNoNetworkConnectionText(), null)
            } else {
                result(null, response?.displayMessage, null)
            }
        } else {
            val resultContact = contact
            // The message is sent without security and with no conversation language, and result
            // is passed on as onCompleted, so sendMessageToContact makes the final report.
            contactUseCase.sendMessageToContact(
                coroutineScope = scope,
                currentMemberId = memberId,
                contactId = resultContact.contactId,
                isSecure = false,
                convChannel = channel,
                convLanguage = null,
                whatsappTemplate = contactListener,
                handleWhatsappSessionInitiation = shouldSend,
                onStartApiProgress = onSent,
                onCompleted = result
            )
        }
    }
}
