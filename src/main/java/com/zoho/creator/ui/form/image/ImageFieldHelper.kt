package com.zoho.creator.ui.form.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.ImageFieldProperties
import com.zoho.creator.ui.form.FileUploadTask
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import java.io.File

/**
 * The image field's camera and annotation requests. The camera screen answers the form fragment's
 * onActivityResult with CAMERA_REQUEST_CODE; onActivityResult here then treats the photo like a
 * picked file (FileUploadTask: copy, preview, upload).
 */
object ImageFieldHelper {
    const val CAMERA_REQUEST_CODE = 22

    private val pendingValues = HashMap<String, ZCRecordValue>()

    fun createCameraRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        val activity = fieldLayout.mActivity ?: return
        val recordValue = fieldLayout.recValue ?: return
        FormPermissionUtil.checkCameraPermission(activity, fieldLayout.fragment) { granted ->
            if (granted) {
                val field = fieldLayout.zcField
                val properties = ImageFieldProperties()
                properties.fieldId = field.fieldName
                properties.compDisplayName = field.displayName ?: ""
                field.zcUserInput?.let {
                    properties.defaultCamera = it.defaultCamera
                    properties.isTimerEnabled = it.isTimerEnabled
                    properties.timerDuration = it.preViewDuration
                    properties.isCameraSwitchEnabled = it.isCameraSwitchAllowed
                    properties.isImageFromGalleryEnabled = it.isImageFromGalleryAllowed
                    properties.isOnLoadCall = false
                }
                pendingValues[field.fieldName] = recordValue
                fieldLayout.fragment.startActivityForResult(CameraUtil.getCameraIntent(activity, properties), CAMERA_REQUEST_CODE)
            }
        }
    }

    /**
     * Opens the field's photo in the device's image editor (the annotation screen of this build);
     * without one, the photo is shown by a viewer.
     */
    fun createAnnotationRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        val activity = fieldLayout.mActivity ?: return
        val path = fieldLayout.recValue?.filePath
        if (path.isNullOrEmpty() || !File(path).exists()) {
            ZCBaseUtil.showAlertDialog(activity, activity.getString(R.string.form_mediafield_error_message), "")
            return
        }
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", File(path))
        var intent = Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(activity.packageManager) == null) {
            intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (intent.resolveActivity(activity.packageManager) != null) {
            fieldLayout.fragment.startActivity(intent)
        } else {
            ZCBaseUtil.showAlertDialog(activity, activity.getString(R.string.form_message_noactionstoperform), "")
        }
    }

    /**
     * The camera screen's answer; true when it was one. A photo taken (RESULT_OK with
     * CAPTURED_IMAGE_FILE_PATH) becomes the field's file and is uploaded.
     */
    fun onActivityResult(fragment: FormFragment, requestCode: Int, resultCode: Int, data: Intent?, fieldsLayout: LinearLayout?): Boolean {
        if (requestCode != CAMERA_REQUEST_CODE) {
            return false
        }
        val fieldId = data?.getStringExtra(CameraUtil.FIELD_ID)
        val path = data?.getStringExtra(CameraUtil.CAPTURED_IMAGE_FILE_PATH)
        val recordValue = if (fieldId != null) pendingValues.remove(fieldId) else null
        if (resultCode == Activity.RESULT_OK && recordValue != null && !path.isNullOrEmpty()) {
            fragment.exitFormWithAlert = true
            FileUploadTask(Uri.fromFile(File(path)), recordValue, fragment.activity, fragment, fieldsLayout).execute()
        }
        return true
    }
}
