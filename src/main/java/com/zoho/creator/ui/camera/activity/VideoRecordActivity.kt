/*
 * Runs a single capture round. onCreate makes a new file, wraps it in a FileProvider URI and
 * launches the capture intent. The registered callback then chooses what to answer and finishes.
 * outputFile is the state shared between the launch and the callback. onSaveInstanceState and the
 * restore branch keep it across recreation, so the callback still knows the file; no second
 * capture is launched on restore.
 */
package com.zoho.creator.ui.camera.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.camera.R
import com.zoho.creator.ui.camera.databinding.ActivityVideoRecordBinding
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.VideoFieldProperties
import com.zoho.creator.ui.form.base.FormUtilBase
import java.io.File

/**
 * The video field's record screen: records through the device's video-capture app, limited to the
 * field's duration, into a file of the app, and answers RESULT_OK with that file's URI as data.
 */
class VideoRecordActivity : ZCBaseActivity() {
    private var outputFile: File? = null

    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val recorder = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val file = outputFile
        // The requested file is preferred only when it exists and has bytes. Otherwise, a URI
        // returned by the capture app is used.
        if (result.resultCode == Activity.RESULT_OK && file != null && file.exists() && file.length() > 0) {
            setResult(Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        } else if (result.resultCode == Activity.RESULT_OK && result.data?.data != null) {
            setResult(Activity.RESULT_OK, Intent().setData(result.data!!.data))
        } else {
            // On cancel or when no output can be used, the prepared file is removed; delete does
            // nothing if it was never written.
            file?.delete()
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityVideoRecordBinding.inflate(layoutInflater).root)
        if (savedInstanceState != null) {
            // After recreation, the saved path is restored and onCreate returns. The pending
            // result still reaches the re-registered callback.
            outputFile = savedInstanceState.getString("video_output_file")?.let { File(it) }
            return
        }
        // If the extra is absent, the defaults apply, with recordDuration 0.
        val properties = intent.getParcelableExtra<VideoFieldProperties>(CameraUtil.VIDEO_FIELD_PROPERTY) ?: VideoFieldProperties()
        val file = FormUtilBase.getVideoOutputFile(this, "ZC_VIDEO_C_${System.currentTimeMillis()}.mp4")
        val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // If there is no output file or no app handles video capture, a toast is shown and the
        // screen answers RESULT_CANCELED.
        if (file == null || captureIntent.resolveActivity(packageManager) == null) {
            ZCToast.makeText(this, getString(R.string.form_mediafield_message_nocamera), Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        outputFile = file
        // For example, recordDuration 30 sends a 30-second limit. A value of 0 or below adds no
        // limit.
        if (properties.recordDuration > 0) {
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, properties.recordDuration)
        }
        // The authority is the package name plus ".provider". It must match a declared
        // FileProvider, or getUriForFile throws.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.provider", file))
        // Lets the capture app write into the file behind the URI.
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        recorder.launch(captureIntent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outputFile?.let { outState.putString("video_output_file", it.absolutePath) }
    }
}
