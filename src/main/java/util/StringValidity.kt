package util

import mime.PhoneFormatter

/** Whether the text is a well-formed address (name@host), as e-mail and IM addresses are written. */
fun String.isValid(): Boolean = PhoneFormatter.isValidEmail(this)
