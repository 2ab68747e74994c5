/*
 * Turns the server's answer to an add-contact request into a single result call: a contact id with
 * a null error on success, or a null id with an error text on failure. When isUpdate is set, the
 * success report waits for updateContactFavorite to finish and takes its outcome instead.
 */
package app.contact2

import app.sync.BulkDeleteResult


class AddExchangeContactResultCoroutine(
    val response: response.StandardContactsResponse?,
    val ContactListener: app.sync.BulkDeleteResult?,
    val contactUseCase: ContactUseCase,
    val memberId: Long,
    val result: (Long?, String?) -> Unit,
    val scope: kotlinx.coroutines.CoroutineScope,
    val isUpdate: Boolean
) {
    /**
     * Forwards the outcome of the favorite update to result, so a failed update reports no contact
     * id even though the contact was added.
     */
    private fun notifyExchangeResult(
        contact: model.ContactKinds,
        isSuccess: Boolean,
        errorMessage: String?
    ) {
        if (isSuccess) {
            result(contact.contactId, null)
        } else {
            result(null, errorMessage)
        }
    }

    suspend fun invokeSuspend() {
        // Only the first returned contact is used, and any others are ignored.
        val contact = response?.standardContacts?.firstOrNull()

        // A missing response, a response that is not successful and an empty contact list all
        // count as failure.
        if (response == null || !response.isSuccess || contact == null) {
            // Only NO_INTERNET_CONNECTION gets the local no-network text; any other value uses
            // displayMessage, which is null when response is null.
            if (ContactListener == app.sync.BulkDeleteResult.NO_INTERNET_CONNECTION) {
                result(null, contactUseCase.getNoNetworkConnectionText())
            } else {
                result(null, response?.displayMessage)
            }
        } else {
            if (isUpdate) {
                contactUseCase.updateContactFavorite(scope, memberId, contact.contactId, false, true) { isSuccess, errorMessage ->
                    notifyExchangeResult(contact, isSuccess, errorMessage)
                }
            } else {
                val resultContact = contact
                result(resultContact.contactId, null)
            }
        }
    }
}
