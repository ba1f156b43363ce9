package com.zoho.creator.ui.base.zcmodelsession.model

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder

/**
 * A component session; its parent is the session of the component's application.
 */
class ZCComponentSessionInfo(objSessionId: String, zcComponent: ZCComponent, val appSessionInfo: ZCAppSessionInfo) :
    ObjectSessionInfo<ZCComponent>(objSessionId, zcComponent, appSessionInfo) {

    /** Built once by the component's ClientHelper and shared by the screens of this session. */
    var componentUIModelHolder: ZCComponentUIModelHolder? = null
}
