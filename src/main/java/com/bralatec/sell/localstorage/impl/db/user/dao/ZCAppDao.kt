/*
 * Caches applications through Room. insertOrUpdate writes a list row by row, and the delete
 * queries drop rows that a sync did not stamp. The read queries return each application with its
 * accessible environments and its workspace, either for one workspace or across every C5
 * workspace.
 */
package com.bralatec.sell.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.bralatec.sell.localstorage.impl.db.user.entities.ZCAppTable
import com.bralatec.sell.localstorage.impl.db.user.model.AppTableWithOtherInfo

/**
 * The cached applications. Rows of the app list have zc_mobile_app_type 1; "C5" workspaces are
 * those with is_c6_workspace 0.
 */
@Dao
abstract class ZCAppDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(app: ZCAppTable): Long

    @Update
    abstract fun update(app: ZCAppTable)

    /**
     * Inserts each application, or updates it when its id exists.
     */
    @Transaction
    open fun insertOrUpdate(list: List<@JvmWildcard ZCAppTable>) {
        for (app in list) {
            // -1 means the application_id, or the workspace and link name pair, already exists.
            // The row is then updated by application_id, not deleted and added again, so its
            // environment rows stay.
            if (insert(app) == -1L) {
                update(app)
            }
        }
    }

    /**
     * Removes the workspace's applications of this type not refreshed since cachedMetaUpdatedTime.
     */
    @Query("DELETE FROM zc_applications WHERE workspace_id=:workSpaceId AND zc_mobile_app_type=:mobileAppType AND row_data_updated_time<:cachedMetaUpdatedTime")
    abstract fun delete(workSpaceId: String, mobileAppType: Int, cachedMetaUpdatedTime: Long)

    /**
     * Uses the same cut-off as delete, over every workspace with is_c6_workspace 0. For example,
     * with rows stamped 100 and 200 and a cut-off of 200, only the first row goes; rows still at
     * -1 go for any cut-off of 0 or more.
     */
    @Query("DELETE FROM zc_applications WHERE zc_mobile_app_type=:mobileAppType AND row_data_updated_time < :cachedMetaUpdatedTime AND workspace_id in (SELECT id FROM workspaces WHERE is_c6_workspace='0')")
    abstract fun deleteForC5(mobileAppType: Int, cachedMetaUpdatedTime: Long)

    /**
     * The quoted '0' and '1' compare as numbers, because the columns they are compared with have
     * INTEGER affinity.
     */
    @Query("SELECT count(*) > 0 FROM zc_applications INNER JOIN workspaces as ws ON ws.id=workspace_id WHERE ws.is_c6_workspace='0' AND zc_mobile_app_type='1'")
    abstract fun isApplicationExistsForAppListForC5Internal(): Boolean

    @Query("SELECT count(*) > 0 FROM zc_applications WHERE zc_mobile_app_type='1'")
    abstract fun isApplicationExistsForAppListInternal(): Boolean

    @Transaction
    @Query("SELECT zc_applications.* from zc_applications INNER JOIN workspaces as ws ON ws.id=workspace_id WHERE ws.is_c6_workspace='0' AND zc_mobile_app_type='1' ORDER BY sequence_number")
    abstract fun getApplicationListForC5Internal(): List<AppTableWithOtherInfo>

    @Transaction
    @Query("SELECT * from zc_applications WHERE workspace_id=:workSpaceId AND zc_mobile_app_type='1' ORDER BY sequence_number")
    abstract fun getApplicationListInternal(workSpaceId: String): List<AppTableWithOtherInfo>

    @Transaction
    @Query("SELECT * FROM zc_applications WHERE application_id=:applicationId")
    abstract fun getApplication(applicationId: String): AppTableWithOtherInfo?

    @Transaction
    @Query("SELECT za.* FROM zc_applications as za INNER JOIN workspaces as ws ON ws.id=za.workspace_id WHERE ws.name=:workspaceName AND za.link_name=:appLinkName")
    abstract fun getApplication(workspaceName: String, appLinkName: String): AppTableWithOtherInfo?
}
