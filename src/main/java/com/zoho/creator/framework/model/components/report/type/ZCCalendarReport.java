/*
 * Keeps a calendar report's loaded events and groups in two final lists that are filled and
 * cleared in place, alongside the date fields and view settings the calendar uses. One lastReached
 * flag backs both isLastReached and the isLastReachedForReport pair inherited from ZCReport, so
 * either setter changes what both getters return. internalObjectCacheClear first clears the
 * related reports through the parent, then empties records and groups and resets lastReached;
 * reloadRecords calls it before fetching again.
 */
package com.zoho.creator.framework.model.components.report.type;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.InternalGroupingSupportedReport;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A calendar report. Its records are events between the start and end date fields, kept per group
 * and day. calendarReportType is 5 (month), 6 (week) or 7 (day); weekStartsOnValue 0 is Sunday.
 */
public class ZCCalendarReport extends ZCReport implements InternalGroupingSupportedReport {

    /**
     * Month (as in Calendar.MONTH) and year of the loaded records.
     */
    public static class RecordsMonthYear {
        /**
         * Holds the month; two holds the year, both boxed from the ints that setRecordsMonthYear
         * gets.
         */
        private final Integer one;
        private final Integer two;

        public RecordsMonthYear(Integer month, Integer year) {
            this.one = month;
            this.two = year;
        }

        public Integer getOne() {
            return one;
        }

        public Integer getTwo() {
            return two;
        }
    }

    /**
     * Final, so getRecords, getAllRecords and getRecord always work on this one list; clearRecords
     * empties it rather than replacing it.
     */
    private final ArrayList<ZCRecord> records = new ArrayList<>();
    private final ArrayList<ZCGroup> groups = new ArrayList<>();
    private boolean lastReached;

    private ZCColumn startDateField;
    private ZCColumn endDateField;
    private String eventTitleLinkName;
    /**
     * Defaults to the month view until the metadata sets another type.
     */
    private int calendarReportType = 5;
    private boolean calenderDayView;
    private int weekStartsOnValue;
    /**
     * Created at construction with Calendar.getInstance, so the calendar starts at the current
     * date and time in the default time zone unless setCalendarInstance replaces it.
     */
    private Calendar calendarInstance = Calendar.getInstance();
    private RecordsMonthYear recordsMonthYear;
    private int calendarReportGroupPosition = -1;

    public ZCCalendarReport(ZCApplication zcApp, ZCComponentType componentType, String componentName, String componentLinkName) {
        super(zcApp, componentType, componentName, componentLinkName);
    }

    public List<ZCRecord> getRecords() {
        return records;
    }

    public boolean isLastReached() {
        return lastReached;
    }

    public void setLastReached(boolean lastReached) {
        this.lastReached = lastReached;
    }

    @Override
    public ArrayList<ZCGroup> getGroups() {
        // Hands out the live list; callers fill it, and internalObjectCacheClear empties it.
        return groups;
    }

    @Override
    public void setIsGrouped(boolean isGrouped, boolean isEmptyGrouped, List<String> groupedListLinkNames) {
        // Only delegates to the parent, adding no behaviour; both overloads keep this report's
        // grouping in the base class fields.
        super.setIsGrouped(isGrouped, isEmptyGrouped, groupedListLinkNames);
    }

    @Override
    public void setIsGrouped(boolean isGrouped) {
        super.setIsGrouped(isGrouped);
    }

    public boolean isCalendarGrouped() {
        // Reads the same grouped flag as isGrouped.
        return isGrouped();
    }

    public ZCColumn getStartDateField() {
        return startDateField;
    }

    public void setStartDateField(ZCColumn startDateField) {
        this.startDateField = startDateField;
    }

    public ZCColumn getEndDateField() {
        return endDateField;
    }

    public void setEndDateField(ZCColumn endDateField) {
        this.endDateField = endDateField;
    }

    /**
     * Link name of the field whose value is the event title.
     */
    public String getEventTitleLinkName() {
        return eventTitleLinkName;
    }

    public void setEventTitleLinkName(String eventTitleLinkName) {
        this.eventTitleLinkName = eventTitleLinkName;
    }

    public int getCalendarReportType() {
        return calendarReportType;
    }

    public void setCalendarReportType(int calendarReportType) {
        this.calendarReportType = calendarReportType;
    }

    public boolean isCalenderDayView() {
        return calenderDayView;
    }

    public void setCalenderDayView(boolean calenderDayView) {
        this.calenderDayView = calenderDayView;
    }

    public int getWeekStartsOnValue() {
        return weekStartsOnValue;
    }

    public void setWeekStartsOnValue(int weekStartsOnValue) {
        this.weekStartsOnValue = weekStartsOnValue;
    }

    /**
     * The date the calendar shows.
     */
    public Calendar getCalendarInstance() {
        return calendarInstance;
    }

    public void setCalendarInstance(Calendar calendarInstance) {
        this.calendarInstance = calendarInstance;
    }

    public RecordsMonthYear getRecordsMonthYear() {
        return recordsMonthYear;
    }

    public void setRecordsMonthYear(int month, int year) {
        // Each call makes a new holder that replaces the old one; getRecordsMonthYear returns null
        // until the first call.
        this.recordsMonthYear = new RecordsMonthYear(month, year);
    }

    /**
     * The group shown, or -1 when none was chosen.
     */
    public int getCalendarReportGroupPosition() {
        return calendarReportGroupPosition;
    }

    public void setCalendarReportGroupPosition(int calendarReportGroupPosition) {
        this.calendarReportGroupPosition = calendarReportGroupPosition;
    }

    @Override
    public ZCRecord getRecord(String recordId) {
        // Searches the held records list directly rather than going through getAllRecords.
        return ZCReport.getRecordFromList(records, recordId);
    }

    @Override
    public List<ZCRecord> getAllRecords() {
        return records;
    }

    @Override
    public void clearRecords() {
        records.clear();
    }

    @Override
    public boolean isLastReachedForReport() {
        return lastReached;
    }

    @Override
    public void setIsLastReachedForReport(boolean isLastReached) {
        this.lastReached = isLastReached;
    }

    @Override
    public void internalObjectCacheClear() {
        super.internalObjectCacheClear();
        // Runs after super, which drops the related reports; groups are cleared here too, unlike
        // clearRecords, which empties only the records.
        records.clear();
        groups.clear();
        // Resetting the flag means the report no longer counts as fully loaded.
        lastReached = false;
    }
}
