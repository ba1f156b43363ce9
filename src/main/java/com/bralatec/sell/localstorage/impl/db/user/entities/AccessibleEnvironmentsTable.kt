/*
 * Maps accessible_app_environments: one row per environment and application pair, keyed on both,
 * so an application holds each environment at most once.
 */
package com.bralatec.sell.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.zoho.creator.framework.model.ZCEnvironment

/**
 * An environment the user can open an application in; the rows go with their application.
 */
@Entity(
    tableName = "accessible_app_environments",
    primaryKeys = ["environment", "app_id"],
    foreignKeys = [ForeignKey(entity = ZCAppTable::class, parentColumns = ["application_id"], childColumns = ["app_id"],
        onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["app_id"])]
)
class AccessibleEnvironmentsTable(
    @ColumnInfo(name = "environment") val environment: ZCEnvironment,
    @ColumnInfo(name = "app_id") val appId: String,
    @ColumnInfo(name = "sequence_number") val sequenceNumber: Int
) {
    /**
     * -1 marks a row not yet stamped by a sync; the column default matches, so rows written
     * without this column also read -1.
     */
    @ColumnInfo(name = "row_data_updated_time", defaultValue = "-1")
    var rowDataUpdatedTime: Long = -1
}
