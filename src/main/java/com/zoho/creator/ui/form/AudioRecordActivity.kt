/*
 * Records one audio clip for a form and hands the file back to the caller. The screen has a title,
 * a timer and one button. The first press asks for the microphone if needed and starts a
 * MediaRecorder that writes MPEG-4/AAC to the request's target path. A second press, or reaching
 * the request's duration, stops it and returns the result. A one-second ticker on the main looper
 * counts elapsedSeconds and redraws the timer. A non-null recorder means a recording is running.
 * Any failure to start or stop ends with RESULT_CANCELED and no data.
 */
package com.zoho.creator.ui.form

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.audio.AudioRequest
import java.io.File
import java.io.IOException

/**
 * Records an audio field's clip with the microphone into the request's target file, up to the
 * field's duration. Stop answers RESULT_OK with AUDIO_DECREASE_COUNT (seconds recorded),
 * AUDIO_TARGET_FILE and AUDIO_FILE_NAME; back cancels.
 */
class AudioRecordActivity : ZCBaseActivity() {
    /**
     * Read from the AUDIO_RECORD_PROPERTIES extra. When it is absent, the title is empty and
     * startRecording closes the screen cancelled.
     */
    private var request: AudioRequest? = null
    /**
     * Non-null only between a successful start and the first stop; the button's click uses it to
     * choose between starting and stopping.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Whole seconds since the recording started; it is reset in startRecording and returned as
     * AUDIO_DECREASE_COUNT.
     */
    private var elapsedSeconds = 0
    private lateinit var timerText: ZCCustomTextView
    private lateinit var recordButton: Button
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            elapsedSeconds++
            showTime()
            val limit = request?.duration ?: 0
            // The duration is compared in milliseconds: with a duration of 30000, the 30th tick
            // gives 30 * 1000 >= 30000 and stops. A duration of 0 or no request means there is no
            // limit.
            if (limit > 0 && elapsedSeconds * 1000 >= limit) {
                stopAndReturn()
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        request = intent.getParcelableExtra("AUDIO_RECORD_PROPERTIES")
        // 24 dp converted to pixels; a density of 2.0 gives 48 px on each side.
        val padding = (24 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(padding, padding, padding, padding)
        val title = ZCCustomTextView(this)
        title.text = request?.audioTitle ?: ""
        title.gravity = Gravity.CENTER
        timerText = ZCCustomTextView(this)
        timerText.textSize = 32f
        timerText.gravity = Gravity.CENTER
        recordButton = Button(this)
        recordButton.text = getString(R.string.ui_label_record)
        recordButton.setOnClickListener { if (recorder == null) startRecording() else stopAndReturn() }
        layout.addView(title)
        layout.addView(timerText)
        layout.addView(recordButton)
        setContentView(layout)
        // Shows 0:00 before anything is recorded.
        showTime()
    }

    private fun showTime() {
        // Minutes are not capped: 75 seconds shows "1:15" and 600 shows "10:00".
        timerText.text = String.format("%01d:%02d", elapsedSeconds / 60, elapsedSeconds % 60)
    }

    private fun startRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Nothing is recorded yet; onRequestPermissionsResult calls startRecording again once
            // the permission is granted, and a denial leaves the screen idle.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE_MICROPHONE)
            return
        }
        val target = request?.targetFilePath
        // Without a target path there is nowhere to write, so the screen closes cancelled.
        if (target.isNullOrEmpty()) {
            finishWith(null)
            return
        }
        val mediaRecorder = MediaRecorder()
        // MediaRecorder needs this order: source, format, encoder, output file, prepare, start. A
        // call out of order throws IllegalStateException, which the RuntimeException branch
        // catches.
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(target)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: IOException) {
            // Released so that a failed start does not keep the microphone.
            mediaRecorder.release()
            finishWith(null)
            return
        } catch (e: RuntimeException) {
            mediaRecorder.release()
            finishWith(null)
            return
        }
        // Assigned only after start succeeded, so onDestroy never meets a recorder that never
        // started.
        recorder = mediaRecorder
        elapsedSeconds = 0
        recordButton.text = getString(R.string.ui_label_done)
        handler.postDelayed(ticker, 1000)
    }

    private fun stopAndReturn() {
        // The ticker is removed first so a pending tick cannot call this a second time.
        handler.removeCallbacks(ticker)
        val mediaRecorder = recorder ?: return
        // Cleared before stop so onDestroy, which follows finish, does not stop or release it
        // again.
        recorder = null
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // Stopped before any audio arrived: nothing usable was recorded.
            mediaRecorder.release()
            // The partial file is deleted so a cancelled result leaves nothing at the target path.
            request?.targetFilePath?.let { File(it).delete() }
            finishWith(null)
            return
        }
        mediaRecorder.release()
        val data = Intent()
        data.putExtra("AUDIO_DECREASE_COUNT", elapsedSeconds)
        // request is non-null here, because a recorder is only created after
        // request?.targetFilePath was found.
        data.putExtra("AUDIO_TARGET_FILE", request!!.targetFilePath)
        data.putExtra("AUDIO_FILE_NAME", request!!.audioFileName)
        finishWith(data)
    }

    private fun finishWith(data: Intent?) {
        // A null Intent means the caller sees RESULT_CANCELED.
        setResult(if (data != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every requested permission must be granted; an empty grantResults, as from an
        // interrupted request, counts as refused.
        if (requestCode == REQUEST_CODE_MICROPHONE && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            startRecording()
        }
    }

    override fun onDestroy() {
        // Leaving while recording stops and releases the recorder. A failing stop is ignored
        // because the file is not returned from here.
        handler.removeCallbacks(ticker)
        recorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
            }
            it.release()
        }
        recorder = null
        super.onDestroy()
    }

    companion object {
        /**
         * Identifies this permission request in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_MICROPHONE = 310
    }
}
