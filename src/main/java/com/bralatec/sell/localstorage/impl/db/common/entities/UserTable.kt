/*
 * Entity for the users table. There is one row per e-mail address, and a unique index stops any
 * two rows from sharing a zuid.
 */
package com.bralatec.sell.localstorage.impl.db.common.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The cached signed-in user: one row per e-mail address; zuid is unique too.
 */
@Entity(tableName = "users", indices = [Index(value = ["zuid"], unique = true)])
class UserTable(
    @PrimaryKey @ColumnInfo(name = "email_id") val emailId: String,
    @ColumnInfo(name = "zuid") val zuid: String,
    @ColumnInfo(name = "full_name") val fullName: String,
    @ColumnInfo(name = "display_name") val displayName: String,
    @ColumnInfo(name = "gender", defaultValue = "0") val gender: Int,
    @ColumnInfo(name = "country") val country: String?,
    @ColumnInfo(name = "language") val language: String?,
    @ColumnInfo(name = "timezone") val timeZone: String?,
    @ColumnInfo(name = "default_workspace_id") val defaultWorkSpaceId: String?,
    @ColumnInfo(name = "my_workspace_id") val myWorkSpaceId: String?,
    @ColumnInfo(name = "is_c6_account") val isC6Account: Boolean
) {
    /**
     * Both the property and the column default to -1. A new object and a row added without this
     * column hold the same value until it is set.
     */
    @ColumnInfo(name = "row_data_updated_time", defaultValue = "-1")
    var rowDataUpdatedTime: Long = -1

    /**
     * Uses the same -1 default as rowDataUpdatedTime, in both the Kotlin initializer and the SQL
     * default.
     */
    @ColumnInfo(name = "workspace_list_cache_last_updated_time", defaultValue = "-1")
    var workSpaceListCacheLastUpdatedTime: Long = -1
}
