/*
 * Gives a RelativeLayout the same listener-driven touch interception as CustomLinearLayout, using
 * that class's listener interface. When flagged as a toolbar title parent, it moves its first
 * child after each layout pass. onLayout lets RelativeLayout place every child, then finds where
 * this layout sits inside the nearest Toolbar ancestor, and shifts only the first child sideways.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * A RelativeLayout whose touch interception a listener can decide. Marked as the toolbar's title
 * parent layout, it moves its first child sideways so that the child is centred in the whole
 * toolbar, as far as the layout's own width allows.
 */
public class CustomRelativeLayout extends RelativeLayout {

    private CustomLinearLayout.OnInterceptTouchEventListener onInterceptTouchEventListener;
    private boolean isToolbarTitleParentLayout = false;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterceptTouchEventListener(CustomLinearLayout.OnInterceptTouchEventListener listener) {
        this.onInterceptTouchEventListener = listener;
    }

    public boolean isThisLayoutIsToolbarTitleParentLayout() {
        return isToolbarTitleParentLayout;
    }

    public void setIsThisLayoutIsToolbarTitleParentLayout(boolean isToolbarTitleParentLayout) {
        // Layout is requested only on a real change, because the flag changes where onLayout puts
        // the first child.
        if (this.isToolbarTitleParentLayout != isToolbarTitleParentLayout) {
            this.isToolbarTitleParentLayout = isToolbarTitleParentLayout;
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptTouchEventListener != null && onInterceptTouchEventListener.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isToolbarTitleParentLayout || getChildCount() == 0) {
            return;
        }
        int leftInToolbar = 0;
        View view = this;
        ViewParent parent = getParent();
        // Adds up the left edges of this layout and each ancestor until the Toolbar is reached,
        // which gives this layout's x inside the toolbar; scroll and translation are not counted.
        while (parent instanceof View && !(view instanceof Toolbar)) {
            leftInToolbar += view.getLeft();
            view = (View) parent;
            parent = view.getParent();
        }
        if (!(view instanceof Toolbar)) {
            return;
        }
        View child = getChildAt(0);
        int childWidth = child.getWidth();
        int maxLeft = getWidth() - getPaddingRight() - childWidth;
        // A child wider than the room between the paddings stays where RelativeLayout put it.
        if (maxLeft < getPaddingLeft()) {
            return;
        }
        // Example: a toolbar 1080 wide, this layout at x 200 and 700 wide with no padding, and a
        // child 300 wide give left = 540 - 150 - 200 = 190, within 0..400, so the child spans
        // 390..690 in the toolbar, centred on 540.
        int left = view.getWidth() / 2 - childWidth / 2 - leftInToolbar;
        left = Math.max(getPaddingLeft(), Math.min(left, maxLeft));
        child.layout(left, child.getTop(), left + childWidth, child.getBottom());
    }
}
