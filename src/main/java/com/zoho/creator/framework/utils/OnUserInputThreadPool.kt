package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * The on-user-input threads started while one form-event response is applied. The thread that
 * applies the response waits on [getLockCondition] until every thread of the pool has finished; the
 * first exception a thread meets is kept for that thread to rethrow.
 */
class OnUserInputThreadPool {

    val onUserInputThreadMap: MutableMap<String, OnUserInputThread> = ConcurrentHashMap()

    private val lock = ReentrantLock()
    private val allThreadsFinished: Condition = lock.newCondition()
    private val lockCondition: Condition = WaitForThreadsCondition()

    @Volatile
    var runningThreadsCount = 0
        private set

    @Volatile
    private var exceptionOccurredMultiThreading = false

    @Volatile
    var exceptionFromThread: ZCException? = null

    fun getLock(): ReentrantLock = lock

    /** Its await returns once no thread of the pool is running, also when none is running when called. */
    fun getLockCondition(): Condition = lockCondition

    fun isExceptionOccurredMultiThreading(): Boolean = exceptionOccurredMultiThreading

    fun setExceptionOccurredMultiThreading(exceptionOccurred: Boolean) {
        exceptionOccurredMultiThreading = exceptionOccurred
    }

    /** Keeps the first exception; later ones are dropped. */
    fun onThreadException(exception: ZCException) {
        lock.lock()
        try {
            if (exceptionFromThread == null) {
                exceptionFromThread = exception
            }
            exceptionOccurredMultiThreading = true
        } finally {
            lock.unlock()
        }
    }

    internal fun onThreadStarted() {
        lock.lock()
        try {
            runningThreadsCount++
        } finally {
            lock.unlock()
        }
    }

    internal fun onThreadFinished(threadKey: String) {
        lock.lock()
        try {
            onUserInputThreadMap.remove(threadKey)
            if (runningThreadsCount > 0) {
                runningThreadsCount--
            }
            if (runningThreadsCount == 0) {
                allThreadsFinished.signalAll()
            }
        } finally {
            lock.unlock()
        }
    }

    /** Waits while threads run; the caller holds [lock], as with any Condition. */
    private inner class WaitForThreadsCondition : Condition {

        override fun await() {
            while (runningThreadsCount > 0) {
                allThreadsFinished.await()
            }
        }

        override fun awaitUninterruptibly() {
            while (runningThreadsCount > 0) {
                allThreadsFinished.awaitUninterruptibly()
            }
        }

        override fun awaitNanos(nanosTimeout: Long): Long {
            var remaining = nanosTimeout
            while (runningThreadsCount > 0 && remaining > 0) {
                remaining = allThreadsFinished.awaitNanos(remaining)
            }
            return remaining
        }

        override fun await(time: Long, unit: TimeUnit): Boolean {
            return awaitNanos(unit.toNanos(time)) > 0 || runningThreadsCount == 0
        }

        override fun awaitUntil(deadline: Date): Boolean {
            return await(deadline.time - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        }

        override fun signal() {
            allThreadsFinished.signal()
        }

        override fun signalAll() {
            allThreadsFinished.signalAll()
        }
    }
}
