/*
 * Maps image download URLs and media field values to files in the app's external or internal
 * storage, and stores downloaded report-summary images there. URL-based calls parse the URL into
 * FileDetails through getFileDetailsFromURL, drop some cases in constructAndValidateFileDetails,
 * then build a size-specific file name in constructFilePath that must resolve inside the chosen
 * image folder. Downloads are written to a ".temp" sibling and renamed into place, then a
 * FileInputStream of the stored file is returned; cache lookups try the requested size first and
 * then fall back to other stored sizes. The remaining methods create the app's media folders at
 * start-up, clear caches, delete files and folder trees recursively, measure folder sizes and
 * extract zip archives.
 */
package com.zoho.creator.ui.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import androidx.core.content.PermissionChecker
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object StorageUtil {

    /**
     * Values parsed from one download URL; only appOwner and imageFilePathInCreator are required,
     * while size, annotation flag and image type stay null when their query keys are absent.
     */
    private class FileDetails(
        val appOwner: String,
        val imageFilePathInCreator: String,
        val baseSizeOfDownloadingImage : String?,
        val isAnnotation: String?,
        val imageType: String?
    )

    /**
     * Returns null when url is null, when its path is not one of the two download endpoints, or
     * when the API level is below Q and WRITE_EXTERNAL_STORAGE is denied; any result other than
     * PERMISSION_DENIED counts as allowed here. It also returns null if no file path or owner
     * could be found.
     */
    private fun getFileDetailsFromURL(context: Context, url: URL?) : FileDetails? {
        url ?: return null
        if (canAbleToGetDetailsFromUrl(url) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_DENIED)) {
                val queryData = url.query
                // Each pair is matched by its key prefix, and its value is everything after the
                // key, taken as written with no percent-decoding.
                val splittedQueryData = queryData.split("&")
                var appOwner: String? = null
                var imageFilePathInCreator: String? = null
                var baseSizeOfDownloadImage: String? = null
                var isAnnotation : String? = null
                var imageType : String? = null

                // For this endpoint, owner, app name and link name come from fixed path positions;
                // a path starting with "/" splits with an empty first element, so
                // "/x/own/app/r/link/downloadfile" gives "own" at index 2, "app" at 3 and "link"
                // at 5.
                if (url.path.endsWith("/downloadfile")) {
                    val splittedPath = url.path.split("/")
                    var appLinkName: String? = null
                    var appName: String? = null
                    if (splittedPath.size >= 6) {
                        appOwner = splittedPath[2]
                        appName = splittedPath[3]
                        appLinkName = splittedPath[5]
                    }
                    // Query pairs are read after the path, so a sharedBy value replaces the owner
                    // taken from the path.
                    for (query in splittedQueryData) {
                        // The length checks require a non-empty value; "filepath=" is 9
                        // characters, so "filepath=" alone is ignored.
                        if (query.startsWith("filepath=") && query.length > 9) {
                            val index = query.indexOf("=")
                            imageFilePathInCreator = query.substring(index + 1)

                        } else if (query.startsWith("size=") && query.length > 5) {
                            val index = query.indexOf("=")
                            baseSizeOfDownloadImage = query.substring(index + 1)
                        } else if (query.startsWith("sharedBy=") && query.length > 9) {
                            val index = query.indexOf("=")
                            appOwner = query.substring(index + 1)
                        } else if (query.startsWith("isannotation=") && query.length > 13) {
                            val index = query.indexOf("=")
                            isAnnotation = query.substring(index + 1)
                        } else if (query.startsWith("imagetype=") && query.length > 10) {
                            val index = query.indexOf("=")
                            imageType = query.substring(index + 1)
                        }
                    }
                } else {
                    for (query in splittedQueryData) {
                        // Here the file path must start with "/", and the value is cut after that
                        // first slash, so "filepath=/dir/pic.jpg" yields "dir/pic.jpg" without the
                        // leading slash.
                        if (query.startsWith("filepath=/") && query.length > 10) {
                            val index = query.indexOf("/")
                            imageFilePathInCreator = query.substring(index + 1)
                        } else if (query.startsWith("size=") && query.length > 5) {
                            val index = query.indexOf("=")
                            baseSizeOfDownloadImage = query.substring(index + 1)
                        } else if (query.startsWith("appLinkName=") && query.length > 12) {
                            val index = query.indexOf("=")
                            val appLinkName = query.substring(index + 1)
                        } else if (query.startsWith("viewLinkName=") && query.length > 13) {
                            val index = query.indexOf("=")
                            val viewLinkName = query.substring(index + 1)
                        } else if (query.startsWith("sharedBy=") && query.length > 9) {
                            val index = query.indexOf("=")
                            appOwner = query.substring(index + 1)
                        } else if (query.startsWith("isannotation=") && query.length > 13) {
                            val index = query.indexOf("=")
                            isAnnotation = query.substring(index + 1)
                        } else if (query.startsWith("imagetype=") && query.length > 10) {
                            val index = query.indexOf("=")
                            imageType = query.substring(index + 1)
                        }
                    }
                }

                // Both fields are required; without either, control falls through to the final
                // null.
                if (imageFilePathInCreator != null && appOwner != null) {
                   return FileDetails(appOwner,imageFilePathInCreator,baseSizeOfDownloadImage,isAnnotation,imageType)
                }
            }
        return null
    }

    /**
     *  Maps a media field value to the local path where its file is stored;
     *  a relative path value is returned unchanged.
     */
    fun getFilePathForMediaField(context: Context, zcField: ZCColumn, fullFileValue: String): String {
        var convertedValue=""

        // The value is treated as a file reference when it contains either server domain right
        // after "://", starts with "/", or has no "/" at all; any other value, such as a URL on
        // another host, is returned unchanged by the else branch.
        if(fullFileValue.contains("://${ZOHOCreator.getCreatorExportServerDomain()}") || fullFileValue.contains("://${ZCBaseUtil.getCreatorServerDomainWithPrefix()}")|| fullFileValue.startsWith("/") || !fullFileValue.contains("/")) {
            // Trailing empty segments are removed so the last element is the file name, e.g.
            // "a/b.png/" splits to ["a", "b.png", ""] and gives "b.png".
            val splitValues = fullFileValue.split("/").dropLastWhile { it.isEmpty() }
            val fileName=splitValues[splitValues.size-1]
            when(zcField.type){
                ZCFieldType.IMAGE->{
                    // Image values are mapped to the 1310-size copy, matching the naming in
                    // constructFilePath: "pic.jpg" becomes "<summary folder>pic_1310.jpg", while a
                    // name with no dot gets no suffix.
                    val dotIndex=fileName.lastIndexOf(".")
                    convertedValue = if(dotIndex!=-1){
                        val name=fileName.substring(0,dotIndex)
                        val extension=fileName.substring(dotIndex)
                        getReportSummaryImageDownloadLocation(context)+name+"_1310"+extension
                    }else{
                        getReportSummaryImageDownloadLocation(context)+fileName
                    }
                }
                ZCFieldType.SIGNATURE->{
                    convertedValue = getReportSummaryImageDownloadLocation(context)+fileName
                }
                ZCFieldType.FILE_UPLOAD->{
                    val downloadPath= ZCBaseUtil.getFileDownloadLocation(context)
                    // Uploaded files live under the app's external files directory followed by the
                    // download sub-path, joined by plain concatenation.
                    convertedValue=context.getExternalFilesDir(null).toString()+downloadPath+fileName
                }
                else->{
                    convertedValue=fullFileValue
                }
            }

        }else {
            convertedValue=fullFileValue
        }
        return convertedValue
    }

    /**
     * Creates the audio, photo "original", video and file folders under the app's external files
     * directory, naming them from string resources formatted with the app label. It also empties
     * the images sub-folder of the photo folder and creates share_dummy in internal storage. Any
     * exception is printed, and the steps after it are skipped.
     */
    fun init(context: Context) {
        try {
            // If the app label is a literal string rather than a resource, labelRes is 0 and
            // getString throws; the catch below absorbs it and no folder is created.
            val appName = context.getString(context.applicationInfo.labelRes)
            val parentFolder = context.getExternalFilesDir(null)
            var folder = File(
                parentFolder,
                context.resources
                    .getString(R.string.filelocation_folder_label_audio, appName)
            )
            // mkdirs also creates missing parents, so the external files directory itself need not
            // exist yet.
            if (!folder.exists()) {
                folder.mkdirs()
            }

            // The photo label is kept because two folders below are built inside the photo folder.
            val photoFolderLabel = context.resources
                .getString(R.string.filelocation_folder_label_photo, appName)
            folder = File(
                parentFolder,
                photoFolderLabel + File.separator + "original"
            )
            if (!folder.exists()) {
                folder.mkdirs()
            }

            folder = File(
                parentFolder,
                context.resources
                    .getString(R.string.filelocation_folder_label_video, appName)
            )
            if (!folder.exists()) {
                folder.mkdirs()
            }

            folder = File(
                parentFolder,
                context.resources
                    .getString(R.string.filelocation_folder_label_file, appName)
            )
            if (!folder.exists()) {
                folder.mkdirs()
            }

            folder = File(
                parentFolder,
                photoFolderLabel + File.separator +
                        context.resources
                            .getString(R.string.filelocation_folder_label_zohocreatorimages, appName)
            )
            // This folder is only emptied, never created, so images cached there in an earlier run
            // are dropped on each init.
            if (folder.exists()) {
                ZCBaseUtil.deleteFilesInFolder(folder)
            }

            // share_dummy sits in internal filesDir and is the folder that
            // getShareImageDummyStorageFolder builds paths into.
            folder = File(context.filesDir, "share_dummy")
            if(!folder.exists()){
                folder.mkdirs()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The internal cache is cleared recursively, while entries of the external cache are deleted
     * only one level deep with File.delete, which removes files and empty folders but leaves
     * folders that still have contents.
     */
    fun clearCacheDirectory(context: Context){
        // clear internal cache
        clearInternalCacheDirectory(context)
        // clear external cache
        val externalCacheDir = context.externalCacheDir
        externalCacheDir?.listFiles()?.let { files ->
            for(file in files){
                file.delete()
            }
        }
    }

    /**
     * Only builds the path string; the file is not created here, and the folder is created by
     * init.
     */
    fun getShareImageDummyStorageFolder(context : Context, fileName : String): String {
        return "${context.filesDir}${File.separator}share_dummy${File.separator}$fileName"
    }

    /**
     * Base folder for report summary images; the two parts are joined with no separator added
     * between them.
     */
    fun getReportSummaryImageDownloadLocation(context: Context) : String{
        return "${context.getExternalFilesDir(null)}" +
                ZCBaseUtil.getPhotoFileRootDownloadLocation(context)
    }

    /**
     * Internal-storage counterpart of the summary image folder; constructFilePath switches to it
     * when the external copy is missing.
     */
    fun getInternalStoargePathForPhoto(context: Context): String{
        return "${context.filesDir}" + ZCBaseUtil.getInternalStorageImagePathForReport(context)
    }

    /**
     * MEDIA_MOUNTED means mounted with read and write access; both write methods return silently
     * in any other state.
     */
    private fun isExternalStorageWritable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }


    /**
     * Compresses the bitmap as JPEG at quality 100, replacing any existing file at filePath.
     * Errors are printed instead of thrown, and the stream is closed in finally.
     */
    fun writeImageToFile(filePath: String?, bitmap: Bitmap) {
        if (!isExternalStorageWritable()) {
            return
        }
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(filePath, false)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
        } catch (exception: FileNotFoundException) {
            exception.message!!
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            try {
                fileOutputStream?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    @Throws(InterruptedIOException::class)
    fun writeImageStreamToFile(filePath: String, inputStream: InputStream?) {
        if (!isExternalStorageWritable()) {
            return
        }
        val tempFileExtension = ".temp"
        var fileOutputStream: FileOutputStream? = null
        try {
            var imageFile = File(filePath + tempFileExtension)
            // A ".temp" left from an earlier attempt is deleted first so the copy starts from an
            // empty file.
            if(imageFile.exists()) {
                imageFile.delete()
                imageFile = File(filePath + tempFileExtension)
            }
            fileOutputStream = FileOutputStream(imageFile, false)
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                fileOutputStream.write(buffer, 0, bytesRead)
            }
            File(filePath + tempFileExtension).renameTo(File(filePath))

        } catch (exception: FileNotFoundException) {
            exception.message!!
        } catch (exception: InterruptedIOException) {
            exception.printStackTrace()
            throw exception
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            try {
                fileOutputStream?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Removes a single file by path and does nothing if it is missing; errors are printed.
     */
    fun deleteFile(filePath : String) {
        try {
            var imageFile = File(filePath)
            if (imageFile.exists()) {
                imageFile.delete()
            }
        }catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    @Throws(InterruptedIOException::class)
    fun storeSummaryImageFromInputStreamAndGetFileInputStream(context: Context, urlConnection: HttpURLConnection?, useInternalStorage: Boolean) : InputStream? {
        urlConnection ?: return null
        try {
            val url = urlConnection.url
            val absoulteFilePath = getFilePathFromDownloadImageURLForSummary(context, url, useInternalStorage) ?: return null
            return storeSummaryImageFromInputStreamAndGetFileInputStream(context, urlConnection.inputStream, absoulteFilePath)
        } catch (ex: InterruptedIOException) {
            throw ex
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return null
    }

    @Throws(InterruptedIOException::class)
    fun storeSummaryImageFromInputStreamAndGetFileInputStream(context: Context, urlInputStream: InputStream?, absoulteFilePath: String?) : InputStream? {
        absoulteFilePath ?: return null
        try {
            writeImageStreamToFile(absoulteFilePath, urlInputStream)
            val imageFile = File(absoulteFilePath)
            if (imageFile.exists()) {
                val fileInputStream = FileInputStream(imageFile)
                urlInputStream?.let {
                    try {
                        it.close()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                return fileInputStream
            }
        } catch (ex: InterruptedIOException) {
            ex.printStackTrace()
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    @Throws(FileNotFoundException::class)
    fun getSummaryImageFileInputStreamIfAvailable(context: Context, url: URL?, useInternalStorage: Boolean): InputStream? {
        val imageDetails = constructAndValidateFileDetails(context,url) ?: return null
        val baseSizeOfDownloadingImage = imageDetails.baseSizeOfDownloadingImage
        val imageFilePathInCreator = imageDetails.imageFilePathInCreator

        val originalImagePath : File? =  getFilePathIfExistsForResolution(context, imageFilePathInCreator, useInternalStorage, baseSizeOfDownloadingImage)
        if(originalImagePath != null){
            // FileInputStream can still throw FileNotFoundException if the file is removed between
            // the exists check and this open.
            return FileInputStream(originalImagePath)
        }

        if(baseSizeOfDownloadingImage == "220"){
            val LRImagePath : File? = getFilePathIfExistsForResolution(context, imageFilePathInCreator, useInternalStorage, "710")
            if(LRImagePath != null){
                return FileInputStream(LRImagePath)
            }
            val MRImagePath : File? = getFilePathIfExistsForResolution(context, imageFilePathInCreator, useInternalStorage, "1310")
            if(MRImagePath != null){
                return FileInputStream(MRImagePath)
            }
        }else if(baseSizeOfDownloadingImage == "710"){
            val MRImagePath : File? = getFilePathIfExistsForResolution(context, imageFilePathInCreator, useInternalStorage, "1310")
            if(MRImagePath != null){
                return FileInputStream(MRImagePath)
            }
        }
        return null
    }

    /**
     * Returns the file only when a path can be built for that size and the file is present.
     */
    private fun getFilePathIfExistsForResolution(context: Context, imageFilePathInCreator: String, useInternalStorage: Boolean, sizeToDownload: String?) : File?{
        val originalFilePath = constructFilePath(context,imageFilePathInCreator,sizeToDownload,useInternalStorage) ?: return null
        val file = File(originalFilePath)
        if(file.exists()){
            return file
        }
        return null
    }

    /**
     * Deletes the file that the URL maps to for its own size; errors are printed.
     */
    fun deleteSummaryImageStoredFromInputStrean(context: Context, url: URL?, useInternalStorage: Boolean) {
        try {
            val filePath = getFilePathFromDownloadImageURLForSummary(context, url, useInternalStorage)
            filePath?.let {
                deleteFile(it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only these two endpoint shapes are parsed; every other URL is left to the normal download
     * path.
     */
    private fun canAbleToGetDetailsFromUrl(url: URL): Boolean {
        return url.path.contains("DownloadFileFromMig") || url.path.endsWith("/downloadfile")
    }

    /**
     * Rejects three cases so they are never cached: the owner equals the literal below, an
     * annotated image whose path ends in "_nonAnnotatedOrigImg", or an imagetype of
     * "nonAnnotatedOrigImg".
     */
    private fun constructAndValidateFileDetails(context: Context, url: URL?): FileDetails? {
        val imageDetails = getFileDetailsFromURL(context,url) ?: return null
        val imageFilePathInCreator = imageDetails.imageFilePathInCreator
        if ("developerzohomynt" == imageDetails.appOwner) {
            return null
        }
        if ("true" == imageDetails.isAnnotation && imageFilePathInCreator.endsWith("_nonAnnotatedOrigImg")) {
            return null
        }
        if ("nonAnnotatedOrigImg" == imageDetails.imageType) {
            return null
        }
        return imageDetails
    }
    /**
     * Returns the path where this URL's image is or would be stored; the file may not exist, but
     * constructFilePath creates the parent folder.
     */
    fun getFilePathFromDownloadImageURLForSummary(context: Context, url : URL?, useInternalStorage: Boolean) : String? {
        val imageDetails = constructAndValidateFileDetails(context,url) ?: return null
        val baseSizeOfDownloadingImage = imageDetails.baseSizeOfDownloadingImage
        val imageFilePathInCreator = imageDetails.imageFilePathInCreator
        return constructFilePath(context, imageFilePathInCreator,baseSizeOfDownloadingImage,useInternalStorage)
    }

    private fun constructFilePath(context: Context, imageFilePathInCreator : String, baseSizeOfDownloadingImage : String?, useInternalStorage: Boolean):String?{
        // Paths of one character or fewer give null.
        if (imageFilePathInCreator.length > 1) {
            val index = imageFilePathInCreator.lastIndexOf(".")
            var imageFilePathInDevice = getReportSummaryImageDownloadLocation(context)
            // External storage is the default. Internal storage is used when the external file is
            // missing and either the internal file exists or useInternalStorage is set. These
            // checks use the path without the size suffix.
            if(!File(imageFilePathInDevice + imageFilePathInCreator).exists() && (File(getInternalStoargePathForPhoto(context) + imageFilePathInCreator).exists() || useInternalStorage)){
                //check whether the file does not exist in the external but exist in internal or files has been set to download internal storage only then change the download path
                imageFilePathInDevice = getInternalStoargePathForPhoto(context)
            }
            // The folder is created even for pure lookups, as a side effect.
            val folder = File(imageFilePathInDevice)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            // The size is inserted before the extension only when the dot is neither first nor
            // last and the size is 220, 710 or 1310: "dir/pic.png" with size 710 gives
            // "<folder>dir/pic_710.png", while other or null sizes keep the name unchanged.
            val filePath = if (index > 0 && index < imageFilePathInCreator.length - 1) {
                if(baseSizeOfDownloadingImage != null && (baseSizeOfDownloadingImage == "220" || baseSizeOfDownloadingImage == "710" || baseSizeOfDownloadingImage == "1310")) {
                    val imageName = imageFilePathInCreator.substring(0, index)
                    val extension = imageFilePathInCreator.substring(index)
                    imageFilePathInDevice + imageName + "_" + baseSizeOfDownloadingImage + extension
                }else{
                    imageFilePathInDevice + imageFilePathInCreator
                }
            } else {
                imageFilePathInDevice + imageFilePathInCreator
            }
            // Paths that resolve outside the folder give null, e.g. "../x.jpg" escapes the image
            // folder and is rejected.
            return if (isPathInsideFolder(folder, filePath)) filePath else null
        }
        return null
    }

    /**
     * The folder path is compared with a trailing separator so a sibling such as "photos2" does
     * not match "photos"; an IOException while resolving canonical paths returns false.
     */
    private fun isPathInsideFolder(folder: File, filePath: String): Boolean {
        return try {
            File(filePath).canonicalPath.startsWith(folder.canonicalPath + File.separator)
        } catch (ex: IOException) {
            false
        }
    }
    /**
     * When WRITE_EXTERNAL_STORAGE is exactly PERMISSION_GRANTED, deletes the listed folders under
     * the shared external storage root, each recursively. Any exception is printed and reported as
     * a non-fatal exception through the mobile interface.
     */
    fun deleteOldFileDirectories(context: Context) {
        try {
            if(PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val appName = context.getString(context.applicationInfo.labelRes)
                val zcCamera = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}Zoho Creator Camera"
                )
                val photoFileOld = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}Photo"
                )
                val audioFileOld = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}Audio"
                )
                val videoFileOld = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}Video"
                )
                val fileOld = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}File"
                )
                val zohoCameraParentFolder = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}Zoho Creator Camera"
                )
                val profileDeleteOldFile = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}Profile"
                )
                val tempFileOld = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}Temp"
                )
                val photoFileOriginal = File(
                    ("${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}Photo${File.separator}original")
                )
                val photoFileDownloadedImages = File(
                    "${Environment.getExternalStorageDirectory()}${File.separator}$appName${File.separator}Photo${File.separator}Zoho Creator Photos"
                )
                // The Photo folder is deleted first and already includes its original and
                // downloaded-images sub-folders, so the last two calls normally find nothing to
                // delete.
                deleteFileOrDirectoryIfExists(photoFileOld)
                deleteFileOrDirectoryIfExists(audioFileOld)
                deleteFileOrDirectoryIfExists(videoFileOld)
                deleteFileOrDirectoryIfExists(fileOld)
                deleteFileOrDirectoryIfExists(zohoCameraParentFolder)
                deleteFileOrDirectoryIfExists(profileDeleteOldFile)
                deleteFileOrDirectoryIfExists(tempFileOld)
                deleteFileOrDirectoryIfExists(zcCamera)
                deleteFileOrDirectoryIfExists(photoFileOriginal)
                deleteFileOrDirectoryIfExists(photoFileDownloadedImages)
            }
        } catch (jex: Exception) {
            jex.printStackTrace()
            ZOHOCreator.getMobileInterface()!!.addJAnalyticsNonFatelException(
                "Delete Old Directories",
                jex
            )
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty folder, so children go before
     * their parent. If listFiles returns null, the children are skipped and the folder's own
     * delete fails. A null argument or missing path does nothing.
     */
    fun deleteFileOrDirectoryIfExists(fileToDeleteOld: File?) {
        fileToDeleteOld?.let {
            if (it.exists()) {
                if(it.isDirectory){
                    it.listFiles()?.let { it1 ->
                        for (file in it1){
                            deleteFileOrDirectoryIfExists(file)
                        }
                    }
                }
                it.delete()
            }
        }

    }


    /**
     * Recursively sums the file lengths in bytes under dir, returning 0 when dir does not exist.
     */
    fun getSizeOfDir(dir : File) : Long{
        var size : Long = 0
        if(dir.exists()){
            val files = dir.listFiles()
            for (fileChild in files){
                if(fileChild.isDirectory){
                    size += getSizeOfDir(fileChild)
                }else{
                    size += fileChild.length()
                }
            }
        }
        return size
    }

    /**
     * Uses decimal megabytes and truncates, e.g. 2,500,000 bytes divided by 1,000,000 gives 2.5,
     * returned as 2.
     */
    fun getSizeOfDirInMB(dir : File) : Long{
        val bias = 1000000.0f
        val size = getSizeOfDir(dir)
        return (size / bias).toLong()
    }

    /**
     * Deletes the given file or whole folder tree; null is ignored.
     */
    fun deleteMediaCacheFilesFromInternalStorage(externalFileCache: File?) {
        externalFileCache?.let {
            deleteFileOrDirectoryIfExists(externalFileCache)
        }
    }

    /**
     * Opens the file and delegates decoding and scaling to ZCBaseUtil.scaleAndDecodeBitmapStream.
     * A missing file returns null, and the stream is closed in finally in every case.
     */
    fun downloadBitmapFromFile(file: File?, shouldRecycleSource: Boolean): Bitmap? {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            return ZCBaseUtil.scaleAndDecodeBitmapStream(fis, shouldRecycleSource)
        } catch (exception: FileNotFoundException) {
            exception.message!!
            return null
        } finally {
            fis?.let {
                try {
                    it.close()
                } catch (ignore: Exception) {
                    ignore.message!!
                }
            }
        }
    }
    /**
     * File-based overload of deleteFile with the same no-op-if-missing behaviour.
     */
    fun deleteFile(file: File){
        try {
            if (file.exists()) {
                file.delete()
            }
        }catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Deletes each entry of cacheDir recursively but keeps cacheDir itself.
     */
    private fun clearInternalCacheDirectory(context: Context) {
        context.cacheDir?.let {
            if (it.exists()) {
                val files = it.listFiles()
                if (files != null) {
                    for (file in files) {
                        deleteFileOrDirectoryIfExists(file)
                    }
                }
            }
        }
    }

    /**
     * Extracts every entry into targetDir, creating it when needed and overwriting existing files.
     * Entries whose canonical path falls outside targetDir, such as "../a.txt", are skipped. Any
     * exception ends extraction silently, and files already written are kept.
     */
    fun unzip(zipFile: File?, targetDir: File) {
        try {
            if (!targetDir.isDirectory)
                targetDir.mkdirs()
            val zip = ZipInputStream(FileInputStream(zipFile))
            try {
                val SDCardRoot = targetDir.absolutePath
                // The canonical form of targetDir is used for the containment check, so ".."
                // segments and links in entry paths are resolved before comparing.
                val destinationFullPath = targetDir.canonicalPath
                val separator = File.separator
                var ze: ZipEntry
                do {

                    // nextEntry returns null after the last entry, which ends the loop.
                    ze = zip.nextEntry ?: break
                    val targetFullPath = SDCardRoot + separator + ze.name
                    val file = File(targetFullPath)
                    val targetDirPath = file.canonicalPath

                    // skip entries that would end up outside the target directory
                    if (targetDirPath != destinationFullPath && !targetDirPath.startsWith(destinationFullPath + separator)) {
                        continue
                    }

                    if (ze.isDirectory) {
                        if (!file.isDirectory)
                            file.mkdirs()
                    } else {
                        // Parent folders are created here because an archive may list a file
                        // without a separate entry for its directory.
                        val dir = file.parentFile
                        if (!dir.exists())
                            dir.mkdirs()
                        // Use fileOutputStream (not mode) to always overwrite existing file
                        val fileOutputStream = FileOutputStream(targetFullPath, false)
                        try {
                            // Copies in 12 KB chunks; read returns -1 at the end of the current
                            // entry.
                            val buffer = ByteArray(12 * 1024)
                            var c = zip.read(buffer)
                            while (c >= 0) {
                                fileOutputStream.write(buffer, 0, c)
                                c = zip.read(buffer)
                            }
                            // closeEntry finishes the current entry before nextEntry moves to the
                            // next one.
                            zip.closeEntry()
                        } finally {
                            fileOutputStream.close()
                        }
                    }
                } while (true)
            } finally {
                zip.close()
            }
        } catch (ignore: Exception) {
        }
    }
}
