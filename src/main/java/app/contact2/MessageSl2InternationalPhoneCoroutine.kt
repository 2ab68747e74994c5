/*
 * Resolves the email's phone number and returns its international form, or null.
 */
package app.contact2

suspend fun ContactUseCase.messageSl2InternationalPhone(conversationId: Long, email: String) = resolvePhoneNumber(email, conversationId)?.phoneNumberInternational
