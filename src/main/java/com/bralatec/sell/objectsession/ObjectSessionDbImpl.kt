/*
 * Implements ObjectSessionDbHelper over the app database's object session DAO. Storing takes the
 * next id, inserts the row and returns the id; reads map a stored row back into an
 * ObjectSessionModel.
 */
package com.bralatec.sell.objectsession

import com.bralatec.sell.localstorage.app.db.ZCAppDatabase
import com.bralatec.sell.localstorage.app.db.entities.objectsession.ObjectSessionTable
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel

/**
 * Keeps object sessions in the app database's object_sessions table; ids come from its
 * "object_sessions" sequence ("OBJ1", "OBJ2", ...).
 */
class ObjectSessionDbImpl(private val appDatabase: ZCAppDatabase) : ObjectSessionDbHelper {

    /**
     * Fetched from appDatabase on every access rather than held in a field.
     */
    private val objectSessionDao
        get() = appDatabase.objectSessionDao()

    override fun isObjectSessionAvailable(objectSessionId: String): Boolean {
        return objectSessionDao.isObjectAvailable(objectSessionId)
    }

    override fun storeObjectSession(model: NewObjectSessionInfo): String {
        val id = appDatabase.appSequenceIDGenerator.incrementAndGetNextId("object_sessions")
        // saved_state starts as null, stored alongside the session's initial state.
        objectSessionDao.insert(ObjectSessionTable(id, model.parentObjSessionId, model.objData, model.initialState, null))
        return id
    }

    override fun getObjectSession(objectSessionId: String): ObjectSessionModel? {
        val row = objectSessionDao.getObjectInfo(objectSessionId) ?: return null
        return ObjectSessionModel(row.id, row.parent_obj_session_id, row.obj_data, row.initial_state, row.saved_state)
    }

    override fun getParentObjectIdForObjectSession(objectSessionId: String): String {
        // An unknown id and a session with no parent both give an empty string.
        return objectSessionDao.getParentObjectId(objectSessionId) ?: ""
    }
}
