/*
 * Lists the cached workspaces by ascending sequence_number; insert, update and insertOrUpdate come
 * from BaseDao, and WorkSpaceDao_Impl runs their SQL.
 */
package com.bralatec.sell.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Query
import com.bralatec.sell.localstorage.impl.db.user.entities.WorkSpaceTable
import com.bralatec.sell.localstorage.impl.db.utils.BaseDao

@Dao
abstract class WorkSpaceDao : BaseDao<WorkSpaceTable>() {

    @Query("SELECT * FROM workspaces ORDER BY sequence_number")
    abstract fun getWorkSpaceList(): List<WorkSpaceTable>
}
