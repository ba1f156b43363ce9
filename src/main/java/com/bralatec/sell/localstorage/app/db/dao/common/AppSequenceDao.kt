/*
 * Room queries that read every sequence row, overwrite one row's counter by name, or set it back
 * to 0; AppSequenceIDGenerator and ZCAppDatabase use them.
 */
package com.bralatec.sell.localstorage.app.db.dao.common

import androidx.room.Dao
import androidx.room.Query
import com.bralatec.sell.localstorage.app.db.entities.common.AppSequenceTable
import com.bralatec.sell.localstorage.impl.db.utils.BaseDao

@Dao
abstract class AppSequenceDao : BaseDao<AppSequenceTable>() {

    /**
     * An unknown name matches no row, so nothing changes.
     */
    @Query("UPDATE zc_app_sequence SET seq = :seq WHERE name = :name")
    abstract fun updateSequenceNumber(name: String, seq: Int)

    @Query("SELECT * FROM zc_app_sequence")
    abstract fun getAllInfo(): List<AppSequenceTable>

    @Query("UPDATE zc_app_sequence SET seq = 0 WHERE name = :name")
    abstract fun resetSequenceNumber(name: String)
}
