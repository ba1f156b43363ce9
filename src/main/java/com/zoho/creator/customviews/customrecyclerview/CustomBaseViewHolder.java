package com.zoho.creator.customviews.customrecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that an AbstractSwipeMenuBaseAdapter can swipe: the content view slides towards the start
 * by up to the swipe menu view's width, uncovering the menu laid out under it at the end of the
 * row. A row without a content view or menu view does not swipe.
 */
public class CustomBaseViewHolder extends RecyclerView.ViewHolder {

    private final View swipeContentView;
    private final View swipeMenuView;

    public CustomBaseViewHolder(@NonNull View itemView, @Nullable View swipeContentView, @Nullable View swipeMenuView) {
        super(itemView);
        this.swipeContentView = swipeContentView;
        this.swipeMenuView = swipeMenuView;
    }

    @Nullable
    public View getSwipeContentView() {
        return swipeContentView;
    }

    @Nullable
    public View getSwipeMenuView() {
        return swipeMenuView;
    }

    /** How far the content slides to open the menu; 0 when the row cannot swipe now. */
    public int getSwipeMenuWidth() {
        if (swipeContentView == null || swipeMenuView == null || swipeMenuView.getVisibility() == View.GONE) {
            return 0;
        }
        return swipeMenuView.getWidth();
    }
}
