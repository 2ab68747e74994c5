package util

import android.content.Context

/** The signed-in member's id (AppPreferences.getLegacyLong) read from a Context. */
fun Context.getLegacyLong(): Long = AppPreferences.getLegacyLong(this)

/** The name of the domain the user signed in to (AppPreferences.getLegacyString) read from a Context. */
fun Context.getLegacyString(): String? = AppPreferences.getLegacyString(this)
