/*
 * An AppCompatEditText that takes its typeface from TypefaceManager. All three constructors route
 * through setTextStyle, which keeps the stored style and the applied typeface together.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text whose typeface comes from TypefaceManager for its text style.
 */
public class ZCCustomEditText extends AppCompatEditText {

    private ZCCustomTextStyle textStyle = ZCCustomTextStyle.NORMAL;

    public ZCCustomEditText(Context context) {
        super(context);
        setTextStyle(ZCCustomTextStyle.NORMAL);
    }

    public ZCCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes 0 for defStyleAttr, so only the given attributes and their style are read.
        setTextStyle(TypefaceManager.getInstance().getTextStyle(context, attrs, 0));
    }

    public ZCCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextStyle(TypefaceManager.getInstance().getTextStyle(context, attrs, defStyleAttr));
    }

    public void setTextStyle(ZCCustomTextStyle textStyle) {
        // Null becomes NORMAL before the typeface is looked up, so the stored style is never null.
        this.textStyle = textStyle == null ? ZCCustomTextStyle.NORMAL : textStyle;
        setTypeface(TypefaceManager.getInstance().getTypeface(getContext(), this.textStyle));
    }

    public ZCCustomTextStyle getTextStyle() {
        return textStyle;
    }
}
