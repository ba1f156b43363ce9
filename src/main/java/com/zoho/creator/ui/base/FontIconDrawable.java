/*
 * Draws one icon-font glyph as a Drawable. The constructors resolve the typeface, turn the dp size
 * into pixels and measure the glyph bounds once. draw centres the glyph in the bounds minus the
 * padding, and the intrinsic size is built from the pixel size and the padding. The setters for
 * padding, colour, alpha and filter change the shared Paint or padding and invalidate, so the next
 * draw uses them.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws one glyph of an icon font, centred in its bounds. The glyph is sizeInDp dp tall; the
 * intrinsic size is the glyph box plus the padding.
 */
public class FontIconDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String icon;
    private final int size;
    private final Rect padding = new Rect();
    private final Rect textBounds = new Rect();

    /** A glyph of the app's icon font. */
    public FontIconDrawable(Context context, String icon, int sizeInDp, int color) {
        this(context, TypefaceManager.getInstance().getFontIconTypeface(context), icon, sizeInDp, color);
    }

    /** A glyph of the font file of that name in assets/fonts. */
    public FontIconDrawable(Context context, String fontFileName, String icon, int sizeInDp, int color) {
        this(context, TypefaceManager.getFontIconTypeFaceForTTFFile(context, fontFileName), icon, sizeInDp, color);
    }

    private FontIconDrawable(Context context, Typeface typeface, String icon, int sizeInDp, int color) {
        // A null icon becomes an empty string, which measures to empty bounds and draws nothing.
        this.icon = icon == null ? "" : icon;
        // dp to pixels, rounded to nearest. For example, 18 dp at density 2.625 gives 47.25 + 0.5,
        // cast to 47 px.
        this.size = (int) (sizeInDp * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        // With CENTER alignment, the x passed to drawText is the glyph's horizontal middle.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        // The bounds are measured once because the icon and size never change. They are relative
        // to the baseline, so their top is negative.
        paint.getTextBounds(this.icon, 0, this.icon.length(), textBounds);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float centerX = (bounds.left + padding.left + bounds.right - padding.right) / 2f;
        float centerY = (bounds.top + padding.top + bounds.bottom - padding.bottom) / 2f;
        // Subtracting the bounds' centre moves the baseline so the glyph's middle lands on
        // centerY. For example, bounds from -40 to 0 have centre -20, so the baseline sits 20 px
        // below centerY.
        canvas.drawText(icon, centerX, centerY - textBounds.exactCenterY(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The glyph may be wider than it is tall, so the wider of the two is used.
        return Math.max(size, textBounds.width()) + padding.left + padding.right;
    }

    @Override
    public int getIntrinsicHeight() {
        // The height uses the font size, not the glyph bounds, so icons of one size line up.
        return size + padding.top + padding.bottom;
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(this.padding);
        // True only when some side is non-zero, as the Drawable contract expects.
        return padding.left != 0 || padding.top != 0 || padding.right != 0 || padding.bottom != 0;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (tint != null) {
            // The tint is turned into one colour for the current state. A null tint leaves the
            // colour unchanged.
            setColor(tint.getColorForState(getState(), tint.getDefaultColor()));
        }
    }

    @Override
    public int getOpacity() {
        // Only the glyph's pixels are painted, so the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
