package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Gives the custom views their typefaces: one per text style, and the icon fonts shipped in
 * assets/fonts. Typefaces are created once and cached.
 */
class TypefaceManager private constructor() {

    /**
     * Reads the text style a view declares in its layout attributes; null when it declares none.
     */
    fun interface TextStyleExtractor {
        fun getTextStyle(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ZCCustomTextStyle?
    }

    private val styleTypefaces = ConcurrentHashMap<ZCCustomTextStyle, Typeface>()

    fun getTypeface(context: Context, style: ZCCustomTextStyle?): Typeface {
        val textStyle = style ?: ZCCustomTextStyle.NORMAL
        return styleTypefaces.getOrPut(textStyle) {
            when (textStyle) {
                ZCCustomTextStyle.NORMAL -> Typeface.create("sans-serif", Typeface.NORMAL)
                ZCCustomTextStyle.LIGHT -> Typeface.create("sans-serif-light", Typeface.NORMAL)
                ZCCustomTextStyle.SEMI_BOLD -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
                ZCCustomTextStyle.BOLD -> Typeface.create("sans-serif", Typeface.BOLD)
            }
        }
    }

    /**
     * The style the first registered extractor finds in the attributes, NORMAL when none does.
     */
    fun getTextStyle(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ZCCustomTextStyle {
        for (extractor in textStyleExtractors) {
            extractor.getTextStyle(context, attrs, defStyleAttr)?.let { return it }
        }
        return ZCCustomTextStyle.NORMAL
    }

    /** The app's own icon font. */
    fun getFontIconTypeface(context: Context): Typeface = getFontIconTypeFaceForTTFFile(context, DEFAULT_ICON_FONT)

    /**
     * The download URL of the given style of the font the context's application theme uses; null
     * when the theme has no font config or the server lists no such style.
     */
    suspend fun getFontStyleDownloadUrl(context: Context, style: ZCCustomTextStyle): String? {
        val fontConfig = getZCAndroidTheme(context)?.fontConfig ?: return null
        return try {
            ZOHOCreator.daggerAppComponent.fontInfoRepository.getFontStyleDownloadUrl(fontConfig, style.styleName)
        } catch (e: ZCException) {
            null
        }
    }

    companion object {
        const val DEFAULT_ICON_FONT = "zc-icons.ttf"
        private const val FONTS_ASSET_FOLDER = "fonts/"

        @JvmField
        val INSTANCE = TypefaceManager()

        @get:JvmName("instance")
        val instance: TypefaceManager
            get() = INSTANCE

        @JvmStatic
        fun getInstance(): TypefaceManager = INSTANCE

        private val textStyleExtractors = CopyOnWriteArrayList<TextStyleExtractor>()
        private val assetTypefaces = ConcurrentHashMap<String, Typeface>()

        fun addTextStyleExtractor(extractor: TextStyleExtractor) {
            if (!textStyleExtractors.contains(extractor)) {
                textStyleExtractors.add(extractor)
            }
        }

        /**
         * The typeface of the font file of that name in assets/fonts; Typeface.DEFAULT when the
         * file cannot be loaded.
         */
        @JvmStatic
        fun getFontIconTypeFaceForTTFFile(context: Context, fileName: String): Typeface {
            assetTypefaces[fileName]?.let { return it }
            return try {
                Typeface.createFromAsset(context.applicationContext.assets, FONTS_ASSET_FOLDER + fileName).also {
                    assetTypefaces[fileName] = it
                }
            } catch (e: RuntimeException) {
                Typeface.DEFAULT
            }
        }
    }
}
