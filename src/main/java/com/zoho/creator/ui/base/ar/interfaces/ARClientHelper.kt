/*
 * Declares what an AR viewer needs from its host: URL pairs for downloading a model, its Stratus
 * copy and marker sets, plus a suspending lookup of AR set details.
 */
package com.zoho.creator.ui.base.ar.interfaces

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import java.io.Serializable

interface ARClientHelper : Serializable {
    fun getModelDownloadUrl(arViewerInputData: ARViewerInputData, arModel: ARModel): URLPair
    fun getStratusDownloadUrlForModel(arViewerInputData: ARViewerInputData, arModel: ARModel): URLPair
    fun getMarkerDownloadUrl(arViewerInputData: ARViewerInputData, markerSetIds: List<String?>): URLPair
    /**
     * Must be called from a coroutine, and implementations may throw ZCException when the lookup
     * fails.
     */
    @Throws(ZCException::class)
    suspend fun getARSetDetails(arViewerInputData: ARViewerInputData, markerSetIds: List<String?>): List<ARSet>
}
