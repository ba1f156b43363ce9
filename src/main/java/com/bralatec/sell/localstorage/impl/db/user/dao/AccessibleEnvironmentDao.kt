/*
 * Writes rows of accessible_app_environments through Room: plain inserts skip a row whose key
 * exists, and insertOrUpdate turns each skipped insert into an update, all within one transaction.
 */
package com.bralatec.sell.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update
import com.bralatec.sell.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable

@Dao
abstract class AccessibleEnvironmentDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: AccessibleEnvironmentsTable): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertAll(objList: List<@JvmWildcard AccessibleEnvironmentsTable>)

    @Update
    abstract fun update(obj: AccessibleEnvironmentsTable)

    /**
     * Inserts each row, or updates it when its (environment, app) key exists.
     */
    @Transaction
    open fun insertOrUpdate(list: List<@JvmWildcard AccessibleEnvironmentsTable>) {
        for (obj in list) {
            // -1 means the IGNORE insert skipped the row because its key exists, so the row is
            // then changed in place rather than deleted and added again.
            if (insert(obj) == -1L) {
                update(obj)
            }
        }
    }
}
