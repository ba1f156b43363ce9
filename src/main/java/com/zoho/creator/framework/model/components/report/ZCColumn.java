/*
 * Describes how one report field is shown and what it links to. Only fieldName and type are fixed
 * at construction, and everything else is set later through setters. A freshly built column
 * therefore has no sub-columns, no record value and no linked reports until they are filled in.
 * Its flags start false, except the two sort orders, which start ascending, and the decision box
 * texts start as "true" and "false". Because recordValue is replaced for each record, it only
 * describes the record that was set last.
 */
package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCSubField;
import com.zoho.creator.framework.model.components.report.type.ZCReport;

import java.util.List;

/**
 * A field as shown in a report. Name and address fields carry their parts as sub-columns. For a
 * lookup field, lookupView is the report opened through it and baseLookupRecID the record of
 * baseView (the report holding this column) that it was opened from.
 */
public class ZCColumn {

    /**
     * fieldName and type cannot change after construction, so code that needs a different field
     * must build a new column.
     */
    private final String fieldName;
    private final ZCFieldType type;
    /**
     * displayName stays mutable and is also what toString returns, so renaming a column changes
     * how it prints.
     */
    private String displayName;

    /**
     * Set on a sub-column to say which part of its parent name or address field it holds.
     */
    private ZCSubField.ZCSubFieldType subFieldType;
    /**
     * This is null until setSubColumns is called. The list is stored by reference, not copied, so
     * later changes to the caller's list show here.
     */
    private List<ZCColumn> subColumns;

    private boolean lookup;
    private boolean linkedLookup;
    private boolean linkedSubform;
    private boolean relatedField;
    private boolean encryptedField;
    private boolean valueMasked;
    private boolean linkToMapEnabled;
    /**
     * Kept as a plain int; this class gives the value no meaning and does not check its range.
     */
    private int numberFormat;
    private String currencySymbol;
    private String formulaDisplayType;
    /**
     * Both decision box texts default to the literal words "true" and "false" until a setter
     * replaces them.
     */
    private String trueDisplayValueofDecisionBox = "true";
    private String falseDisplayValueofDecisionBox = "false";
    /**
     * Both sort orders start ascending, so a column whose setters were never called reads as
     * ascending for its groups and for its records.
     */
    private boolean sortOrderForGroupByAscending = true;
    private boolean sortOrderForRecordsAscending = true;

    private ZCRecordValue recordValue;
    /**
     * baseView is the report holding this column and lookupView the report opened through a
     * lookup. Both are null until set.
     */
    private ZCReport baseView;
    private ZCReport lookupView;
    /**
     * Record id, kept as a String, of the baseView record that the lookup was opened from.
     */
    private String baseLookupRecID;

    public ZCColumn(String fieldName, ZCFieldType type, String displayName) {
        this.fieldName = fieldName;
        this.type = type;
        this.displayName = displayName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ZCFieldType getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ZCSubField.ZCSubFieldType getSubFieldType() {
        return subFieldType;
    }

    public void setSubFieldType(ZCSubField.ZCSubFieldType subFieldType) {
        this.subFieldType = subFieldType;
    }

    public List<ZCColumn> getSubColumns() {
        return subColumns;
    }

    /**
     * Replaces the whole list, and passing null removes the sub-columns.
     */
    public void setSubColumns(List<ZCColumn> subColumns) {
        this.subColumns = subColumns;
    }

    public boolean isLookup() {
        return lookup;
    }

    public void setLookup(boolean lookup) {
        this.lookup = lookup;
    }

    public boolean isLinkedLookup() {
        return linkedLookup;
    }

    public void setLinkedLookup(boolean linkedLookup) {
        this.linkedLookup = linkedLookup;
    }

    public boolean isLinkedSubform() {
        return linkedSubform;
    }

    public void setLinkedSubform(boolean linkedSubform) {
        this.linkedSubform = linkedSubform;
    }

    /**
     * True for a column taken from a related (lookup) form rather than the report's own form.
     */
    public boolean isRelatedField() {
        return relatedField;
    }

    public void setRelatedField(boolean relatedField) {
        this.relatedField = relatedField;
    }

    public boolean isEncryptedField() {
        return encryptedField;
    }

    public void setEncryptedField(boolean encryptedField) {
        this.encryptedField = encryptedField;
    }

    public boolean isValueMasked() {
        return valueMasked;
    }

    public void setValueMasked(boolean valueMasked) {
        this.valueMasked = valueMasked;
    }

    public boolean isLinkToMapEnabled() {
        return linkToMapEnabled;
    }

    public void setLinkToMapEnabled(boolean linkToMapEnabled) {
        this.linkToMapEnabled = linkToMapEnabled;
    }

    public int getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(int numberFormat) {
        this.numberFormat = numberFormat;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * "html" when a formula field's value is HTML.
     */
    public String getFormulaDisplayType() {
        return formulaDisplayType;
    }

    public void setFormulaDisplayType(String formulaDisplayType) {
        this.formulaDisplayType = formulaDisplayType;
    }

    public String getTrueDisplayValueofDecisionBox() {
        return trueDisplayValueofDecisionBox;
    }

    public void setTrueDisplayValueofDecisionBox(String trueDisplayValueofDecisionBox) {
        this.trueDisplayValueofDecisionBox = trueDisplayValueofDecisionBox;
    }

    public String getFalseDisplayValueofDecisionBox() {
        return falseDisplayValueofDecisionBox;
    }

    public void setFalseDisplayValueofDecisionBox(String falseDisplayValueofDecisionBox) {
        this.falseDisplayValueofDecisionBox = falseDisplayValueofDecisionBox;
    }

    /**
     * isSortOrderForGroupByAscending and getSortOrderForGroupByAscending read the same field, so
     * either can be called, and the setter changes what both return.
     */
    public boolean isSortOrderForGroupByAscending() {
        return sortOrderForGroupByAscending;
    }

    public boolean getSortOrderForGroupByAscending() {
        return sortOrderForGroupByAscending;
    }

    public void setSortOrderForGroupByAscending(boolean sortOrderForGroupByAscending) {
        this.sortOrderForGroupByAscending = sortOrderForGroupByAscending;
    }

    public boolean isSortOrderForRecordsAscending() {
        return sortOrderForRecordsAscending;
    }

    public void setSortOrderForRecordsAscending(boolean sortOrderForRecordsAscending) {
        this.sortOrderForRecordsAscending = sortOrderForRecordsAscending;
    }

    /**
     * The value of this column in the record parsed last.
     */
    public ZCRecordValue getRecordValue() {
        return recordValue;
    }

    /**
     * Overwrites the value from the previous record, because the column keeps only one value at a
     * time.
     */
    public void setRecordValue(ZCRecordValue recordValue) {
        this.recordValue = recordValue;
    }

    public ZCReport getBaseView() {
        return baseView;
    }

    public void setBaseView(ZCReport baseView) {
        this.baseView = baseView;
    }

    public ZCReport getLookupView() {
        return lookupView;
    }

    public void setLookupView(ZCReport lookupView) {
        this.lookupView = lookupView;
    }

    public String getBaseLookupRecID() {
        return baseLookupRecID;
    }

    public void setBaseLookupRecID(String baseLookupRecID) {
        this.baseLookupRecID = baseLookupRecID;
    }

    /**
     * Returns displayName, so wherever the column is turned into text it shows its label, and it
     * returns null when no display name was given.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
