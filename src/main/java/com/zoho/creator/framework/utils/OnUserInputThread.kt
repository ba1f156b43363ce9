package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import kotlinx.coroutines.runBlocking

/**
 * Runs the on-user-input script of one field on a worker thread, as part of [pool]: the request is
 * sent and its response applied to [form] (ZOHOCreatorFormUtil.callOnUserInput, parallel forked).
 * The pool counts the thread from start() until run() ends and keeps the exception it meets.
 */
class OnUserInputThread(private val pool: OnUserInputThreadPool, private val field: ZCField, private val form: ZCForm) : Thread() {

    private var threadKey: String = name

    /** Names the thread; the name is also its key in the pool's thread map. */
    fun setThreName(threadName: String) {
        threadKey = threadName
        name = threadName
    }

    override fun start() {
        pool.onThreadStarted()
        try {
            super.start()
        } catch (e: IllegalThreadStateException) {
            pool.onThreadFinished(threadKey)
            throw e
        }
    }

    override fun run() {
        try {
            runBlocking {
                ZOHOCreatorFormUtil.callOnUserInput(form, field, true)
            }
        } catch (e: ZCException) {
            pool.onThreadException(e)
        } catch (e: Exception) {
            pool.onThreadException(ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, e.message ?: e.toString()))
        } finally {
            pool.onThreadFinished(threadKey)
        }
    }
}
