/*
 * Extends Error, not Exception, so catch (e: Exception) blocks do not catch it.
 */
package app.phone

class PhoneNumberError(message: String?) : Error(message)
