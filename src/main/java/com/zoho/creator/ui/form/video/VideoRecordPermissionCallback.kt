/*
 * Once camera and microphone access are granted, records a video for a field, passing the field's
 * name, label and time limit in a VideoRequest; a denial does nothing.
 */
package com.zoho.creator.ui.form.video

import android.view.View
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.video.base.VideoRequest

/** Once camera and microphone may be used, records a video for the field's row. */
class VideoRecordPermissionCallback(private val fieldLayout: ZCFieldlLayoutAndroid, private val view: View) : FormPermissionUtil.PermissionCallback {
    override fun onPermissionResult(permissionGranted: Boolean) {
        if (!permissionGranted) {
            return
        }
        val field = fieldLayout.zcField
        val request = VideoRequest()
        request.fieldLinkName = field.fieldName
        // A null label becomes an empty string, because VideoRequest holds non-null text.
        request.fieldDisplayName = field.displayName ?: ""
        request.duration = field.duration
        // Uses the shared withThumbnail helper; true marks the result as recorded.
        fieldLayout.fragment.videoCompressionHandler!!.videoRecorderHandler.cameraRequest(request) { result ->
            VideoFieldHelper.handleVideoResult(withThumbnail(result), fieldLayout, true)
        }
    }
}
