package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A conditional formatting rule of a report. It colours the listed fields, the calendar event
 * title, or (format type 3) the record's map marker and icon. A criteria rule applies only to
 * records whose satisfied rule ids include its rule id.
 */
public class ZCConditionalFormatting {

    private long ruleId;
    private int formatType;
    private boolean criteria;
    private boolean recordSpecificConditionalFormatting;
    private boolean eventTitle;
    private String textColor;
    private String bgColor;
    private String mapIconName;
    private String mapIconColor;
    private List<String> linkNameList = new ArrayList<>();

    public ZCConditionalFormatting(long ruleId, int formatType) {
        this.ruleId = ruleId;
        this.formatType = formatType;
    }

    public long getRuleId() {
        return ruleId;
    }

    public int getFormatType() {
        return formatType;
    }

    public boolean isCriteria() {
        return criteria;
    }

    public void setCriteria(boolean criteria) {
        this.criteria = criteria;
    }

    public boolean isRecordSpecificConditionalFormatting() {
        return recordSpecificConditionalFormatting;
    }

    public void setRecordSpecificConditionalFormatting(boolean recordSpecificConditionalFormatting) {
        this.recordSpecificConditionalFormatting = recordSpecificConditionalFormatting;
    }

    public boolean isEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(boolean eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getMapIconName() {
        return mapIconName;
    }

    public void setMapIconName(String mapIconName) {
        this.mapIconName = mapIconName;
    }

    public String getMapIconColor() {
        return mapIconColor;
    }

    public void setMapIconColor(String mapIconColor) {
        this.mapIconColor = mapIconColor;
    }

    /**
     * Link names of the fields this rule colours.
     */
    public List<String> getLinkNameList() {
        return linkNameList;
    }

    public void setLinkNameList(List<String> linkNameList) {
        this.linkNameList = linkNameList;
    }
}
