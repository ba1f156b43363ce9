/*
 * Opens a downloaded file in an app the user picks. The file is shared through the app's
 * FileProvider with a read grant and a MIME type taken from its extension. A toast is shown when
 * no app can take the file or the download failed.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/** Once the file is downloaded, offers the apps that can open it ("Open in" sheet). */
class ShowOpenInSheetScreenCallback : FilePreviewUtil.DownloadCallback {

    override fun onFileDownloaded(activity: Activity, file: File) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.ui_label_open)))
        } catch (e: ActivityNotFoundException) {
            onDownloadFailed(activity)
        }
    }

    override fun onDownloadFailed(activity: Activity) {
        Toast.makeText(activity, activity.getString(R.string.commonerror_erroroccured), Toast.LENGTH_SHORT).show()
    }
}
