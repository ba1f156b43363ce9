/*
 * Observation helpers: one unwraps events and skips empty content, one detaches after its first
 * value, one detaches once a Resource stops LOADING.
 */
package com.zoho.creator.ui.base.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.zoho.creator.ui.base.ViewModelEvent

fun <T> LiveData<ViewModelEvent<T>>.observerEvent(
    owner: LifecycleOwner,
    onEventUnHandled: (T) -> Unit
) {
    observe(owner) {
        // The callback runs only when getContentIfNotHandled yields non-null content.
        it.getContentIfNotHandled()?.let { value ->
            onEventUnHandled(value)
        }
    }
}

fun <T> LiveData<T>.observerOnce(owner: LifecycleOwner, lambda: (T) -> Unit) {
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T) {
            lambda(t)
            // Removes itself after the first delivery, so the lambda runs at most once per call.
            removeObserver(this)
        }
    })
}

fun <T> LiveData<Resource<T>>.observeUntilComplete(
    owner: LifecycleOwner,
    lambda: (Resource<T>) -> Unit
) {
    observe(owner, object : Observer<Resource<T>> {
        override fun onChanged(t: Resource<T>) {
            lambda(t)
            // Loading updates keep the observer attached; the first success or error is passed to
            // the lambda and then ends observation.
            if (t.status != ResourceStatus.LOADING) {
                removeObserver(this)
            }
        }
    })
}
