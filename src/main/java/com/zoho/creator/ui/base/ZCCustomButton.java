/*
 * A button whose typeface comes from TypefaceManager for its text style. Each constructor ends in
 * setTextStyle, so the stored style and the typeface always match.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose typeface comes from TypefaceManager for its text style.
 */
public class ZCCustomButton extends AppCompatButton {

    private ZCCustomTextStyle textStyle = ZCCustomTextStyle.NORMAL;

    public ZCCustomButton(Context context) {
        super(context);
        setTextStyle(ZCCustomTextStyle.NORMAL);
    }

    public ZCCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // defStyleAttr 0 means no theme default style is consulted when reading the style.
        setTextStyle(TypefaceManager.getInstance().getTextStyle(context, attrs, 0));
    }

    public ZCCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextStyle(TypefaceManager.getInstance().getTextStyle(context, attrs, defStyleAttr));
    }

    public void setTextStyle(ZCCustomTextStyle textStyle) {
        // A null style, for example when the attributes give none, falls back to NORMAL, so
        // getTextStyle never returns null.
        this.textStyle = textStyle == null ? ZCCustomTextStyle.NORMAL : textStyle;
        setTypeface(TypefaceManager.getInstance().getTypeface(getContext(), this.textStyle));
    }

    public ZCCustomTextStyle getTextStyle() {
        return textStyle;
    }
}
