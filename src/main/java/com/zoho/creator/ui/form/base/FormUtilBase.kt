/*
 * Provides the form screens' helpers for creating empty image and video files in app-private
 * external storage, copying a stream into a file, making video thumbnails, and converting between
 * search conditions and their localized labels. The file helpers resolve their folder through
 * StorageManager, create it if it is missing, and return null when the folder or the file cannot
 * be created. The label lookup uses a map held by this object for the life of the process.
 * getSearchOperatorFromKey fills it on first use, while getSearchOperatorList and
 * getSearchOperatorString read string resources again on every call.
 */
package com.zoho.creator.ui.form.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import androidx.annotation.RequiresApi
import com.zoho.creator.framework.model.components.form.AdvancedLookUpSearchCondition
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.storage.ExternalPrivateStorageHelper
import com.zoho.creator.ui.base.storage.StorageManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

object FormUtilBase {

    /**
     * Maps each localized operator label to its condition. It stays null until
     * createSearchOperatorMap runs, and its keys are the strings resolved from the first context
     * passed in; later contexts do not rebuild it.
     */
    private var searchOperatorMap:HashMap<String,AdvancedLookUpSearchCondition>? = null

   /**
    * Returns null if the folder cannot be made or createNewFile returns false, which happens when
    * a file with that name already exists. A name that was passed in is used exactly as given.
    */
   fun getOutputImageFile(context: Context, fileName: String = ""): File? {
        val cacheDocumentDirectory = getImageFileDirectory(context)
        if (!cacheDocumentDirectory.exists()) {
            val state = cacheDocumentDirectory.mkdirs()
            if (!state) {
                return null
            }
        }
        var outputImageFile: File
        if (fileName.isEmpty()) {
            // The name is IMG_ plus the date and time down to milliseconds plus .jpg. Two calls in
            // the same millisecond produce the same name, so the second one gets null from
            // createNewFile.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date())
            outputImageFile = File(cacheDocumentDirectory.path, "IMG_$timeStamp.jpg")
        } else {
            outputImageFile = File(cacheDocumentDirectory.path, fileName)
        }
        // createNewFile can throw IOException, for example when the folder is not writable; that
        // exception reaches the caller.
        val outputImageCreationStatus = outputImageFile.createNewFile()
        return if (outputImageCreationStatus) {
            outputImageFile
        } else null
    }
    
