/*
 * Makes a ListView as tall as all of its rows while the expanded flag is set, so that a scrolling
 * parent scrolls the list as one block. setExpanded stores the flag and requests a layout, and
 * onMeasure reads the flag on the next measure pass.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView for use inside a scrolling parent: when expanded it is as tall as all its rows, so it
 * does not scroll itself.
 */
public class ExpandableHeightListViewConditions extends ListView {

    private boolean isExpanded = false;

    public ExpandableHeightListViewConditions(Context context) {
        super(context);
    }

    public ExpandableHeightListViewConditions(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListViewConditions(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded) {
            // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest
            // size that fits. With AT_MOST and that size, the ListView measures every row instead
            // of clipping to the parent's height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // The measured full height is written back into the layout params, so later
                // layouts of the parent keep this height.
                params.height = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
