package com.bralatec.sell.localstorage.impl.db.user.model

import androidx.room.Embedded
import androidx.room.Relation
import com.bralatec.sell.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable
import com.bralatec.sell.localstorage.impl.db.user.entities.WorkSpaceTable
import com.bralatec.sell.localstorage.impl.db.user.entities.ZCAppTable

/**
 * A cached application with its accessible environments and its workspace (null when the
 * workspace row is missing).
 */
class AppTableWithOtherInfo(
    @Embedded val app: ZCAppTable,
    @Relation(parentColumn = "application_id", entityColumn = "app_id")
    val accessibleEnvironments: ArrayList<AccessibleEnvironmentsTable>,
    @Relation(parentColumn = "workspace_id", entityColumn = "id", entity = WorkSpaceTable::class)
    val workSpace: WorkSpaceMinimal?
)
