/*
 * Holds an Exchange contact filter made of a display name, an optional folder and an optional
 * category.
 */
package app.admins.callbacks

import exchange.Account2 as ExchangeCategory
import exchange.Folder as ExchangeFolder

data class ExchangeContactFilter(
    val displayName: String?,
    val folder: ExchangeFolder? = null,
    val category: ExchangeCategory? = null
) {
    /**
     * The category's flag wins over the folder's, and null from both gives false.
     */
    val isFlagged: Boolean
        get() = (category?.isFlagged ?: folder?.isFlagged) == true
}
