/*
 * Room entity for zc_app_sequence, one row per name, keyed by name, holding an id prefix and the
 * last number handed out.
 */
package com.bralatec.sell.localstorage.app.db.entities.common

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "zc_app_sequence")
class AppSequenceTable(@field:PrimaryKey @field:ColumnInfo(name = "name") val name: String, @field:ColumnInfo(name = "seq_prefix") val seq_prefix: String, @field:ColumnInfo(name = "seq") val seq: Int) {
    companion object
}
