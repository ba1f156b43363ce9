package com.zoho.creator.ar.interfaces

/** Told when a model file has been read into the scene, or could not be. */
interface ModelEntityLoadListener {
    /** [meshCount] and [nodeCount] are -1 when the file does not say. */
    fun onModelEntityLoaded(modelName: String, meshCount: Int, nodeCount: Int)

    fun onModelEntityLoadFailed(error: Throwable)
}
