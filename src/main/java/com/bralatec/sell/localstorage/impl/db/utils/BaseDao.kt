package com.bralatec.sell.localstorage.impl.db.utils

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

/**
 * Insert (ignoring a row whose key exists, which gives -1), update by primary key, and both in one
 * transaction.
 */
abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: T): Long

    @Update
    abstract fun update(obj: T)

    @Transaction
    open fun insertOrUpdate(obj: T) {
        if (insert(obj) == -1L) {
            update(obj)
        }
    }
}
