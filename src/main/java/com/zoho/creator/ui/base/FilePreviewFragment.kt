/*
 * Shows one file from a shared preview list as a page of the host activity, picking a viewer by
 * file type. onActivityCreated resolves the item, registers observers on its filePath and
 * filePreviewInfo live data, and waits until the view model's currentItem equals this item before
 * it calls initiatePreview, and it does so only once. Download and server-status results then
 * drive showPreview, which hands off to the text, image, media, PDF or sheet screen, or falls back
 * to the not-available layout. Each outcome asks the host's bottom sheet to refresh its info. A
 * main-thread handler schedules the re-requests for pending previews, and onDestroy releases the
 * media player and drops any queued retry.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.view.iterator
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.viewmodel.FilePreviewActivityViewModel

import java.io.File
import java.io.IOException

/**
 * The no-argument constructor lets the framework recreate the fragment. In that case previewItem
 * stays unset until onActivityCreated reads it from the view model.
 */
class FilePreviewFragment() : ZCFragment() {
    // Re-created fragments find their item again through the "POSITION" argument.
    constructor(previewItem: FilePreviewActivityViewModel.ZCFilePreviewItem) : this() { this.previewItem = previewItem }
    /**
     * Reading this before onActivityCreated throws UninitializedPropertyAccessException when the
     * fragment was built through the no-argument constructor.
     */
    private lateinit var previewItem: FilePreviewActivityViewModel.ZCFilePreviewItem
    /**
     * Stays true for the life of this instance and is not saved in the bundle, so a recreated
     * fragment starts its preview again.
     */
    private var isPreviewInitiated: Boolean = false
    private lateinit var viewModel: FilePreviewActivityViewModel
    private lateinit var progressBarView: View
    private lateinit var mFragmentView: View
    private lateinit var previewNotAvailableLayout: CustomLinearLayout
    private lateinit var previewNotAvailableDownloadButton: ZCCustomButton
    private lateinit var previewNotAvailableIcon: ZCCustomTextView
    private lateinit var previewNotAvailableTextView: ZCCustomTextView
    /**
     * Holds either the audio or the video helper, depending on the type chosen in
     * showMediaPreview, and is released in onDestroy.
     */
    private var audioPreviewHelper: AudioPlayerHelper? = null
    /**
     * Bound to the main looper, so retry requests run on the UI thread. onDestroy clears every
     * pending callback.
     */
    private val previewRetryHandler = Handler(Looper.getMainLooper())
    private var bottomSheetInterface: BottomSheetInterface? = null
    /**
     * Optionally implemented by the host activity. isBottomSheetShowing decides touch
     * interception, hideFileInfoBottomSheet runs on a tap, and fillBottomSheetInfo runs after
     * every preview outcome. The Boolean that hideFileInfoBottomSheet returns is ignored here.
     */
    interface BottomSheetInterface {
        fun isBottomSheetShowing(): Boolean
        fun hideFileInfoBottomSheet(): Boolean
        fun fillBottomSheetInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mFragmentView = inflater.inflate(
            com.zoho.creator.ui.base.R.layout.zc_file_preview_fragment,
            container,
            false
        )
        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected would not be called
        // for this fragment.
        setHasOptionsMenu(true)
        progressBarView = mFragmentView.findViewById(R.id.relativelayout_progressbar)
        val progressBar = progressBarView.findViewById<CustomProgressBar>(R.id.pb1)
        progressBar.setCustomColor(true)
        progressBar.setProgressColor(Color.BLACK)
        previewNotAvailableLayout =
            mFragmentView.findViewById(com.zoho.creator.ui.base.R.id.zc_file_preview_not_supported_layout)
        previewNotAvailableTextView =
            mFragmentView.findViewById(com.zoho.creator.ui.base.R.id.zc_file_preview_error_message_text_view)
        previewNotAvailableDownloadButton =
            mFragmentView.findViewById(com.zoho.creator.ui.base.R.id.zc_file_preview_download_button)
        previewNotAvailableIcon = mFragmentView.findViewById(com.zoho.creator.ui.base.R.id.icon_for_error_screen)
        // This is the same view as previewNotAvailableDownloadButton. showOpenInSheetScreen later
        // replaces this listener with one that opens the file.
        mFragmentView.findViewById<View>(com.zoho.creator.ui.base.R.id.zc_file_preview_download_button).setOnClickListener {
            downloadFile(activity, previewItem)
        }
        // Reports true only while the host's bottom sheet is showing. It reports false when no
        // host interface is set. The paired click listener then hides the sheet.
        previewNotAvailableLayout.setOnInterceptTouchEventListener { ev ->
            bottomSheetInterface?.run { this.isBottomSheetShowing() } ?: false
        }
        previewNotAvailableLayout.setOnClickListener {
            bottomSheetInterface?.hideFileInfoBottomSheet()
        }
        val containerLayout: CustomLinearLayout =
            mFragmentView.findViewById(com.zoho.creator.ui.base.R.id.zc_file_preview_container_layout)
        // Same rule for the container that holds the actual preview, so the image, text, PDF and
        // media views are covered as well as the error layout.
        containerLayout.setOnInterceptTouchEventListener { ev ->
            bottomSheetInterface?.run { this.isBottomSheetShowing() } ?: false
        }
        containerLayout.setOnClickListener {
            bottomSheetInterface?.hideFileInfoBottomSheet()
        }
        return mFragmentView
    }

    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so every page shares one previewItems list and one currentItem.
        // activity!! throws if the fragment is detached.
        viewModel = ViewModelProvider(activity!!).get(FilePreviewActivityViewModel::class.java)
        // Only runs for recreated fragments. For example, POSITION 2 picks the third item. This
        // throws if the list value is null, the index is out of range, or there are no arguments.
        // A missing key reads as 0.
        if (!::previewItem.isInitialized) previewItem = viewModel.previewItems.value!![requireArguments().getInt("POSITION")]
        // The interface is optional. Without it, every bottomSheetInterface call below does
        // nothing.
        if(activity is BottomSheetInterface){
            bottomSheetInterface = activity as BottomSheetInterface
        }
        previewItem.init()
        // For images, the cached bitmap keyed by the record's display value is shown immediately,
        // before any download result. showImagePreview later replaces it with the decoded file.
        if (previewItem.fileType == FilePreviewUtil.FileType.IMAGE) {
            val bitmap = ZCBaseUtil.getBitmapFromDetailViewMemCache(previewItem.recordValue.displayValue)
            val imageView: ImageView = mFragmentView.findViewById(R.id.zc_file_preview_image_view)
            imageView.visibility = View.VISIBLE
            imageView.setImageBitmap(bitmap)
        }
        // The observers are registered before initiatePreview can start a download.
        registerListener()

