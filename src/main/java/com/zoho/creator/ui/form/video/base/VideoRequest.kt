package com.zoho.creator.ui.form.video.base

/** A video field's recording request; duration is the field's limit in seconds (0 = none). */
class VideoRequest {
    var fieldLinkName: String = ""
    var fieldDisplayName: String = ""
    var duration: Int = 0
}
