/*
 * Holds a helper for a video field whose value the user removes.
 */
package com.zoho.creator.ui.form.video

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.form.base.FormUtilBase

object VideoUtil {
    /** Clears a video field's value; the stored local copy is deleted. */
    fun removeSelectedVideo(recordValue: ZCRecordValue, form: ZCForm?) {
        // The path is read before the upload values are cleared; a null or empty path deletes no
        // file.
        val path = recordValue.filePath
        recordValue.videoFieldThumbnail = null
        recordValue.clearFileUploadValues()
        if (!path.isNullOrEmpty()) {
            FormUtilBase.deleteFileFromPath(path)
        }
    }
}
