/*
 * Builds a view holder with no swipe content or menu view, so getSwipeMenuWidth always returns 0.
 */
package com.zoho.creator.customviews.customrecyclerview;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A row that does not swipe.
 */
public class CustomBaseViewHolderWithoutSwipe extends CustomBaseViewHolder {

    public CustomBaseViewHolderWithoutSwipe(@NonNull View itemView) {
        super(itemView, null, null);
    }
}
