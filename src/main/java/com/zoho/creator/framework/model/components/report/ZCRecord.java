/*
 * Holds one report record: its id, its values, and the extra data that parsing and action setup
 * attach to it. The constructor indexes the values by field name once, so values added to the list
 * afterwards are not in the map. getRecordValueWithField first looks for a value whose column is
 * the same object, then falls back to that map. The criteria check reads the id list a setter
 * fills. Each gesture's actions sit in their own ZCRecordAction field, which stays null until it
 * is set.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One record of a report: its id and values, plus what the report parser and the action setup
 * attach to it (map position, calendar event, colours, and the actions of each gesture).
 */
public class ZCRecord {

    private final String recordId;
    /**
     * Kept by reference, so changes made by the caller to this list show through getValues. It may
     * contain null entries, which the constructor skips when building the map.
     */
    private final List<ZCRecordValue> values;
    /**
     * Insertion order follows the values list. If two values share a field name, the later one
     * replaces the earlier value but keeps the earlier position.
     */
    private final Map<String, ZCRecordValue> recordValueMap = new LinkedHashMap<>();

    /**
     * Primitive doubles that default to 0.0, so a record whose position was never set cannot be
     * told apart from one at 0,0.
     */
    private double latitude;
    private double longitude;
    private String mapMarkerColor;
    private String mapIconName;
    private String mapIconColor;

    private String eventTitleLinkName;
    private String eventTitle;
    private String eventTitleBgColor;
    private String eventTitleTextColor;
    /**
     * A null start time sorts after all timed records in ZCGroup.sortRecordsForCalendar.
     */
    private Date startTime;
    private Date endTime;

    /**
     * Starts empty, but the setter stores whatever list it is given, including null. A null list
     * makes every custom action with criteria fail the check.
     */
    private List<Long> restrictedCustomActionsIDForCustomActionsWithCriteria = new ArrayList<>();
    /**
     * Starts empty, and the setter replaces the reference as given, so callers reading it should
     * allow for a null list.
     */
    private List<Long> restrictedConditionalFormattingsIDWithCriteria = new ArrayList<>();
    private int commentsCount;
    private boolean blueprint;
    private boolean selected;
    private boolean openedInRecordSummary;

    /**
     * Every action field below stays null until its setter runs, so a gesture without an assigned
     * action gives null rather than an empty ZCRecordAction.
     */
    private ZCRecordAction onTapRecordAction;
    private ZCRecordAction onLongPressRecordAction;
    private ZCRecordAction onLeftSwipeRecordAction;
    private ZCRecordAction onRightSwipeRecordAction;
    private ZCRecordAction recordMenuAction;
    /**
     * The InSummary fields are a separate set from the fields above; setting one does not change
     * the other.
     */
    private ZCRecordAction onTapRecordActionInSummary;
    private ZCRecordAction onLongPressRecordActionInSummary;
    private ZCRecordAction headerMenuActionInSummary;
    private ZCRecordAction footerMenuActionInSummary;
    private ZCRecordAction navigationTitleActionInSummary;
    private ZCRecordAction navigationMenuActionInSummary;

    /**
     * The values list must not be null, because the loop iterates over it directly.
     */
    public ZCRecord(String recordId, List<ZCRecordValue> values) {
        this.recordId = recordId;
        this.values = values;
        for (ZCRecordValue value : values) {
            // Values that are null or have no column stay in the list but are left out of the name
            // map.
            if (value != null && value.getField() != null) {
                recordValueMap.put(value.getField().getFieldName(), value);
            }
        }
    }

    public String getRecordId() {
        return recordId;
    }

    public List<ZCRecordValue> getValues() {
        return values;
    }

    /**
     * The values keyed by field link name.
     */
    public Map<String, ZCRecordValue> getRecordValueMap() {
        return recordValueMap;
    }

    public ZCRecordValue getRecordValueWithField(ZCColumn column) {
        // Identity comparison (==), not equals, so only the exact same ZCColumn object matches in
        // this pass.
        for (ZCRecordValue value : values) {
            // With a null column, this returns the first value whose getField() is also null.
            if (value != null && value.getField() == column) {
                return value;
            }
        }
        // The name lookup covers a different ZCColumn instance with the same field name. For
        // example, a column copied from report metadata whose name is "Status" still finds the
        // value stored under "Status". A null column with no null-field value returns null.
        return column == null ? null : recordValueMap.get(column.getFieldName());
    }

