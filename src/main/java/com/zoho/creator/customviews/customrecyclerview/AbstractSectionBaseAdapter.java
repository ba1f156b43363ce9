package com.zoho.creator.customviews.customrecyclerview;

import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter of sections (S) each holding items (I). Each section shows as a header row followed
 * by its item rows; the header/footer helper's rows come before the first section and after the
 * last. With getShouldPinHeader (the default), a CustomRecyclerView keeps the header of the section
 * at its top pinned while that section's rows scroll under it.
 */
public abstract class AbstractSectionBaseAdapter<VH extends RecyclerView.ViewHolder, S, I> extends AbstractBaseAdapter<VH> {

    public static final int SECTION_VIEW_TYPE = -1001;
    public static final int ITEM_VIEW_TYPE = -1002;

    private final SparseBooleanArray sectionViewTypes = new SparseBooleanArray();

    public abstract int getSectionCount();

    public abstract int getItemCountForSection(int section);

    public abstract S getSection(int section);

    public abstract I getItem(int section, int position);

    public abstract VH onCreateViewHolderForSection(ViewGroup parent, int viewType);

    public abstract VH onCreateViewHolderForItem(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderForSection(VH holder, int section);

    public abstract void onBindViewHolderForItem(VH holder, int section, int position);

    /** The view type of a section's header row; it must differ from every item view type. */
    public int getSectionViewType(int section) {
        return SECTION_VIEW_TYPE;
    }

    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public boolean isSectionBasedAdapter() {
        return true;
    }

    @Override
    public boolean getShouldPinHeader() {
        return true;
    }

    /** The number of section header rows plus item rows. */
    public int getContentCount() {
        int count = 0;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            count += 1 + getItemCountForSection(section);
        }
        return count;
    }

    /**
     * The section of the row at that adapter position (its header row or one of its items); -1 for
     * the helper's header and footer rows.
     */
    public int getSectionForAdapterPosition(int adapterPosition) {
        int position = adapterPosition - getHeaderCount();
        if (position < 0) {
            return -1;
        }
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int size = 1 + getItemCountForSection(section);
            if (position < size) {
                return section;
            }
            position -= size;
        }
        return -1;
    }

    /**
     * The index of the row within its section: -1 for the section's header row, and also for rows
     * outside every section.
     */
    public int getPositionInSection(int adapterPosition) {
        int position = adapterPosition - getHeaderCount();
        if (position < 0) {
            return -1;
        }
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int size = 1 + getItemCountForSection(section);
            if (position < size) {
                return position - 1;
            }
            position -= size;
        }
        return -1;
    }

    public boolean isSectionHeaderAdapterPosition(int adapterPosition) {
        return getSectionForAdapterPosition(adapterPosition) >= 0 && getPositionInSection(adapterPosition) == -1;
    }

    /** The adapter position of the section's header row. */
    public int getAdapterPositionOfSection(int section) {
        int position = getHeaderCount();
        for (int i = 0; i < section; i++) {
            position += 1 + getItemCountForSection(i);
        }
        return position;
    }

    public boolean isSectionViewType(int viewType) {
        return sectionViewTypes.get(viewType, false);
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getContentCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int contentCount = getContentCount();
        if (isHeaderPosition(position) || isFooterPosition(position, contentCount)) {
            return getHeaderFooterViewType(position, contentCount);
        }
        int section = getSectionForAdapterPosition(position);
        int positionInSection = getPositionInSection(position);
        if (positionInSection == -1) {
            int viewType = getSectionViewType(section);
            sectionViewTypes.put(viewType, true);
            return viewType;
        }
        return getItemViewType(section, positionInSection);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isHeaderFooterViewType(viewType)) {
            return (VH) createHeaderFooterViewHolder(parent, viewType);
        }
        if (isSectionViewType(viewType)) {
            return onCreateViewHolderForSection(parent, viewType);
        }
        return onCreateViewHolderForItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof HeaderFooterViewHolder) {
            bindHeaderFooterViewHolder(holder);
            return;
        }
        int section = getSectionForAdapterPosition(position);
        int positionInSection = getPositionInSection(position);
        if (positionInSection == -1) {
            onBindViewHolderForSection(holder, section);
        } else {
            onBindViewHolderForItem(holder, section, positionInSection);
        }
    }
}
