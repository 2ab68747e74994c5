package app.log

import app.chat.model.LogCategory

/** Top-level forms of the app's log calls, for Kotlin callers that import them by name. */
fun warn(tag: String, section: LogCategory?, msg: String) = Logger3.warn(tag, section, msg)

fun error(tag: String, section: LogCategory?, msg: String) = Logger3.error(tag, section, msg)

/** Logs a label followed by a value, e.g. "Exception generating process exits: " and the message. */
fun logPrefixed(label: String, value: Any?, tag: String, section: LogCategory?) = Logger3.warn(tag, section, label + value)
