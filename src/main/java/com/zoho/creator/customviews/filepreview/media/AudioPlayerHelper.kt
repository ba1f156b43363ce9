/*
 * Wraps one platform MediaPlayer created by initialize, which must run before playFromUrl or
 * playFromFile, because both return silently while there is no player. Those calls set the source
 * and prepare asynchronously. When preparation ends, isPrepared lets playback toggling, seeking
 * and progress updates act, the onPrepared hook runs, and the player listener is told. While
 * playing, a main-thread runnable pushes position and duration to the UIControllerView every 500
 * ms; it stops on pause, completion or release. releaseMediaPlayer frees the player, so initialize
 * is needed again before reuse.
 */
package com.zoho.creator.customviews.filepreview.media

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import com.zoho.creator.customviews.filepreview.FilePreviewListener
import java.io.File

/**
 * Plays a file or a stream URL with the platform MediaPlayer and drives the controls of a
 * [UIControllerView]: play/pause on tap, seeking, and the elapsed/remaining time.
 */
open class AudioPlayerHelper(protected val context: Context) {

    /** Told when playback starts, pauses or completes. */
    interface StateChangeListener {
        fun onPlaying()
        fun onPaused()
        fun onCompleted()
    }

    /**
     * This is null before initialize and after releaseMediaPlayer, and every method checks for
     * that.
     */
    protected var mediaPlayer: MediaPlayer? = null
    private var uiControllerView: UIControllerView? = null
    private var stateChangeListener: StateChangeListener? = null
    private var playerListener: FilePreviewListener? = null
    /**
     * Guards duration, seek and play calls: it is true from the prepared callback until release.
     */
    private var isPrepared = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The runnable reposts itself only while the player is playing, so a pause or completion ends
     * the loop after at most one more tick.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            if (isPrepared) {
                uiControllerView?.updateProgress(player.currentPosition, player.duration)
            }
            if (player.isPlaying) {
                handler.postDelayed(this, 500)
            }
        }
    }

    open fun initialize() {
        val player = MediaPlayer()
        player.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
        // The flag is set before the onPrepared hook so that a subclass sees a prepared player.
        // Progress 0 with the full duration shows 0:00 and the total length before playback
        // starts.
        player.setOnPreparedListener {
            isPrepared = true
            onPrepared(it)
            uiControllerView?.updateProgress(0, it.duration)
            playerListener?.onLoadCompleted()
        }
        // On completion, the controls are set to position equal to duration, leaving the seek bar
        // at its end and the remaining time at -0:00.
        player.setOnCompletionListener {
            handler.removeCallbacks(progressUpdater)
            uiControllerView?.updateProgress(it.duration, it.duration)
            stateChangeListener?.onCompleted()
        }
        mediaPlayer = player
    }

    protected open fun onPrepared(player: MediaPlayer) {}

    fun setUIControllerView(controllerView: UIControllerView) {
        uiControllerView = controllerView
        controllerView.playPauseView?.setOnClickListener { togglePlayPause() }
        controllerView.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val player = mediaPlayer
                // Only drags by the user seek. The progress that updateProgress sets arrives with
                // fromUser false, so it does not feed back into seekTo.
                if (fromUser && player != null && isPrepared) {
                    player.seekTo(progress)
                    controllerView.updateProgress(progress, player.duration)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun registerStateChangeListener(listener: StateChangeListener) {
        stateChangeListener = listener
    }

    fun registerPlayerListener(listener: FilePreviewListener) {
        playerListener = listener
    }

    /**
     * MediaPlayer accepts a data source only in its idle state, so a second call on the same
     * player without a reset fails.
     */
    fun playFromUrl(url: String, headers: Map<String, String>?, isVideo: Boolean) {
        val player = mediaPlayer ?: return
        player.setDataSource(context, Uri.parse(url), headers)
        player.prepareAsync()
    }

    fun playFromFile(file: File) {
        val player = mediaPlayer ?: return
        player.setDataSource(file.absolutePath)
        player.prepareAsync()
    }

    /**
     * A tap before preparation finishes does nothing.
     */
    fun togglePlayPause() {
        val player = mediaPlayer ?: return
        if (!isPrepared) {
            return
        }
        if (player.isPlaying) {
            player.pause()
            handler.removeCallbacks(progressUpdater)
            stateChangeListener?.onPaused()
        } else {
            player.start()
            handler.post(progressUpdater)
            stateChangeListener?.onPlaying()
        }
    }

    /**
     * Callbacks are removed first so that no pending progress tick runs against the player being
     * released.
     */
    open fun releaseMediaPlayer() {
        handler.removeCallbacks(progressUpdater)
        mediaPlayer?.release()
        mediaPlayer = null
        isPrepared = false
    }
}
