package com.zoho.creator.ui.report.base;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * View helpers of the report screens.
 */
public class ZCViewUtil {

    /**
     * A ripple of rippleColor over content, clipped to a rectangle with corners of cornerRadius
     * pixels (Integer.MAX_VALUE gives fully rounded ends).
     */
    public static Drawable getRoundedSelector(int rippleColor, int cornerRadius, Drawable content) {
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.RECTANGLE);
        mask.setColor(Color.WHITE);
        mask.setCornerRadius(cornerRadius);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }
}
