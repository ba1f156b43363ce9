package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a kanban report: a value of the group field, and the records loaded for it.
 * Fetch state 7011 marks a column picked for the next fetch, 7012 one that received data.
 */
public class ZCKanbanColumn {

    public static final int FETCH_STATE_NOT_FETCHED = 7010;
    public static final int FETCH_STATE_TO_FETCH = 7011;
    public static final int FETCH_STATE_FETCHED = 7012;

    private final String kanbanColumnName;
    private final String kanbanColumnKey;
    private final int valueType;
    private final List<ZCRecord> records = new ArrayList<>();
    private boolean lastReached;
    private int kanbanColumnTotalRecordsCount;
    private int columnFetchState = FETCH_STATE_NOT_FETCHED;

    public ZCKanbanColumn(String kanbanColumnName, String kanbanColumnKey, int valueType) {
        this.kanbanColumnName = kanbanColumnName;
        this.kanbanColumnKey = kanbanColumnKey;
        this.valueType = valueType;
    }

    public String getKanbanColumnName() {
        return kanbanColumnName;
    }

    public String getKanbanColumnKey() {
        return kanbanColumnKey;
    }

    /**
     * The server's value type of the column; negative for a column without a value of its own.
     */
    public int getValueType() {
        return valueType;
    }

    public List<ZCRecord> getRecords() {
        return records;
    }

    /**
     * A null list adds nothing.
     */
    public void addRecords(List<ZCRecord> records) {
        if (records != null) {
            this.records.addAll(records);
        }
    }

    public boolean isLastReached() {
        return lastReached;
    }

    public void setLastReached(boolean lastReached) {
        this.lastReached = lastReached;
    }

    public int getKanbanColumnTotalRecordsCount() {
        return kanbanColumnTotalRecordsCount;
    }

    public void setKanbanColumnTotalRecordsCount(int kanbanColumnTotalRecordsCount) {
        this.kanbanColumnTotalRecordsCount = kanbanColumnTotalRecordsCount;
    }

    public int getColumnFetchState() {
        return columnFetchState;
    }

    public void setColumnFetchState(int columnFetchState) {
        this.columnFetchState = columnFetchState;
    }

    /**
     * Empties the column so that its records are fetched again from the first page.
     */
    public void resetObjects() {
        records.clear();
        lastReached = false;
    }

    @Override
    public String toString() {
        return kanbanColumnName;
    }
}
