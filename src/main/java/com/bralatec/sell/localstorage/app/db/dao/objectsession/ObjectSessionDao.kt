/*
 * Room queries over object_sessions that fetch a row, read its parent session id, or test whether
 * an id exists, plus one that deletes every row.
 */
package com.bralatec.sell.localstorage.app.db.dao.objectsession

import androidx.room.Dao
import androidx.room.Query
import com.bralatec.sell.localstorage.app.db.entities.objectsession.ObjectSessionTable
import com.bralatec.sell.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ObjectSessionDao: BaseDao<ObjectSessionTable>() {
    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM object_sessions WHERE id = :objectId")
    abstract fun getObjectInfo(objectId: String): ObjectSessionTable?

    @Query("SELECT parent_obj_session_id FROM object_sessions WHERE id = :objectId")
    abstract fun getParentObjectId(objectId: String): String?

    @Query("SELECT EXISTS(SELECT 1 FROM object_sessions WHERE id = :objectId)")
    abstract fun isObjectAvailable(objectId: String): Boolean

    /**
     * ZCAppDatabase.clearAllSessions calls this after resetting the counter, so ids issued
     * afterwards start again from 1.
     */
    @Query("DELETE FROM object_sessions")
    abstract fun removeAllObjectSessions()
}
