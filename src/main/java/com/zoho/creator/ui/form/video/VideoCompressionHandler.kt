package com.zoho.creator.ui.form.video

import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.video.camera.VideoRecorderHandler
import com.zoho.creator.ui.form.video.gallery.VideoGalleryHandler

/**
 * Runs the form's queued videos (FormFragment.videoQueue) one at a time. Built while the form
 * fragment is created, so it also registers the video field's record and gallery launchers.
 */
class VideoCompressionHandler(val fragment: FormFragment) {
    val videoRecorderHandler = VideoRecorderHandler(fragment)
    val videoGalleryHandler = VideoGalleryHandler(fragment)

    private val queue: MutableList<VideoCompressionManager>
        get() = FormFragment.videoQueue

    fun addToQueue(manager: VideoCompressionManager) {
        synchronized(queue) {
            queue.add(manager)
        }
    }

    fun removeFromQueue(index: Int) {
        synchronized(queue) {
            if (index in queue.indices) {
                queue.removeAt(index)
            }
        }
    }

    /** Starts the head of the queue unless it is already running; stopped entries are dropped. */
    fun startCompressionFromQueue() {
        val next = synchronized(queue) {
            while (queue.isNotEmpty() && queue[0].isStopped) {
                queue.removeAt(0)
            }
            queue.firstOrNull()
        } ?: return
        if (!next.isRunning) {
            next.startCompression()
        }
    }

    /** One video is done: the next queued one starts. */
    fun checkAndCompleteCompression() {
        startCompressionFromQueue()
    }

    fun isCompressionRunning(): Boolean = synchronized(queue) { queue.isNotEmpty() }
}
