package com.zoho.creator.ui.form.video

import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * One queued video of a video field: writes the picked or recorded video (srcPath) to the field's
 * output file on a worker thread and reports start and completion. The video is stored as it is
 * (no transcoding codec is used).
 */
class VideoCompressionManager(private val srcPath: String, private val outputFile: File, val recordValue: ZCRecordValue) {

    interface VideoCompressionListerLocal {
        fun onCompressionStart(videoFieldRecordValue: ZCRecordValue?)
        fun onCompressionComplete(hasError: Boolean, compressedFile: File?, recordValue: ZCRecordValue?)
    }

    val fieldLinkName: String = recordValue.field.fieldName
    var subformRecord: ZCRecord? = null
    private var listener: VideoCompressionListerLocal? = null
    @Volatile
    var isStopped = false
        private set
    @Volatile
    var isRunning = false
        private set
    private var worker: Thread? = null

    fun setVideoCompressionListener(listener: VideoCompressionListerLocal) {
        this.listener = listener
    }

    fun startCompression() {
        if (isRunning || isStopped) {
            return
        }
        isRunning = true
        listener?.onCompressionStart(recordValue)
        worker = Thread {
            var hasError = false
            try {
                outputFile.parentFile?.mkdirs()
                FileInputStream(srcPath).use { input ->
                    FileOutputStream(outputFile).use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            if (isStopped) {
                                throw IOException("Stopped")
                            }
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                        }
                    }
                }
            } catch (e: IOException) {
                hasError = true
                outputFile.delete()
            }
            isRunning = false
            if (!isStopped) {
                listener?.onCompressionComplete(hasError, if (hasError) null else outputFile, recordValue)
            }
        }.apply { start() }
    }

    /** Drops this video: a running copy ends without a completion report. */
    fun stopCompression() {
        isStopped = true
    }
}
