/*
 * Takes a form video field from request to upload. Gallery and camera requests are started behind
 * permission checks. When a result arrives, the code shows the thumbnail as a dimmed, busy preview
 * and queues the video on the fragment's shared compression handler. On completion it either
 * restores the field's views and triggers upload and input handling, or reverts to the empty state
 * with a message. The record value carries file name, path, flags and, for subform fields, the
 * thumbnail and running flag between these steps. The layout's activity, fragment handler and
 * record value are dereferenced with !!, so callers must have set them.
 */
package com.zoho.creator.ui.form.video

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import com.zoho.creator.framework.model.components.form.SubformViewType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.video.base.VideoRequest
import com.zoho.creator.ui.form.video.base.VideoResult
import java.io.File

/**
 * Holds no state of its own; everything lives in the passed layout, its fragment and the record
 * value.
 */
object VideoFieldHelper {

    /**
     * Only a storage permission check happens here, with the same layout passed as both arguments
     * of the callback, which carries the flow on.
     */
    fun createVideoGalleryRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        FormPermissionUtil.checkStoragePermissionForVideo(fieldLayout.mActivity!!, fieldLayout.fragment, VideoGalleryPermissionCallback(fieldLayout, fieldLayout))
    }

    fun createVideoRecordRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        // Permission is requested only when some activity can handle ACTION_VIDEO_CAPTURE;
        // otherwise the call does nothing at all.
        if (Intent(MediaStore.ACTION_VIDEO_CAPTURE).resolveActivity(fieldLayout.mActivity!!.packageManager) != null) {
            FormPermissionUtil.checkVideoPermission(fieldLayout.mActivity!!, fieldLayout.fragment, VideoRecordPermissionCallback(fieldLayout, fieldLayout))
        }
    }

    private fun getVideoRequestInstance(value: ZCRecordValue?): VideoRequest {
        val field = value!!.field
        val videoRequest = VideoRequest()
        videoRequest.fieldLinkName = field.fieldName
        videoRequest.fieldDisplayName = field.displayName!!
        videoRequest.duration = field.duration
        return videoRequest
    }

    /**
     * Results with any other status are ignored. When isCameraRequest is true, the original file
     * is deleted after a successful compression.
     */
    fun handleVideoResult(videoResult: VideoResult, fieldLayout: ZCFieldlLayoutAndroid, isCameraRequest: Boolean = false) {
        // 100: a video was picked or recorded
        if (videoResult.status == 100) {
            // The fragment flag is set before the null check on recValue, so it stays set even
            // when the method returns early there.
            fieldLayout.fragment.exitFormWithAlert = true
            val recValue = fieldLayout.recValue ?: return
            val file: File?
            val progressBarImageViewAfterImageUpload = fieldLayout.findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
            val playIcon =  fieldLayout.findViewById<ZCCustomTextView>(R.id.playIconImageView)
            val previewImageView = fieldLayout.findViewById<ImageView>(R.id.previewImageView)
            val previewLayoutAfterSelect = fieldLayout.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
            val fieldValueBeforeSelect = fieldLayout.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
            recValue.fileName = videoResult.fileName
            val filePathBeforeCompression = videoResult.originalFilePath
            val thumbFile = videoResult.thumbnail
            // Without a thumbnail the before-select layout is left as is, yet the dim, progress
            // and icon steps below still run.
            if (thumbFile != null) {
                fieldValueBeforeSelect.visibility = View.GONE
                previewLayoutAfterSelect.visibility = View.VISIBLE
                previewImageView.setImageBitmap(thumbFile)
                // Only subform fields keep the bitmap on the record value, so it travels with the
                // record and not just this view.
                if (fieldLayout.zcField.isSubformField) {
                    recValue.videoFieldThumbnail = thumbFile
                }
            }
            // A zero-length animation with fillAfter leaves the preview at half opacity until
            // clearAnimation runs in updateUI or the error branch.
            val alphaAnimation = AlphaAnimation(1.0f, 0.5f)
            alphaAnimation.duration = 0
            alphaAnimation.fillAfter = true
            previewImageView.startAnimation(alphaAnimation)
            progressBarImageViewAfterImageUpload.visibility = View.VISIBLE
            playIcon.visibility = View.GONE
            file = FormUtilBase.getVideoOutputFile(fieldLayout.context, recValue.fileName!!)
            // Here compression is never queued; the toast is the only reaction.
            if (file == null) {
                ZCToast.makeText(fieldLayout.mActivity!!, fieldLayout.mActivity!!.resources.getString(R.string.form_error_failedtorecordvideo), Toast.LENGTH_SHORT).show()
                return
            }
            compressVideoAndUpdateUI(filePathBeforeCompression, file, recValue, fieldLayout.zcField, fieldLayout, isCameraRequest)
        }
    }

    private fun compressVideoAndUpdateUI(selectedFilePath: String?, outputFile: File?, videoFieldRecordValue: ZCRecordValue, zcField: ZCField, fieldLayout: ZCFieldlLayoutAndroid, isCameraRequest: Boolean) {
        // Captured now so the completion callback writes this exact name back onto the record
        // value.
        val fileName = videoFieldRecordValue.fileName
        val videoCompressionObject = VideoCompressionManager(selectedFilePath!!, outputFile!!, videoFieldRecordValue)
        if (zcField.isSubformField) {
            // The record comes from a user object keyed by the field name. The nullable cast
            // yields null when nothing is stored, and updateUI then uses the given layout.
            videoCompressionObject.subformRecord = ZCBaseUtil.getUserObject("VIDEO_FIELD_SUBFORM_RECORD_OBJECT${zcField.fieldName}") as ZCRecord?
        }
        videoCompressionObject.setVideoCompressionListener(object : VideoCompressionManager.VideoCompressionListerLocal {
            // The running flag is tracked only for subform fields, both here and on completion.
            override fun onCompressionStart(videoFieldRecordValue: ZCRecordValue?) {
                if (videoFieldRecordValue!!.field.isSubformField) {
                    videoFieldRecordValue.isVideoCompressionRunning = true
                }
            }

            override fun onCompressionComplete(hasError: Boolean, compressedFile: File?, recordValue: ZCRecordValue?) {
                if (recordValue!!.field.isSubformField) {
                    recordValue.isVideoCompressionRunning = false
                }
                // Removes the entry at index 0, the head of the handler's queue, for both success
                // and error.
                fieldLayout.fragment.videoCompressionHandler!!.removeFromQueue(0)
                if (!hasError) {
                    recordValue.isFileSelected = true
                    recordValue.fileName = fileName
                    // On success compressedFile must be non-null.
                    recordValue.filePath = compressedFile!!.path
                    if (isCameraRequest) {
                        // Only camera recordings lose their pre-compression file; other sources
                        // keep theirs.
                        FormUtilBase.deleteFileFromPath(selectedFilePath)
                    }
                    val mActivity = fieldLayout.mActivity!!
                    // Views are touched only through runOnUiThread, since the listener may be
                    // called on another thread.
                    mActivity.runOnUiThread {
                        updateUI(fieldLayout, recordValue, videoCompressionObject.subformRecord)
                    }
                } else {
                    // On error the progress state is cleared and a message shown; the handler is
                    // told to finish, which on success happens at the end of updateUI instead.
                    val mActivity = fieldLayout.mActivity!!
                    mActivity.runOnUiThread {
                        fieldLayout.findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload).visibility = View.GONE
                        fieldLayout.findViewById<ImageView>(R.id.previewImageView).clearAnimation()
                        fieldLayout.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect).visibility = View.GONE
                        fieldLayout.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect).visibility = View.VISIBLE
                        ZCToast.makeText(mActivity, mActivity.resources.getString(R.string.form_error_failedtorecordvideo), Toast.LENGTH_SHORT).show()
                    }
                    // This call is made directly, not inside runOnUiThread, so it may run before
                    // the posted view reset.
                    fieldLayout.fragment.videoCompressionHandler!!.checkAndCompleteCompression()
                }
            }
        })
        fieldLayout.fragment.videoCompressionHandler!!.addToQueue(videoCompressionObject)
        fieldLayout.fragment.videoCompressionHandler!!.startCompressionFromQueue()
    }

    /**
     * Resets the progress state on the right view, then passes the value to the fragment for
     * upload and input handling, and finally tells the handler to finish.
     */
    fun updateUI(
        fieldLayout: ZCFieldlLayoutAndroid,
        videoFieldRecordValue: ZCRecordValue,
        record: ZCRecord?
    ) {
        var containerLayout: ZCFieldlLayoutAndroid? = fieldLayout
        if (fieldLayout.zcField.isSubformField) {
            // Grid rows are matched by position. A record at index 2 of subFormEntries maps to
            // child 2 of containerSubformEntries. If indexOf gives -1 or the row's container is
            // not visible, fieldLayout itself is reset.
            if (fieldLayout.fragment.baseSubFormField!!.subFormViewType == SubformViewType.GRID_VIEW) {
                // In grid view every record has its own views, so the layout of this record is looked up here.
                val subformEntries = fieldLayout.fragment.baseSubFormField!!.subFormEntries
                if (record != null) {
                    val position = subformEntries!!.indexOf(record)
                    if (position >= 0) {
                        val container = fieldLayout.fragment.containerSubformEntries!!
                        val subFormView = container.getChildAt(position) as LinearLayout
                        val feildsLayout = subFormView.findViewById<View>(R.id.subFormFieldsLinearLayout) as LinearLayout
                        val linearLayoutContainer = subFormView.findViewById<LinearLayout>(R.id.subFormLayoutContainer)
                        if (linearLayoutContainer.visibility == View.VISIBLE) {
                            // The row's field layout is found by a tag equal to the field name.
                            containerLayout = feildsLayout.findViewWithTag<View>(videoFieldRecordValue.field.fieldName) as ZCFieldlLayoutAndroid
                        }
                    }
                }
            }
        }
        containerLayout?.let {
            val progressBarImageViewAfterImageUpload = it.findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
            val playIcon = it.findViewById<ZCCustomTextView>(R.id.playIconImageView)
            val previewImageView = it.findViewById<ImageView>(R.id.previewImageView)
            progressBarImageViewAfterImageUpload.visibility = View.GONE
            playIcon.visibility = View.VISIBLE
            previewImageView.clearAnimation()
        }
        // Upload is checked before the user-input callback, and the handler is told to complete
        // last, matching how the error branch ends.
        fieldLayout.fragment.checkAndDoUploadFile(videoFieldRecordValue.field, videoFieldRecordValue)
        fieldLayout.fragment.checkAndCallOnUserInput(videoFieldRecordValue.field)
        fieldLayout.fragment.videoCompressionHandler!!.checkAndCompleteCompression()
    }
}
