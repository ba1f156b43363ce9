package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A report filter: an auto filter on one field with its options, or a custom filter defined on
 * the report.
 */
public class ZCFilter {

    private long id = -1;
    private String filterLinkName;
    private String displayName;
    private boolean customFilter;
    private String optionsDigest;
    private boolean saturated;
    private final List<ZCFilterValue> values = new ArrayList<>();

    public ZCFilter(String filterLinkName, String displayName, boolean customFilter) {
        this.filterLinkName = filterLinkName;
        this.displayName = displayName;
        this.customFilter = customFilter;
    }

    /**
     * The server id of a custom filter; -1 for an auto filter.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilterLinkName() {
        return filterLinkName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isCustomFilter() {
        return customFilter;
    }

    public String getOptionsDigest() {
        return optionsDigest;
    }

    public void setOptionsDigest(String optionsDigest) {
        this.optionsDigest = optionsDigest;
    }

    /**
     * True when the server sent only part of the options.
     */
    public boolean isSaturated() {
        return saturated;
    }

    public void setSaturated(boolean saturated) {
        this.saturated = saturated;
    }

    public List<ZCFilterValue> getValues() {
        return values;
    }

    public void addValues(List<ZCFilterValue> values) {
        this.values.addAll(values);
    }

    public List<ZCFilterValue> getSelectedValues() {
        List<ZCFilterValue> selectedValues = new ArrayList<>();
        for (ZCFilterValue value : values) {
            if (value.isSelected()) {
                selectedValues.add(value);
            }
        }
        return selectedValues;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
