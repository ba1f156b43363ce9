package com.zoho.creator.ui.base

/**
 * Progress reporting and cancellation while a component is stored for offline use.
 */
interface OfflineHelper {
    fun initialDownloadStarted(formLinkName: String, version: Int, contentTypeMatched: Boolean)
    fun isCancelled(formLinkName: String): Boolean
    fun setErrorOccurred(formLinkName: String?, e: Exception?)
    fun setFinished(formLinkName: String, success: Boolean)
    fun setProgress(formLinkName: String, progress: Long, contentTypeMatched: Boolean)
}
