package com.zoho.creator.framework.model.components.report;

/**
 * One option of a report filter: the id sent to the server and the text shown.
 */
public class ZCFilterValue {

    private String id;
    private String displayValue;
    private boolean selected;

    public ZCFilterValue(String id, String displayValue) {
        this.id = id;
        this.displayValue = displayValue;
    }

    public String getId() {
        return id;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return displayValue;
    }
}