        // The observer is tied to the fragment's view, so it can fire many times. The preview starts only
        // once, and only when this fragment's item becomes the current one. Other items hold off
        // their downloads until they are shown.
        viewModel.currentItem.observe(viewLifecycleOwner) {
                // Uses equality with the shared current item, so a page that is not in view never
                // starts its download.
                if (it == previewItem && !isPreviewInitiated) {
                    isPreviewInitiated = true
                    initiatePreview(previewItem.fileType)
                }
            }
    }

    /**
     * Listens to two sources. filePath carries the local download, observed with the view
     * lifecycle. filePreviewInfo carries the server preview status, read as single-use events tied
     * to the fragment's own lifecycle.
     */
    private fun registerListener() {
        previewItem.filePath.observe(viewLifecycleOwner) {
            // The spinner is hidden first, so SUCCESS and ERROR both end with it gone and only
            // LOADING shows it again.
            progressBarView.visibility = View.GONE
            when(it.status){
                ResourceStatus.LOADING -> {
                    progressBarView.visibility = View.VISIBLE
                }
                ResourceStatus.SUCCESS -> {
                    // showPreview reads filePath.value.data directly, so it relies on this SUCCESS
                    // state carrying a path.
                    showPreview()
                }
                ResourceStatus.ERROR -> {
                    showPreviewNotAvailable(true)
                }
            }
        }

        previewItem.filePreviewInfo.observerEvent(this) {
            progressBarView.visibility = View.GONE
            when(it.status){
                ResourceStatus.LOADING -> {
                    progressBarView.visibility = View.VISIBLE
                }
                ResourceStatus.SUCCESS -> {
                    val previewInfo = it.data
                    if (previewInfo != null) {
                        // 200 renders the preview, 413 shows the size-limit message, and 404, 500
                        // and 501 show not-available. Any other code changes nothing except hiding
                        // the spinner.
                        when (previewInfo.previewStatus) {
                            200 -> showPreview()
                            202 -> {
                                // Preview is not ready yet; try again after a delay
                                // Status 202 means the server preview is not ready yet. The same
                                // download request is made again after 30000 ms (30 s), and it
                                // repeats each time a new 202 comes back.
                                previewRetryHandler.postDelayed({
                                    // Here it is the resource the observer received, so the retry
                                    // reuses that resource's asyncProperties.
                                    previewItem.downloadFileIfRequired(it.asyncProperties)
                                }, 30000)
                            }
                            413 -> {
                                showFileSizeLimitExceededError()
                            }
                            404, 500, 501 -> showPreviewNotAvailable(false)
                            else -> {

                            }
                        }
                    }else{
                        // A SUCCESS result without data is treated the same as an unsupported
                        // file.
                        showPreviewNotAvailable(false)
                    }

                }
                ResourceStatus.ERROR -> {
                    // An ERROR status hides the not-available layout rather than showing it.
                    previewNotAvailableLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Called once per fragment from the currentItem observer. The asyncProperties it builds carry
     * an empty callback. The five downloadable types start a download, XLS goes straight to the
     * open-in-sheet screen without downloading, and any other type shows not-available.
     */
    internal fun initiatePreview(fileType: FilePreviewUtil.FileType) {
        val asyncProperties = asyncProperties(viewModel) { }
        when (fileType) {
            FilePreviewUtil.FileType.PDF, FilePreviewUtil.FileType.AUDIO, FilePreviewUtil.FileType.VIDEO,
                FilePreviewUtil.FileType.TEXT, FilePreviewUtil.FileType.IMAGE -> {
                previewItem.downloadFileIfRequired(asyncProperties)
            }
            FilePreviewUtil.FileType.XLS -> showOpenInSheetScreen()
            else -> showPreviewNotAvailable(false)
        }
    }

    /**
     * Reveals the container first, then hands off by file type. The bottom sheet is filled
     * afterwards, so the else branch fills it twice, once inside showPreviewNotAvailable and once
     * here.
     */
    private fun showPreview() {
        val containerLayout: CustomLinearLayout =
            mFragmentView.findViewById(com.zoho.creator.ui.base.R.id.zc_file_preview_container_layout)
        containerLayout.visibility = View.VISIBLE
        when (previewItem.fileType) {
            FilePreviewUtil.FileType.TEXT -> showTextPreview()
            FilePreviewUtil.FileType.IMAGE -> showImagePreview()
            FilePreviewUtil.FileType.AUDIO -> showMediaPreview(false)
            FilePreviewUtil.FileType.VIDEO -> showMediaPreview(true)
            FilePreviewUtil.FileType.PDF -> showPDFPreview()
            FilePreviewUtil.FileType.XLS -> showOpenInSheetScreen()
            else -> showPreviewNotAvailable(false)
        }
        // Unit only sets the lambda's result; the call is kept for its effect on the sheet.
        bottomSheetInterface?.run {
            this.fillBottomSheetInfo()
            Unit
        }
    }

    /**
     * Reuses the not-available layout as an "open" screen. The message shows the file name, the
     * button is relabelled, the icon is shown, and the button's download listener is replaced with
     * one that fetches and opens the file.
     */
    private fun showOpenInSheetScreen(){
        bottomSheetInterface?.run {
            this.fillBottomSheetInfo()
            Unit
        }
        try {
            // Fails when the external preview library is not bundled
            Class.forName("com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil")
            // Any exception from building the download URL pair is caught by the same handler and
            // also falls back to not-available.
            val downloadUrlIntegerPair = ZOHOCreatorReportUtil.getFileDownloadURLPair(previewItem.baseReport,previewItem.dataBlock,previewItem.recordId,previewItem.subFormReportProperties,previewItem.recordValue)
            // Takes the last path segment as the file name. For example, "a/b/report.xlsx" gives
            // "report.xlsx". A value without a slash is used whole.
            val temp = previewItem.recordValue.value.split("/")
            val fileName = temp[temp.size - 1]
            previewNotAvailableTextView.text = previewItem.displayFileName
            previewNotAvailableLayout.visibility = View.VISIBLE
            previewNotAvailableDownloadButton.text = this.getString(R.string.ui_label_open)
            previewNotAvailableIcon.visibility = View.VISIBLE
            previewNotAvailableDownloadButton.setOnClickListener {
                // activity!! is evaluated at tap time, so a tap after the fragment is detached
                // throws.
                FilePreviewUtil.downloadFileAndShowPreview(activity!!,downloadUrlIntegerPair,fileName,ShowOpenInSheetScreenCallback())
            }
        } catch (e: java.lang.Exception) {
            showPreviewNotAvailable(false)
        }
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, which shows the
     * generic error. The !! calls throw if filePath holds no path. On success, the bitmap's size
     * is stored on the item for other users of it.
     */
    private fun showImagePreview() {
        val file = File(previewItem.filePath.value!!.data!!)
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        if (bitmap == null) {
            showPreviewNotAvailable(true)
            return
        }
        val imageView: ImageView = mFragmentView.findViewById(R.id.zc_file_preview_image_view)
        imageView.visibility = View.VISIBLE
        imageView.setImageBitmap(bitmap)
        previewItem.imageHeight = bitmap.height
        previewItem.imageWidth = bitmap.width
    }

    /**
     * isError picks the generic error text; otherwise the text says the preview is not available.
     * With no activity, the message text is set to null but the layout still appears.
     */
    private fun showPreviewNotAvailable(isError: Boolean) {
        bottomSheetInterface?.run {
            this.fillBottomSheetInfo()
            Unit
        }
        val activity = activity
        if (isError) {
            previewNotAvailableTextView.text =
                activity?.resources?.getString(R.string.commonerror_erroroccured)
        } else {
            previewNotAvailableTextView.text =
                activity?.resources?.getString(R.string.file_preview_error_not_available)
        }
        previewNotAvailableLayout.visibility = View.VISIBLE
    }

    /**
     * Only used for the server status 413.
     */
    private fun showFileSizeLimitExceededError() {
        bottomSheetInterface?.run {
            this.fillBottomSheetInfo()
            Unit
        }
        val activity = activity
        previewNotAvailableTextView.text =
            activity?.resources?.getString(R.string.file_preview_error_size_exceeded)
        previewNotAvailableLayout.visibility = View.VISIBLE

    }

    /**
     * Builds the player in the inflated stub and binds the seek bar, the elapsed and remaining
     * time texts, and the play/pause button through UIControllerView. The spinner stays visible
     * until the player reports onLoadCompleted.
     */
    private fun showMediaPreview(isVideoPlayer: Boolean) {
        val activity = activity
        if (activity != null) {
            progressBarView.visibility = View.VISIBLE
            val mediaPreviewParentStub: ViewStub =
                mFragmentView.findViewById(R.id.zc_file_preview_media_view) ?: return
            mediaPreviewParentStub.inflate()

            val mediaLayout: LinearLayout =
                mFragmentView.findViewById(R.id.zc_media_preview_layout)

            val mediaControllerPlayPauseBtn =
                mFragmentView.findViewById<ZCCustomTextView>(R.id.zc_file_preview_media_controller_play_pause_btn)
            val mediaControllerSeekbar =
                mFragmentView.findViewById<SeekBar>(R.id.zc_file_preview_media_controller_seek_bar)

            mediaControllerSeekbar.setPadding(0, 0, 0, 0);
            mediaControllerSeekbar.setThumbOffset(0);
            val uiControllerView = UIControllerView.Builder()
                .setSeekBar(mediaControllerSeekbar)
                .setIncreasingTextView(
                    mFragmentView.findViewById(R.id.zc_file_preview_media_controller_increase_time_text_view)
                )
                .setDecreasingTextView(
                    mFragmentView.findViewById(R.id.zc_file_preview_media_controller_decrease_time_text_view)
                )
                .setPlayPauseView(
                    mediaControllerPlayPauseBtn
                )
                .build()

            val mediaStateChangeListener =
                MediaPreviewStateChangeListener(mediaControllerPlayPauseBtn, activity)
            val filePreviewListener = object : FilePreviewListener {
                override fun onLoadCompleted() {
                    progressBarView.visibility = View.GONE
                    mediaPreviewParentStub.visibility = View.VISIBLE
                    // Audio needs its own view made visible. Video instead shows the helper's
                    // videoView, which is added to mediaLayout below.
                    if(!isVideoPlayer){
                        mFragmentView.findViewById<View>(R.id.zc_file_preview_audio_view).visibility = View.VISIBLE
                    }
                }
            }

            audioPreviewHelper = if (isVideoPlayer) {
                FilePreviewImplFactory.createVideoPlayerInstance(activity)
            } else {
                FilePreviewImplFactory.createAudioPlayerInstance(activity)
            }
            // initialize runs before anything else uses the helper. The cast relies on the video
            // factory returning a VideoPlayerHelper.
            audioPreviewHelper?.initialize()
            if (isVideoPlayer) {
                mediaLayout.addView((audioPreviewHelper as VideoPlayerHelper).videoView)

            }
            audioPreviewHelper?.setUIControllerView(uiControllerView)
            // Both listeners are registered before either play call below.
            audioPreviewHelper?.registerStateChangeListener(mediaStateChangeListener)
            audioPreviewHelper?.registerPlayerListener(filePreviewListener)

            // peekContent reads the last event without consuming it. A server status of 200
            // streams a manifest URL built from fileId, with the item's headers. Otherwise the
            // downloaded local file is played.
            val previewInfo = previewItem.filePreviewInfo.value?.peekContent()?.data
            if (previewInfo != null && previewInfo.previewStatus == 200) {
                audioPreviewHelper?.playFromUrl(
                    ZOHOCreatorReportUtil.getDashManifestUrlForFilePreview(
                        previewInfo.fileId,
                        isVideoPlayer
                    ), previewItem.headers, isVideoPlayer
                )
            } else {
                previewItem.filePath.value?.apply {
                    // With no local path, no playback starts and the spinner stays visible.
                    if(this.data != null){
                        audioPreviewHelper?.playFromFile(File(this.data!!))
                    }
                }
            }
        }
    }

    /**
     * The PDF view from the factory is added to the shared container. An IOException from
     * startPreview clears the item's cached file through clearCacheFile and shows the generic
     * error.
     */
    private fun showPDFPreview() {
        val activity = activity
        if (activity != null) {
            val pdfFile = File(previewItem.filePath.value!!.data!!)
            val impl = FilePreviewImplFactory.createPdfPreviewImplInstance(activity)
            val pdfPreviewLayout: LinearLayout =
                mFragmentView.findViewById(R.id.zc_file_preview_container_layout)
            val impView = impl.view
            pdfPreviewLayout.addView(impView)
            try {
                impl.startPreview(impView, pdfFile)
            } catch (fileNotFoundException: IOException) {
                fileNotFoundException.message
                previewItem.clearCacheFile()
                showPreviewNotAvailable(true)
            }

        }
    }

    /**
     * The whole file is read into the text view at once. ScrollingMovementMethod lets long text
     * scroll inside the view.
     */
    private fun showTextPreview() {
        val textFile = File(previewItem.filePath.value!!.data!!)

        val textPreview: ZCCustomTextView =
            mFragmentView.findViewById(R.id.zc_file_preview_text_file_view)
        textPreview.text = ZOHOCreator.readResponseFromFile(textFile)
        textPreview.visibility = View.VISIBLE
        textPreview.movementMethod = ScrollingMovementMethod()
    }

    override fun getFragmentView(): View? {
        return mFragmentView
    }

    override fun reloadComponent() {

    }

    /**
     * Exactly one of the two items is visible. For example, a downloaded file shows share and
     * hides download, and a file not yet downloaded shows the reverse.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        for (item in menu) {
            val id = item.itemId
            if (id == R.id.zc_preview_menu_share) {
                item.isVisible = previewItem.isFileDownloaded
            } else if (id == R.id.zc_preview_menu_download) {
                item.isVisible = !previewItem.isFileDownloaded
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.zc_preview_menu_download -> {
                downloadFile(activity, previewItem)
                true
            }
            R.id.zc_preview_menu_share -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Removing the callbacks stops a pending 202 retry from running after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioPreviewHelper?.releaseMediaPlayer()
        previewRetryHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * A null activity does nothing. The same callback handles both paths. When
         * checkAppPermission returns true, the download starts immediately; otherwise the callback
         * is handed to the permission check.
         */
        internal fun downloadFile(
            activity: Activity?,
            previewItem: FilePreviewActivityViewModel.ZCFilePreviewItem
        ) {
            if (activity != null) {
                val callback = object : AppPermissionRequestCallback {
                    override fun onPermissionGranted() {
                        // Queues the download under the item's display file name and shows a short
                        // "downloading..." toast.
                        DownloadManagerDelegate.getInstance(activity)
                            .downloadFile(previewItem.downloadUrl, previewItem.displayFileName)
                        Toast.makeText(
                            activity,
                            activity.resources.getString(R.string.photo_preview_message_downloading) + "...",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onPermissionRequestDenied() {

                    }

                }
                if (AppPermissionsUtil.checkAppPermission(
                        activity, null,
                        103,
                        211,
                        true, false, null,
                        callback
                    )
                ) {
                    callback.onPermissionGranted()
                }
            }
        }
    }

}
