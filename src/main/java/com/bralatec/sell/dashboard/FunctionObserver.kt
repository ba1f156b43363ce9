/*
 * Adapts a single-argument function into a LiveData Observer that hands each change to that
 * function.
 */
package com.bralatec.sell.dashboard

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (param: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(param: Any?) =
        function(param)

    override fun getFunctionDelegate(): Function<*> =
        function

    /**
     * Two observers are equal when both expose function delegates that are equal, and hashCode
     * uses the same delegate.
     */
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() =
        getFunctionDelegate().hashCode()
}
