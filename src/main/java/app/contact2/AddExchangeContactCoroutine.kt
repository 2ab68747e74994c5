/*
 * Adds an Exchange contact without blocking and reports the outcome as a contact id or an error
 * text. invokeSuspend calls onStart, gets an international number from name and memberId, and
 * builds a request from contact with it. It then hands the request to addStandardContactAsync
 * together with a listener. When the listener fires, it launches an
 * AddExchangeContactResultCoroutine in scope, and that coroutine turns the response into a single
 * call of result.
 */
package app.contact2

import app.sync.BulkDeleteResult

import kotlinx.coroutines.launch
import msgraph.Contact
import app.chat.model.MetadataType as ContactPhone

class AddExchangeContactCoroutine(
    val onStart: () -> Unit,
    val contactUseCase: ContactUseCase,
    val name: String,
    val memberId: Long,
    val contact: Contact,
    val phoneType: ContactPhone.PhoneType,
    val isUpdate: Boolean,
    val scope: kotlinx.coroutines.CoroutineScope,
    val isFavorite: Boolean,
    val result: (Long?, String?) -> Unit
) {
    suspend fun invokeSuspend() {
        onStart()
        val normalized = contactUseCase.getInternationalPhoneNumber(name, memberId)

        val contactCallback = contactUseCase
        // buildFromExchangeContact is a member extension of ContactUseCase, so it can only be
        // called inside with(contactCallback); a null number becomes an empty string through
        // orEmpty.
        val gso = with(contactCallback) { contact.buildFromExchangeContact(memberId, normalized.orEmpty(), phoneType, isUpdate) }

        // The listener returns Unit explicitly so that the lambda fits a callback that returns
        // nothing.
        val nullableListener = { logSendResult: app.sync.BulkDeleteResult?, standardContactsResponse: response.StandardContactsResponse? ->
            launchResultHandler(scope, contactCallback, memberId, result, logSendResult, standardContactsResponse, isFavorite)
            kotlin.Unit
        }
        // result is never called here; the outcome reaches the caller only through
        // nullableListener.
        contactUseCase.ptShimTxContact.addStandardContactAsync(
            gso,
            nullableListener
        )
    }

    private fun launchResultHandler(
        scope: kotlinx.coroutines.CoroutineScope,
        contactUseCase: ContactUseCase,
        memberId: Long,
        result: (Long?, String?) -> Unit,
        contactListener: app.sync.BulkDeleteResult?,
        response: response.StandardContactsResponse?,
        isUpdate: Boolean
    ) {
        // The listener is not a suspend lambda, while the handler's invokeSuspend is, so the
        // handler has to run in a coroutine launched on scope.
        scope.launch {
            AddExchangeContactResultCoroutine(
                response = response,
                ContactListener = contactListener,
                contactUseCase = contactUseCase,
                memberId = memberId,
                result = result,
                scope = scope,
                isUpdate = isUpdate
            ).invokeSuspend()
        }
    }
}
