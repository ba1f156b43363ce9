/*
 * Holds optional control views assembled through its Builder. updateProgress writes a position and
 * duration in milliseconds to whichever views are present, and formatTime renders both times.
 */
package com.zoho.creator.customviews.filepreview.media

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import java.util.Locale

/**
 * The player's controls: a seek bar, the elapsed (increasing) and remaining (decreasing) time and a
 * play/pause view. Each part is optional.
 */
class UIControllerView private constructor(
    val seekBar: SeekBar?,
    val increasingTextView: TextView?,
    val decreasingTextView: TextView?,
    val playPauseView: View?
) {

    /** Shows the position of the player, both in milliseconds. */
    fun updateProgress(positionMs: Int, durationMs: Int) {
        // max is set before progress so that coerceIn uses the new bound. Example: position 5000
        // with duration 3000 gives progress 3000, and a negative duration gives max 0.
        seekBar?.let {
            it.max = durationMs.coerceAtLeast(0)
            it.progress = positionMs.coerceIn(0, it.max)
        }
        increasingTextView?.text = formatTime(positionMs)
        // Example: duration 65000 and position 5000 leave 60000 ms, shown as "-1:00". A position
        // past the duration shows "-0:00".
        decreasingTextView?.text = "-" + formatTime((durationMs - positionMs).coerceAtLeast(0))
    }

    class Builder {
        private var seekBar: SeekBar? = null
        private var increasingTextView: TextView? = null
        private var decreasingTextView: TextView? = null
        private var playPauseView: View? = null

        fun setSeekBar(seekBar: SeekBar?) = apply { this.seekBar = seekBar }
        fun setIncreasingTextView(textView: TextView?) = apply { increasingTextView = textView }
        fun setDecreasingTextView(textView: TextView?) = apply { decreasingTextView = textView }
        fun setPlayPauseView(view: View?) = apply { playPauseView = view }
        fun build() = UIControllerView(seekBar, increasingTextView, decreasingTextView, playPauseView)
    }

    companion object {
        /** "m:ss", or "h:mm:ss" from an hour on. */
        @JvmStatic
        fun formatTime(ms: Int): String {
            // Integer division drops partial seconds: 3725000 ms is 3725 s, which gives 1 h, 2 min
            // and 5 s, shown as "1:02:05". 59999 ms gives "0:59". Locale.ENGLISH keeps the digits
            // ASCII.
            val totalSeconds = ms / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            return if (hours > 0) String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
            else String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds)
        }
    }
}
