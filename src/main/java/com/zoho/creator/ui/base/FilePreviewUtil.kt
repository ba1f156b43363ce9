/*
 * Sorts preview files into kinds, formats byte counts for display, and downloads files into a
 * preview cache folder. downloadFileAndShowPreview builds a cache path from the file name and
 * starts a coroutine on the main thread. It calls downloadFile on the IO dispatcher only when that
 * path does not exist yet, then reports to the callback on the main thread. downloadFile writes to
 * a ".part" file and renames it only after a 200 answer, so a file at the final path is taken as
 * an earlier, finished download.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Context
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/** File kinds of the preview screen, downloads into the preview cache, and file-size text. */
object FilePreviewUtil {

    enum class FileType { IMAGE, AUDIO, VIDEO, PDF, XLS, TEXT, UNKNOWN }

    interface DownloadCallback {
        fun onFileDownloaded(activity: Activity, file: File)
        fun onDownloadFailed(activity: Activity)
    }

    private val IMAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "gif", "bmp", "webp", "heic")
    private val AUDIO_EXTENSIONS = setOf("mp3", "wav", "m4a", "aac", "ogg", "amr", "flac", "opus")
    private val VIDEO_EXTENSIONS = setOf("mp4", "3gp", "mkv", "webm", "mov", "m4v")
    private val SHEET_EXTENSIONS = setOf("xls", "xlsx", "ods")
    private val TEXT_EXTENSIONS = setOf("txt", "csv", "json", "xml", "log", "md", "html", "htm")

    /** Image and signature fields hold images, audio and video fields media; a file field goes by the extension. */
    @JvmStatic
    fun getFileType(fieldType: ZCFieldType?, extension: String): FileType {
        // The field type wins over the extension. For example, an IMAGE field with extension "pdf"
        // still gives IMAGE.
        when (fieldType) {
            ZCFieldType.IMAGE, ZCFieldType.SIGNATURE -> return FileType.IMAGE
            ZCFieldType.AUDIO -> return FileType.AUDIO
            ZCFieldType.VIDEO -> return FileType.VIDEO
            else -> {}
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so "JPG" matches "jpg"
        // everywhere. The sets hold names without a dot, so ".jpg" or an empty extension falls to
        // UNKNOWN.
        val ext = extension.lowercase(Locale.ROOT)
        return when {
            ext in IMAGE_EXTENSIONS -> FileType.IMAGE
            ext in AUDIO_EXTENSIONS -> FileType.AUDIO
            ext in VIDEO_EXTENSIONS -> FileType.VIDEO
            ext == "pdf" -> FileType.PDF
            ext in SHEET_EXTENSIONS -> FileType.XLS
            ext in TEXT_EXTENSIONS -> FileType.TEXT
            else -> FileType.UNKNOWN
        }
    }

    /** "512 B", "1.5 KB", "2.3 MB", "1.1 GB". */
    @JvmStatic
    fun formatFileSize(bytes: Long): String {
        // Values below 1024, negatives included, are shown as whole bytes.
        if (bytes < 1024) {
            return "$bytes B"
        }
        val units = arrayOf("KB", "MB", "GB")
        var value = bytes / 1024.0
        var unit = 0
        // For example, 1,572,864 bytes gives 1536.0 KB, then 1.5 MB. The loop stops at GB, so
        // larger sizes show as many GB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Locale.ENGLISH keeps the dot as the decimal separator whatever the device language.
        return String.format(Locale.ENGLISH, "%.1f %s", value, units[unit])
    }

    @JvmStatic
    fun getPreviewCacheDir(context: Context): File {
        // mkdirs creates the folder on first use. An existing folder is left as is.
        return File(context.cacheDir, "file_preview").apply { mkdirs() }
    }

    /** Downloads the pair's file into [target]; a failed answer deletes the partial file and throws. */
    @Throws(ZCException::class)
    suspend fun downloadFile(urlPair: URLPair, target: File) {
        // Bytes go to a sibling ".part" file, so the final name only ever appears for a complete
        // download.
        val part = File(target.parentFile, target.name + ".part")
        val response = NetworkUtil.downloadFile(urlPair, FileOutputStream(part), null)
        // Any status but 200 counts as failure, and the server's answer is passed into the
        // exception.
        if (response.statusCode != 200) {
            part.delete()
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, response.response)
        }
        // If the rename fails, the part file is removed and the download is reported as failed, so
        // no file is left under either name.
        if (!part.renameTo(target)) {
            part.delete()
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Cannot store " + target.name)
        }
    }

    /** Downloads the file into the preview cache (once) and hands it to [callback]. */
    @JvmStatic
    fun downloadFileAndShowPreview(activity: Activity, urlPair: URLPair, fileName: String, callback: DownloadCallback) {
        // Slashes become underscores so the name cannot point into a subfolder, e.g. "a/b.pdf"
        // becomes "open_a_b.pdf". The same name always maps to the same cached file.
        val target = File(getPreviewCacheDir(activity), "open_" + fileName.replace('/', '_'))
        // The coroutine starts on the main thread, so both callbacks run there. Only the download
        // moves to the IO dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                if (!target.exists()) {
                    withContext(Dispatchers.IO) { downloadFile(urlPair, target) }
                }
                // When the activity is finishing, the result is dropped without calling back. The
                // downloaded file stays in the cache.
                if (!activity.isFinishing) {
                    callback.onFileDownloaded(activity, target)
                }
            } catch (e: ZCException) {
                if (!activity.isFinishing) {
                    callback.onDownloadFailed(activity)
                }
            }
        }
    }
}
