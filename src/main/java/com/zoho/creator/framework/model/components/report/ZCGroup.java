package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Records sharing the same group-by header values. For calendar reports the group also maps each
 * day (a Date at midnight) to the records that have an event on that day.
 */
public class ZCGroup {

    private final List<String> groupHeaderValues;
    private final List<ZCRecord> groupRecords = new ArrayList<>();
    private int recordsCount;
    private List<ZCColumnAggregateData> aggregateDataList;
    private final HashMap<Date, List<ZCRecord>> eventRecordsMap = new HashMap<>();

    public ZCGroup(List<String> groupHeaderValues) {
        this.groupHeaderValues = groupHeaderValues;
    }

    public List<String> getGroupHeaderValues() {
        return groupHeaderValues;
    }

    public List<ZCRecord> getGroupRecords() {
        return groupRecords;
    }

    public void addRecord(ZCRecord record) {
        groupRecords.add(record);
    }

    /**
     * The number of records in the group on the server, which can exceed the records loaded.
     */
    public int getRecordsCount() {
        return recordsCount;
    }

    public void setRecordsCount(int recordsCount) {
        this.recordsCount = recordsCount;
    }

    public List<ZCColumnAggregateData> getAggregateDataList() {
        return aggregateDataList;
    }

    public void setAggregateDataList(List<ZCColumnAggregateData> aggregateDataList) {
        this.aggregateDataList = aggregateDataList;
    }

    public HashMap<Date, List<ZCRecord>> getEventRecordsMap() {
        return eventRecordsMap;
    }

    /**
     * Adds the record to the events of the given day. A record already listed for that day is not
     * added again.
     */
    public void setEvent(ZCRecord record, Date eventDate) {
        List<ZCRecord> records = eventRecordsMap.get(eventDate);
        if (records == null) {
            records = new ArrayList<>();
            eventRecordsMap.put(eventDate, records);
        }
        if (!records.contains(record)) {
            records.add(record);
        }
    }

    /**
     * Sorts the given records, and every day's events, by start time. Records without a start
     * time come last.
     */
    public void sortRecordsForCalendar(List<ZCRecord> records) {
        Comparator<ZCRecord> comparator = new Comparator<ZCRecord>() {
            @Override
            public int compare(ZCRecord first, ZCRecord second) {
                Date firstStart = first.getStartTime();
                Date secondStart = second.getStartTime();
                if (firstStart == null) {
                    return secondStart == null ? 0 : 1;
                }
                if (secondStart == null) {
                    return -1;
                }
                return firstStart.compareTo(secondStart);
            }
        };
        if (records != null) {
            Collections.sort(records, comparator);
        }
        for (List<ZCRecord> dayRecords : eventRecordsMap.values()) {
            Collections.sort(dayRecords, comparator);
        }
    }
}
