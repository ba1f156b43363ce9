/*
 * Lets a fragment pick a video from the device's media and delivers it as a VideoResult to a
 * single pending callback. The launcher is registered when the handler is constructed.
 * videoGalleryRequest checks that some activity can handle the pick intent and launches it, or
 * shows an alert instead. handleResult derives a file name and a path from the returned URI, and
 * returnResult calls the stored callback once and clears it. Each step refreshes the context from
 * the fragment and falls back to the last one seen.
 */
package com.zoho.creator.ui.form.video.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.video.base.VideoResult

class VideoGalleryHandler(private val fragment: Fragment) {
    /**
     * Last non-null context, reused when the fragment has no context at the moment a result or
     * request arrives.
     */
    private var mContext: Context? = null
    /**
     * Set only after a successful launch and cleared after each delivery; while it is null,
     * incoming results go nowhere.
     */
    private var callBack: ((VideoResult) -> Unit)? = null
    private var galleryLauncher: ActivityResultLauncher<Intent>? = null

    init {
        mContext = fragment.context
        // This registration must happen before the fragment is past its created state, which is
        // why it runs in the constructor and not at request time.
        galleryLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleResult(result)
        }
    }

    private fun handleResult(result: ActivityResult) {
        mContext = fragment.context ?: mContext
        // Any non-OK code, for example when the user cancels the picker, or a missing context
        // gives code 101. A missing intent, URI or path below does the same, and only a resolved
        // path gives code 100.
        if (result.resultCode == Activity.RESULT_OK && mContext != null) {
            result.data?.let { imageReturnedIntent ->
                imageReturnedIntent.data?.let { imageUri ->
                    var fileName: String? = null
                    // For a file URI, "holiday.mp4" yields "holiday" for
                    // getFileNameForGalleryVideo, and "a.b.mp4" yields only "a". A segment with no
                    // dot stays as the raw name.
                    if (imageUri.scheme == "file") {
                        fileName = imageUri.lastPathSegment
                        val strTokens =
                            fileName?.split("\\.".toRegex())
                                ?.toTypedArray()
                        strTokens?.let {
                            if (it.size > 1) {
                                fileName = FormUtilBase.getFileNameForGalleryVideo(it[0])
                            }
                        }
                    } else {
                        // For content URIs the display name comes from the resolver; an empty
                        // cursor leaves fileName null.
                        val cursor = mContext!!.contentResolver
                            .query(imageUri, null, null, null, null, null)
                        try {
                            cursor?.let {
                                if (it.moveToFirst()) {
                                    // A missing display-name column or a null value throws here;
                                    // the exception is caught below and fileName remains null.
                                    val displayName = it.getString(
                                        it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                    )
                                    val strTokens =
                                        displayName.split("\\.".toRegex())
                                            .toTypedArray()

                                    if (strTokens.size > 1) {
                                        fileName = FormUtilBase.getFileNameForGalleryVideo(strTokens[0])
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The cursor is closed in finally, whether the name lookup succeeded
                            // or threw.
                            cursor?.close()
                        }
                    }

                    // A name alone is not enough: without a path from getPath the result is code
                    // 101.
                    val picPath = ZCFormUtil.getPath(mContext!!, imageUri)
                    picPath?.let { path ->
                        val videoResult = VideoResult(100).apply {
                            originalFilePath = path
                            // Without a derived name, the current time in milliseconds is the base
                            // passed to getFileNameForGalleryVideo; the stored name always ends in
                            // ".mp4".
                            this.fileName = "${fileName ?: FormUtilBase.getFileNameForGalleryVideo(System.currentTimeMillis().toString())}.mp4"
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

    fun videoGalleryRequest(callBack: (VideoResult) -> Unit) {
        mContext = fragment.context ?: mContext
        val getIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        getIntent.type = "video/*"
        // With no context at all nothing is launched and the callback is never called.
        mContext?.let { context ->
            val supportedActivities =
                context.packageManager.queryIntentActivities(getIntent, 0)
            // If no installed activity resolves the pick intent, an alert is shown and no callback
            // is stored, so the caller gets no VideoResult.
            if (supportedActivities.size > 0) {
                galleryLauncher!!.launch(getIntent)
                // This is assigned after launch() because the result is delivered asynchronously;
                // a repeated request overwrites any callback still pending.
                this.callBack = callBack
            } else {
                ZCBaseUtil.showAlertDialog(
                    context,
                    context.resources.getString(R.string.form_message_noactionstoperform),
                    ""
                )
            }
        }
    }

    /**
     * Invokes and then drops the callback, so each request gets at most one result and later
     * results are ignored.
     */
    private fun returnResult(result: VideoResult) {
        callBack?.let {
            it(result)
        }
        callBack = null
    }
}
