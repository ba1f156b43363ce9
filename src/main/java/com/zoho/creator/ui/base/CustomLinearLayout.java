/*
 * Lets a listener take touches before the children see them, and caps the measured height when
 * maxHeight is positive. onInterceptTouchEvent asks the listener first; when there is no listener
 * or it answers false, LinearLayout decides. setMaxHeight requests a new layout so that onMeasure
 * applies the new cap.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose touch interception a listener can decide, and whose height can be capped
 * with maxHeight (0 means no cap).
 */
public class CustomLinearLayout extends LinearLayout {

    public interface OnInterceptTouchEventListener {
        /** True takes the touch from the children. */
        boolean onInterceptTouchEvent(MotionEvent ev);
    }

    private OnInterceptTouchEventListener onInterceptTouchEventListener;
    /**
     * Height cap in pixels; zero or a negative value turns the cap off.
     */
    private int maxHeight = 0;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        this.onInterceptTouchEventListener = listener;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Without a new layout pass, the new cap would not take effect until something else
        // changed.
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptTouchEventListener != null && onInterceptTouchEventListener.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // Example with maxHeight 300: AT_MOST 500 becomes AT_MOST 300, EXACTLY 500 becomes
            // EXACTLY 300, UNSPECIFIED becomes AT_MOST 300, and AT_MOST 200 stays as it is because
            // it already fits.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
