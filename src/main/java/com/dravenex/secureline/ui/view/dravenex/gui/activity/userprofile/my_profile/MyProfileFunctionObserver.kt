/*
 * Wraps a one-argument function as a LiveData Observer. Equality and hashCode follow the wrapped
 * function, so two wrappers of the same function count as one observer in any equals-based lookup.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class MyProfileFunctionObserver(private val function: (Any?) -> Unit): Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if(!(other is Observer<*> && other is FunctionAdapter)) return false
        return (this.getFunctionDelegate() == other.getFunctionDelegate())
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
