/*
 * Provides one entry point for object sessions: persistence calls go to the ObjectSessionDbHelper
 * passed to init, and the nested CACHE keeps an in-memory, GC-sensitive lookup from session id to
 * session info. The cache does not depend on the helper, so it works before init, but every other
 * method reads the lateinit helper and throws UninitializedPropertyAccessException until init has
 * run.
 */
package com.zoho.creator.ui.base.session

import com.zoho.creator.ui.base.session.cache.MyWeakHashMap
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel

object ObjectSessionManagement {

    private lateinit var objectSessionDbHelper : ObjectSessionDbHelper

    fun init(impl : ObjectSessionDbHelper){
        objectSessionDbHelper = impl
    }

    object CACHE{
        /**
         * Keyed by objSessionId; the session info is held only weakly and its storedObj strongly
         * as the map value, so an entry can disappear once the info is garbage collected.
         */
        private val objectSessionMap = MyWeakHashMap<String, ObjectSessionInfo<*>, Any?>()

        fun storeObjectInCache(objectSessionInfo: ObjectSessionInfo<*>) {
            objectSessionMap.put(objectSessionInfo.objSessionId, objectSessionInfo, objectSessionInfo.storedObj)
        }

        fun getObjectFromCache(objectSessionId: String) : ObjectSessionInfo<*>?{
            // Returns null both for an unknown id and for an id whose session info has already
            // been collected.
            return objectSessionMap.getSecondKey(objectSessionId)
        }

        fun removeObjectFromCache(objectSessionId: String) : ObjectSessionInfo<*>? {
            return objectSessionMap.removeAndGetKey2(objectSessionId)
        }
    }

    fun isObjectSessionAvailable(objectSessionId : String) : Boolean{
        return objectSessionDbHelper.isObjectSessionAvailable(objectSessionId)
    }

    /**
     * The returned id is whatever string the helper's store call produces, and it is the key the
     * lookup methods here expect.
     */
    fun createObjectSession(model: NewObjectSessionInfo) : String {
        return objectSessionDbHelper.storeObjectSession(model)
    }

    fun getObjectSession(objectSessionId: String) : ObjectSessionModel? {
        return objectSessionDbHelper.getObjectSession(objectSessionId)
    }

    fun getParentObjectIdForObjectSession(objectSessionId: String) : String {
        return objectSessionDbHelper.getParentObjectIdForObjectSession(objectSessionId)
    }
}
