/*
 * Maps zc_applications, keyed on application_id. The constructor fields identify and display the
 * application, and the mutable fields after it carry the sync state that ZCAppDao's queries filter
 * on. Deleting or re-keying a workspace cascades to its applications.
 */
package com.bralatec.sell.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.zoho.creator.framework.model.ZCEnvironment
import java.util.Date

/**
 * A cached application of a workspace; link names are unique within a workspace. The rows go with
 * their workspace.
 */
@Entity(
    tableName = "zc_applications",
    foreignKeys = [ForeignKey(entity = WorkSpaceTable::class, parentColumns = ["id"], childColumns = ["workspace_id"],
        onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["workspace_id", "link_name"], unique = true)]
)
/**
 * creationDate and currentEnvironment pass through type converters, since Room cannot store Date
 * or ZCEnvironment directly; a null date stays NULL.
 */
class ZCAppTable(
    @PrimaryKey @ColumnInfo(name = "application_id") val applicationId: String,
    @ColumnInfo(name = "workspace_id") val workSpaceId: String,
    @ColumnInfo(name = "link_name") val linkName: String,
    @ColumnInfo(name = "display_name") val displayName: String,
    @ColumnInfo(name = "category") val category: Int,
    @ColumnInfo(name = "is_editable") val isEditable: Boolean,
    @ColumnInfo(name = "is_owner") val isOwner: Boolean,
    @ColumnInfo(name = "icon_type") val iconType: Int,
    @ColumnInfo(name = "icon_text") val iconText: String?,
    @ColumnInfo(name = "logo_preference", defaultValue = "1") val logoPref: Int,
    @ColumnInfo(name = "icon_foreground_color") val iconForegroundColor: String?,
    @ColumnInfo(name = "icon_background_color") val iconBgColor: String?,
    @ColumnInfo(name = "creation_date") val creationDate: Date?,
    @ColumnInfo(name = "shared_group_name") val sharedGroupName: String?,
    @ColumnInfo(name = "date_format") val dateFormat: String?,
    @ColumnInfo(name = "timezone") val timeZone: String?,
    @ColumnInfo(name = "created_by") val createdBy: String?,
    @ColumnInfo(name = "current_environment") val currentEnvironment: ZCEnvironment,
    @ColumnInfo(name = "sequence_number") val sequenceNumber: Int
) {
    // Nullable with no column default, so a row that never set it reads null.
    @ColumnInfo(name = "app_type")
    var appType: Int? = null

    @ColumnInfo(name = "row_data_updated_time", defaultValue = "-1")
    var rowDataUpdatedTime: Long = -1

    // Defaults to 0, but ZCAppDao's list and existence queries return only rows with 1, so a row
    // must be set to 1 to appear there.
    @ColumnInfo(name = "zc_mobile_app_type", defaultValue = "0")
    var zcMobileAppType: Int = 0

    @ColumnInfo(name = "zc_mobile_app_status", defaultValue = "1")
    var zcMobileAppStatus: Int = 1
}
