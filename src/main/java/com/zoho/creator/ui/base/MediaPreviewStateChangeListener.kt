package com.zoho.creator.ui.base

import android.app.Activity
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper

/** Shows the pause icon on the play/pause button while the media plays and the play icon otherwise. */
class MediaPreviewStateChangeListener(
    private val playPauseButton: ZCCustomTextView,
    private val activity: Activity
) : AudioPlayerHelper.StateChangeListener {

    init {
        playPauseButton.text = activity.getString(R.string.icon_play)
    }

    override fun onPlaying() {
        playPauseButton.text = activity.getString(R.string.icon_pause)
    }

    override fun onPaused() {
        playPauseButton.text = activity.getString(R.string.icon_play)
    }

    override fun onCompleted() {
        playPauseButton.text = activity.getString(R.string.icon_play)
    }
}
