package com.zoho.creator.ui.form.video.base

import android.graphics.Bitmap

/** Status 100: a video was picked or recorded (file name, source path, thumbnail); 101 otherwise. */
class VideoResult(val status: Int) {
    var fileName: String? = null
    var originalFilePath: String? = null
    var thumbnail: Bitmap? = null
}
