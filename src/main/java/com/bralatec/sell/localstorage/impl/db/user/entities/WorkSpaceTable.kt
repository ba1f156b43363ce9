/*
 * Maps the workspaces table, keyed on id. The constructor takes the identifying and ordering
 * columns, and the two sync times are set afterwards.
 */
package com.bralatec.sell.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A cached workspace of the user; names are unique.
 */
@Entity(tableName = "workspaces", indices = [Index(value = ["name"], unique = true)])
class WorkSpaceTable(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "is_install_app", defaultValue = "0") val isInstallApp: Boolean,
    @ColumnInfo(name = "is_c6_workspace", defaultValue = "0") val isC6WorkSpace: Boolean,
    @ColumnInfo(name = "sequence_number", defaultValue = "-1") val sequenceNumber: Int
) {
    @ColumnInfo(name = "row_data_updated_time", defaultValue = "-1")
    var rowDataUpdatedTime: Long = -1

    /**
     * Like rowDataUpdatedTime, this starts at -1 both here and as the column default, so a row
     * never given a time reads -1.
     */
    @ColumnInfo(name = "app_list_cache_last_updated_time", defaultValue = "-1")
    var appListCacheLastUpdatedTime: Long = -1
}
