/*
 * Wraps a Kotlin function as a LiveData Observer, so each changed value is passed straight to that
 * function.
 */
package com.bralatec.sell.sectionlist

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ApplicationDashboardActivityObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter counts as equal when it wraps an equal
        // function, and hashCode matches this.
        return if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
