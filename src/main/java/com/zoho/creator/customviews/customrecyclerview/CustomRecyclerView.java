/*
 * Measures itself with an optional height cap and draws a pinned section header through a private
 * item decoration, which each constructor adds. setAdapter moves the decoration's data observer
 * from the old adapter to the new one and resets its cached state, so any data change forces a
 * rebind of the pinned header on the next draw. The decoration creates one header view holder from
 * the section adapter. It reuses that holder while the adapter and section view type stay the
 * same, binds it for the section of the first visible row, and measures and lays it out outside
 * the view tree. It then draws the header at the top padding, shifted up by how far the next
 * section's header row has moved into it.
 */
package com.zoho.creator.customviews.customrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView. Its height can be capped with setMaxHeight (0: no cap), and with an
 * AbstractSectionBaseAdapter whose getShouldPinHeader is true it draws the header of the section
 * at its top over the rows, pushed up by the next section's header as that one arrives.
 */
public class CustomRecyclerView extends RecyclerView {

    /**
     * A value of 0 or below leaves measuring untouched, because onMeasure caps only when this is
     * greater than 0.
     */
    private int maxHeight = 0;
    /**
     * This single decoration instance is both added as an item decoration and registered as the
     * adapter observer in setAdapter, so its cached header state follows the current adapter.
     */
    private final PinnedSectionHeaderDecoration pinnedHeaderDecoration = new PinnedSectionHeaderDecoration();

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
        addItemDecoration(pinnedHeaderDecoration);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(pinnedHeaderDecoration);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addItemDecoration(pinnedHeaderDecoration);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering from the old adapter stops that adapter's later changes from clearing
        // boundSection here. Resetting drops a holder that the old adapter created.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(pinnedHeaderDecoration.dataObserver);
        }
        pinnedHeaderDecoration.reset();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(pinnedHeaderDecoration.dataObserver);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With maxHeight 400: AT_MOST 1000 becomes AT_MOST 400, EXACTLY 1000 becomes EXACTLY 400
        // and UNSPECIFIED becomes AT_MOST 400. AT_MOST 300 or EXACTLY 300 are left as they are,
        // since they already fit.
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightSpec);
            int size = MeasureSpec.getSize(heightSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    private static class PinnedSectionHeaderDecoration extends ItemDecoration {
        /**
         * This is the one cached header holder, created by boundAdapter for headerViewType. A
         * boundSection of -1 means it must be bound again before it is drawn.
         */
        private ViewHolder headerHolder;
        private int headerViewType;
        private int boundSection = -1;
        private AbstractSectionBaseAdapter<ViewHolder, ?, ?> boundAdapter;
        // Any change to the adapter's data binds the pinned header again on the next draw.
        final AdapterDataObserver dataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                boundSection = -1;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                boundSection = -1;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                boundSection = -1;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                boundSection = -1;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                boundSection = -1;
            }
        };

        /**
         * Clears the cache so the next draw creates and binds a fresh holder from whatever adapter
         * is set.
         */
        void reset() {
            headerHolder = null;
            boundSection = -1;
            boundAdapter = null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
            Adapter<?> adapter = parent.getAdapter();
            // Nothing is pinned for a plain adapter, an empty list, or a section adapter that
            // turns pinning off.
            if (!(adapter instanceof AbstractSectionBaseAdapter) || parent.getChildCount() == 0) {
                return;
            }
            AbstractSectionBaseAdapter<ViewHolder, ?, ?> sectionAdapter = (AbstractSectionBaseAdapter<ViewHolder, ?, ?>) adapter;
            if (!sectionAdapter.getShouldPinHeader()) {
                return;
            }
            // The first attached child is taken as the top row, and its adapter position chooses
            // the section whose header is pinned. NO_POSITION (for example a row being removed)
            // skips this frame.
            View firstChild = parent.getChildAt(0);
            int firstPosition = parent.getChildAdapterPosition(firstChild);
            if (firstPosition == NO_POSITION) {
                return;
            }
            int section = sectionAdapter.getSectionForAdapterPosition(firstPosition);
            if (section < 0) {
                return;
            }
            // The section's own header row still fully in view needs no pinned copy.
            if (sectionAdapter.isSectionHeaderAdapterPosition(firstPosition) && firstChild.getTop() >= parent.getPaddingTop()) {
                return;
            }
            View header = getHeaderView(parent, sectionAdapter, section);
            // Example: a header 60 px tall and the next section's header row 40 px below the top
            // padding give an offset of -20, so the pinned header slides up with it. At 60 px or
            // more the offset stays 0, and it also stays 0 when that row is not attached.
            int offset = 0;
            int nextSectionPosition = section + 1 < sectionAdapter.getSectionCount()
                    ? sectionAdapter.getAdapterPositionOfSection(section + 1) : NO_POSITION;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) == nextSectionPosition) {
                    int top = child.getTop() - parent.getPaddingTop();
                    if (top < header.getHeight()) {
                        offset = top - header.getHeight();
                    }
                    break;
                }
            }
            // Saving and restoring keeps the translation from carrying over to later drawing on
            // the same canvas.
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
            // The header view is never added to the RecyclerView; it is drawn directly onto the
            // canvas at the translated origin.
            header.draw(canvas);
            canvas.restore();
        }

        private View getHeaderView(RecyclerView parent, AbstractSectionBaseAdapter<ViewHolder, ?, ?> adapter, int section) {
            int viewType = adapter.getSectionViewType(section);
            // A new holder is needed when none exists yet, the adapter changed, or this section
            // uses another header view type. Setting boundSection to -1 forces the bind below.
            if (headerHolder == null || boundAdapter != adapter || headerViewType != viewType) {
                headerHolder = adapter.onCreateViewHolderForSection(parent, viewType);
                headerViewType = viewType;
                boundAdapter = adapter;
                boundSection = -1;
            }
            View header = headerHolder.itemView;
            // The header is rebound and re-measured when the section changes or its view asked for
            // layout, for example after its content changed. Width is the parent's width inside
            // its padding, and height is at most the parent's height. It is laid out at 0,0
            // because the canvas translation places it.
            if (boundSection != section || header.isLayoutRequested()) {
                adapter.onBindViewHolderForSection(headerHolder, section);
                boundSection = section;
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
            return header;
        }
    }
}
