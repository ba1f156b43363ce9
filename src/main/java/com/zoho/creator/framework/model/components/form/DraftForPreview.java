package com.zoho.creator.framework.model.components.form;

import java.util.LinkedHashMap;

/** A saved draft of a form as listed for preview: its id, modified time and display values. */
public class DraftForPreview {

    private long draftID;
    private String modifiedDate = "";
    private LinkedHashMap<String, String> displayValues = new LinkedHashMap<>();

    public long getDraftID() {
        return draftID;
    }

    public void setDraftID(long draftID) {
        this.draftID = draftID;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /** Keyed by field link name; each value is "displayName@zc-sep@value". */
    public LinkedHashMap<String, String> getDisplayValues() {
        return displayValues;
    }

    public void setDisplayValues(java.util.Map<String, String> displayValues) {
        this.displayValues = new LinkedHashMap<>(displayValues);
    }
}
