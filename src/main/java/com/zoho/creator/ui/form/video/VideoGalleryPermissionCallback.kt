/*
 * Once read permission is granted, picks a video from the gallery for a video field and adds a
 * thumbnail before VideoFieldHelper gets the result; a denial does nothing.
 */
package com.zoho.creator.ui.form.video

import android.view.View
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.video.base.VideoResult

/** Once storage may be read, picks a video from the gallery for the field's row. */
class VideoGalleryPermissionCallback(private val fieldLayout: ZCFieldlLayoutAndroid, private val view: View) : FormPermissionUtil.PermissionCallback {
    override fun onPermissionResult(permissionGranted: Boolean) {
        if (!permissionGranted) {
            return
        }
        // Relies on the fragment's videoCompressionHandler being set. The false flag marks a
        // gallery pick, while the record callback passes true.
        fieldLayout.fragment.videoCompressionHandler!!.videoGalleryHandler.videoGalleryRequest { result ->
            VideoFieldHelper.handleVideoResult(withThumbnail(result), fieldLayout, false)
        }
    }
}

internal fun withThumbnail(result: VideoResult): VideoResult {
    val path = result.originalFilePath
    // Only a successful result (status 100) that has a path and no thumbnail yet gets one made
    // from its file.
    if (result.status == 100 && path != null && result.thumbnail == null) {
        result.thumbnail = FormUtilBase.createVideoThumbnail(path)
    }
    return result
}
