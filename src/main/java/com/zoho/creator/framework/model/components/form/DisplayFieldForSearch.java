/*
 * Holds one searchable display field of a lookup's target form, with its search condition and
 * value. The label name, display name and criteria operator are set only by the constructors,
 * since they have no setters. Every other field has a default and a setter. getCopyOfDisplayField
 * gives a separate instance, so a search edited on the copy leaves the source as it was.
 */
package com.zoho.creator.framework.model.components.form;

/**
 * A field of a lookup's target form that the lookup shows and can be searched by, with the search
 * condition and value the user picked.
 */
public class DisplayFieldForSearch {

    private String labelName;
    private String displayName;
    private String criteriaOperator;
    /**
     * Defaults to true, so a field stays searchable until setSearchable(false) is called.
     */
    private boolean searchable = true;
    private String formCompID;
    private int displayOrder;
    /**
     * Defaults to SINGLE_LINE when no type is set.
     */
    private ZCFieldType fieldType = ZCFieldType.SINGLE_LINE;
    private String separator = "";
    /**
     * Null until setZcCondition is called. For EMPTY, NOT_EMPTY and UNKNOWN,
     * AdvancedLookUpSearchCondition.isSearchValueBasedCondition returns false, so those conditions
     * compare against no value.
     */
    private AdvancedLookUpSearchCondition zcCondition;
    private String searchValue;

    public DisplayFieldForSearch(String labelName, String displayName) {
        this.labelName = labelName;
        this.displayName = displayName;
    }

    public DisplayFieldForSearch(String labelName, String displayName, String criteriaOperator) {
        this(labelName, displayName);
        this.criteriaOperator = criteriaOperator;
    }

    /**
     * Builds the copy through the three-argument constructor, then copies each remaining field one
     * by one. A field added to this class must also be copied here, or the copy keeps its default.
     * References are copied as they are, but every setter replaces the field rather than changing
     * the object, so a later setSearchValue or setZcCondition on the copy does not reach the
     * original.
     */
    public static DisplayFieldForSearch getCopyOfDisplayField(DisplayFieldForSearch field) {
        DisplayFieldForSearch copy = new DisplayFieldForSearch(field.labelName, field.displayName, field.criteriaOperator);
        copy.searchable = field.searchable;
        copy.formCompID = field.formCompID;
        copy.displayOrder = field.displayOrder;
        copy.fieldType = field.fieldType;
        copy.separator = field.separator;
        copy.zcCondition = field.zcCondition;
        copy.searchValue = field.searchValue;
        return copy;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCriteriaOperator() {
        return criteriaOperator;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public String getFormCompID() {
        return formCompID;
    }

    public void setFormCompID(String formCompID) {
        this.formCompID = formCompID;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public ZCFieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(ZCFieldType fieldType) {
        this.fieldType = fieldType;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public AdvancedLookUpSearchCondition getZcCondition() {
        return zcCondition;
    }

    public void setZcCondition(AdvancedLookUpSearchCondition zcCondition) {
        this.zcCondition = zcCondition;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
