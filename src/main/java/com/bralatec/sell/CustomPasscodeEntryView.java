/*
 * Shows a passcode as a row of PinView children that first display the typed digit and then turn
 * into bullets. addDigit inflates a new child and expands it, and contracts the previous child
 * into a bullet if it still shows a digit. A new child still showing a digit is bulleted 1.5
 * seconds after its expand animation ends. deleteDigit and clearPin remove children from the end,
 * while the children counter tracks entered digits next to the view's real child count.
 */
package com.bralatec.sell;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Provides a row of symbols that can be deleted or added. Typically used for entering a passcode.
 */
public class CustomPasscodeEntryView extends LinearLayout{

    /**
     * Count of entered digits, raised by addDigit and lowered by deleteDigit and clearPin.
     */
    int children = 0;

	private Context mContext;
	
	/**
	 * Default colour, read during field initialization, which runs before the constructor body; a
	 * styled attribute can replace it.
	 */
	private int mTextColorId = getResources().getColor(R.color.lp_white_text);
	
	// for getting increased width and height of image
	float scale = 0;
	
    public CustomPasscodeEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CustomPasscodeEntryView);
        // Index 0 is the first attribute of the CustomPasscodeEntryView styleable; if it is unset
        // the resource colour stays.
        mTextColorId = typedArray.getColor(0, mTextColorId);
        // The TypedArray must be recycled after reading so the framework can reuse it.
        typedArray.recycle();
        initializeView();
    }

    public CustomPasscodeEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initializeView();
    }
    
    /**
     * Reads the screen density so bullet sizes can be given in dp; at density 2.0 the 25 dp
     * squares from addDigit become 50 px.
     */
    public void initializeView(){
    	// fetching parent window screen scale for resizing bullet image
    	scale = getResources().getDisplayMetrics().density;
        // Set up the animations for this view
        LayoutTransition passcodeLayoutTransition = new LayoutTransition();
        // Removals fade out in 75 ms and the remaining children shift in 100 ms; appearing is
        // disabled because addDigit runs its own expand animation on new children.
        passcodeLayoutTransition.setDuration(LayoutTransition.DISAPPEARING, 75);
        passcodeLayoutTransition.setDuration(LayoutTransition.CHANGING, 100);
        passcodeLayoutTransition.disableTransitionType(LayoutTransition.APPEARING);
        setLayoutTransition(passcodeLayoutTransition);
    }
    /**
     * Appends one digit and runs the animations that show it, then bullet it and the digit before
     * it.
     */
    public void addDigit(final int digit){

        children++;
        LayoutParams letterViewParams;
        // The int cast truncates, so at density 1.5 each side is 37 px rather than 37.5.
        letterViewParams = new LayoutParams((int) (25 * scale), (int) (25 * scale));
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its size comes only from the params passed to addView.
        final PinView child  = (PinView) inflator.inflate(R.layout.password_bullet_view, null);
        Animator expandLetterAnim = AnimatorInflater.loadAnimator(mContext, R.animator.lp_expand_letter);
        final Animator expandLastLetterAnim = AnimatorInflater.loadAnimator(mContext, R.animator.lp_expand_bullet);
        Animator contractLetterAnim = AnimatorInflater.loadAnimator(mContext, R.animator.lp_contract_letter);

        // Set the digit and the UI color

        child.setDigit(digit);
        child.setTextColor(mTextColorId);
        // getChildAt returns null when the row is empty (index -1), which marks the first digit
        // and skips the previous-digit animation.
        final PinView prev = (PinView) this.getChildAt(this.getChildCount() - 1);

        if (prev != null && prev.isBullet == false){
            // Only do a bullet "pop" animation if the last character is already
            // a number that needs to contract into a bullet
            contractLetterAnim.setTarget(prev);
            expandLastLetterAnim.setTarget(prev);
        }

        // Appended at the end, so the next call finds it through getChildAt(getChildCount() - 1).
        addView(child, letterViewParams);
        child.setVisibility(View.VISIBLE);

        expandLetterAnim.setTarget(child);
        expandLetterAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                final Animator disappearNewItem = AnimatorInflater.loadAnimator(mContext, R.animator.lp_contract_letter);
                final Animator appearAfterDelay = AnimatorInflater.loadAnimator(mContext, R.animator.lp_expand_letter);
                final AnimatorSet delayAnim = new AnimatorSet();
                // The Handler uses the looper of the thread running onAnimationEnd and posts the
                // bullet switch 1500 ms later.
                Handler mHandler = new Handler();
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Skipped when a following addDigit has already turned this child
                                // into a bullet within those 1.5 seconds.
                                if (!child.isBullet()){
                                    disappearNewItem.setTarget(child);
                                    appearAfterDelay.setTarget(child);
                                    disappearNewItem.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Swaps the digit for a bullet once the contract
                                            // animation has ended, before the delayed expand shows
                                            // it again.
                                            child.setDigitAsBullet();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    // The expand starts 200 ms after the contract, although the
                                    // set launches both together.
                                    appearAfterDelay.setStartDelay(200);
                                    delayAnim.playTogether(disappearNewItem, appearAfterDelay);
                                    delayAnim.start();
                                }
                            }
                        },
                        1500
                );
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        contractLetterAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // prev is captured from the enclosing call; when present it becomes a bullet and
                // then expands back.
                if (prev != null) {
                    prev.setDigitAsBullet();
                    expandLastLetterAnim.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet pinItemAnimationSet = new AnimatorSet();
        // With a previous child its contract runs alongside the new child's expand; the first
        // digit only expands.
        if (prev != null){
            expandLetterAnim.setStartDelay(0);
            pinItemAnimationSet.playTogether(expandLetterAnim, contractLetterAnim);
            pinItemAnimationSet.start();
        } else {
            pinItemAnimationSet.playTogether(expandLetterAnim);
            pinItemAnimationSet.start();
        }
    }
    
    
    /**
     * Lowers the counter only while it is positive, then removes the last child if there is one;
     * the LayoutTransition animates the removal.
     */
    public void deleteDigit(){
    	
    	if(this.children > 0)
            this.children--;
    		
    		AnimatorInflater.loadAnimator(mContext, R.animator.lp_contract_letter);
    		
    		// Deleting last character
    		 if(this.getChildCount() > 0)
    		     this.removeView(this.getChildAt(this.getChildCount()-1));

    }
    
    /**
     * The animated path removes children one at a time through deleteDigit so each removal
     * animates; the loop ends because deleteDigit lowers any positive counter. The other path
     * clears the views and the counter at once.
     */
    public void clearPin(boolean animationEnabled) {
        if (animationEnabled){
            while (getChildren() > 0) {
                deleteDigit();
            }
        }
        else {
            removeAllViews();
            children = 0;
        }
    }

    /**
     * Returns the digit counter, not getChildCount().
     */
    public int getChildren () {
        return this.children;
    }
}
