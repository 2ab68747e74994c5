/*
 * Adapts a lambda to a LiveData Observer whose equality and hash follow the wrapped function. Two
 * wrappers around the same lambda instance therefore match, for example when an observer is
 * removed.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(data: Any?) {
        function(data)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Any Observer that also implements FunctionAdapter with an equal delegate is equal, which
     * stays consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
