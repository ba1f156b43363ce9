package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.OnUserInputThread
import kotlinx.coroutines.runBlocking

/**
 * Blocking entry points for the Java form models into the coroutine-based upload and
 * on-user-input code.
 */
internal object FormActionsHelper {

    @JvmStatic
    @Throws(ZCException::class)
    fun postFile(form: ZCForm, field: ZCField, value: ZCRecordValue, viewLinkName: String?) {
        runBlocking {
            FileUploader.postFile(form, field, value, viewLinkName)
        }
    }

    /**
     * Runs the on-user-input script of one field on its own thread and waits for it; an exception
     * raised on that thread is rethrown here.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun runOnUserInput(field: ZCField, form: ZCForm?) {
        if (form == null) {
            return
        }
        val pool = JSONParserKt.obtainOnUserInputThreadPool(true)
        val thread = OnUserInputThread(pool, field, form)
        val threadKey = field.fieldName + thread.name
        thread.setThreName(threadKey)
        pool.onUserInputThreadMap.put(threadKey, thread)
        thread.start()
        thread.join()
        if (pool.isExceptionOccurredMultiThreading() && pool.exceptionFromThread != null) {
            throw pool.exceptionFromThread!!
        }
    }
}
