package com.bralatec.sell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One place of the passcode row: shows the digit just typed, then a bullet.
 */
public class PinView extends TextView {

    private static final String BULLET = "\u2022";

    boolean isBullet = false;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setDigit(int digit) {
        isBullet = false;
        setText(String.valueOf(digit));
    }

    public void setDigitAsBullet() {
        isBullet = true;
        setText(BULLET);
    }

    public boolean isBullet() {
        return isBullet;
    }
}
