package com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo

/**
 * Builds the UI model of the component held by a session; each component module gives its own.
 */
interface ClientHelper {
    @Throws(ZCException::class)
    suspend fun getComponentUIModel(info: ZCComponentSessionInfo, data: InputData?): ZCComponentUIModelHolder
}
