/*
 * Reads the stored contact summary keyed by conversation id and email.
 */
package app.contact2

suspend fun ContactUseCase.messageSl2ExistingContact(cid: Long, email: String) = daoContact.getSummaryByKey(cid, email)
