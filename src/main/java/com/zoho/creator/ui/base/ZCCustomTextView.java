package com.zoho.creator.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose typeface comes from TypefaceManager: the typeface of its text style, or the
 * icon font when isFontIcon is set. With isFixedFontSize, sp sizes are taken as dp, so the text
 * keeps its size whatever the system font scale.
 */
public class ZCCustomTextView extends AppCompatTextView {

    private boolean isFixedFontSize = false;
    private boolean isFontIcon = false;
    private boolean isSizeInDp = false;
    private ZCCustomTextStyle textStyle = ZCCustomTextStyle.NORMAL;

    public ZCCustomTextView(Context context) {
        this(context, null);
    }

    public ZCCustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ZCCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean fixedFontSize = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZCCustomTextView, defStyleAttr, 0);
            fixedFontSize = typedArray.getBoolean(R.styleable.ZCCustomTextView_isFixedFontSize, false);
            isFontIcon = typedArray.getBoolean(R.styleable.ZCCustomTextView_isFontIcon, false);
            typedArray.recycle();
        }
        textStyle = TypefaceManager.getInstance().getTextStyle(context, attrs, defStyleAttr);
        applyTypeface();
        setIsFixedFontSize(fixedFontSize);
    }

    private void applyTypeface() {
        if (isFontIcon) {
            setTypeface(TypefaceManager.getInstance().getFontIconTypeface(getContext()));
        } else {
            setTypeface(TypefaceManager.getInstance().getTypeface(getContext(), textStyle));
        }
    }

    public void setTextStyle(ZCCustomTextStyle textStyle) {
        this.textStyle = textStyle == null ? ZCCustomTextStyle.NORMAL : textStyle;
        if (!isFontIcon) {
            applyTypeface();
        }
    }

    public ZCCustomTextStyle getTextStyle() {
        return textStyle;
    }

    public boolean isFontIcon() {
        return isFontIcon;
    }

    public void setFontIcon(boolean fontIcon) {
        if (isFontIcon != fontIcon) {
            isFontIcon = fontIcon;
            applyTypeface();
        }
    }

    /** A badge drawn over the text, placed by gravity (0: the view's default); null removes it. */
    public void setSupportForegroundDrawable(Drawable drawable, int gravity) {
        setForeground(drawable);
        if (gravity != 0) {
            setForegroundGravity(gravity);
        }
    }

    public boolean isFixedFontSize() {
        return isFixedFontSize;
    }

    /**
     * Turning it on converts the current size, taken as sp, to the same number of dp.
     */
    public void setIsFixedFontSize(boolean isFixedFontSize) {
        this.isFixedFontSize = isFixedFontSize;
        if (isFixedFontSize && !isSizeInDp) {
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            float density = getResources().getDisplayMetrics().density;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() / scaledDensity * density);
            isSizeInDp = true;
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (isFixedFontSize && unit == TypedValue.COMPLEX_UNIT_SP) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
        }
        isSizeInDp = unit != TypedValue.COMPLEX_UNIT_SP;
        super.setTextSize(unit, size);
    }
}
