/*
 * Hands each drawing pass to an optional listener after the children are drawn, passing the view
 * and its canvas, so a caller can paint over the scrolled content without subclassing the view.
 */
package com.zoho.creator.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.zoho.creator.customviews.interfaces.OnDispatchDrawListener;

/**
 * A NestedScrollView that lets a listener draw over its content after each draw.
 */
public class CustomNestedScrollView extends NestedScrollView {

    private OnDispatchDrawListener onDispatchDrawListener;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDispatchDrawListener(OnDispatchDrawListener onDispatchDrawListener) {
        this.onDispatchDrawListener = onDispatchDrawListener;
        // Requests a redraw so a new listener, or a null that removes it, takes effect now rather
        // than at the next scroll or layout.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so anything the listener paints lands on top of them.
        super.dispatchDraw(canvas);
        if (onDispatchDrawListener != null) {
            onDispatchDrawListener.onDispatchDraw(this, canvas);
        }
    }
}
