/*
 * Runs a full-screen CameraX still-capture screen for an image form field and hands the chosen
 * picture back to the hosting activity as a result Intent. Once the view finder is laid out, field
 * properties from the activity's intent set the title, the optional buttons and an optional
 * self-timer. The camera provider is then fetched asynchronously, a lens is picked, and a Preview
 * and an ImageCapture use case are bound to this fragment's lifecycle. A photo ends the screen in
 * one of two ways: ImageCapture writes a file, or a gallery pick is resolved in onActivityResult.
 * Both paths put the file path, field id and on-load flag into the result and finish the activity.
 * The iscapturingPicture flag is checked by the shutter, switch, flash and gallery handlers and by
 * the preview's touch handler, so input is ignored while a countdown or capture is under way.
 */
package com.zoho.creator.ui.camera.fragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.params.MeteringRectangle
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.camera.R
import com.zoho.creator.ui.camera.databinding.FragmentCameraxBinding
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.ImageFieldProperties
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CameraXFragment : ZCFragment() {

    /**
     * Single background thread on which ImageCapture runs its save callback. It is created in
     * onViewCreated and shut down in onDestroyView, so it lives for one view lifetime.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var _fragmentCameraxBinding: FragmentCameraxBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. The non-null getter throws if it is used
     * outside that window, for example by a timer tick or a delayed post after the view is gone.
     */
    private val fragmentCameraxBinding get() = _fragmentCameraxBinding!!

    /**
     * Rebuilt on every bindCameraUseCases call. captureImage and the orientation listener always
     * use the current instance, and captureImage returns without capturing while it is null.
     */
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var displayId: Int = -1
    /**
     * Holds a CameraSelector lens constant. updateLensFacing sets it to -1 when no camera exists,
     * and the switch button toggles it between front and back before rebinding.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK

    /**
     * The camera from the last bind; flash, zoom and tap-to-focus all act on it.
     */
    private var camera: Camera? = null
    private var cameraSelector: CameraSelector? = null

    /**
     * Set on the shutter press and cleared in either capture callback, or when a countdown is
     * cancelled before it fires. While it is set, the switch, flash, gallery and preview-touch
     * handlers do nothing.
     */
    private var iscapturingPicture: Boolean = false
    /**
     * The torch state is tracked only by this flag and never read back from the camera. A lens
     * switch resets it, so the next flash press turns the torch on.
     */
    private var isFlashOn: Boolean = false
    private lateinit var windowManager: WindowManager
    private var orientationListener: OrientationListener?=null


    private var cameraFieldProperties: ImageFieldProperties? = null
    /**
     * Exists only when the field enables a timer.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Separates a countdown in progress from a capture already started by onTick;
     * cancelTimerIfRunning depends on this difference.
     */
    private var isTimerCounting: Boolean = false



    companion object {
        /**
         * Reference ratios that aspectRatio compares the window shape against.
         */
        private const val RATIO_4_3: Double = 4.0 / 3.0
        private const val RATIO_16_9: Double = 16.0 / 9.0
        /**
         * Request code matched in onActivityResult for the gallery pick.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 1
        /**
         * Request code checked in onRequestPermissionsResult to reopen the gallery once storage
         * access is granted.
         */
        private const val REQUEST_CODE_STORAGE_PERMISSION = 211
        /**
         * Result code used by onBackPressed for on-load calls. It differs from RESULT_OK (-1) and
         * RESULT_CANCELED (0), so the caller can tell the two back-press outcomes apart.
         */
        private const val ON_LOAD_RESULT = 1
        /**
         * Intent extra keys shared with the code that starts this screen and reads its result; the
         * strings must match on both sides.
         */
        private const val CAMERA_FIELD_PROPERTY = "CameraFieldProperty"
        private const val CAPTURED_IMAGE_FILE_PATH = "CAPTURED_IMAGE_FILE_PATH"
        private const val FIELD_ID = "FIELD_ID"
        private const val IS_FROM_CAMERA = "IS_FROM_CAMERA"
        private const val IS_ONLOAD_CALL = "IS_ONLOAD_CALL"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _fragmentCameraxBinding = FragmentCameraxBinding.inflate(inflater, container, false)
        return fragmentCameraxBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created per view so that it matches the shutdown in onDestroyView.
        cameraExecutor = Executors.newSingleThreadExecutor()
        windowManager = activity!!.windowManager

        // Deferred until the view finder is attached, because its display is read here and again
        // in bindCameraUseCases. The order inside is required: field properties must be loaded
        // before setUpCamera's listener reads them in updateLensFacing.
        fragmentCameraxBinding.viewFinder.post {
            displayId = fragmentCameraxBinding.viewFinder.display.displayId
            configureZCFieldProperties()
            registerClickListeners()
            setUpCamera()
        }
    }

    private fun configureZCFieldProperties() {
        // Null when the intent lacks this extra. The optional views then keep their layout
        // defaults, but the result-building paths, updateLensFacing and onBackPressed dereference
        // it with !!, so they assume it was supplied.
        cameraFieldProperties = activity!!.intent.getParcelableExtra(CAMERA_FIELD_PROPERTY)
        cameraFieldProperties?.let {
            fragmentCameraxBinding.titleTextView.text = it.compDisplayName
            fragmentCameraxBinding.cameraSwitchButton.visibility =
                if (it.isCameraSwitchEnabled) View.VISIBLE else View.GONE
            fragmentCameraxBinding.galleryButton.visibility =
                if (it.isImageFromGalleryEnabled) View.VISIBLE else View.GONE
            if (it.isTimerEnabled) {
                // Two seconds are added to the configured duration, and each tick shows one less
                // than the remaining whole seconds. For example, timerDuration 3 runs a 5000 ms
                // timer, and a tick with about 3500 ms left shows 2.
                val dur = (it.timerDuration + 2) * 1000L
                countDownTimer = object : CountDownTimer(dur, 1000) {
                    override fun onTick(p0: Long) {
                        val durationInSeconds = p0 / 1000
                        fragmentCameraxBinding.timerTextView.text =
                            (durationInSeconds - 1).toString()
                        // The capture fires on the tick where the remaining whole seconds reach 1
                        // (the label reads 0). This leaves up to a second of padding before
                        // onFinish, which does nothing.
                        if (durationInSeconds == 1L) {
                            fragmentCameraxBinding.timerTextView.visibility = View.GONE
                            fragmentCameraxBinding.selfTimerView.visibility = View.GONE
                            isTimerCounting = false
                            captureImage()
                        }
                    }

                    override fun onFinish() {}

                }
            }
        }

    }

    private fun registerClickListeners() {
        fragmentCameraxBinding.captureButton.apply {
            setOnClickListener {
                // The button is disabled on the first press, and only cancelTimerIfRunning enables
                // it again, so a double tap cannot start two captures or two countdowns.
                isEnabled = false
                if (!iscapturingPicture) {
                    iscapturingPicture = true
                    // With a timer, the capture is deferred to the countdown's onTick.
                    // iscapturingPicture is already set, so the other controls stay inactive
                    // during the countdown.
                    if(cameraFieldProperties!=null && cameraFieldProperties!!.isTimerEnabled){
                        startTimer()
                    }else{
                        captureImage()
                    }

                }

            }
        }
        fragmentCameraxBinding.cameraSwitchButton?.apply {
            // Starts disabled; updateCameraSwitchButton enables it only when both a back and a
            // front camera exist.
            isEnabled = false
            setOnClickListener {
                if (!iscapturingPicture) {
                    lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                        CameraSelector.LENS_FACING_BACK
                    } else {
                        CameraSelector.LENS_FACING_FRONT
                    }
                    // Re-bind use cases to update selected camera
                    bindCameraUseCases()
                    isFlashOn = false
                }

            }
        }
        fragmentCameraxBinding.galleryButton.setOnClickListener {
            if (!iscapturingPicture) {
                galleryButtonClick()
            }

        }
        fragmentCameraxBinding.flashButton.setOnClickListener {
            if (!iscapturingPicture) {
                // The flag and the torch stay in step only because every change goes through this
                // handler or the lens switch.
                if (isFlashOn) {
                    camera?.cameraControl?.enableTorch(false)
                    isFlashOn = false
                } else {
                    camera?.cameraControl?.enableTorch(true)
                    isFlashOn = true
                }
            }
        }

    }

    private fun setUpCamera() {
        // The provider arrives asynchronously. The listener runs on the main executor because it
        // touches views and binds use cases to the lifecycle.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener(
            {
                cameraProvider = cameraProviderFuture.get()
                // The order matters. Picking the lens needs the provider's hasCamera checks,
                // binding needs the chosen lens, and the zoom and focus handlers need a bound
                // camera. The orientation listener comes last because it writes to imageCapture.
                updateLensFacing()
                updateCameraSwitchButton()
                bindCameraUseCases()
                pinchZoomAndTouchFocusListener()
                registerOrientationListener()
            }, ContextCompat.getMainExecutor(requireContext())
        )
    }

    override fun onStart() {
        super.onStart()
        // Null on the first start, because the listener is created only once the provider is
        // ready; registerOrientationListener enables it at that point.
        orientationListener?.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener?.disable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer before clearing the binding stops onTick from touching views that
        // are gone.
        countDownTimer?.cancel()
        _fragmentCameraxBinding = null
        cameraExecutor.shutdown()
    }

    override fun getFragmentView(): View {
        return fragmentCameraxBinding.root
    }

    override fun reloadComponent() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the gallery request is handled. A return with no data Intent leaves this screen
        // open.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null) {
            val callingActivity = activity ?: return
            var filePath: String? = null
            val imageUri = data.data
            if (imageUri != null) {
                try {
                    // First tries the MediaStore DATA column to get a file path. Any exception is
                    // caught and leaves filePath null, including a null cursor hitting !!, a
                    // missing column or an empty cursor.
                    val fileNameSegment = arrayOf(MediaStore.Images.Media.DATA)
                    val imageCursor = callingActivity.contentResolver.query(
                        imageUri,
                        fileNameSegment,
                        null,
                        null,
                        null
                    )!!
                    try {
                        imageCursor.moveToFirst()
                        val columnIndex: Int = imageCursor.getColumnIndex(fileNameSegment[0])
                        filePath = imageCursor.getString(columnIndex)
                    } finally {
                        imageCursor.close()
                    }
                } catch (runTimeException: Exception) {
                    runTimeException.printStackTrace()
                }
                if (filePath == null) {
                    val strFilePath: String = imageUri.toString()
                    // Fallback only for URIs from one particular photos content provider, matched
                    // by its authority string. The content is streamed into a new output file, and
                    // that file's path is used. Any other URI without a path falls through to a
                    // cancelled result.
                    if (strFilePath.contains("com.google.android.apps.photos.contentprovider")) {
                        var inputStream: InputStream? = null
                        try {
                            inputStream = requireContext().contentResolver.openInputStream(imageUri)
                            if (inputStream != null) {
                                // If no output file can be obtained, filePath stays null and the
                                // pick ends as cancelled.
                                val file = FormUtilBase.getOutputImageFile(requireContext())
                                if (file != null) {
                                    FormUtilBase.copyInputStreamToFile(inputStream, file)
                                    filePath = file.absolutePath
                                }
                            }
                        } catch (fileNotFoundException: IOException) {
                            fileNotFoundException.printStackTrace()
                        } finally {
                            try {
                                inputStream?.close()
                            } catch (ioException: IOException) {
                                ioException.printStackTrace()
                            }
                        }
                    }
                }
            }
            // The result carries the same path, field id and on-load extras as the camera path in
            // captureImage, plus IS_FROM_CAMERA.
            if (filePath != null) {
                val i = Intent()
                i.putExtra(CAPTURED_IMAGE_FILE_PATH, filePath)
                i.putExtra(FIELD_ID, cameraFieldProperties!!.fieldId)
                i.putExtra(IS_FROM_CAMERA, true)
                i.putExtra(IS_ONLOAD_CALL, cameraFieldProperties!!.isOnLoadCall)
                callingActivity.setResult(Activity.RESULT_OK, i)
                callingActivity.finish()
            } else {
                callingActivity.setResult(Activity.RESULT_CANCELED)
                callingActivity.finish()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // all on an empty array returns true, so an empty grant result also counts as granted
        // here.
        val permissionsGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION && permissionsGranted) {
            galleryButtonClick()
        }
    }

    /**
     * Stops any countdown, then finishes the activity. On-load calls return ON_LOAD_RESULT with an
     * empty path and the field id; other calls return RESULT_CANCELED. updateLensFacing also calls
     * this when no camera exists.
     */
    fun onBackPressed() {
        cancelTimerIfRunning()
        activity?.let { callingActivity ->
            if (cameraFieldProperties!!.isOnLoadCall) {
                val i = Intent()
                i.putExtra(CAPTURED_IMAGE_FILE_PATH, "")
                i.putExtra(FIELD_ID, cameraFieldProperties!!.fieldId)
                callingActivity.setResult(ON_LOAD_RESULT, i)
                callingActivity.finish()
            } else {
                callingActivity.setResult(Activity.RESULT_CANCELED)
                callingActivity.finish()
            }
        }
    }

    /**
     * Must only be called when a timer was configured, because countDownTimer!! throws otherwise;
     * the shutter handler checks isTimerEnabled before calling it.
     */
    private fun startTimer(){
        fragmentCameraxBinding.timerTextView.visibility = View.VISIBLE
        fragmentCameraxBinding.selfTimerView.visibility = View.VISIBLE
        isTimerCounting = true
        countDownTimer!!.start()
    }
    /**
     * Only acts when a timer was configured. It hides the countdown views and, while the
     * countdown has not yet fired the capture, clears iscapturingPicture, so shutter, switch,
     * flash and gallery respond again.
     */
    private fun cancelTimerIfRunning(){
        countDownTimer?.let {
            fragmentCameraxBinding.timerTextView.visibility = View.GONE
            fragmentCameraxBinding.selfTimerView.visibility = View.GONE
            it.cancel()
            // Once onTick has cleared isTimerCounting and started the capture, this check fails.
            // Cancelling at that point leaves iscapturingPicture set, so the capture already in
            // flight keeps the controls locked.
            if(iscapturingPicture && isTimerCounting){
                iscapturingPicture = false
                isTimerCounting = false
                fragmentCameraxBinding.captureButton.isEnabled = true
            }
        }
    }

    private fun captureImage() {
        val imageCapture = imageCapture ?: return
        val photoFile = CameraUtil.getOutputFile(activity!!)
        val metadata = ImageCapture.Metadata().apply {
            // Front-lens photos are saved mirrored horizontally.
            isReversedHorizontal =
                (lensFacing == CameraSelector.LENS_FACING_FRONT)
        }

        // photoFile!! assumes CameraUtil.getOutputFile returned a file.
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile!!)
            .setMetadata(metadata)
            .build()

        val rotation = fragmentCameraxBinding.viewFinder.display.rotation

        // The callback runs on cameraExecutor, not the main thread. That is why the error toast is
        // posted with runOnUiThread.
        imageCapture.takePicture(
            outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(p0: ImageCapture.OutputFileResults) {
                    val savedUri = p0.savedUri ?: Uri.fromFile(photoFile)
                    iscapturingPicture = false
                    // On success, the result holds the absolute path of the written file, the
                    // field id and the on-load flag, and the activity then closes.
                    val i = Intent()
                    i.putExtra(CAPTURED_IMAGE_FILE_PATH, photoFile.absolutePath)
                    i.putExtra(FIELD_ID, cameraFieldProperties!!.fieldId)
                    i.putExtra(IS_ONLOAD_CALL, cameraFieldProperties!!.isOnLoadCall)
                    activity!!.setResult(Activity.RESULT_OK, i)
                    activity!!.finish()
                }

                override fun onError(exc: ImageCaptureException) {
                    iscapturingPicture = false
                    activity?.let { callingActivity ->
                        val message = resources.getString(R.string.form_error_failedtotakephoto)
                        callingActivity.runOnUiThread {
                            ZCToast.makeText(
                                callingActivity.applicationContext,
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        callingActivity.setResult(Activity.RESULT_CANCELED)
                        callingActivity.finish()
                        // The failure is reported to the framework's analytics after the activity
                        // is finished.
                        ZOHOCreator.addJAnalyticsNonFatelException(
                            "Failed to take picture - captureStillPicture",
                            exc
                        )
                    }
                }
            }
        )

        // Shutter flash effect: 100 ms later the root gets a white foreground, which is removed
        // after another 100 ms. It runs as soon as takePicture is queued, whether or not the save
        // succeeds.
        fragmentCameraxBinding.root.postDelayed(
            {
                fragmentCameraxBinding.root.apply {
                    foreground = ColorDrawable(Color.WHITE)
                    postDelayed({ foreground = null }, 100L)
                }
            }, 100L
        )

        try {
            // create can return null, hence the safe calls; the player releases itself when the
            // sound completes.
            val camClick = MediaPlayer.create(context, R.raw.camera_click)
            camClick?.setOnCompletionListener { it.release() }
            camClick?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun bindCameraUseCases() {
        // Window size in pixels. API 30 and later read the current window bounds; older versions
        // read the default display size, and a null display leaves a 0×0 rect.
        val metrics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds
        } else {
            val deviceDisplay = android.graphics.Point()
            val windowDisplay = windowManager.defaultDisplay
            if (windowDisplay != null) {
                windowDisplay.getSize(deviceDisplay)
            }
            Rect(0, 0, deviceDisplay.x, deviceDisplay.y)
        }
        // One ratio is used for both preview and capture, so the saved photo has the same framing
        // shape as the preview.
        val screenAspectRatio = aspectRatio(metrics.width(), metrics.height())
        val rotation = fragmentCameraxBinding.viewFinder.display.rotation

        // Throws if called before setUpCamera has stored the provider.
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")

        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Preview
        preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // Must unbind the use-cases before rebinding them.
        cameraProvider.unbindAll()
        try {
            // Binding to this fragment ties the camera's open and close to the fragment's
            // lifecycle. Bind failures are caught and only printed.
            camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector!!,
                preview,
                imageCapture
            )
            // The surface provider is attached after binding. The flash button is then refreshed
            // from the newly bound camera.
            preview?.setSurfaceProvider(fragmentCameraxBinding.viewFinder.surfaceProvider)
            updateFlashButton()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun registerOrientationListener() {
        val activity = activity!!
        // Enabled here only when the device can report orientation; after that, onStart and onStop
        // toggle it.
        orientationListener = OrientationListener(activity)
        if (orientationListener!!.canDetectOrientation()) {
            orientationListener!!.enable()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun pinchZoomAndTouchFocusListener() {
        /**
         * Determine the pinch and zoom gesture that the user performed on the preview.
         */
        val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Zoom is relative: the current ratio (1 if unknown) is multiplied by the gesture's
            // incremental scale factor. For example, 2.0 × 1.1 requests 2.2.
            override fun onScale(scaleDetector: ScaleGestureDetector): Boolean {
                // Get the current zoom ratio
                val currentZoomRatio: Float = camera!!.cameraInfo.zoomState.value?.zoomRatio ?: 1F
                camera!!.cameraControl.setZoomRatio(currentZoomRatio * scaleDetector.scaleFactor)
                return true
            }
        }


        val viewFinder = fragmentCameraxBinding.viewFinder
        val mAutoFocusView = fragmentCameraxBinding.mAutoFocusView

        val mScaleGestureDetector = ScaleGestureDetector(viewFinder.context, scaleListener)

        val density: Float = requireContext().resources.getDisplayMetrics().density

        // Attach the touch listener to the preview
        viewFinder.setOnTouchListener(object : View.OnTouchListener {

            // Ids of the last two-finger gesture's pointers. They are kept so that the lift ending
            // a pinch is not treated as a tap to focus.
            private var zoomPointerId1 = -1
            private var zoomPointerId2 = -1

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Any touch on the preview cancels a running countdown. If a capture is already in
                // flight, the event is consumed without effect.
                cancelTimerIfRunning()
                if (iscapturingPicture) {
                    return true
                }
                // With exactly two pointers, the event goes only to the scale detector. Any other
                // count falls to the branch below, which acts only on ACTION_UP, the lift of the
                // last finger.
                when (event.pointerCount) {
                    2 -> {
                        zoomPointerId1 = event.getPointerId(0)
                        zoomPointerId2 = event.getPointerId(1)

                        /**
                         * If two fingers are being used, set the touch listener to the
                         * scale gesture detector.
                         */
                        mScaleGestureDetector.onTouchEvent(event)
                    }

                    else -> when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            val actionIndex = event.actionIndex

                            // Get the pointer ID
                            val pointerId: Int = event.getPointerId(actionIndex)
                            // If the lifting pointer's id matches one saved from a pinch, the lift
                            // only resets the ids. Otherwise it is handled as a tap to focus.
                            if (pointerId != zoomPointerId1 && pointerId != zoomPointerId2) {
                                // If two fingers are not being used, perform touch to focus.
                                val x: Int = (event.x / viewFinder.width *
                                        viewFinder.height).toInt()
                                val y: Int = (event.y / viewFinder.height *
                                        viewFinder.width).toInt()

                                val halfTouchWidth: Int = (57 * density + 0.5f).toInt()
                                val halfTouchHeight: Int = (57 * density + 0.5f).toInt()

                                // Define the touch area
                                MeteringRectangle(
                                    Math.max(x - halfTouchWidth, 0),
                                    Math.max(y - halfTouchHeight, 0),
                                    halfTouchWidth * 2,
                                    halfTouchHeight * 2,
                                    MeteringRectangle.METERING_WEIGHT_MAX - 1
                                )

                                //draw the indicator for auto focus value.
                                var x_axis = event.rawX
                                // The indicator starts at screen coordinates and is pulled in near
                                // the edges so the outer circle stays inside the view finder.
                                var y_axis = event.rawY

                                val x_down = event.x
                                val y_down = event.y

                                val innerRadious: Float = mAutoFocusView.initialRadiusOuterCircle
                                val moveXPosition: Float =
                                    viewFinder.width.toFloat() - mAutoFocusView.initialRadiusOuterCircle
                                val moveYPosition: Float =
                                    viewFinder.height.toFloat() - mAutoFocusView.initialRadiusOuterCircle

                                // x is replaced by the bound itself, while y below is shifted by
                                // its overshoot.
                                if ((x_down < mAutoFocusView.initialRadiusOuterCircle)) {
                                    x_axis = mAutoFocusView.initialRadiusOuterCircle
                                }

                                if ((x_down > moveXPosition)) {
                                    x_axis = moveXPosition
                                }

                                if ((y_down < mAutoFocusView.initialRadiusOuterCircle)) {
                                    // For example, with an outer radius of 60 px and a view finder
                                    // 1440 px tall, a tap at y 20 moves the indicator 40 px down.
                                    y_axis += mAutoFocusView.initialRadiusOuterCircle - y_down
                                }

                                if ((y_down > moveYPosition)) {
                                    // With the same sizes, moveYPosition is 1380, so a tap at y
                                    // 1420 moves the indicator 40 px up.
                                    y_axis -= (y_down - moveYPosition)
                                }

                                // The indicator grows over 300 ms from its initial to its final
                                // outer radius and is hidden 1000 ms after the tap.
                                mAutoFocusView.setHaveTouch(true, x_axis, y_axis, innerRadious)
                                mAutoFocusView.invalidate()

                                // To draw the effective focus loader at the center of the focus point.

                                val objectAnimator: ValueAnimator = ValueAnimator.ofFloat(
                                    mAutoFocusView.initialRadiusOuterCircle,
                                    mAutoFocusView.finalRadiusOuterCircle
                                )
                                objectAnimator.setDuration(300)

                                // Animate the outer circle radius
                                objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                                    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                                        val value = valueAnimator.animatedValue as Float
                                        mAutoFocusView.setOutterCircleRadius(value)
                                        mAutoFocusView.invalidate()
                                    }
                                })
                                objectAnimator.start()

                                // Handler() binds to the current thread's looper; here that is the
                                // main thread, since touch events are delivered there.
                                val handler = Handler()
                                handler.postDelayed(
                                    {
                                        mAutoFocusView.setHaveTouch(false, 0f, 0f, 0f)
                                        mAutoFocusView.invalidate()
                                    }, 1000
                                )
                                // Actual focusing uses the view-relative tap point through
                                // PreviewView's metering point factory. It requests autofocus
                                // only, and the request is auto-cancelled after 5 seconds.
                                val factory = viewFinder.getMeteringPointFactory()
                                val point = factory.createPoint(event.x, event.y)
                                val action =
                                    FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                                        .setAutoCancelDuration(5, TimeUnit.SECONDS)
                                        .build()
                                val result = camera!!.cameraControl.startFocusAndMetering(action)

                            } else {
                                // Reset if all fingers are off the screen
                                zoomPointerId1 = -1
                                zoomPointerId2 = -1
                            }
                        }
                    }
                }
                // Every event is consumed, so the view finder never passes touches on.
                return true
            }
        })
    }

    private fun hasBackCamera(): Boolean {
        // Both camera checks return false until the provider has been set.
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    /** Enables or disables a button to switch cameras depending on the available cameras */
    private fun updateCameraSwitchButton() {
        fragmentCameraxBinding.cameraSwitchButton?.let {
            // Enabled only when both a back and a front camera exist.
            it.isEnabled = hasBackCamera() && hasFrontCamera()
        }
    }

    private fun updateFlashButton() {
        // No bound camera, or a camera without a flash unit, leaves the flash button disabled.
        val flashAvailable = camera?.cameraInfo?:null
        val bool = flashAvailable?.hasFlashUnit()
        fragmentCameraxBinding.flashButton.apply {
            isEnabled = bool ?: false
        }
    }


    private fun updateLensFacing() {
        // The back lens is preferred, the front lens is the fallback, and -1 means neither exists.
        lensFacing = if (hasBackCamera()) {
            CameraSelector.LENS_FACING_BACK
        } else if (hasFrontCamera()) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            -1
        }
        // With no camera at all, the user sees a toast and the screen closes through
        // onBackPressed.
        if (lensFacing == -1) {
            val callingActivity = activity!!
            ZCToast.makeText(
                callingActivity.applicationContext,
                resources.getString(R.string.form_error_cameraunavailable),
                Toast.LENGTH_SHORT
            ).show()
            onBackPressed()
        } else {
            // defaultCamera 1 selects the front lens, but only when one exists; any other value
            // keeps the back-first choice.
            if (cameraFieldProperties!!.defaultCamera == 1) {
                if (hasFrontCamera()) {
                    lensFacing = CameraSelector.LENS_FACING_FRONT
                }
            }
        }
    }

    private fun aspectRatio(width: Int, height: Int): Int {
        // Ratio of the long side to the short side, so orientation doesn't matter. For example,
        // 1080×2340 gives 2.17, which is 0.83 from 4:3 and 0.39 from 16:9, so 16:9 is chosen;
        // 1536×2048 gives 1.33 and picks 4:3. A tie goes to 4:3 because of <=. One zero side gives
        // Infinity, whose equal distances pick 4:3. Both sides zero give NaN, which fails the
        // comparison and picks 16:9.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3) <= abs(previewRatio - RATIO_16_9)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    private fun galleryButtonClick() {
        if (iscapturingPicture) {
            return
        }
        val requiredFragment: Fragment =
            this
        val callingActivity = requireActivity()
        // The picker opens only when the permission callback reports a grant.
        // onRequestPermissionsResult calls this method again for request code 211.
        FormPermissionUtil.checkStoragePermission(
            callingActivity,
            requiredFragment
        ) { permissionGranted ->
            if (permissionGranted) {
                val i: Intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                startActivityForResult(i, REQUEST_CODE_PICK_IMAGE)
            }
        }
    }

    /**
     * An inner class, so it can update the fragment's current imageCapture. Only capture rotation
     * follows the device; preview rotation stays as bound.
     */
    private inner class OrientationListener
    /**
     * Creates a non-started OrientationEventListener.
     *
     * @param context for the OrientationEventListener.
     */
        (context: Context) :
        OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            var rotation: Int

            // Monitors orientation values to determine the target rotation value
            rotation = if (orientation >= 45 && orientation < 135) {
                Surface.ROTATION_270
            } else if (orientation >= 135 && orientation < 225) {
                Surface.ROTATION_180
            } else if (orientation >= 225 && orientation < 315) {
                Surface.ROTATION_90
            } else {
                Surface.ROTATION_0
            }
            // Affects only the current instance. A rebind creates a new ImageCapture using the
            // display rotation, which the next sensor event then replaces.
            imageCapture?.targetRotation = rotation
        }
    }

}
