/*
 * Settles the result of adding several contacts from a cloud group response. The path counts as a
 * success only when the response succeeded, has no invalid contacts and has at least one standard
 * contact. On success the member ids are appended to the caller's list, then reported directly or,
 * if a request is given, after an asynchronous fetch. Otherwise a failure is reported with empty
 * lists and a message.
 */
package app.contact2

import app.sync.BulkDeleteResult
import contacts.list.ContactsMainListItem as ContactListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import response.StandardContactsResponse

internal fun ContactUseCase.addMultipleContactsWithGroupCoroutine(
    createNewCloudGroup: StandardContactsResponse?,
    details: app.request.AddContactsRequest?,
    coroutineScope: CoroutineScope,
    validateNumberResult: (success: Boolean, result: List<Long>, groupIds: List<Long>, message: String?) -> Unit,
    contacts: List<ContactListItem.SL2Contact>,
    bulkDeleteResult: BulkDeleteResult,
    initialGroupIds: MutableList<Long>,
) {
    // A null response, any invalid contact, or a null or empty standard contact list all lead to
    // the failure branch.
    val createNewGroup = createNewCloudGroup?.isSuccess == true &&
            createNewCloudGroup.invalidContacts.isEmpty() &&
            !createNewCloudGroup.standardContacts.isNullOrEmpty()
    if (createNewGroup) {
        val standardCont = createNewCloudGroup?.standardContacts.orEmpty()
        val cloudIds = standardCont.map { it.memberId }
        // Mutates the caller's list, so ids [3] plus members [7, 8] become [3, 7, 8].
        initialGroupIds.addAll(cloudIds)
        if (details == null) {
            validateNumberResult(true, contacts.map { it.id }, initialGroupIds, null)
        } else {
            // The fetch callback launches a coroutine in the given scope so that the suspend call
            // can run from it.
            ptShimTxContact.getAllContactsAsync(details) { status, syncState ->
                coroutineScope.launch {
                    addMultiplyContactsSuspend(
                        response = syncState?.response,
                        onResult = validateNumberResult,
                        addedContacts = contacts,
                        existingContactIds = initialGroupIds,
                        status = status,
                    )
                }
            }
        }
    } else
        when (bulkDeleteResult) {
            // When offline, the no-network message is used and any message in the response is
            // ignored.
            BulkDeleteResult.NO_INTERNET_CONNECTION -> {
                validateNumberResult(
                    false,
                    emptyList(),
                    emptyList(),
                    noNetworkMessage
                )
            }
            else -> {
                // Only the first invalid contact is named, and a missing first or last name
                // becomes an empty string.
                val invalidNumber = createNewCloudGroup?.invalidContacts?.firstOrNull()
                val invalidNumberString = invalidNumber
                    ?.let { number ->
                        val firstName = number.firstName.orEmpty()
                        val lastName = number.lastName.orEmpty()
                        val phoneNumber = number.phoneNumber
                        "Contact $firstName $lastName has invalid number '$phoneNumber'"
                    }
                // The built string is never blank, so the display message is used only when there
                // is no invalid contact.
                val message = if (invalidNumberString.isNullOrBlank()) {
                    createNewCloudGroup?.displayMessage
                } else {
                    invalidNumberString
                }
                validateNumberResult(
                    false,
                    emptyList(),
                    emptyList(),
                    message
                )
            }
        }
}
