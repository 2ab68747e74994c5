/*
 * Null-tolerant helpers: null counts as not positive, and null or false maps to 0.
 */
package app.contacts2

fun Int?.isPositiveInt(): Boolean {
    return (this != null && this > 0)
}

fun Boolean?.booleanToInt(): Int {
    return if (this == true) 1 else 0
}
