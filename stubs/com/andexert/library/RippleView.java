// Stand-in for the RippleEffect library (com.github.traex.rippleeffect, a lollipin dependency not in this build):
// a RelativeLayout that draws no ripple and reports the end of each touch as the end of the ripple animation.
package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    private RippleAnimationListener rippleAnimationListener;

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRippleAnimationListener(RippleAnimationListener listener) {
        rippleAnimationListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && rippleAnimationListener != null) {
            post(rippleAnimationListener::onRippleAnimationEnd);
        }
        return handled;
    }
}
