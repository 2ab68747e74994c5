/*
 * Resolves the email's phone number and returns its international form (with extension only when
 * ignoreCountryLength is true), or null if unresolved.
 */
package app.contact2

suspend fun ContactUseCase.addSl2Phone(conversationId: Long, email: String, ignoreCountryLength: Boolean) =
    if (ignoreCountryLength) {
        resolvePhoneNumber(email, conversationId)?.internationalWithExtension
    } else {
        resolvePhoneNumber(email, conversationId)?.phoneNumberInternational
    }
