package com.bralatec.sell.localstorage.app.db.entities.objectsession

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved object session: its data, the state it started with and the state last saved; child
 * sessions name their parent.
 */
@Entity(tableName = "object_sessions")
class ObjectSessionTable(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "parent_obj_session_id") val parent_obj_session_id: String?,
    @ColumnInfo(name = "obj_data") val obj_data: String?,
    @ColumnInfo(name = "initial_state") val initial_state: String?,
    @ColumnInfo(name = "saved_state") val saved_state: String?
)
