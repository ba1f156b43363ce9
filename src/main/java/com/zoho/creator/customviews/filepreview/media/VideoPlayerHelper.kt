/*
 * Adds a SurfaceView that becomes the player's display once its surface is created and loses it
 * when the surface is destroyed. When the video is prepared, the view's height is set to match the
 * video's aspect ratio at the view's current width.
 */
package com.zoho.creator.customviews.filepreview.media

import android.content.Context
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.LinearLayout

/** An [AudioPlayerHelper] that draws the picture on [videoView], sized to the video's aspect ratio. */
class VideoPlayerHelper(context: Context) : AudioPlayerHelper(context) {

    val videoView: SurfaceView = SurfaceView(context).apply {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * super.initialize runs first so that mediaPlayer exists when the surface callbacks reach it.
     */
    override fun initialize() {
        super.initialize()
        videoView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                mediaPlayer?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                mediaPlayer?.setDisplay(null)
            }
        })
    }

    /**
     * Height is view width × video height / video width: a 1080 px wide view and a 1920×1080 video
     * give 607 px after integer division. It is skipped when the video size is unknown (0) or the
     * view has not been laid out yet.
     */
    override fun onPrepared(player: MediaPlayer) {
        val width = player.videoWidth
        val height = player.videoHeight
        val viewWidth = videoView.width
        if (width > 0 && height > 0 && viewWidth > 0) {
            videoView.layoutParams = videoView.layoutParams.apply { this.height = viewWidth * height / width }
        }
    }
}
