/*
 * Derives a ZCCustomTextStyle from a view's XML attributes, through one shared instance. A
 * recognised android:fontFamily suffix decides first. Otherwise the bold bit of android:textStyle
 * decides, and null comes back when neither attribute says anything.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Maps a view's android:fontFamily ("sans-serif-light", "sans-serif-medium", "sans-serif-bold")
 * or, without one, its android:textStyle (bold) to a ZCCustomTextStyle.
 */
public class ZCCustomTextStyleExtractor implements TypefaceManager.TextStyleExtractor {

    private static final ZCCustomTextStyleExtractor INSTANCE = new ZCCustomTextStyleExtractor();

    private static final int[] TEXT_STYLE_ATTR = new int[]{android.R.attr.textStyle};

    private ZCCustomTextStyleExtractor() {
    }

    public static ZCCustomTextStyleExtractor getInstance() {
        return INSTANCE;
    }

    @Override
    public ZCCustomTextStyle getTextStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // A view built without attributes yields null rather than NORMAL.
        if (attrs == null) {
            return null;
        }
        TypedArray fontArray = context.obtainStyledAttributes(attrs, R.styleable.ViewHelper, defStyleAttr, 0);
        String fontFamily = fontArray.getString(R.styleable.ViewHelper_android_fontFamily);
        // Recycled right after the read, before the second obtainStyledAttributes call.
        fontArray.recycle();
        if (fontFamily != null) {
            // For example, "sans-serif-thin" gives LIGHT. A family with no matched suffix, such as
            // "sans-serif", falls through to the textStyle check.
            if (fontFamily.endsWith("-light") || fontFamily.endsWith("-thin")) {
                return ZCCustomTextStyle.LIGHT;
            } else if (fontFamily.endsWith("-medium")) {
                return ZCCustomTextStyle.SEMI_BOLD;
            } else if (fontFamily.endsWith("-bold") || fontFamily.endsWith("-black")) {
                return ZCCustomTextStyle.BOLD;
            }
        }
        TypedArray styleArray = context.obtainStyledAttributes(attrs, TEXT_STYLE_ATTR, defStyleAttr, 0);
        int textStyle = styleArray.getInt(0, Typeface.NORMAL);
        styleArray.recycle();
        // A bit test, so bold|italic still counts as BOLD.
        if ((textStyle & Typeface.BOLD) != 0) {
            return ZCCustomTextStyle.BOLD;
        }
        // A family without a known suffix and no bold gives NORMAL. No family and no bold gives
        // null.
        return fontFamily != null ? ZCCustomTextStyle.NORMAL : null;
    }
}
