/*
 * Records a video through an external recorder activity and hands the outcome to a single pending
 * callback as a VideoResult. The constructor registers the result launcher. cameraRequest builds
 * the recorder intent from the request's duration, stores the callback and launches.
 * handleCameraResult derives a file name and a path from the returned URI, and returnResult calls
 * the callback once and then clears it. Each step takes the fragment's current context and keeps
 * the last known one when the fragment has none.
 */
package com.zoho.creator.ui.form.video.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.VideoFieldProperties
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.video.base.VideoRequest
import com.zoho.creator.ui.form.video.base.VideoResult

class VideoRecorderHandler(private val fragment: Fragment) {
    /**
     * Last non-null context seen, so a result that arrives while the fragment has no context can
     * still query the resolver and resolve the path.
     */
    private var mContext: Context? = null
    /**
     * Callback of the pending request; it is null when nothing is waiting, and any result that
     * arrives then is dropped.
     */
    private var callBack: ((VideoResult) -> Unit)? = null
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null

    init {
        mContext = fragment.context
        // AndroidX accepts this registration only before the fragment moves past its created
        // state, so the handler has to be built early in the fragment's lifecycle.
        cameraLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleCameraResult(result)
        }
    }

    private fun handleCameraResult(result: ActivityResult) {
        mContext = fragment.context ?: mContext
        // A non-OK result code or a missing context leads to code 101, as do a missing intent, URI
        // or path below; code 100 is built only after a path is resolved.
        if (result.resultCode == Activity.RESULT_OK && mContext != null) {
            result.data?.let { imageReturnedIntent ->
                imageReturnedIntent.data?.let { imageUri ->
                    var fileName: String? = null
                    // For a file URI the name is the last path segment. For example, "clip.mp4"
                    // splits into ["clip", "mp4"] and "clip" goes to getFileNameForCameraVideo,
                    // while "my.video.mp4" keeps only "my". A segment with no dot is kept
                    // unchanged.
                    if (imageUri.scheme == "file") {
                        fileName = imageUri.lastPathSegment
                        val strTokens =
                            fileName?.split("\\.".toRegex())
                                ?.toTypedArray()
                        strTokens?.let {
                            if (it.size > 1) {
                                fileName = FormUtilBase.getFileNameForCameraVideo(it[0])
                            }
                        }
                    } else {
                        // Other schemes ask the content resolver for the display name; if the
                        // query returns no row, fileName stays null.
                        val cursor = mContext!!.contentResolver
                            .query(imageUri, null, null, null, null, null)
                        try {
                            cursor?.let {
                                if (it.moveToFirst()) {
                                    // A missing column or a null name throws inside this block;
                                    // the catch below swallows it and fileName stays null.
                                    val displayName = it.getString(
                                        it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                    )
                                    val strTokens =
                                        displayName.split("\\.".toRegex())
                                            .toTypedArray()

                                    if (strTokens.size > 1) {
                                        fileName = FormUtilBase.getFileNameForCameraVideo(strTokens[0])
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The cursor is closed in finally, so it is released on both the
                            // normal path and the exception path.
                            cursor?.close()
                        }
                    }

                    // The path is resolved separately from the name, so a derived name without a
                    // resolvable path still ends in code 101.
                    val picPath = ZCFormUtil.getPath(mContext!!, imageUri)
                    picPath?.let { path ->
                        val videoResult = VideoResult(100).apply {
                            originalFilePath = path
                            // When no name was derived, the current time in milliseconds goes to
                            // getFileNameForCameraVideo instead; ".mp4" is appended either way,
                            // whatever extension the source had.
                            this.fileName = "${fileName ?: FormUtilBase.getFileNameForCameraVideo(System.currentTimeMillis().toString())}.mp4"
                        }
                        returnResult(videoResult)
                    } ?: run {
                        val errorResult = VideoResult(101)
                        returnResult(errorResult)
                    }
                } ?: run {
                    val errorResult = VideoResult(101)
                    returnResult(errorResult)
                }
            } ?: run {
                val errorResult = VideoResult(101)
                returnResult(errorResult)
            }
        } else {
            val errorResult = VideoResult(101)
            returnResult(errorResult)
        }
    }

    fun cameraRequest(
        request: VideoRequest,
        callBack: (VideoResult) -> Unit,
    ) {
        mContext = fragment.context ?: mContext
        val videoFieldProperties=VideoFieldProperties()
        videoFieldProperties.recordDuration=request.duration
        var videoRecorderIntent =
            CameraUtil.getVideoRecorderIntent(mContext,videoFieldProperties)
        // The callback is stored before launching so the result handler finds it. A second request
        // made before the first returns replaces the earlier callback, and the earlier one never
        // fires.
        this.callBack = callBack
        cameraLauncher!!.launch(videoRecorderIntent)
    }

    /**
     * Calls the pending callback and clears it, so each request receives at most one result.
     */
    private fun returnResult(result: VideoResult) {
        callBack?.let {
            it(result)
        }
        callBack = null
    }
}
