package com.zoho.creator.ui.base.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The files of the record opened in the preview: one [ZCFilePreviewItem] per file value, the
 * current item and its position. Each item asks the server for its preview state and downloads
 * the file into the preview cache.
 */
class FilePreviewActivityViewModel(application: Application) : BaseViewModel(application) {

    private val previewItemsLiveData = MutableLiveData<List<ZCFilePreviewItem>>()
    val previewItems: LiveData<List<ZCFilePreviewItem>> = previewItemsLiveData
    val currentItem = MutableLiveData<ZCFilePreviewItem>()
    var currentItemPos = 0

    /**
     * The record's file values (of the report's record, or only [recordValue] for a subform row or
     * a record the report does not hold); the page starts at [recordValue]. Kept across re-creation.
     */
    fun initModels(
        report: ZCReport,
        recordId: String,
        dataBlock: ZCDatablock?,
        subFormProperties: SubFormReportProperties?,
        recordValue: ZCRecordValue
    ) {
        if (previewItemsLiveData.value != null) {
            return
        }
        var values = listOf(recordValue)
        if (subFormProperties == null) {
            val recordValues = report.getRecord(recordId)?.values?.filter {
                it != null && it.field != null && ZCFieldType.isMediaField(it.field.type) && !it.value.isNullOrEmpty()
            }
            if (recordValues != null && recordValues.contains(recordValue)) {
                values = recordValues
            }
        }
        val items = values.map { ZCFilePreviewItem(report, dataBlock, recordId, subFormProperties, it) }
        currentItemPos = values.indexOf(recordValue).coerceAtLeast(0)
        previewItemsLiveData.value = items
        currentItem.value = items[currentItemPos]
    }

    inner class ZCFilePreviewItem(
        val baseReport: ZCReport,
        val dataBlock: ZCDatablock?,
        val recordId: String,
        val subFormReportProperties: SubFormReportProperties?,
        val recordValue: ZCRecordValue
    ) {
        private var isInitialised = false
        var isFileInfoSet = false
        var imageWidth = 0
        var imageHeight = 0
        var displayFileName = ""
            private set
        var displayFileNameWithoutExt = ""
            private set
        var fileExtension = ""
            private set
        var fileType = FilePreviewUtil.FileType.UNKNOWN
            private set
        var fileSize = ""
            private set
        var headers: HashMap<String, String> = HashMap()
            private set
        val downloadUrl: String
            get() = ZCURL.getEncodedURLString(downloadURLPair())

        private val filePathLiveData = MutableLiveData<Resource<String>>()
        val filePath: LiveData<Resource<String>> = filePathLiveData
        private val filePreviewInfoLiveData = MutableLiveData<ViewModelEvent<Resource<ZCFilePreviewInfo>>>()
        val filePreviewInfo: LiveData<ViewModelEvent<Resource<ZCFilePreviewInfo>>> = filePreviewInfoLiveData

        /** Set once the file is saved on the device; until then the screen offers download, not share. */
        var isFileDownloaded = false

        private val isFileCached: Boolean
            get() = cacheFile.exists()

        private val cacheFile: File
            get() = File(FilePreviewUtil.getPreviewCacheDir(getApplication()),
                (recordId + "_" + recordValue.field.fieldName + "_" + displayFileName).replace(Regex("[/\\\\]"), "_"))

        /** Works out the names, extension, type and known size from the value (once). */
        fun init() {
            if (isInitialised) {
                return
            }
            isInitialised = true
            val lastSegment = recordValue.value.orEmpty().substringBefore("?").split("/").last()
            displayFileName = recordValue.fileName?.takeIf { it.isNotEmpty() } ?: lastSegment.replace(Regex("^(\\d+_)+"), "")
            val dot = displayFileName.lastIndexOf('.')
            displayFileNameWithoutExt = if (dot > 0) displayFileName.substring(0, dot) else displayFileName
            fileExtension = if (dot > 0) displayFileName.substring(dot + 1).uppercase() else ""
            fileType = FilePreviewUtil.getFileType(recordValue.field?.type, fileExtension)
            if (recordValue.size > 0) {
                fileSize = FilePreviewUtil.formatFileSize((recordValue.size * 1024).toLong())
            }
            if (isFileCached) {
                fileSize = FilePreviewUtil.formatFileSize(cacheFile.length())
            }
        }

        /**
         * Shows a downloaded file at once. Otherwise asks the server for the preview state: a
         * ready audio or video is streamed (filePreviewInfo 200), any other ready file is downloaded
         * (filePath), and a state other than 200 (202 while the server prepares it, 413, 404, ...) is
         * handed to the screen. When the state cannot be read, the file is downloaded as it is.
         */
        fun downloadFileIfRequired(asyncProperties: AsyncProperties) {
            init()
            if (isFileCached) {
                filePathLiveData.value = Resource.success(cacheFile.absolutePath, asyncProperties)
                return
            }
            viewModelScope.launch {
                filePreviewInfoLiveData.value = ViewModelEvent(Resource.loading(asyncProperties))
                val urlPair: URLPair
                try {
                    urlPair = withContext(Dispatchers.IO) { prepareRequest() }
                } catch (e: ZCException) {
                    filePathLiveData.value = Resource.failure(e, asyncProperties)
                    return@launch
                }
                val info = try {
                    withContext(Dispatchers.IO) { ZOHOCreatorReportUtil.getFilePreviewInfo(urlPair) }
                } catch (e: ZCException) {
                    null
                }
                if (info != null) {
                    info.fileSize?.toLongOrNull()?.let { fileSize = FilePreviewUtil.formatFileSize(it) }
                    if (info.previewStatus != 200 || fileType == FilePreviewUtil.FileType.AUDIO || fileType == FilePreviewUtil.FileType.VIDEO) {
                        filePreviewInfoLiveData.value = ViewModelEvent(Resource.success(info, asyncProperties))
                        return@launch
                    }
                }
                filePathLiveData.value = Resource.loading(asyncProperties)
                try {
                    val target = cacheFile
                    withContext(Dispatchers.IO) { FilePreviewUtil.downloadFile(urlPair, target) }
                    fileSize = FilePreviewUtil.formatFileSize(target.length())
                    filePathLiveData.value = Resource.success(target.absolutePath, asyncProperties)
                } catch (e: ZCException) {
                    filePathLiveData.value = Resource.failure(e, asyncProperties)
                }
            }
        }

        private fun downloadURLPair(): URLPair =
            ZOHOCreatorReportUtil.getFileDownloadURLPair(baseReport, dataBlock, recordId, subFormReportProperties, recordValue)

        /** The download pair and the headers a player sends with it. */
        private fun prepareRequest(): URLPair {
            val urlPair = downloadURLPair()
            val requestHeaders = NetworkUtil.getDefaultHeaders()
            urlPair.headers?.let { requestHeaders.putAll(it) }
            val oAuthHelper = ZOHOCreator.getZCOAuthHelper()
            if (oAuthHelper != null && oAuthHelper.isUserSignedIn()) {
                oAuthHelper.getAccessTokenSync()?.let { requestHeaders["Authorization"] = "Zoho-oauthtoken $it" }
            }
            headers = requestHeaders
            return urlPair
        }

        /** Drops the downloaded copy, so the next preview downloads it again. */
        fun clearCacheFile() {
            cacheFile.delete()
        }
    }
}
