/*
 * Wraps an application as a session entry with an id, passing null where component sessions pass a
 * parent.
 */
package com.zoho.creator.ui.base.zcmodelsession.model

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo

class ZCAppSessionInfo(objSessionId: String, zcApp: ZCApplication) : ObjectSessionInfo<ZCApplication>(objSessionId, zcApp, null)
