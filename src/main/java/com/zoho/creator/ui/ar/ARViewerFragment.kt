/*
 * Fragment that downloads an AR model, or a marker-set file, into the preview cache and shows it.
 * onCreateView builds the views in code and adds the model viewer and mode button only when not
 * scanning markers. onViewCreated binds the viewer, installs its load listener and then starts
 * loadInput, which downloads on the IO dispatcher inside the view lifecycle scope. Load results,
 * failures, mode changes and scan-button taps are reported to the container helper. The input,
 * client helper and isMarkerScan have to be set before the view is created, because view creation
 * and loadInput read them.
 */
package com.zoho.creator.ui.ar

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.ar.interfaces.ModelEntityLoadListener
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.ar.interfaces.ARViewerFragmentContainerHelper
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.ar.model.ARViewerMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Shows an AR field's model: in OBJECT mode on its own in a [ZCModelViewer]; AR mode needs a device
 * that supports AR. A marker-scan instance ([isMarkerScan]) downloads the input's marker sets
 * instead. The input and the client helper are set by the screen that creates the fragment.
 */
class ARViewerFragment : ZCFragment() {

    /**
     * Without the input or the client helper, loadInput does nothing.
     */
    var arViewerInputData: ARViewerInputData? = null
    var arClientHelper: ARClientHelper? = null
    /**
     * Read when the view is built, so changing it afterwards does not add or remove the viewer.
     */
    var isMarkerScan = false

    /**
     * Changed only by applyViewerMode, which also updates the mode button and notifies the
     * container helper.
     */
    var currentMode = ARViewerMode.OBJECT
        private set

    private var containerHelper: ARViewerFragmentContainerHelper? = null
    /**
     * Null for a marker scan, so the calls made through it are skipped.
     */
    private var modelViewer: ZCModelViewer? = null
    private lateinit var rootView: FrameLayout
    private lateinit var statusView: TextView
    private lateinit var modeButton: Button

    fun applyUiMode(mode: Int) {
        setUiMode(mode)
    }

    fun setContainerHelper(helper: ARViewerFragmentContainerHelper?) {
        containerHelper = helper
    }

    /**
     * Switching to AR waits for the asynchronous support check, and an unsupported device leaves
     * the mode unchanged. OBJECT mode, and any mode while the fragment has no AppCompatActivity,
     * is applied directly.
     */
    fun setViewerMode(mode: ARViewerMode) {
        val activity = activity as? AppCompatActivity
        if (mode == ARViewerMode.AR && activity != null) {
            ARUtil.isDeviceSupportAR(activity) { supported -> if (supported) applyViewerMode(mode) }
        } else {
            applyViewerMode(mode)
        }
    }

    private fun applyViewerMode(mode: ARViewerMode) {
        currentMode = mode
        // This can run before the view exists, so the button is touched only once it has been
        // created.
        if (::modeButton.isInitialized) {
            // The button is labelled with the mode a tap switches to.
            modeButton.text = if (mode == ARViewerMode.AR) "3D" else "AR"
        }
        containerHelper?.onViewerModeChanged(this, mode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        rootView = FrameLayout(context).apply { setBackgroundColor(Color.DKGRAY) }
        statusView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        }
        val actions = LinearLayout(context).apply { gravity = Gravity.CENTER }
        modeButton = Button(context).apply {
            text = if (currentMode == ARViewerMode.AR) "3D" else "AR"
            // Tapping toggles through setViewerMode, so a switch to AR goes through the support
            // check.
            setOnClickListener { setViewerMode(if (currentMode == ARViewerMode.AR) ARViewerMode.OBJECT else ARViewerMode.AR) }
        }
        val scanButton = Button(context).apply {
            // In a marker scan this button closes the scan; otherwise it asks the container to
            // start one.
            text = if (isMarkerScan) "✕" else getString(R.string.ar_label_scan)
            setOnClickListener {
                if (isMarkerScan) containerHelper?.onMarkerScanClosed(this@ARViewerFragment)
                else containerHelper?.onMarkerScanRequested(this@ARViewerFragment)
            }
        }
        if (!isMarkerScan) {
            val viewer = ZCModelViewer(context)
            modelViewer = viewer
            // The viewer is added first, so the status text and buttons added after it are drawn
            // above it.
            rootView.addView(viewer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            actions.addView(modeButton)
        }
        actions.addView(scanButton)
        rootView.addView(statusView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        rootView.addView(actions, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        modelViewer?.let { viewer ->
            viewer.bindLifecycle(viewLifecycleOwner)
            viewer.modelEntityLoadListener = object : ModelEntityLoadListener {
                override fun onModelEntityLoaded(modelName: String, meshCount: Int, nodeCount: Int) {
                    // The input model's name is preferred over the name reported by the loaded
                    // file.
                    statusView.text = arViewerInputData?.inputARModel?.name ?: modelName
                    containerHelper?.onModelLoaded(this@ARViewerFragment)
                }

                override fun onModelEntityLoadFailed(error: Throwable) {
                    statusView.text = getString(R.string.commonerror_erroroccured)
                    containerHelper?.onLoadFailed(this@ARViewerFragment, null)
                }
            }
        }
        // The listener is installed before loading starts, so the load result reaches it.
        loadInput()
    }

    /** Downloads the model (or, for a marker scan, the marker sets) into the cache and shows it. */
    private fun loadInput() {
        val input = arViewerInputData ?: return
        val client = arClientHelper ?: return
        val model = input.inputARModel
        val urlPair: URLPair
        val target: File
        if (isMarkerScan) {
            // A marker scan without marker set ids does nothing.
            val ids = input.inputMarkerSetIds ?: return
            statusView.text = getString(R.string.ar_message_preparingmarkers)
            urlPair = client.getMarkerDownloadUrl(input, ids)
            // The cache file is named from the ids, so ids a and b give ar_markers_a_b and the
            // same set reuses the same file.
            target = File(FilePreviewUtil.getPreviewCacheDir(requireContext()), "ar_markers_" + ids.joinToString("_"))
        } else {
            if (model == null) {
                return
            }
            statusView.text = getString(R.string.ar_message_downloadingmodel)
            urlPair = client.getModelDownloadUrl(input, model)
            // The file id, or the name when there is none, names the file. Slashes become
            // underscores so the name stays a single file in the cache directory.
            target = File(FilePreviewUtil.getPreviewCacheDir(requireContext()), "ar_model_" + (model.fileId ?: model.name).replace('/', '_'))
        }
        // The coroutine runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed. Only the download moves to the IO dispatcher; the views are updated back on
        // the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // An existing cache file is used as it is; only a missing one is downloaded.
                if (!target.exists()) {
                    withContext(Dispatchers.IO) { FilePreviewUtil.downloadFile(urlPair, target) }
                }
                if (isMarkerScan) {
                    statusView.text = getString(R.string.ar_label_scan)
                } else {
                    modelViewer?.loadModel(target)
                }
            } catch (e: ZCException) {
                statusView.text = e.message ?: getString(R.string.commonerror_erroroccured)
                containerHelper?.onLoadFailed(this@ARViewerFragment, e)
            }
        }
    }

    /**
     * Null until onCreateView has built the root view.
     */
    override fun getFragmentView(): View? = if (::rootView.isInitialized) rootView else null

    override fun reloadComponent() {
        // Reloading repeats loadInput, which reuses an already downloaded file.
        loadInput()
    }
}
