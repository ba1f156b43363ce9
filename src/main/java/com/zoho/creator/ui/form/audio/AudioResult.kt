package com.zoho.creator.ui.form.audio

/**
 * Outcome of a recording: status 100 on success (then the recorded seconds, the file path and the
 * file name are set), 10 otherwise.
 */
class AudioResult(val status: Int) {
    var decreasecount: Int = 0
    var targetFilePath: String? = ""
    var fileName: String? = ""
}
