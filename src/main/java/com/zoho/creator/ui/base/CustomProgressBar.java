/*
 * A ProgressBar that keeps its own shown value in currentProgress and either jumps to a requested
 * value or steps toward it one unit at a time. setProgressByAnimation records the target and
 * direction. In animated mode each draw moves one more step through
 * increaseProgressToTargetProgress until the target is reached. Mode 2 paints a pie whose sweep is
 * currentProgress out of 100. Any draw that finds currentProgress at or above max calls the
 * max-reached listener, and the indeterminate drawable is tinted from a custom color, the default
 * theme color or the app's theme text color, depending on flags.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;

import java.util.TimerTask;

public class CustomProgressBar extends ProgressBar {
    private static final int ANDROID_DEFAULT_GREEN_COLOR = Color.parseColor("#009688");
    /**
     * Opaque black as an ARGB int, used for the unfilled part of the pie.
     */
    int backGroundColor = -16777216;
    /**
     * Value being shown; getProgress returns this instead of the superclass value, so during an
     * animation it lags behind newProgress.
     */
    int currentProgress = 0;
    boolean isDecreasingProgress = false;
    boolean isIncreaseProgressByAnimation = false;
    private boolean isCustomColor = false;
    private boolean isZCAppSpecificProgressBar = true;
    Paint mBackgroundPaint;
    RectF mInnerRectF;
    Paint mPaint;
    int mViewSize;
    MoveProgressTimerTask moveProgressTimerTask = null;
    /**
     * Target of the current change, compared with currentProgress to choose the step direction and
     * to stop stepping.
     */
    int newProgress = 0;
    OnMaxReachedListener onMaxReachedListener = null;
    int progressBarColor = Color.parseColor("#B65A6F");
    /**
     * 2 selects the pie drawing in draw; any other value uses the stock ProgressBar drawing.
     */
    int progressBarMode = 0;

    class MoveProgressTimerTask extends TimerTask {
        int currentProgress;
        CustomProgressBar progressBar;
        int targetProgress;

        MoveProgressTimerTask() {
        }

        /**
         * Stops posting once its counter passes targetProgress; the update is posted so that the
         * view is changed on its own thread rather than the timer's.
         */
        public void run() {
            ProgressBar bar = this.progressBar;
            if (bar != null && this.currentProgress <= this.targetProgress) {
                bar.post(new Runnable() {
                    public void run() {
                        CustomProgressBar customProgressBar = MoveProgressTimerTask.this.progressBar;
                        if (customProgressBar != null) {
                            customProgressBar.setProgressByAnimation(MoveProgressTimerTask.this.currentProgress, true);
                        }
                    }
                });
                this.currentProgress++;
            }
        }
    }

    public interface OnMaxReachedListener {
        void onMaxReached(View view);
    }

    public CustomProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public void init() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the arc edges.
        Paint paint = new Paint(1);
        this.mPaint = paint;
        paint.setColor(this.progressBarColor);
        this.mPaint.setStyle(Paint.Style.FILL);
        Paint backgroundPaint = new Paint(1);
        this.mBackgroundPaint = backgroundPaint;
        backgroundPaint.setColor(this.backGroundColor);
        this.mBackgroundPaint.setStyle(Paint.Style.FILL);
        this.mInnerRectF = new RectF();
        // Re-setting the installed indeterminate drawable runs the tinting in
        // setIndeterminateDrawable, so color changes made through setProgressColor reach the
        // spinner.
        setIndeterminateDrawable(getIndeterminateDrawable());
    }

    public void setProgress(int i) {
        setProgressByAnimation(i, false);
    }

    public void setProgressByAnimation(int progress, boolean isIncreaseProgressByAnimation) {
        this.newProgress = progress;
        // Direction is fixed from the value shown now; for example, from 40 a target of 25 sets
        // decreasing, so later steps go 39, 38 and so on down to 25.
        if (this.currentProgress > progress) {
            this.isDecreasingProgress = true;
        } else {
            this.isDecreasingProgress = false;
        }
        this.isIncreaseProgressByAnimation = isIncreaseProgressByAnimation;
        if (isIncreaseProgressByAnimation) {
            // Only one step is taken here; the remaining steps come from draw calling
            // increaseProgressToTargetProgress again.
            increaseProgressToTargetProgress();
            return;
        }
        super.setProgress(progress);
        this.currentProgress = progress;
        // Only mode 2 needs an explicit invalidate, because its draw reads currentProgress itself
        // instead of the progress drawable.
        if (this.progressBarMode == 2) {
            invalidate();
        }
    }

    public void setCustomProgressBarBackgroundColor(int color) {
        this.backGroundColor = color;
        this.mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setCustomColor(boolean isCustomColor) {
        this.isCustomColor = isCustomColor;
    }

    public void setProgressColor(int color) {
        // init rebuilds both paints and re-tints the spinner, so it runs only when the color
        // actually changes.
        if (this.progressBarColor != color) {
            this.progressBarColor = color;
            init();
        }
    }

    public void setProgressBarMode(int mode) {
        this.progressBarMode = mode;
        if (mode == 2) {
            // Mode 2 clears the progress drawable; switching to another mode later does not
            // restore it.
            setProgressDrawable((Drawable) null);
        }
    }

    public void draw(Canvas canvas) {
        if (this.progressBarMode == 2) {
            // Pie-style progress drawn as a filled arc inside a centered square
            int min = Math.min(getWidth(), getHeight());
            this.mViewSize = min;
            this.mInnerRectF.set(0.0f, 0.0f, (float) min, (float) min);
            // Centers the square; in a 200×100 view min is 100 and the offset is (50, 0).
            this.mInnerRectF.offset((float) ((getWidth() - this.mViewSize) / 2), (float) ((getHeight() - this.mViewSize) / 2));
            canvas.drawArc(this.mInnerRectF, 0.0f, 360.0f, true, this.mBackgroundPaint);
            // The sweep is scaled to 100 whatever getMax() is, with integer division: progress 37
            // gives 37*360/100 = 133 degrees.
            canvas.drawArc(this.mInnerRectF, -90.0f, (float) ((this.currentProgress * 360) / 100), true, this.mPaint);
        } else {
            super.draw(canvas);
        }
        // Checked on every draw, so the listener can fire repeatedly while progress stays at or
        // above max.
        if (this.currentProgress >= getMax()) {
            OnMaxReachedListener listener = this.onMaxReachedListener;
            if (listener != null) {
                listener.onMaxReached(this);
            }
        } else if (this.isIncreaseProgressByAnimation) {
            // Each redraw advances one more step, and in mode 2 that step invalidates again, which
            // chains redraws until the target is reached.
            increaseProgressToTargetProgress();
        }
    }

    private void increaseProgressToTargetProgress() {
        if (this.isDecreasingProgress) {
            int progress = this.currentProgress;
            // Moves by exactly one and never past the target: from 26 toward 25 it sets 25, and at
            // 25 nothing changes.
            if (progress - 1 >= this.newProgress) {
                int decreased = progress - 1;
                this.currentProgress = decreased;
                super.setProgress(decreased);
                if (this.progressBarMode == 2) {
                    invalidate();
                    return;
                }
                return;
            }
            return;
        }
        int progress = this.currentProgress;
        // Same rule upward: from 39 toward 40 it sets 40, and at 40 nothing changes.
        if (progress + 1 <= this.newProgress) {
            int increased = progress + 1;
            this.currentProgress = increased;
            super.setProgress(increased);
            if (this.progressBarMode == 2) {
                invalidate();
            }
        }
    }

    public void setOnMaxReachedListener(OnMaxReachedListener listener) {
        this.onMaxReachedListener = listener;
    }

    /**
     * Reports the shown value, not the requested target held in newProgress.
     */
    public int getProgress() {
        return this.currentProgress;
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        // In the layout editor the drawable is neither tinted nor installed.
        if (isInEditMode()) {
            return;
        }
        // With a custom color the drawable is tinted in place and not re-installed; init passes
        // the drawable that is already installed, so the tint shows there.
        if (this.isCustomColor) {
            drawable.mutate();
            drawable.setColorFilter(this.progressBarColor, PorterDuff.Mode.SRC_ATOP);
            return;
        }
        Context context = getContext();
        // With no context, or with the app-specific flag off, the drawable is installed untinted.
        if (context != null && this.isZCAppSpecificProgressBar) {
            ApplicationUIHelper applicationUIHelper = (ApplicationUIHelper) ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
            if (applicationUIHelper.isDefaultColorForProgressbar(context)) {
                drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_creator_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.mutate();
                boolean isOfflineMode = false;
                // Offline activities use a fixed theme color instead of the app's theme text
                // color.
                if (context instanceof ZCBaseActivity) {
                    isOfflineMode = ((ZCBaseActivity) context).isOfflineMode();
                }
                int themeTextColor;
                if (isOfflineMode) {
                    themeTextColor = ContextCompat.getColor(context, R.color.theme_text_color_two);
                } else {
                    themeTextColor = ZCBaseUtilKt.INSTANCE.getThemeTextColor(context);
                }
                drawable.setColorFilter(themeTextColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.setIndeterminateDrawable(drawable);
    }

    /**
     * Takes effect only at the next setIndeterminateDrawable call, such as the one init makes when
     * setProgressColor changes the color.
     */
    public void setZCAppSpecificProgressBar(boolean isZCAppSpecificProgressBar) {
        this.isZCAppSpecificProgressBar = isZCAppSpecificProgressBar;
    }
}
