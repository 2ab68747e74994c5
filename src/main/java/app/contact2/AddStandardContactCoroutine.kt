package app.contact2

import app.chat.model.MetadataType
import app.conversation.ConversationChannel
import app.sync.BulkDeleteResult
import kotlinx.coroutines.CoroutineScope
import response.StandardContactsResponse

/**
 * Sends to the first returned contact only when the response succeeded; every other case calls
 * onFailure with a null id and flag.
 */
suspend fun ContactUseCase.processAddStandardContact(
    response: StandardContactsResponse<out StandardContact>?,
    shouldCacheResult: Boolean,
    scope: CoroutineScope,
    conversationId: Long,
    channel: ConversationChannel,
    contactGroupId: String,
    metaData: MetadataType,
    onSuccess: () -> Unit,
    onFailure: (Long?, String?, Boolean?) -> Unit,
    stepFailure: BulkDeleteResult
) {
    val contact = response?.standardContacts?.firstOrNull()
    when {
        // Success alone is not enough: a null or empty contact list falls through to the failure
        // branches.
        response?.isSuccess == true && contact != null -> sendRegular(
            scope,
            conversationId = conversationId,
            contactId = contact.id,
            false,
            channel = channel,
            contactGroupId = contactGroupId,
            commands = metaData,
            forceSend = shouldCacheResult,
            onSuccess = onSuccess,
            onFailure = onFailure
        )

        // Checked before the server message, so a lost connection shows the network text even when
        // displayMessage is null.
        stepFailure == BulkDeleteResult.NO_INTERNET_CONNECTION -> onFailure(null, noNetworkString(), null)
        else -> onFailure(null, response?.displayMessage, null)
    }
}
