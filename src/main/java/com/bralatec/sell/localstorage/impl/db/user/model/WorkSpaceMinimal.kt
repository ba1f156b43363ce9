package com.bralatec.sell.localstorage.impl.db.user.model

import androidx.room.ColumnInfo

/**
 * The id and name of a workspace, as read along with its applications.
 */
class WorkSpaceMinimal(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String
)
