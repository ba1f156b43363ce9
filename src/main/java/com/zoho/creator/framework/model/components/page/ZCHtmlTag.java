package com.zoho.creator.framework.model.components.page;

/**
 * The page tag a component is embedded through, with the display options it sets.
 */
public class ZCHtmlTag {

    private boolean showRecordsCount = true;

    public boolean isShowRecordsCount() {
        return showRecordsCount;
    }

    public void setShowRecordsCount(boolean showRecordsCount) {
        this.showRecordsCount = showRecordsCount;
    }
}
