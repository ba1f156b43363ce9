// Stand-in for the RippleEffect library (com.github.traex.rippleeffect, a lollipin dependency not in this build):
// a clickable RelativeLayout (so it takes the touches on its key, as the library's does) that draws no ripple and
// reports the end of each touch as the end of the ripple animation.
package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    private RippleAnimationListener rippleAnimationListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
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
