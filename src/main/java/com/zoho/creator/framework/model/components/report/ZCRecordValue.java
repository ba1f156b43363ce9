/*
 * Stores one column's value for one record, with separate slots for choices, subform or lookup
 * entries, URL, name, address, file, AR and formatting data. Most text parts start as empty
 * strings, while choices, entries and file details start as null. getDisplayValue picks the text
 * to show from these slots in a fixed priority order, so which slots are filled decides what is
 * shown. Setting a conditional formatting rule parses its text colour once, and the result is kept
 * in textColor and textColorApplied.
 */
package com.zoho.creator.framework.model.components.report;

import android.graphics.Color;

import com.zoho.creator.framework.model.ar.ARModel;
import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The value of one column in one report record. Which parts are filled depends on the field
 * kind: choices, subform or lookup entries, URL, name or address parts, file or AR models. The
 * subclasses build it from server data (ZCReportRecordValueImpl) or from the offline store.
 */
public abstract class ZCRecordValue {

    /**
     * Choice key that stands for the "other" choice; its text is in otherChoiceValue.
     */
    public static final String allowOtherChoiceKey = com.zoho.creator.framework.model.components.form.model.ZCRecordValue.allowOtherChoiceKey;

    /**
     * Final and not checked for null; ZCRecord skips values whose column is null when indexing by
     * name.
     */
    private final ZCColumn field;
    /**
     * Defaults to "", so getDisplayValue falls back to an empty string rather than null unless
     * setValue(null) is called.
     */
    private String value = "";
    /**
     * When non-null, this takes priority over every derived text in getDisplayValue.
     */
    private String displayValue;

    private ZCChoice choiceValue;
    private List<ZCChoice> choiceValues;
    private String otherChoiceValue;
    private boolean allowotherchoice;
    private boolean lastReachedForChoices;

    /**
     * Stays null until set; the getter hides that by returning a fresh empty map.
     */
    private LinkedHashMap<String, String> subformEntriesKeyValueList;
    private String subFormDisplayValue;

    private String urlTitle = "";
    private String urlLink = "";

    /**
     * Only subclasses fill the name parts, through setNameParts. Passing null replaces the ""
     * defaults.
     */
    private String prefix = "";
    private String firstName = "";
    private String lastName = "";
    private String suffix = "";

    private String addressLine1 = "";
    private String addressLine2 = "";
    private String districtCity = "";
    private String stateProvince = "";
    private String postalCode = "";
    private String country = "";
    /**
     * Stored as strings here, unlike the double map position on ZCRecord.
     */
    private String latitude = "";
    private String longitude = "";
    private boolean multipleAddress;

    private String countryFlag = "";

    private String fileValueId;
    private float size;
    private String fileName;
    private String filePath;
    private boolean fileSelected;
    private String annotateJson;
    private String orgAnnotateJson;

    private List<ARModel> arModels = new ArrayList<>();

    private ZCConditionalFormatting conditionalFormatting;
    /**
     * Guards textColor. textColor defaults to 0, which is only meaningful while this flag is true.
     */
    private boolean textColorApplied;
    private int textColor;

    protected ZCRecordValue(ZCColumn field) {
        this.field = field;
    }

    protected void setNameParts(String prefix, String firstName, String lastName, String suffix) {
        this.prefix = prefix;
        this.firstName = firstName;
        this.lastName = lastName;
        this.suffix = suffix;
    }

    /**
     * Stores each part as given and replaces the "" defaults. Latitude, longitude and the flag for
     * multiple addresses are set separately.
     */
    protected void setAddressParts(String addressLine1, String addressLine2, String districtCity,
                                   String stateProvince, String postalCode, String country) {
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.districtCity = districtCity;
        this.stateProvince = stateProvince;
        this.postalCode = postalCode;
        this.country = country;
    }

