package com.zoho.creator.framework.model.connection;

import com.zoho.creator.framework.model.components.form.ZCField;

import java.util.HashMap;
import java.util.List;

/**
 * The authorization parameters a service asks for, as form fields. modulus and exponent are the
 * RSA public key the entered values are encrypted with; both are empty when none is given.
 */
public class ZCConnectionForm {

    private final List<ZCField> fields;
    private HashMap<String, ZCField> fieldHashMap = new HashMap<>();
    private String modulus = "";
    private String exponent = "";

    public ZCConnectionForm(List<ZCField> fields) {
        this.fields = fields;
    }

    public List<ZCField> getFields() {
        return fields;
    }

    public HashMap<String, ZCField> getFieldHashMap() {
        return fieldHashMap;
    }

    public void setFieldHashMap(HashMap<String, ZCField> fieldHashMap) {
        this.fieldHashMap = fieldHashMap;
    }

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }
}
