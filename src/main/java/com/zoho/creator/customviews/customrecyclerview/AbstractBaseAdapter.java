package com.zoho.creator.customviews.customrecyclerview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the app's recycler view adapters. It holds the header/footer helper and the
 * plumbing the header/footer-aware subclasses (AbstractSwipeMenuBaseAdapter,
 * AbstractSectionBaseAdapter) use to put the helper's rows before and after their own: adapter
 * positions 0 .. headers-1 are headers, then the subclass's rows, then the footers.
 */
public abstract class AbstractBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private CustomRecyclerViewHeaderFooterHelper headerFooterHelper;
    private final SparseArray<CustomRecyclerViewHeaderFooterHelper.ItemType> headerFooterViewTypes = new SparseArray<>();

    public CustomRecyclerViewHeaderFooterHelper getHeaderFooterHelper() {
        return headerFooterHelper;
    }

    public void setHeaderFooterHelper(CustomRecyclerViewHeaderFooterHelper headerFooterHelper) {
        this.headerFooterHelper = headerFooterHelper;
        headerFooterViewTypes.clear();
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerFooterHelper == null ? 0 : headerFooterHelper.getHeaderCount();
    }

    public int getFooterCount() {
        return headerFooterHelper == null ? 0 : headerFooterHelper.getFooterCount();
    }

    /** True for adapters whose rows are grouped under section headers. */
    public boolean isSectionBasedAdapter() {
        return false;
    }

    /** True when the recycler view keeps the current section's header pinned at its top. */
    public boolean getShouldPinHeader() {
        return false;
    }

    protected boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * @param contentCount the number of the subclass's own rows
     */
    protected boolean isFooterPosition(int position, int contentCount) {
        return position >= getHeaderCount() + contentCount;
    }

    /**
     * The helper's view type for a header or footer position, remembered so that
     * isHeaderFooterViewType and createHeaderFooterViewHolder know it.
     */
    protected int getHeaderFooterViewType(int position, int contentCount) {
        CustomRecyclerViewHeaderFooterHelper.ItemType type;
        int index;
        if (isHeaderPosition(position)) {
            type = CustomRecyclerViewHeaderFooterHelper.ItemType.HEADER;
            index = position;
        } else {
            type = CustomRecyclerViewHeaderFooterHelper.ItemType.FOOTER;
            index = position - getHeaderCount() - contentCount;
        }
        int viewType = headerFooterHelper.getViewType(type, index);
        headerFooterViewTypes.put(viewType, type);
        return viewType;
    }

    protected boolean isHeaderFooterViewType(int viewType) {
        return headerFooterHelper != null && headerFooterViewTypes.indexOfKey(viewType) >= 0;
    }

    protected RecyclerView.ViewHolder createHeaderFooterViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = headerFooterHelper.getView(headerFooterViewTypes.get(viewType), viewType);
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        return new HeaderFooterViewHolder(view);
    }

    protected void bindHeaderFooterViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        if (headerFooterHelper != null) {
            headerFooterHelper.onBindView(holder.itemView, holder.getItemViewType());
        }
    }

    static class HeaderFooterViewHolder extends CustomBaseViewHolderWithoutSwipe {
        HeaderFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
