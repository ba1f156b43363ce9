/*
 * Draws a triangular tooltip arrow inside its padding, leaving a shadow margin when the shadow is
 * on. The direction comes from an explicit setPointingDown value, or else from the view's id name.
 * Each setter invalidates, so onDraw rebuilds the one reused path from the current fields every
 * time. The fill and the outline are drawn in separate passes with separate paints.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The arrow of a tooltip: a triangle filling the view, pointing up, or down when the view's id
 * name ends in "Down" (TooltipArrow_Down) or setPointingDown(true) is called. It is filled with
 * fillColorArrow and outlined, on its two slanted sides, with a strokeWidth dp line; a soft shadow
 * is drawn under it unless disableArrowShadowLayer is set.
 */
public class CustomTooltipArrowView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int fillColorArrow;
    private double strokeWidth = 1.0;
    private boolean disableArrowShadowLayer = false;
    /**
     * Null means no direction has been set, so isPointingDown falls back to the id name.
     */
    private Boolean isPointingDown = null;

    public CustomTooltipArrowView(Context context) {
        super(context);
        init(context);
    }

    public CustomTooltipArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTooltipArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        fillColorArrow = ContextCompat.getColor(context, R.color.tooltip_fill_arrow_color);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#1F000000"));
        // On older platform versions, the fill paint's shadow layer on a path needs software
        // rendering.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public int getFillColorArrow() {
        return fillColorArrow;
    }

    public void setFillColorArrow(int fillColorArrow) {
        this.fillColorArrow = fillColorArrow;
        invalidate();
    }

    public double getStrokeWidth() {
        return strokeWidth;
    }

    /** In dp; 0 draws no outline. */
    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public boolean getDisableArrowShadowLayer() {
        return disableArrowShadowLayer;
    }

    public void setDisableArrowShadowLayer(boolean disableArrowShadowLayer) {
        this.disableArrowShadowLayer = disableArrowShadowLayer;
        invalidate();
    }

    public boolean isPointingDown() {
        if (isPointingDown != null) {
            return isPointingDown;
        }
        if (getId() != NO_ID) {
            try {
                // An id with no resource entry, such as one generated at runtime, throws
                // NotFoundException and counts as pointing up.
                return getResources().getResourceEntryName(getId()).endsWith("Down");
            } catch (Resources.NotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public void setPointingDown(boolean pointingDown) {
        isPointingDown = pointingDown;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The shadow margin is 2 dp, kept free on the left, right and bottom; the top edge gets no
        // margin. Example at density 2 in a 40 by 20 view with no padding: shadow is 4, so the
        // triangle spans x 4..36 and y 0..16.
        float shadow = disableArrowShadowLayer ? 0 : 2 * density;
        float left = getPaddingLeft() + shadow;
        float right = getWidth() - getPaddingRight() - shadow;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - shadow;
        // Nothing is drawn when padding and shadow margin leave no positive width or height.
        if (right <= left || bottom <= top) {
            return;
        }
        boolean down = isPointingDown();
        float apexY = down ? bottom : top;
        float baseY = down ? top : bottom;
        path.reset();
        path.moveTo(left, baseY);
        path.lineTo((left + right) / 2f, apexY);
        path.lineTo(right, baseY);
        path.close();
        fillPaint.setColor(fillColorArrow);
        if (disableArrowShadowLayer) {
            fillPaint.clearShadowLayer();
        } else {
            // The blur radius equals the margin, and a downward arrow also has its shadow shifted
            // down by half of it.
            fillPaint.setShadowLayer(shadow, 0, down ? shadow / 2 : 0, Color.parseColor("#33000000"));
        }
        canvas.drawPath(path, fillPaint);
        if (strokeWidth > 0) {
            // strokeWidth is kept in dp and scaled by density here.
            strokePaint.setStrokeWidth((float) (strokeWidth * density));
            // The outline path is rebuilt without closing, so only the two slanted sides are
            // stroked and the base gets no line.
            path.reset();
            path.moveTo(left, baseY);
            path.lineTo((left + right) / 2f, apexY);
            path.lineTo(right, baseY);
            canvas.drawPath(path, strokePaint);
        }
    }
}
