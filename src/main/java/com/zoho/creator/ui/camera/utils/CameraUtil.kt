/*
 * Builds the intents that open the photo and video capture screens, putting the field properties
 * under the keys those screens read. It also names the extra keys shared with their callers.
 */
package com.zoho.creator.ui.camera.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zoho.creator.ui.camera.activity.CameraXActivity
import com.zoho.creator.ui.camera.activity.VideoRecordActivity
import com.zoho.creator.ui.form.base.FormUtilBase
import java.io.File

object CameraUtil {
    /**
     * CameraXActivity reads this key.
     */
    const val CAMERA_FIELD_PROPERTY = "CameraFieldProperty"
    /**
     * VideoRecordActivity reads this key and uses default properties when the extra is absent.
     */
    const val VIDEO_FIELD_PROPERTY = "VideoFieldProperty"
    const val CAPTURED_IMAGE_FILE_PATH = "CAPTURED_IMAGE_FILE_PATH"
    const val FIELD_ID = "FIELD_ID"
    const val IS_ONLOAD_CALL = "IS_ONLOAD_CALL"

    /** A new JPEG file in the app's media folder for the photo about to be taken. */
    fun getOutputFile(activity: Activity): File? = FormUtilBase.getOutputImageFile(activity)

    fun getCameraIntent(context: Context, properties: ImageFieldProperties): Intent {
        return Intent(context, CameraXActivity::class.java).putExtra(CAMERA_FIELD_PROPERTY, properties)
    }

    fun getVideoRecorderIntent(context: Context?, properties: VideoFieldProperties): Intent {
        // The properties travel as a Parcelable extra, so the screen gets a copy.
        return Intent(context, VideoRecordActivity::class.java).putExtra(VIDEO_FIELD_PROPERTY, properties)
    }
}
