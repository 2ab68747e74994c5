/*
 * Delegates to findStandardContact, passing the email first and the id second.
 */
package app.contact2

suspend fun ContactUseCase.foundStandardContact(cid: Long, email: String) = findStandardContact(email, cid)
