/*
 * A MutableLiveData that delivers only values set after an observer registers, not the value
 * already held. Each observer is wrapped, the wrapper records the data's version at creation, and
 * setValue bumps that version; a wrapper forwards a change only when its stored version is behind.
 * observerMap links each caller observer to its wrapper, so removal by the original observer
 * works.
 */
package com.zoho.creator.ui.base.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class EventLiveData<T> : MutableLiveData<T>() {
    private val observerMap = linkedMapOf<Observer<in T>, EventObserverWrapper<T>>()
    private var mVersion = START_VERSION

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The same observer registered twice is ignored, even with a different owner, so it never
        // gets two wrappers.
        if (observerMap.containsKey(observer)) {
            return
        }
        val wrapper = EventObserverWrapper(this, observer)
        observerMap[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        if (observerMap.containsKey(observer)) {
            return
        }
        val wrapper = EventObserverWrapper(this, observer)
        observerMap[observer] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData removes the wrapper itself when a lifecycle is destroyed, so that path must
        // also clear the map entry.
        if (observer is EventObserverWrapper<*>) {
            observerMap.remove(observer.observer)
            super.removeObserver(observer)
        } else {
            val liveDataObserver = observerMap.remove(observer) ?: return
            super.removeObserver(liveDataObserver)
        }
    }

    override fun setValue(value: T) {
        mVersion++
        super.setValue(value)
    }

    private class EventObserverWrapper<T>(
        private val liveData: EventLiveData<*>,
        val observer: Observer<in T>
    ) : Observer<T> {
        /**
         * Example: registering at version 3 stores 3, so the replay of the current value on start
         * is skipped; the next setValue makes it 4 and is delivered.
         */
        private var mVersion = liveData.mVersion

        override fun onChanged(t: T) {
            if (mVersion != liveData.mVersion) {
                mVersion = liveData.mVersion
                observer.onChanged(t)
            }
        }
    }

    companion object {
        private const val START_VERSION = 0
    }
}
