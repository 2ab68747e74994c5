package search

/** A suggestion under the contacts search field: an earlier search text. */
data class ContactVariant(val value: String)
