/*
 * Keeps one instance per process, built on the application context. Each downloadFile call starts
 * its own thread, which builds and enqueues one DownloadManager request. Failures in that thread
 * are logged and reported with a toast posted to the main thread.
 */
package com.zoho.creator.ui.base

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Downloads a server file into the public Downloads folder through the system download manager,
 * which shows the progress and completion notification. The request carries the signed-in user's
 * token.
 */
class DownloadManagerDelegate private constructor(private val context: Context) {

    fun downloadFile(url: String, fileName: String) {
        // Fetching the token may block, so the request is built off the calling thread.
        Thread {
            try {
                // The file name serves both as the notification title and as the file's name under
                // Downloads.
                val request = DownloadManager.Request(Uri.parse(url))
                    .setTitle(fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                // The default headers go first, then the token. The token is added only when a
                // user is signed in and a token comes back; otherwise the request is sent without
                // it.
                for ((name, value) in NetworkUtil.getDefaultHeaders()) {
                    request.addRequestHeader(name, value)
                }
                val oAuthHelper = ZOHOCreator.getZCOAuthHelper()
                if (oAuthHelper != null && oAuthHelper.isUserSignedIn()) {
                    oAuthHelper.getAccessTokenSync()?.let { request.addRequestHeader("Authorization", "Zoho-oauthtoken $it") }
                }
                (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            } catch (e: ZCException) {
                e.printStackTrace()
                showDownloadFailed()
            } catch (e: RuntimeException) {
                e.printStackTrace()
                showDownloadFailed()
            }
        }.start()
    }

    private fun showDownloadFailed() {
        // The toast is posted to the main looper because this code runs on the download thread.
        Handler(Looper.getMainLooper()).post {
            ZCToast.makeText(context, context.getString(R.string.commonerror_erroroccured)).show()
        }
    }

    companion object {
        @Volatile
        private var instance: DownloadManagerDelegate? = null

        @JvmStatic
        fun getInstance(context: Context): DownloadManagerDelegate {
            // Double-checked locking on the volatile field means concurrent first calls build only
            // one instance; holding the application context keeps no activity alive.
            return instance ?: synchronized(this) {
                instance ?: DownloadManagerDelegate(context.applicationContext).also { instance = it }
            }
        }
    }
}
