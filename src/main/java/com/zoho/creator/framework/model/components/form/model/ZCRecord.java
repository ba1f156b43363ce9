package com.zoho.creator.framework.model.components.form.model;

import java.util.ArrayList;
import java.util.List;

/** One record, or one subform row, of a form: its id and one value per field. */
public class ZCRecord {

    private String recordId = "-1";
    private List<ZCRecordValue> values;
    private boolean recordError;
    private boolean newRow;

    public ZCRecord(List<ZCRecordValue> values) {
        this.values = values;
    }

    public ZCRecord(String recordId, List<ZCRecordValue> values) {
        this.recordId = recordId;
        this.values = values;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public List<ZCRecordValue> getValues() {
        return values;
    }

    public void setValues(List<ZCRecordValue> values) {
        this.values = values;
    }

    /** The value of the field with this link name, or null. */
    public ZCRecordValue getRecordValue(String fieldName) {
        for (ZCRecordValue value : values) {
            if (value.getField().getFieldName().equals(fieldName)) {
                return value;
            }
        }
        return null;
    }

    public boolean isRecordError() {
        return recordError;
    }

    public void setRecordError(boolean recordError) {
        this.recordError = recordError;
    }

    public boolean isNewRow() {
        return newRow;
    }

    public void setNewRow(boolean newRow) {
        this.newRow = newRow;
    }

    /** A row with a fresh copy of every value. */
    public ZCRecord getCopy() {
        List<ZCRecordValue> copies = new ArrayList<>();
        for (ZCRecordValue value : values) {
            copies.add(value.getNewRecordValue());
        }
        ZCRecord copy = new ZCRecord(recordId, copies);
        copy.newRow = newRow;
        return copy;
    }
}
