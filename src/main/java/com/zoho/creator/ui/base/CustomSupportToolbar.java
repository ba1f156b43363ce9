package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar. It keeps the toolbar mode it was styled with, and its drawable state carries
 * R.attr.bottom_line (state 1) or R.attr.shadow (state 2), which the toolbar background's state
 * list uses to pick the bottom line or the shadow look.
 */
public class CustomSupportToolbar extends Toolbar {

    public static final int STATE_BOTTOM_LINE = 1;
    public static final int STATE_SHADOW = 2;

    private static final int[] BOTTOM_LINE_STATE_SET = {R.attr.bottom_line};
    private static final int[] SHADOW_STATE_SET = {R.attr.shadow};

    private int toolbarMode = 0;
    private int state = 0;
    private boolean isBottomLineShouldDrawn = false;
    private boolean isHideShadowIfAvailable = false;

    public CustomSupportToolbar(Context context) {
        super(context);
    }

    public CustomSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getToolbarMode() {
        return toolbarMode;
    }

    public void setToolbarMode(int toolbarMode) {
        this.toolbarMode = toolbarMode;
    }

    public boolean isBottomLineShouldDrawn() {
        return isBottomLineShouldDrawn;
    }

    public void setIsBottomLineShouldDrawn(boolean isBottomLineShouldDrawn) {
        this.isBottomLineShouldDrawn = isBottomLineShouldDrawn;
    }

    public boolean isHideShadowIfAvailable() {
        return isHideShadowIfAvailable;
    }

    public void setIsHideShadowIfAvailable(boolean isHideShadowIfAvailable) {
        this.isHideShadowIfAvailable = isHideShadowIfAvailable;
    }

    public int getState() {
        return state;
    }

    /**
     * 1 selects the bottom line look, 2 the shadow look; any other value neither.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (state == STATE_BOTTOM_LINE) {
            mergeDrawableStates(drawableState, BOTTOM_LINE_STATE_SET);
        } else if (state == STATE_SHADOW) {
            mergeDrawableStates(drawableState, SHADOW_STATE_SET);
        }
        return drawableState;
    }
}
