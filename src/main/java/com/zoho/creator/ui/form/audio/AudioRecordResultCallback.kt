package com.zoho.creator.ui.form.audio

interface AudioRecordResultCallback {
    fun onAudioRecordActivityResult(result: AudioResult)
}
