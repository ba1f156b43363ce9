package com.zoho.creator.customviews.filepreview

/** Told when a preview's content is ready to be shown. */
interface FilePreviewListener {
    fun onLoadCompleted()
}
