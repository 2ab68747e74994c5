/*
 * Holds a database view's name and optional SQL. Equality, hashing and the string form are
 * delegated to a0_2, and reading a view is delegated to u_2.
 */
package database

import androidx.annotation.RestrictTo
import d7.c_2
import e7.d_2
import kotlin.jvm.JvmStatic
import q6.b_2
import database.a0_2
import database.u_2

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
class ViewInfo(@JvmField val name: String, @JvmField val sql: String?) {

    override fun equals(other: Any?): Boolean = a0_2.a(this, other)

    override fun hashCode(): Int = a0_2.b(this)

    override fun toString(): String = a0_2.c(this)

    companion object {
        @JvmStatic
        fun read(connection: c_2, viewName: String): ViewInfo = u_2.k(connection, viewName)

        @JvmStatic
        @Deprecated("No longer used by generated code.")
        fun readFromDatabase(database: d_2, viewName: String): ViewInfo {
            return read(b_2(database), viewName)
        }
    }
}
