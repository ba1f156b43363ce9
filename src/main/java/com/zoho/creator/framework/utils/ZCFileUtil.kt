/*
 * Builds paths for per-user cache files under a base directory, and deletes cached files that
 * match known names or patterns. The base directory must be set before any getter is used. The
 * path getters only join fixed or caller-built names onto it and create nothing on disk.
 * deleteStoredFiles works separately on context.filesDir and hands the page-cache directory to the
 * recursive deleter.
 */
package com.zoho.creator.framework.utils

import android.content.Context
import com.zoho.creator.framework.network.ssl.TrustManagerUtil
import java.io.File
import java.io.IOException

object ZCFileUtil {

    /**
     * Unset until setUserPrivateDirectory runs, so any getter called earlier throws
     * UninitializedPropertyAccessException because of lateinit.
     */
    private lateinit var userBaseDir: File

    fun setUserPrivateDirectory(file: File) {
        userBaseDir = file
    }

    fun getUserPrivateDirectory(): File {
        return userBaseDir
    }

    internal fun getKeyStoreFile(): File {
        return File(userBaseDir, "certificate_trust_store.keystore")
    }

    fun getUserInfoFile(): File {
        return File(userBaseDir, "userInfo.xml")
    }

    fun getUserInfoJSONFile(): File {
        return File(userBaseDir, "userInfo.json")
    }

    fun getApplicationListFile(): File {
        return File(userBaseDir, "allAppsList.json")
    }

    fun getSectionListMetaFile(appOwner: String, appLinkName: String): File {
        // Owner and link name are joined raw; for example, owner "a" and app "b" give
        // sections_a_bList.xml, the shape deleteStoredFiles matches by prefix and suffix.
        val fileName = "sections_" + appOwner + "_" + appLinkName + "List.xml"
        return File(userBaseDir, fileName)
    }

    fun getSectionListMetaJSONFile(appOwner: String, appLinkName: String): File {
        val fileName = "sections_" + appOwner + "_" + appLinkName + "List.json"
        return File(userBaseDir, fileName)
    }

    fun getPageCacheMetaFile(appOwnerName: String, appLinkName: String, componentLinkName: String): File {
        var fileName = appOwnerName + "_" + appLinkName + "_" + componentLinkName + "_pagezml.xml"
        // The file sits in the page-cache subfolder, which this call does not create.
        fileName = "page-cache" + File.separator + fileName
        return File(userBaseDir, fileName)
    }

    fun deleteStoredFiles(context: Context) {
        // listFiles returns null when filesDir cannot be listed, and then nothing is deleted.
        val fileList = context.filesDir.listFiles() ?: return
        for (file in fileList) {
            // Exact-name matches are deleted and skip the pattern checks below.
            when (file.name) {
                "notificationList.json" -> { file.delete(); continue }
                "allAppsList.json" -> { file.delete(); continue }
                "userInfo.json" -> { file.delete(); continue }
                "userInfo.xml" -> { file.delete(); continue }
                "personalAppList.json" -> { file.delete(); continue }
                "bookingsappdetails.json" -> { file.delete(); continue }
                "navList.xml" -> { file.delete(); continue }
            }
            if (file.name.startsWith("sections_") && file.name.endsWith("List.xml")) {
                file.delete()
                continue
            }
            if (file.name.startsWith("sections_") && file.name.endsWith("List.json")) {
                file.delete()
                continue
            }
            if (file.name.endsWith("_meta.json")) {
                file.delete()
            } else if ((file.name.startsWith("zcViewOffline_") || file.name.startsWith("zcViewCache_")) && file.name.endsWith(".json")) {
                file.delete()
            } else if (file.name == "page-cache") {
                deleteFileOrDirectoryIfExists(file)
            } else {
                // Files whose name ends with a numeric suffix after the last underscore
                val idString = file.name.substringAfterLast("_", "")
                // substringAfterLast returns an empty string when there is no underscore, so those
                // files are kept. "cache_12345" yields 12345, which parses as a Long, so the file
                // is deleted. "cache_1.json" and "cache_abc" are kept.
                if (idString.isNotEmpty() && !idString.contains(".")) {
                    try {
                        idString.toLong()
                        file.delete()
                    } catch (_: NumberFormatException) { }
                }
            }
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. Null or missing
     * paths are ignored, and delete results are not checked.
     */
    fun deleteFileOrDirectoryIfExists(fileOrDirectory: File?) {
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory) {
                val fileOrDirList = fileOrDirectory.listFiles()
                if (fileOrDirList != null) {
                    for (itemFileOrDirectory in fileOrDirList) {
                        deleteFileOrDirectoryIfExists(itemFileOrDirectory)
                    }
                }
            }
            fileOrDirectory.delete()
        }
    }

    fun getBookingsAppDetailsFile(): File {
        return File(userBaseDir, "bookingsappdetails.json")
    }

    /**
     * Delegates to TrustManagerUtil, and any IOException it raises reaches the caller.
     */
    @Throws(IOException::class)
    fun clearCacheBeforeLogin() {
        TrustManagerUtil.removeAllCertificateFromKeyStore()
    }

}
