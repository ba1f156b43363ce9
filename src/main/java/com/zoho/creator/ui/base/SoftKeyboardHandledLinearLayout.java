package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells when the soft keyboard appears or goes: the keyboard counts as shown
 * while the window's visible frame is more than a sixth of the root view's height shorter than
 * the root view. It also reports the back key pressed while it is on the focus path, before the
 * input method takes it.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    private SoftKeyboardVisibilityChangeListener softKeyboardVisibilityChangeListener;
    private OnBackPressedListener onBackPressedListener;
    private boolean isKeyboardShown = false;
    private final Rect visibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View rootView = getRootView();
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            int rootHeight = rootView.getHeight();
            boolean shown = rootHeight > 0 && rootHeight - visibleFrame.bottom > rootHeight / 6;
            if (shown != isKeyboardShown) {
                isKeyboardShown = shown;
                if (softKeyboardVisibilityChangeListener != null) {
                    if (shown) {
                        softKeyboardVisibilityChangeListener.onSoftKeyboardShow();
                    } else {
                        softKeyboardVisibilityChangeListener.onSoftKeyboardHide();
                    }
                }
            }
        }
    };

    public SoftKeyboardHandledLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        this.softKeyboardVisibilityChangeListener = listener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    public boolean isKeyboardShown() {
        return isKeyboardShown;
    }

    /**
     * Lets a caller that hid the keyboard itself record it, so the next appearance is reported.
     */
    public void setKeyboardShown(boolean keyboardShown) {
        isKeyboardShown = keyboardShown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (onBackPressedListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressedListener.onBackPressed();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
