package com.zoho.creator.ui.base.session.helper

import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel

/**
 * Persistent store of object sessions, supplied by the app through ObjectSessionManagement.init.
 */
interface ObjectSessionDbHelper {
    fun isObjectSessionAvailable(objectSessionId: String): Boolean

    /** Stores the session under a new id and returns the id. */
    fun storeObjectSession(model: NewObjectSessionInfo): String

    fun getObjectSession(objectSessionId: String): ObjectSessionModel?

    /** The parent session's id, or "" when the session has no parent. */
    fun getParentObjectIdForObjectSession(objectSessionId: String): String
}
