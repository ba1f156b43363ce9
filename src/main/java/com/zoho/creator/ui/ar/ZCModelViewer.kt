/*
 * Hosts a ModelSceneView that fills a FrameLayout and passes model loading, vertical field of view
 * and solid background colours through to it. After bindLifecycle, the owner's resume, pause and
 * destroy events drive the scene. On destroy, the viewer first unregisters itself from the stored
 * owner and then destroys the scene. loadModel hands the scene modelEntityLoadListener, which
 * stays null unless code inside the module sets it.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.zoho.creator.ar.ModelSceneView
import com.zoho.creator.ar.interfaces.ModelEntityLoadListener

class ZCModelViewer(context: Context) : FrameLayout(context) , LifecycleObserver {

    private lateinit var sceneView: ModelSceneView

    init {
        sceneView = ModelSceneView(context)
        addView(sceneView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Scene resume, pause and destroy follow [owner] from now on. */
    fun bindLifecycle(owner: LifecycleOwner) {
        lifecycleOwner = owner
        owner.lifecycle.addObserver(this)
    }

    fun loadModel(file: java.io.File) {
        sceneView.loadModel(file, modelEntityLoadListener)
    }

    private var sceneBackgroundColor = 0

    interface ModelLoadListener

    var modelLoadListener: ModelLoadListener? = null

    private var lifecycleOwner: LifecycleOwner? = null

    internal var modelEntityLoadListener: ModelEntityLoadListener? = null

    fun setVerticalFOV(fov: Float){
        sceneView.setVerticalFov(fov)
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)

        // Only a ColorDrawable has a colour to copy, so only it reaches the scene. Any other
        // drawable only changes this frame's own background.
        if(background is ColorDrawable) {
            sceneBackgroundColor = background.color
            sceneView.setBackgroundColor(sceneBackgroundColor)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Throws(Exception::class)
    private fun onResume() {
        sceneView.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        sceneView.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // lifecycleOwner is set only by bindLifecycle. Without a bound owner, the safe call skips
        // the removal and the scene is still destroyed.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        sceneView.destroy()
    }
}
