package settings

import android.content.Context
import com.dravenex.sl2.R

/**
 * The order of contact lists: by first name or by last name. The user's choice is kept in the
 * app's settings.
 */
enum class ContactSortOrder(private val label: Int) {
    FIRST_NAME(R.string.sortByFirstName),
    LAST_NAME(R.string.sortByLastName);

    fun displayName(context: Context): String = context.getString(label)

    /** Keeps this choice in the app's settings. */
    fun save(context: Context) = context.getSharedPreferences(NameOrder.FILE, Context.MODE_PRIVATE).edit().putString(KEY, name).apply()

    companion object {
        const val KEY = "contact_sort_order"

        @JvmStatic
        fun current(context: Context): ContactSortOrder {
            val name = context.getSharedPreferences(NameOrder.FILE, Context.MODE_PRIVATE).getString(KEY, null)
            return values().firstOrNull { it.name == name } ?: FIRST_NAME
        }

        @JvmStatic
        fun getInstance(context: Context): ContactSortOrder = current(context)
    }
}
