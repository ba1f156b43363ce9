/*
 * Launches AudioRecordActivity through an activity-result launcher registered on the fragment and
 * turns the returned Intent into an AudioResult for one waiting callback. Registration,
 * requireContext and the activity lookup all happen when the handler is constructed, so it must be
 * created while the fragment is attached and AndroidX still allows registering for results.
 * audioRequest stores the request and callback before launching, and returnResult hands the result
 * over once and clears both. Only one callback is held, so a second audioRequest before a result
 * arrives replaces the first one's callback.
 */
package com.zoho.creator.ui.form.audio

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.form.AudioRecordActivity

class AudioOnActivityResultHandler(private val fragment: Fragment) {

    private var mContext: Context = fragment.requireContext()
    private val activity: Activity? = fragment.activity
    private var request: AudioRequest? = null
    private var audioResultCallBack: AudioRecordResultCallback? = null

    private var audioRecordLauncher: ActivityResultLauncher<Intent>? =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleAudioResult(it)
        }

    companion object

    fun audioRequest(request: AudioRequest, callBack: AudioRecordResultCallback) {
        this.request = request
        audioResultCallBack = callBack
        val recordIntent = Intent(mContext, AudioRecordActivity::class.java)
        recordIntent.putExtra("AUDIO_RECORD_PROPERTIES", this.request)
        // The session id comes from the fragment if it implements ZCCompBasedContainerHelper,
        // otherwise from the host activity if that does; if neither does, the intent is launched
        // without it.
        when (fragment is ZCCompBasedContainerHelper) {
            true -> {
                (fragment as ZCCompBasedContainerHelper).addZCCompSessionId(recordIntent)
            }
            else -> {
                if (activity is ZCCompBasedContainerHelper) {
                    activity.addZCCompSessionId(recordIntent)
                }
            }
        }
        audioRecordLauncher?.launch(recordIntent)
    }

    private fun handleAudioResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // Missing keys fall back to 0 and empty strings, but an Intent with no extras bundle
            // makes the !! throw.
            val decreaseCount = result.data!!.extras!!.getInt("AUDIO_DECREASE_COUNT",0)
            val targetFilePath = result.data!!.extras!!.getString("AUDIO_TARGET_FILE", "")
            val fileName = result.data!!.extras!!.getString("AUDIO_FILE_NAME", "")
            val audioResult = AudioResult(100)
            audioResult.decreasecount = decreaseCount
            audioResult.targetFilePath = targetFilePath
            audioResult.fileName = fileName
            returnResult(audioResult)
        } else {
            // A cancelled activity, another result code or a missing Intent all give status 10
            // with no file data.
            returnResult(AudioResult(10))
        }
    }

    /**
     * Results that arrive with no stored callback are dropped.
     */
    private fun returnResult(result: AudioResult) {
        if (audioResultCallBack != null) {
            audioResultCallBack!!.onAudioRecordActivityResult(result)
            audioResultCallBack = null
            request = null
        }
    }
}
