package com.zoho.creator.ui.form;

/**
 * One option row of a field's option dialog: its label and its icon glyph.
 */
public class ValueAndIconPair {

    private final String value;
    private final String iconValue;

    public ValueAndIconPair(String value, String iconValue) {
        this.value = value;
        this.iconValue = iconValue;
    }

    public String getValue() {
        return value;
    }

    public String getIconValue() {
        return iconValue;
    }
}
