package exchange

import android.content.ContentValues
import schema.ContactsSchema.CategoryColumns
import java.io.Serializable

/** A category name used by the stored Exchange contacts, and whether the filter shows it. */
class Account2(val name: String?, var selected: Boolean = true) : Serializable {

    constructor(values: ContentValues) : this(
        values.getAsString(CategoryColumns.DISPLAY_NAME.name),
        (values.getAsInteger(CategoryColumns.ENABLED_IN_FILTERING.name) ?: 1) != 0
    )

    val isFlagged: Boolean get() = selected
}
