/*
 * Hands out the audio and video player helpers and a PDF preview for the file preview screen. The
 * PDF preview owns a ScrollView wrapping a vertical LinearLayout. startPreview opens the file
 * read-only and renders each page into a bitmap at the screen's width. It then appends an
 * ImageView per page to that layout, so callers add the view to their screen and then call
 * startPreview with the file.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper
import java.io.File
import java.io.IOException

/** Creates the players and the document preview of the file preview screen. */
object FilePreviewImplFactory {

    /** A preview that draws a file into its own view. */
    interface FilePreviewImpl {
        val view: View

        @Throws(IOException::class)
        fun startPreview(view: View, file: File)
    }

    @JvmStatic
    fun createAudioPlayerInstance(activity: Activity): AudioPlayerHelper = AudioPlayerHelper(activity)

    @JvmStatic
    fun createVideoPlayerInstance(activity: Activity): VideoPlayerHelper = VideoPlayerHelper(activity)

    @JvmStatic
    fun createPdfPreviewImplInstance(activity: Activity): FilePreviewImpl = PdfPreviewImpl(activity)

    /** The pages of a PDF, one below the other at the screen's width, in a scroll view. */
    private class PdfPreviewImpl(private val activity: Activity) : FilePreviewImpl {

        private val pagesLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

        override val view: View = ScrollView(activity).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(pagesLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        override fun startPreview(view: View, file: File) {
            // The renderer owns the descriptor only once its constructor succeeds. Both catch
            // branches close the descriptor themselves. A SecurityException is wrapped so that
            // callers need only handle the declared IOException.
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            val renderer = try {
                PdfRenderer(descriptor)
            } catch (e: IOException) {
                descriptor.close()
                throw e
            } catch (e: SecurityException) {
                descriptor.close()
                throw IOException(e)
            }
            // use closes the renderer after the last page, or when a page throws.
            renderer.use {
                val width = activity.resources.displayMetrics.widthPixels
                // An 8 dp gap between pages, converted to pixels.
                val gap = (8 * activity.resources.displayMetrics.density).toInt()
                for (index in 0 until it.pageCount) {
                    // PdfRenderer allows one open page at a time. use closes each page before the
                    // next index opens it.
                    it.openPage(index).use { page ->
                        val height = width * page.height / page.width.coerceAtLeast(1)
                        val bitmap = Bitmap.createBitmap(width, height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                        // A new bitmap is transparent, and render draws only the page content. The
                        // white fill gives pages a paper background instead of showing what lies
                        // behind.
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        val imageView = ImageView(activity)
                        imageView.adjustViewBounds = true
                        imageView.setImageBitmap(bitmap)
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.bottomMargin = gap
                        pagesLayout.addView(imageView, params)
                    }
                }
            }
        }
    }
}