    /**
     * Actions other than custom actions with criteria are always allowed. A custom action with
     * criteria is allowed only when the server listed its id for this record.
     */
    public boolean isRecordSatisfyCriteriaForCustomActionsWithCriteria(ZCAction action) {
        // A null action throws here. Built-in actions, and custom actions without criteria, skip
        // the id check entirely.
        if (action.getType() != ZCActionType.CUSTOM_ACTION || !action.isCriteriaConfigured()) {
            return true;
        }
        // Example: a custom action with criteria and id 42 passes when the list is [42, 7], and
        // fails when the list is empty or null.
        return restrictedCustomActionsIDForCustomActionsWithCriteria != null
                && restrictedCustomActionsIDForCustomActionsWithCriteria.contains(action.getCustomActionId());
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMapMarkerColor() {
        return mapMarkerColor;
    }

    public void setMapMarkerColor(String mapMarkerColor) {
        this.mapMarkerColor = mapMarkerColor;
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

    public String getEventTitleLinkName() {
        return eventTitleLinkName;
    }

    public void setEventTitleLinkName(String eventTitleLinkName) {
        this.eventTitleLinkName = eventTitleLinkName;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventTitleBgColor() {
        return eventTitleBgColor;
    }

    public void setEventTitleBgColor(String eventTitleBgColor) {
        this.eventTitleBgColor = eventTitleBgColor;
    }

    public String getEventTitleTextColor() {
        return eventTitleTextColor;
    }

    public void setEventTitleTextColor(String eventTitleTextColor) {
        this.eventTitleTextColor = eventTitleTextColor;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Ids of the custom actions with criteria that this record satisfies.
     */
    public List<Long> getRestrictedCustomActionsIDForCustomActionsWithCriteria() {
        return restrictedCustomActionsIDForCustomActionsWithCriteria;
    }

    /**
     * Replaces the default list rather than adding to it; the same holds for the conditional
     * formatting setter below.
     */
    public void setRestrictedCustomActionsIDForCustomActionsWithCriteria(List<Long> ids) {
        this.restrictedCustomActionsIDForCustomActionsWithCriteria = ids;
    }

    /**
     * Rule ids of the criteria conditional formattings that this record satisfies.
     */
    public List<Long> getRestrictedConditionalFormattingsIDWithCriteria() {
        return restrictedConditionalFormattingsIDWithCriteria;
    }

    public void setRestrictedConditionalFormattingsIDWithCriteria(List<Long> ids) {
        this.restrictedConditionalFormattingsIDWithCriteria = ids;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isBlueprint() {
        return blueprint;
    }

    public void setBlueprint(boolean blueprint) {
        this.blueprint = blueprint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isOpenedInRecordSummary() {
        return openedInRecordSummary;
    }

    public void setOpenedInRecordSummary(boolean openedInRecordSummary) {
        this.openedInRecordSummary = openedInRecordSummary;
    }

    public ZCRecordAction getOnTapRecordAction() {
        return onTapRecordAction;
    }

    public void setOnTapRecordAction(ZCRecordAction onTapRecordAction) {
        this.onTapRecordAction = onTapRecordAction;
    }

    public ZCRecordAction getOnLongPressRecordAction() {
        return onLongPressRecordAction;
    }

    public void setOnLongPressRecordAction(ZCRecordAction onLongPressRecordAction) {
        this.onLongPressRecordAction = onLongPressRecordAction;
    }

    public ZCRecordAction getOnLeftSwipeRecordAction() {
        return onLeftSwipeRecordAction;
    }

    public void setOnLeftSwipeRecordAction(ZCRecordAction onLeftSwipeRecordAction) {
        this.onLeftSwipeRecordAction = onLeftSwipeRecordAction;
    }

    public ZCRecordAction getOnRightSwipeRecordAction() {
        return onRightSwipeRecordAction;
    }

    public void setOnRightSwipeRecordAction(ZCRecordAction onRightSwipeRecordAction) {
        this.onRightSwipeRecordAction = onRightSwipeRecordAction;
    }

    public ZCRecordAction getRecordMenuAction() {
        return recordMenuAction;
    }

    public void setRecordMenuAction(ZCRecordAction recordMenuAction) {
        this.recordMenuAction = recordMenuAction;
    }

    public ZCRecordAction getOnTapRecordActionInSummary() {
        return onTapRecordActionInSummary;
    }

    public void setOnTapRecordActionInSummary(ZCRecordAction onTapRecordActionInSummary) {
        this.onTapRecordActionInSummary = onTapRecordActionInSummary;
    }

    public ZCRecordAction getOnLongPressRecordActionInSummary() {
        return onLongPressRecordActionInSummary;
    }

    public void setOnLongPressRecordActionInSummary(ZCRecordAction onLongPressRecordActionInSummary) {
        this.onLongPressRecordActionInSummary = onLongPressRecordActionInSummary;
    }

    public ZCRecordAction getHeaderMenuActionInSummary() {
        return headerMenuActionInSummary;
    }

    public void setHeaderMenuActionInSummary(ZCRecordAction headerMenuActionInSummary) {
        this.headerMenuActionInSummary = headerMenuActionInSummary;
    }

    public ZCRecordAction getFooterMenuActionInSummary() {
        return footerMenuActionInSummary;
    }

    public void setFooterMenuActionInSummary(ZCRecordAction footerMenuActionInSummary) {
        this.footerMenuActionInSummary = footerMenuActionInSummary;
    }

    public ZCRecordAction getNavigationTitleActionInSummary() {
        return navigationTitleActionInSummary;
    }

    public void setNavigationTitleActionInSummary(ZCRecordAction navigationTitleActionInSummary) {
        this.navigationTitleActionInSummary = navigationTitleActionInSummary;
    }

    public ZCRecordAction getNavigationMenuActionInSummary() {
        return navigationMenuActionInSummary;
    }

    public void setNavigationMenuActionInSummary(ZCRecordAction navigationMenuActionInSummary) {
        this.navigationMenuActionInSummary = navigationMenuActionInSummary;
    }
}
