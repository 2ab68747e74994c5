/*
 * Looks up the stored contact summary for memberId under the number's international-with-extension
 * form, and returns the DAO's nullable result unchanged.
 */
package app.contact2

import app.chat.model.ContactBean

class ExistingContactWithExtensions(
    val contactUseCase: ContactUseCase,
    val memberId: Long,
    val phoneNumber: app.phone.PhoneNumberVal
) {
    suspend fun invokeSuspend(): ContactBean? {
        return contactUseCase.daoContact.getSummaryByKey(memberId, phoneNumber.internationalWithExtension)
    }
}
