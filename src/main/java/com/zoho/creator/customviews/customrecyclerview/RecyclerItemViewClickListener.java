package com.zoho.creator.customviews.customrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row of a recycler view is clicked: the clicked view, the row's adapter position, a
 * second position or tag the adapter passes (for example the layout position) and the row's
 * view holder.
 */
public interface RecyclerItemViewClickListener {
    void onItemClick(View view, int position, int tagId, RecyclerView.ViewHolder viewHolder);
}
