/*
 * Starts audio recording for a form audio field and applies the outcome to that field.
 * createAudioRecordRequest builds an AudioRequest from the field's record value, with a new output
 * file named from the current time, and passes it to the fragment's audioRecordHandler together
 * with a callback. When that callback reports status 100, handleAudioResult stores the file name
 * and path on the record value, swaps the field's views to the playback layout showing a formatted
 * duration, then asks the fragment to upload the file and to run its user-input handling. If no
 * output file can be created, a toast is shown and nothing is launched.
 */
package com.zoho.creator.ui.form.audio

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormUtil
import java.util.concurrent.TimeUnit

object AudioFieldHelper {
    fun createAudioRecordRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        // Requires recValue and fragment.audioRecordHandler to be set; the !! operators throw
        // otherwise.
        val audioRecordRequest = getAudioRecordRequestInstance(fieldLayout.recValue!!, fieldLayout)
        if (audioRecordRequest != null) {
            fieldLayout.fragment.audioRecordHandler!!.audioRequest(
                audioRecordRequest,
                object : AudioRecordResultCallback {
                    override fun onAudioRecordActivityResult(result: AudioResult) {
                        handleAudioResult(result, fieldLayout)
                    }
                }
            )
        }
    }

    /**
     * Any status other than 100 leaves the record value and views unchanged.
     */
    private fun handleAudioResult(result: AudioResult, android: ZCFieldlLayoutAndroid) {
        // Complete processing of audio-result for an audio-field, once the activity-result has
        // success.
        if (result.status == 100) {
            // Marks the fragment's exitFormWithAlert flag once a recording has been accepted.
            android.fragment.exitFormWithAlert = true
            val recordValue = android.recValue
            if (recordValue != null) {
                recordValue.isFileSelected = true
                recordValue.fileName = result.fileName
                recordValue.filePath = result.targetFilePath
                setRecordStatusToFieldUI(android, result.decreasecount)
                // Upload and user-input handling run after isFileSelected, fileName and filePath
                // are set, so both see the new recording.
                android.fragment.checkAndDoUploadFile(recordValue.field, recordValue)
                android.fragment.checkAndCallOnUserInput(recordValue.field)
            }
        }
    }

    private fun getAudioRecordRequestInstance(value: ZCRecordValue, android: ZCFieldlLayoutAndroid) : AudioRequest? {
        val zcField = value.field
        val audioRequest = AudioRequest()
        // The field's duration is multiplied by 1000, so a field duration of 30 is sent as 30000.
        audioRequest.duration = zcField.duration * 1000
        audioRequest.audioTitle = zcField.fieldName
        // The field name is used as both the title and the field id.
        audioRequest.audioFieldId = zcField.fieldName
        audioRequest.tooltipType = zcField.descriptiontype
        audioRequest.tooltipMessage = zcField.descriptionMessage
        // A millisecond timestamp plus ".mp4" gives each recording its own name, reused as
        // audioFileName below.
        val timeStamp = System.currentTimeMillis().toString() + ".mp4"
        val audio = ZCFormUtil.getOutputAudioFile(android.context,timeStamp)

        if (audio != null) {
            audioRequest.targetFilePath = audio.path
            audioRequest.audioFileName = timeStamp
            return audioRequest
        } else {
            val toast =
                ZCToast.makeText(
                    android.context,
                    android.fragment.resources.getString(
                        R.string.form_error_failedtorecordaudio
                    ),
                    Toast.LENGTH_SHORT
                )
            toast.show()
        }
        return null
    }
    /**
     * Expects the four views below in the field layout; findViewById returning null or a view of
     * another type makes the casts throw.
     */
    private fun setRecordStatusToFieldUI(android: ZCFieldlLayoutAndroid,decreaseCount: Int) {
        // After getting result for audio-field successfully, set result layout and content based
        // on return-values.
        val fieldValueBeforeRecord = android.findViewById<View>(R.id.fieldValueBeforeSelect) as RelativeLayout
        val playerLayout = android.findViewById<View>(R.id.playBackLayout) as LinearLayout
        val recordedLayout = android.findViewById<View>(R.id.playBackLayoutContainer) as LinearLayout
        val audioTimeTextView = android.findViewById<View>(R.id.durationTextview) as ZCCustomTextView
        fieldValueBeforeRecord.visibility = View.GONE
        playerLayout.visibility = View.VISIBLE
        recordedLayout.visibility = View.VISIBLE
        // Formats decreaseCount as seconds into minutes and leftover seconds: 75 becomes 75000 ms,
        // which is 1 minute and 75 - 60 = 15 seconds, shown as "1:15".
        val duration = String.format(
            "%01d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(decreaseCount * 1000.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(decreaseCount * 1000.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(decreaseCount * 1000.toLong())
            )
        )
        audioTimeTextView.text = duration
    }
}
