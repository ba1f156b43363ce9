// Stand-in for the DynamicGrid library (org.askerov.dynamicgrid): the list-holding base adapter of its reorderable grid, without the drag-and-drop.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Object> items = new ArrayList<>();
    private final HashMap<Object, Integer> idMap = new HashMap<>();
    private int nextStableId = 0;
    private int columnCount;

    protected BaseDynamicGridAdapter(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
    }

    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this(context, columnCount);
        init(items);
    }

    private void init(List<?> newItems) {
        for (Object item : newItems) {
            if (!idMap.containsKey(item)) {
                idMap.put(item, nextStableId++);
            }
        }
        items.addAll(newItems);
    }

    /** Replaces the items; the list returned by getItems keeps being the one shown. */
    public void set(List<?> newItems) {
        items.clear();
        init(newItems);
        notifyDataSetChanged();
    }

    public void add(Object item) {
        init(java.util.Collections.singletonList(item));
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        items.remove(item);
        idMap.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        idMap.clear();
        notifyDataSetChanged();
    }

    public void reorderItems(int originalPosition, int newPosition) {
        if (newPosition < items.size()) {
            items.add(newPosition, items.remove(originalPosition));
            notifyDataSetChanged();
        }
    }

    public boolean canReorder(int position) {
        return true;
    }

    public List<Object> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= items.size()) {
            return -1;
        }
        Integer id = idMap.get(items.get(position));
        return id == null ? -1 : id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
