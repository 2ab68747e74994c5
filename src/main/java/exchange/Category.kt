/*
 * Maps an Outlook category between a ContentValues row and an ExchangeRef holding its id and
 * display name.
 */
package exchange

import android.content.ContentValues
import schema.ContactsSchema.OutlookCategoryColumns
import java.io.Serializable

/** An Outlook category: a row of TABLE_EXCHANGE_OUTLOOK_CATEGORY. */
class Category(val ref: ExchangeRef) : Serializable {

    constructor(values: ContentValues) : this(
        ExchangeRef(
            values.getAsString(OutlookCategoryColumns.CATEGORY_ID.name),
            values.getAsString(OutlookCategoryColumns.DISPLAY_NAME.name)
        )
    )

    val displayName: String? get() = ref.name

    /**
     * Writes only the id and name; the ref's deleted flag is not stored.
     */
    fun toValues() = ContentValues().apply {
        put(OutlookCategoryColumns.CATEGORY_ID.name, ref.id)
        put(OutlookCategoryColumns.DISPLAY_NAME.name, ref.name)
    }
}
