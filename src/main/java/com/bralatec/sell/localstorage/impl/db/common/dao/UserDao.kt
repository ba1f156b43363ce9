package com.bralatec.sell.localstorage.impl.db.common.dao

import androidx.room.Dao
import androidx.room.Query
import com.bralatec.sell.localstorage.impl.db.common.entities.UserTable
import com.bralatec.sell.localstorage.impl.db.utils.BaseDao

@Dao
abstract class UserDao : BaseDao<UserTable>() {

    /**
     * Null when no user with this e-mail address is cached.
     */
    @Query("SELECT * FROM users WHERE email_id=?")
    abstract fun getUser(emailId: String): UserTable?
}
