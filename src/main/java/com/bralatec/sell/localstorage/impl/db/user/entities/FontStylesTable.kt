package com.bralatec.sell.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Where one style (e.g. "regular", "bold") of a font is downloaded from.
 */
@Entity(tableName = "font_styles", primaryKeys = ["font_name", "style"])
class FontStylesTable(
    @ColumnInfo(name = "font_name") val fontName: String,
    @ColumnInfo(name = "style") val style: String,
    @ColumnInfo(name = "download_url") val downloadUrl: String
)
