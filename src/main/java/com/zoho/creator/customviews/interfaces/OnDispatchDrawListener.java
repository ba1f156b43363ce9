package com.zoho.creator.customviews.interfaces;

import android.graphics.Canvas;
import android.view.ViewGroup;

/**
 * Told after a view group has drawn its children, to draw over them.
 */
public interface OnDispatchDrawListener {
    void onDispatchDraw(ViewGroup viewGroup, Canvas canvas);
}