    public ZCColumn getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The text to show: the chosen choice (or the other-choice text), the choices joined with
     * ", ", the subform or lookup entries joined with ", ", or else the plain value.
     */
    public String getDisplayValue() {
        if (displayValue != null) {
            return displayValue;
        }
        // If both choiceValues and choiceValue are set, the list wins. An empty list returns ""
        // and does not fall through to the plain value.
        if (choiceValues != null) {
            StringBuilder builder = new StringBuilder();
            for (ZCChoice choice : choiceValues) {
                if (builder.length() > 0) {
                    // Example: choices Red and Blue give "Red, Blue", with the separator added
                    // only between items.
                    builder.append(", ");
                }
                builder.append(choice.getValue());
            }
            return builder.toString();
        }
        if (choiceValue != null) {
            // When the other-choice text is null, this falls through to the choice's own value.
            // The allowotherchoice flag is not consulted.
            if (allowOtherChoiceKey.equals(choiceValue.getKey()) && otherChoiceValue != null) {
                return otherChoiceValue;
            }
            return choiceValue.getValue();
        }
        // A stored subform text is used before the entries are joined.
        if (subFormDisplayValue != null) {
            return subFormDisplayValue;
        }
        if (subformEntriesKeyValueList != null) {
            StringBuilder builder = new StringBuilder();
            // Joined in the map's insertion order; for example, {"101":"A", "102":"B"} gives "A,
            // B".
            for (String entry : subformEntriesKeyValueList.values()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(entry);
            }
            return builder.toString();
        }
        return value;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public ZCChoice getChoiceValue() {
        return choiceValue;
    }

    public void setChoiceValue(ZCChoice choiceValue) {
        this.choiceValue = choiceValue;
    }

    public List<ZCChoice> getChoiceValues() {
        return choiceValues;
    }

    public void setChoiceValues(List<ZCChoice> choiceValues) {
        this.choiceValues = choiceValues;
    }

    public String getOtherChoiceValue() {
        return otherChoiceValue;
    }

    public void setOtherChoiceValue(String otherChoiceValue) {
        this.otherChoiceValue = otherChoiceValue;
    }

    public boolean isAllowotherchoice() {
        return allowotherchoice;
    }

    public void setAllowotherchoice(boolean allowotherchoice) {
        this.allowotherchoice = allowotherchoice;
    }

    public boolean isLastReachedForChoices() {
        return lastReachedForChoices;
    }

    public void setLastReachedForChoices(boolean lastReachedForChoices) {
        this.lastReachedForChoices = lastReachedForChoices;
    }

    /**
     * Subform rows or lookup entries keyed by record id (or position), with their text. Never
     * null: a value without entries gives an empty map.
     */
    public LinkedHashMap<String, String> getSubformEntriesKeyValueList() {
        // The empty map is new on each call, so anything added to it is lost; use the setter to
        // store entries.
        if (subformEntriesKeyValueList == null) {
            return new LinkedHashMap<>();
        }
        return subformEntriesKeyValueList;
    }

    public void setSubformEntriesKeyValueList(LinkedHashMap<String, String> subformEntriesKeyValueList) {
        this.subformEntriesKeyValueList = subformEntriesKeyValueList;
    }

    public String getSubFormDisplayValue() {
        return subFormDisplayValue;
    }

    public void setSubFormDisplayValue(String subFormDisplayValue) {
        this.subFormDisplayValue = subFormDisplayValue;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getDistrictCity() {
        return districtCity;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * True when the value holds several addresses joined as HTML.
     */
    public boolean isMultipleAddress() {
        return multipleAddress;
    }

    public void setMultipleAddress(boolean multipleAddress) {
        this.multipleAddress = multipleAddress;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    /**
     * The server file id of an image or signature value that is not a URL.
     */
    public String getFileValueId() {
        return fileValueId;
    }

    public void setFileValueId(String fileValueId) {
        this.fileValueId = fileValueId;
    }

    /**
     * File size of an audio or video value in KB.
     */
    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFileSelected() {
        return fileSelected;
    }

    public void setFileSelected(boolean fileSelected) {
        this.fileSelected = fileSelected;
    }

    public String getAnnotateJson() {
        return annotateJson;
    }

    public String getOrgAnnotateJson() {
        return orgAnnotateJson;
    }

    /**
     * Sets the current annotation JSON and the one the image had when loaded.
     */
    public void setAnnotateJson(String annotateJson, String orgAnnotateJson) {
        // Both strings are stored together, so the loaded annotation can later be compared with
        // the edited one.
        this.annotateJson = annotateJson;
        this.orgAnnotateJson = orgAnnotateJson;
    }

    public List<ARModel> getArModels() {
        return arModels;
    }

    public void setArModels(List<ARModel> arModels) {
        this.arModels = arModels;
    }

    public ZCConditionalFormatting getConditionalFormatting() {
        return conditionalFormatting;
    }

    /**
     * Applies the rule to this value. Its text colour ("#RRGGBB" or a colour name) becomes
     * textColor; a rule without a valid text colour leaves isTextColorApplied false.
     */
    public void setConditionalFormatting(ZCConditionalFormatting conditionalFormatting) {
        this.conditionalFormatting = conditionalFormatting;
        // Clears the flag first, so a new rule without a usable colour does not leave an earlier
        // rule's colour applied.
        this.textColorApplied = false;
        // A null rule or an empty colour string leaves the flag false and textColor unchanged.
        String color = conditionalFormatting == null ? null : conditionalFormatting.getTextColor();
        if (color != null && color.length() > 0) {
            try {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known colour name, and
                // throws IllegalArgumentException for anything else.
                textColor = Color.parseColor(color);
                textColorApplied = true;
            } catch (IllegalArgumentException e) {
                // On failure textColor keeps its previous value; only the flag tells callers not
                // to use it.
                textColorApplied = false;
            }
        }
    }

    public boolean isTextColorApplied() {
        return textColorApplied;
    }

    /**
     * The colour of the applied rule's text colour, as a colour int.
     */
    public int getTextColor() {
        // Read this only when isTextColorApplied is true; otherwise it holds 0 or a colour from an
        // earlier rule.
        return textColor;
    }

    @Override
    public String toString() {
        // Returns the same text as getDisplayValue, so a value printed or shown in a list follows
        // the same priority order.
        return getDisplayValue();
    }
}
