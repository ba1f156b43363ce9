package com.zoho.creator.ui.base.zcmodelsession

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo

/**
 * Sessions let screens pass an application or component by id (extras ZC_APP_SESSION_ID and
 * ZC_COMPONENT_SESSION_ID) instead of by value. A session is stored in the object-session store
 * and kept in memory while its info object is referenced; a session no longer in memory is
 * restored from the store.
 */
object ZCAppSessionManagement {

    const val ZC_APP_SESSION_ID = "ZC_APP_SESSION_ID"
    const val ZC_COMPONENT_SESSION_ID = "ZC_COMPONENT_SESSION_ID"

    @JvmStatic
    fun createZCAppSession(zcApp: ZCApplication): ZCAppSessionInfo {
        val sessionId = ObjectSessionManagement.createObjectSession(NewObjectSessionInfo(null, marshall(zcApp), null))
        val sessionInfo = ZCAppSessionInfo(sessionId, zcApp)
        ObjectSessionManagement.CACHE.storeObjectInCache(sessionInfo)
        return sessionInfo
    }

    /**
     * Also creates a session for the component's application, the parent of the new session.
     */
    @JvmStatic
    fun createZCComponentSession(zcComponent: ZCComponent): ZCComponentSessionInfo {
        val appSessionInfo = createZCAppSession(zcComponent.zcApp)
        val sessionId = ObjectSessionManagement.createObjectSession(
            NewObjectSessionInfo(appSessionInfo.objSessionId, marshall(zcComponent), null)
        )
        val sessionInfo = ZCComponentSessionInfo(sessionId, zcComponent, appSessionInfo)
        ObjectSessionManagement.CACHE.storeObjectInCache(sessionInfo)
        return sessionInfo
    }

    @JvmStatic
    fun getZCAppSessionInfoFromCache(sessionId: String): ZCAppSessionInfo? {
        return ObjectSessionManagement.CACHE.getObjectFromCache(sessionId) as? ZCAppSessionInfo
    }

    @JvmStatic
    fun getZCComponentSessionInfoFromCache(sessionId: String): ZCComponentSessionInfo? {
        return ObjectSessionManagement.CACHE.getObjectFromCache(sessionId) as? ZCComponentSessionInfo
    }

    /**
     * From memory, else restored from the store; null for an unknown id.
     */
    @JvmStatic
    fun getZCAppSessionInfo(sessionId: String): ZCAppSessionInfo? {
        getZCAppSessionInfoFromCache(sessionId)?.let { return it }
        val model = ObjectSessionManagement.getObjectSession(sessionId) ?: return null
        val zcApp = unmarshall<ZCApplication>(model.objData) ?: return null
        val sessionInfo = ZCAppSessionInfo(sessionId, zcApp)
        ObjectSessionManagement.CACHE.storeObjectInCache(sessionInfo)
        return sessionInfo
    }

    /**
     * From memory, else restored from the store together with its application session; the
     * restored component shares the restored application object.
     */
    @JvmStatic
    fun getZCComponentSessionInfo(sessionId: String): ZCComponentSessionInfo? {
        getZCComponentSessionInfoFromCache(sessionId)?.let { return it }
        val model = ObjectSessionManagement.getObjectSession(sessionId) ?: return null
        val zcComponent = unmarshall<ZCComponent>(model.objData) ?: return null
        val appSessionInfo = model.parentObjSessionId?.let { getZCAppSessionInfo(it) }
            ?: createZCAppSession(zcComponent.zcApp)
        zcComponent.zcApp = appSessionInfo.storedObj
        val sessionInfo = ZCComponentSessionInfo(sessionId, zcComponent, appSessionInfo)
        ObjectSessionManagement.CACHE.storeObjectInCache(sessionInfo)
        return sessionInfo
    }

    private fun marshall(parcelable: Parcelable): String {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(parcelable, 0)
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)
        } finally {
            parcel.recycle()
        }
    }

    private fun <T : Parcelable> unmarshall(data: String?): T? {
        if (data.isNullOrEmpty()) {
            return null
        }
        val parcel = Parcel.obtain()
        return try {
            val bytes = Base64.decode(data, Base64.NO_WRAP)
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            parcel.readParcelable(ZCAppSessionManagement::class.java.classLoader)
        } catch (e: RuntimeException) {
            null
        } finally {
            parcel.recycle()
        }
    }
}