    /**
     * A null stream does nothing. Any existing target is overwritten. The input stream is never
     * closed here, so the caller owns it. A read or write error is thrown on to the caller.
     */
    fun copyInputStreamToFile(inputStream: InputStream?, targetFile: File) {
        if (inputStream == null) {
            return 
        }
        
        // Nullable so the finally block closes the stream only if FileOutputStream was actually
        // opened.
        var out: OutputStream? = null
        try {
            out = FileOutputStream(targetFile)

            // Copies in 4 KiB chunks and writes only the len bytes read each time. For example, a
            // 10,000 byte stream is read as 4096, 4096 and 1808 bytes, and the fourth read returns
            // -1.
            val buf = ByteArray(4 * 1024) // or other buffer size
            var len: Int

            while (inputStream.read(buf).also { len = it } != -1) {
                out.write(buf, 0, len)
            }

        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // A failure on close is only printed, so it never replaces an exception thrown by the
            // copy.
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only resolves the path; getOutputImageFile is what creates the folder.
     */
    fun getImageFileDirectory(context: Context): File {
        val externalPrivateStorage = StorageManager.getExternalPrivateStorage()
        return externalPrivateStorage.getExternalPrivateDir(context, ZCBaseUtil.getInternalStorageImagePathForForm(context))
    }

    /**
     * Same steps as getOutputImageFile but in the form video folder. When the name is empty it
     * uses ZC_VIDEO_ plus the epoch milliseconds plus .mp4.
     */
    fun getVideoOutputFile(context: Context, fileName: String): File? {
        val externalPrivateStorage = StorageManager.getExternalPrivateStorage()
        val cacheVideoDirectory = externalPrivateStorage.getExternalPrivateDir(context, ZCBaseUtil.getInternalStorageVideoPathForForm(context))
        if (!cacheVideoDirectory.exists()) {
            if (!cacheVideoDirectory.mkdirs()) {
                return null
            }
        }
        var outputVideoFile: File
        if (fileName.isEmpty()) {
            val outputFilePath1 = "ZC_VIDEO_${System.currentTimeMillis()}.mp4"
            outputVideoFile = File(cacheVideoDirectory.path, outputFilePath1)
        } else {
            outputVideoFile =  File(cacheVideoDirectory.path, fileName)
        }

        return if (outputVideoFile.createNewFile()) {
            outputVideoFile
        } else {
            null
        }
    }

    /**
     * Greater than P (28) means API 29 or higher.
     */
    fun isSDK29andAbove(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
    }

    /**
     * Greater than 32 means API 33 or higher.
     */
    fun isSDK33andAbove(): Boolean {
        return Build.VERSION.SDK_INT > 32
    }

    /**
     * The first matching check wins: text, then number, then date. Text and number types each get
     * eight labels and date types get four; any other type gets an empty list. The labels come
     * from the same resources used as map keys in createSearchOperatorMap, so each one maps back
     * to a condition.
     */
    fun getSearchOperatorList(fieldType: ZCFieldType, context:Context): MutableList<String> {
        val searchOperatorList = mutableListOf<String>()
        if (ZCFieldType.isTextFieldForSearch(fieldType)) {
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_is))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnot))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isempty))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnotempty))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_contains))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_notcontains))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_startswith))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_endswith))
        }
        else if (ZCFieldType.isNumberFieldForSearch(fieldType)) {
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_is))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnot))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_greaterthan))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_lessthan))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_greaterthanorequal))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_lessthanorequal))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isempty))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnotempty))
        }
        else if (ZCFieldType.isDateFieldForSearch(fieldType)) {
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_is))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnot))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isempty))
            searchOperatorList.add(context.resources.getString(R.string.recordlisting_customsearch_label_isnotempty))
        }
        return searchOperatorList
    }

    /**
     * The reverse of getSearchOperatorFromKey. For example, EQUAL gives the "is" label, and that
     * label maps back to EQUAL.
     */
    fun getSearchOperatorString(operator: AdvancedLookUpSearchCondition, context: Context): String {
        return when(operator) {
            AdvancedLookUpSearchCondition.EQUAL -> context.getString(R.string.recordlisting_customsearch_label_is)

            AdvancedLookUpSearchCondition.NOT_EQUAL -> context.getString(R.string.recordlisting_customsearch_label_isnot)

            AdvancedLookUpSearchCondition.GREATER_THAN -> context.getString(R.string.recordlisting_customsearch_label_greaterthan)

            AdvancedLookUpSearchCondition.LESS_THAN -> context.getString(R.string.recordlisting_customsearch_label_lessthan)

            AdvancedLookUpSearchCondition.GREATER_EQUAL -> context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal)

            AdvancedLookUpSearchCondition.LESS_EQUAL -> context.getString(R.string.recordlisting_customsearch_label_lessthanorequal)

            AdvancedLookUpSearchCondition.EMPTY -> context.getString(R.string.recordlisting_customsearch_label_isempty)

            AdvancedLookUpSearchCondition.NOT_EMPTY -> context.getString(R.string.recordlisting_customsearch_label_isnotempty)

            AdvancedLookUpSearchCondition.CONTAINS -> context.getString(R.string.recordlisting_customsearch_label_contains)

            AdvancedLookUpSearchCondition.NOT_CONTAINS -> context.getString(R.string.recordlisting_customsearch_label_notcontains)

            AdvancedLookUpSearchCondition.STARTS_WITH -> context.getString(R.string.recordlisting_customsearch_label_startswith)

            AdvancedLookUpSearchCondition.ENDS_WITH -> context.getString(R.string.recordlisting_customsearch_label_endswith)

            else -> ""
        }
    }

    /**
     * Does nothing once the map exists. If two resources resolve to the same text, the later put
     * wins.
     */
    fun createSearchOperatorMap(context: Context) {
        if (searchOperatorMap != null)
            return
        searchOperatorMap = hashMapOf()
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_is)] = AdvancedLookUpSearchCondition.EQUAL
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_isnot)] = AdvancedLookUpSearchCondition.NOT_EQUAL
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_isempty)] = AdvancedLookUpSearchCondition.EMPTY
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_isnotempty)] = AdvancedLookUpSearchCondition.NOT_EMPTY
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_lessthan)] = AdvancedLookUpSearchCondition.LESS_THAN
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_greaterthan)] = AdvancedLookUpSearchCondition.GREATER_THAN
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_lessthanorequal)] = AdvancedLookUpSearchCondition.LESS_EQUAL
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal)] = AdvancedLookUpSearchCondition.GREATER_EQUAL
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_contains)] = AdvancedLookUpSearchCondition.CONTAINS
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_notcontains)] = AdvancedLookUpSearchCondition.NOT_CONTAINS
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_startswith)] = AdvancedLookUpSearchCondition.STARTS_WITH
        searchOperatorMap!![context.getString(R.string.recordlisting_customsearch_label_endswith)] = AdvancedLookUpSearchCondition.ENDS_WITH
    }

    /**
     * Builds the map on first use. A label it does not contain, such as an empty string or text in
     * another language, gives UNKNOWN.
     */
    fun getSearchOperatorFromKey(operatorString: String, context: Context): AdvancedLookUpSearchCondition {
        if (searchOperatorMap == null)
            createSearchOperatorMap(context)
        return searchOperatorMap!![operatorString] ?: AdvancedLookUpSearchCondition.UNKNOWN

    }

    /**
     * A plain substring test, so the marker can appear anywhere in the path.
     */
    fun isInternalStorage(filePath:String): Boolean {
        return filePath.contains("zc_media_files_cache")
    }

    /**
     * Any exception from either branch is swallowed and the result stays null. This covers missing
     * size metadata, non-numeric sizes, and thumbnail failures.
     */
    fun createVideoThumbnail(filePath:String): Bitmap? {
        var videoTumbnail: Bitmap? = null
        try {
            videoTumbnail =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On API 29 and above the thumbnail is requested at the video's own width and
                    // height.
                    val thumbSize = getThumbSize(filePath)
                    val videoFile = File(filePath)
                    if (thumbSize != null) {
                        ThumbnailUtils.createVideoThumbnail(
                            videoFile,
                            thumbSize,
                            CancellationSignal()
                        )
                    } else {
                        null
                    }
                } else {
                    // Before API 29 the older path-based call is used with the full-screen
                    // thumbnail kind.
                    ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
                }
        } catch (e: java.lang.Exception) {
        }
        return videoTumbnail
    }

    /**
     * Reads the video's width and height from its metadata. If a key is missing, !! throws; if a
     * value is not numeric, toInt throws. Either exception reaches createVideoThumbnail. The
     * retriever is released in finally on every path.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getThumbSize(filePath: String): Size {
        val metaDataRetriever = MediaMetadataRetriever()
        try {
            metaDataRetriever.setDataSource(filePath)
            val widthString = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
            val heightString = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
            return Size(widthString.toInt(), heightString.toInt())
        } finally {
            metaDataRetriever.release()
        }
    }

    /**
     * Uses the system display density, not the app's own context. For example, 16 dp at density
     * 2.75 gives 44.0.
     */
    fun dpToPx(dp: Int): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }

    /**
     * A null path or a missing file is ignored. The result of delete is not checked.
     */
    fun deleteFileFromPath(filePath: String?) {
        filePath?.let {
            val file = File(it)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * For example, "clip" becomes ZC_VIDEO_G_clip_ plus the epoch milliseconds, with no extension
     * added. An empty name is returned unchanged, so getVideoOutputFile then picks its own
     * timestamped name.
     */
    fun getFileNameForGalleryVideo(fileName: String): String {
        return if (fileName.isNotEmpty()) {
            "ZC_VIDEO_G_${fileName}_${System.currentTimeMillis()}"
        } else {
            fileName
        }
    }

    /**
     * Same as getFileNameForGalleryVideo but with the ZC_VIDEO_C_ prefix.
     */
    fun getFileNameForCameraVideo(fileName: String): String {
        return if (fileName.isNotEmpty()) {
            "ZC_VIDEO_C_${fileName}_${System.currentTimeMillis()}"
        } else {
            fileName
        }
    }
}
