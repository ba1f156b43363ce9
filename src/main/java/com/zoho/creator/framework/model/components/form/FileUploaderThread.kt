package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import kotlinx.coroutines.runBlocking

/**
 * Uploads the file of one record value on its own thread. A failure is kept in [exception] for
 * whoever joins the thread.
 */
class FileUploaderThread private constructor(
    val recordValue: ZCRecordValue,
    val form: ZCForm
) : Thread() {

    var exception: ZCException? = null
        private set

    override fun run() {
        try {
            runBlocking {
                FileUploader.doFileUpload(recordValue, form)
            }
        } catch (e: ZCException) {
            exception = e
        } finally {
            form.onFileUploadThreadFinished(this)
        }
    }

    companion object {
        /** A thread for the value's upload, tracked by the form until it is cleared. */
        @JvmStatic
        fun getInstance(value: ZCRecordValue, form: ZCForm): FileUploaderThread {
            val thread = FileUploaderThread(value, form)
            form.addFileUploadThread(value, thread)
            return thread
        }
    }
}
