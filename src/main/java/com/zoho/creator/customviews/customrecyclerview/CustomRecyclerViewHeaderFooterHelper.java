package com.zoho.creator.customviews.customrecyclerview;

import android.view.View;

/**
 * Supplies the header rows shown before an AbstractBaseAdapter's own rows and the footer rows
 * shown after them. Each header or footer row has a view type of its own, which must differ from
 * the adapter's item view types.
 */
public interface CustomRecyclerViewHeaderFooterHelper {

    enum ItemType {
        HEADER, FOOTER
    }

    int getHeaderCount();

    int getFooterCount();

    /**
     * The view type of the header or footer at that index among the headers or the footers.
     */
    int getViewType(ItemType type, int position);

    /**
     * The view for a header or footer of that view type. A view already in use elsewhere is taken
     * out of its old parent.
     */
    View getView(ItemType type, int viewType);

    /** Called each time a header or footer of that view type is shown. */
    void onBindView(View view, int viewType);
}
