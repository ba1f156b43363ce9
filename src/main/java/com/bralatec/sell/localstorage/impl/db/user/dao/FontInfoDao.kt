package com.bralatec.sell.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.MapInfo
import androidx.room.Query
import androidx.room.Update
import com.bralatec.sell.localstorage.impl.db.user.entities.FontStylesTable
import com.bralatec.sell.localstorage.impl.db.user.entities.FontsTable
import com.bralatec.sell.localstorage.impl.db.utils.BaseDao

@Dao
abstract class FontInfoDao : BaseDao<FontsTable>() {

    /**
     * Throws when the style of the font is stored already.
     */
    @Insert
    abstract fun insertFontStyles(fontStyle: FontStylesTable): Long

    @Update
    abstract fun updateFontStyles(fontStyle: FontStylesTable)

    /**
     * Whether styles are stored for this version of the font.
     */
    @Query("SELECT count(font_styles.font_name) > 0 as isExists FROM font_styles INNER JOIN fonts ON fonts.font_name=font_styles.font_name  WHERE fonts.font_name=:fontName AND fonts.font_version=:fontVersion  limit 1")
    abstract fun isFontStylesAvailableInCache(fontName: String, fontVersion: String): Boolean

    @Query("SELECT * FROM fonts WHERE font_name=:fontName")
    abstract fun getFontConfigInfo(fontName: String): FontsTable?

    @Query("SELECT download_url FROM font_styles WHERE font_name=:fontName AND style=:style")
    abstract fun getFontStyleDownloadUrl(fontName: String, style: String): String?

    /**
     * Style to download URL, for every stored style of the font.
     */
    @MapInfo(keyColumn = "style", valueColumn = "download_url")
    @Query("SELECT style, download_url FROM font_styles WHERE font_name=:fontName")
    abstract fun getFontStyleDownloadUrl(fontName: String): Map<String, String>
}
