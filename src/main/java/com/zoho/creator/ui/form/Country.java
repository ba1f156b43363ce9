package com.zoho.creator.ui.form;

/**
 * A country of the phone field's picker: name, dial code ("+91") and ISO region code ("IN").
 */
public class Country {

    private final String name;
    private final String dialCode;
    private final String code;

    public Country(String name, String dialCode, String code) {
        this.name = name;
        this.dialCode = dialCode;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name + " (" + dialCode + ")";
    }
}
