package settings

import android.content.Context
import com.dravenex.sl2.R

/**
 * How a contact's name is shown: first name first, or last name first. The user's choice is kept
 * in the app's settings.
 */
enum class NameOrder(private val label: Int) {
    FIRST_LAST(R.string.nameOrderFirstLast),
    LAST_FIRST(R.string.nameOrderLastFirst);

    fun displayName(context: Context): String = context.getString(label)

    /** Keeps this choice in the app's settings. */
    fun save(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, name).apply()

    companion object {
        const val FILE = "contact_settings"
        const val KEY = "name_order"

        @JvmStatic
        fun defaultOrder(): NameOrder = FIRST_LAST

        @JvmStatic
        fun current(context: Context): NameOrder {
            val name = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null)
            return values().firstOrNull { it.name == name } ?: defaultOrder()
        }

        @JvmStatic fun fromContext(context: Context): NameOrder = current(context)
        @JvmStatic fun fromSettings(context: Context): NameOrder = current(context)
        @JvmStatic fun fromPreferences(context: Context): NameOrder = current(context)
        @JvmStatic fun from(context: Context): NameOrder = current(context)
        @JvmStatic fun create(context: Context): NameOrder = current(context)
        @JvmStatic fun get(context: Context): NameOrder = current(context)
        @JvmStatic fun getInstance(context: Context): NameOrder = current(context)
    }
}
