/*
 * Holds the component an AR viewer works for, plus optional inputs that stay null until assigned:
 * one model, marker set ids, or marker sets.
 */
package com.zoho.creator.ui.base.ar.model

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent

open class ARViewerInputData(val zcComponent: ZCComponent) {
     var inputARModel: ARModel? = null
     var inputMarkerSetIds: MutableList<String>? = null
     var inputMarkerSets: MutableList<ARSet>? = null
}
