/*
 * Adapts a Kotlin function into a LiveData Observer that forwards each value to it, with equality
 * and hash code taken from the wrapped function, so two wrappers of one function compare equal.
 */
package calls.dialog

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)

    override fun equals(other: Any?): Boolean = when (other) {
        is Observer<*> -> other is FunctionAdapter && function == other.getFunctionDelegate()
        else -> false
    }

    override fun hashCode(): Int = function.hashCode()
}
