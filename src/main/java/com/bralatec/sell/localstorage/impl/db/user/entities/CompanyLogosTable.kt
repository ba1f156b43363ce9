package com.bralatec.sell.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The file name of a workspace's downloaded company logo; the row goes with its workspace.
 */
@Entity(
    tableName = "company_logos",
    foreignKeys = [ForeignKey(entity = WorkSpaceTable::class, parentColumns = ["id"], childColumns = ["workspace_id"],
        onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["workspace_id"])]
)
class CompanyLogosTable(
    @PrimaryKey @ColumnInfo(name = "workspace_id") val workspaceId: String,
    @ColumnInfo(name = "file_name") val fileName: String
)
