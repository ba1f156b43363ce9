// Stand-in for the AR module's 3-D model renderer: it reads a model file's metadata (glTF/GLB: meshes
// and nodes), shows it as text on the scene's background and reports the model loaded; it draws no
// geometry.
package com.zoho.creator.ar

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.zoho.creator.ar.interfaces.ModelEntityLoadListener
import org.json.JSONObject
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

class ModelSceneView(context: Context) : FrameLayout(context) {

    private val infoView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setShadowLayer(2f, 0f, 0f, Color.BLACK)
    }
    private var verticalFov = 45f
    var isResumed = false
        private set
    private var isDestroyed = false

    init {
        addView(infoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setVerticalFov(fov: Float) {
        verticalFov = fov
    }

    fun getVerticalFov(): Float = verticalFov

    fun resume() {
        isResumed = true
    }

    fun pause() {
        isResumed = false
    }

    fun destroy() {
        isResumed = false
        isDestroyed = true
        removeAllViews()
    }

    /** Reads the file off the main thread; the listener is told on the main thread. */
    fun loadModel(file: File, listener: ModelEntityLoadListener?) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val json = gltfJson(file)
                val meshes = json?.optJSONArray("meshes")?.length() ?: -1
                val nodes = json?.optJSONArray("nodes")?.length() ?: -1
                handler.post {
                    if (!isDestroyed) {
                        infoView.text = String.format(Locale.ENGLISH, "%s\n%d meshes · %d nodes", file.name, meshes, nodes)
                        listener?.onModelEntityLoaded(file.name, meshes, nodes)
                    }
                }
            } catch (e: Exception) {
                handler.post { if (!isDestroyed) listener?.onModelEntityLoadFailed(e) }
            }
        }.start()
    }

    /** The glTF JSON of a .gltf file or of a GLB container's first chunk; null for other formats. */
    private fun gltfJson(file: File): JSONObject? {
        val bytes = file.readBytes()
        if (bytes.size >= 20 && String(bytes, 0, 4, Charsets.US_ASCII) == "glTF") {
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            val chunkLength = buffer.getInt(12)
            require(buffer.getInt(16) == 0x4E4F534A && 20 + chunkLength <= bytes.size) { "Not a GLB file" }
            return JSONObject(String(bytes, 20, chunkLength, Charsets.UTF_8))
        }
        if (file.extension.lowercase(Locale.ROOT) == "gltf") {
            return JSONObject(String(bytes, Charsets.UTF_8))
        }
        require(bytes.isNotEmpty()) { "Empty model file" }
        return null
    }
}
