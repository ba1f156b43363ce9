/*
 * Holds one named part of a compound field, with its link name, display name and kind, plus hidden
 * and disabled flags that start false and change only through their setters.
 */
package com.zoho.creator.framework.model.components.form;

/** One part of a NAME or ADDRESS field, which rules can show, hide, enable or disable. */
public class ZCSubField {

    /**
     * Kinds of part: name parts, address parts and the two coordinates.
     */
    public enum ZCSubFieldType {
        PREFIX,
        FIRST_NAME,
        LAST_NAME,
        SUFFIX,
        ADDRESS_LINE_1,
        ADDRESS_LINE_2,
        DISTRICT_CITY,
        STATE_PROVINCE,
        POSTAL_CODE,
        COUNTRY,
        LATITUDE,
        LONGITUDE
    }

    private final String subFieldLinkName;
    private final String subFieldDisplayName;
    private final ZCSubFieldType subFieldType;
    /**
     * Mutable, unlike the names and kind, so rules can toggle visibility and editability of a part
     * after creation.
     */
    private boolean subFieldHidden;
    private boolean subFieldDisabled;

    public ZCSubField(String subFieldLinkName, String subFieldDisplayName, ZCSubFieldType subFieldType) {
        this.subFieldLinkName = subFieldLinkName;
        this.subFieldDisplayName = subFieldDisplayName;
        this.subFieldType = subFieldType;
    }

    public String getSubFieldLinkName() {
        return subFieldLinkName;
    }

    public String getSubFieldDisplayName() {
        return subFieldDisplayName;
    }

    public ZCSubFieldType getSubFieldType() {
        return subFieldType;
    }

    public boolean isSubFieldHidden() {
        return subFieldHidden;
    }

    public void setSubFieldHidden(boolean subFieldHidden) {
        this.subFieldHidden = subFieldHidden;
    }

    public boolean isSubFieldDisabled() {
        return subFieldDisabled;
    }

    public void setSubFieldDisabled(boolean subFieldDisabled) {
        this.subFieldDisabled = subFieldDisabled;
    }
}
