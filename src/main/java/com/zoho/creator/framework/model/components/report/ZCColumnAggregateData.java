package com.zoho.creator.framework.model.components.report;

/**
 * Minimum, maximum, sum and average of one column over a group of records, as text. A value the
 * server did not send stays null.
 */
public class ZCColumnAggregateData {

    private final String fieldDisplayName;
    private String minValue;
    private String maxValue;
    private String sum;
    private String average;

    /**
     * @param fieldDisplayName the column's field name as the server sends it in "column_name"
     */
    public ZCColumnAggregateData(String fieldDisplayName) {
        this.fieldDisplayName = fieldDisplayName;
    }

    public String getFieldDisplayName() {
        return fieldDisplayName;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }
}
