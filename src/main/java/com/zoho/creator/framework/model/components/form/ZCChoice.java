package com.zoho.creator.framework.model.components.form;

import java.util.HashMap;

/**
 * One option of a choice field: the key sent to the server and the value shown to the user.
 */
public class ZCChoice {

    private String key;
    private String value;
    private HashMap<String, String> displayFieldsValues = new HashMap<>();

    public ZCChoice(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The text shown for this option. */
    public String getDisplayValue() {
        return value;
    }

    public HashMap<String, String> getDisplayFieldsValues() {
        return displayFieldsValues;
    }

    public void setDisplayFieldsValues(HashMap<String, String> displayFieldsValues) {
        this.displayFieldsValues = displayFieldsValues;
    }

    @Override
    public String toString() {
        return value;
    }
}
