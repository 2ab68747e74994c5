/*
 * Maps an Outlook contacts folder between a ContentValues row and its ref, delta link and filter
 * flag; toValues writes back the same four columns the row constructor reads.
 */
package exchange

import android.content.ContentValues
import schema.ContactsSchema.FolderColumns
import java.io.Serializable

/** An Outlook contacts folder: a row of TABLE_EXCHANGE_CONTACT_FOLDER. */
class Folder(
    val ref: ExchangeRef,
    var deltaLink: String? = null,
    var selected: Boolean = true,
) : Serializable {

    /**
     * A missing ENABLED_IN_FILTERING value reads as 1, so a folder counts as selected unless its
     * row stores 0.
     */
    constructor(values: ContentValues) : this(
        ExchangeRef(
            values.getAsString(FolderColumns.FOLDER_ID.name),
            values.getAsString(FolderColumns.DISPLAY_NAME.name)
        ),
        values.getAsString(FolderColumns.DELTA_LINK.name),
        (values.getAsInteger(FolderColumns.ENABLED_IN_FILTERING.name) ?: 1) != 0
    )

    val isFlagged: Boolean get() = selected

    fun toValues() = ContentValues().apply {
        put(FolderColumns.FOLDER_ID.name, ref.id)
        put(FolderColumns.DISPLAY_NAME.name, ref.name)
        put(FolderColumns.DELTA_LINK.name, deltaLink)
        put(FolderColumns.ENABLED_IN_FILTERING.name, if (selected) 1 else 0)
    }
}
