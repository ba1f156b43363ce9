/*
 * Holds the state of one field's value in a form or in one subform row, in whichever shape the
 * field's type needs: a plain string, name or address parts, URL parts, selected choices with a
 * pageable option list, file details or an AR model. The string value is paired with previousValue
 * and a recordValueChanged flag, and most setters come in two forms: the one-argument form is a
 * user edit that marks a change, and the isInitialValue form loads a value without marking one.
 * Name and address setters rebuild the string value from the parts through getDisplayValue.
 * getFormValue turns the selection into what is sent for the field. getNewRecordValue gives a
 * fresh value that ZCRecord.getCopy uses to start a new row.
 */
package com.zoho.creator.framework.model.components.form.model;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ar.ARModel;
import com.zoho.creator.framework.model.ar.ARSet;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of one field in a form or in one subform row: plain text, the parts of a name,
 * address or URL, the selected choice(s) and the choice list, a file to upload or an AR model.
 */
public class ZCRecordValue {

    /** Key of the "other" option that single-choice fields with allow_other_choice offer. */
    public static final String allowOtherChoiceKey = "zc_other_choice_key";

    /**
     * Returns the same constant as the public field.
     */
    public static String getAllowOtherChoiceKey() {
        return allowOtherChoiceKey;
    }

    /**
     * The field's type decides how getDisplayValue and getFormValue read this value; with a null
     * field both return the plain value.
     */
    private ZCField field;
    /**
     * Never null: the constructors and setters turn null into "".
     */
    private String value = "";
    /**
     * The value before the last user edit through setValue, or the loaded value when it was set as
     * initial; resetValueChangedVariables copies the current value into it.
     */
    private String previousValue = "";
    /**
     * Set by user edits and left set until resetValueChangedVariables or setRecordValueChanged
     * clears it, so editing a value back to its old text still counts as changed.
     */
    private boolean recordValueChanged;

    /**
     * The selection of a single-choice field; choiceValues holds the selection of a multi-choice
     * field and choices holds the options offered.
     */
    private ZCChoice choiceValue;
    private List<ZCChoice> choiceValues = new ArrayList<>();
    private List<ZCChoice> choices = new ArrayList<>();
    private List<ZCChoice> choicesObtainedInMeta = new ArrayList<>();
    private ArrayList<ZCChoice> modifiedChoices = new ArrayList<>();
    /**
     * Options that loadChoices puts into choices once, before the items of the first page it
     * fetches, and then empties.
     */
    private ArrayList<ZCChoice> choicesToAppend = new ArrayList<>();
    /**
     * Shown by getDisplayValue in place of the choice text when the selected choice's key equals
     * allowOtherChoiceKey.
     */
    private String otherChoiceValue;
    private boolean allowotherchoice;
    /**
     * Set when a lookup fetch returns an empty page; after that, loadChoices returns the loaded
     * options without fetching unless it is searching.
     */
    private boolean lastReachedForChoices;
    private boolean choicesCleared;
    private boolean initialChoiceFetchDone;
    /**
     * Count of options loaded so far, passed to the server as the offset of the next page and
     * raised by each page's size.
     */
    private int lookupChoicesFetched;
    private boolean needToFetchFilteredChoices;
    /**
     * True only while loadChoices is fetching; its finally block resets it.
     */
    private boolean lookupLoadingStarted;
    /**
     * Set together with recordValueChanged when the choice selection changes, and cleared by
     * resetValueChangedVariables.
     */
    private boolean choiceValueChange;
    /**
     * Sent with the fetch only when loadChoices is called with isSearch.
     */
    private String searchString;

    /**
     * The URL value; the URL constructor and setUrlValue also store it as the plain value.
     */
    private String urlValue = "";
    private String urlTitleValue = "";
    private String urlLinkNameValue = "";

    /**
     * Name parts, joined by spaces into the plain value.
     */
    private String prefixValue = "";
    private String firstNameValue = "";
    private String lastNameValue = "";
    private String suffixValue = "";

    /**
     * Address parts, joined by ", " into the plain value; latitude and longitude are kept apart
     * and never appear in it.
     */
    private String addressLine1Value = "";
    private String addressLine2Value = "";
    private String districtCityValue = "";
    private String stateProvinceValue = "";
    private String postalCodeValue = "";
    private String countryValue = "";
    private String latitude = "";
    private String longitude = "";
    private boolean coordinatesAvailable;

    private String dialCode = "";

    private Object fileValue;
    private Object annotatedFileValue;
    private String filePath = "";
    private String orgFilePath = "";
    private String fileName = "";
    private String fileValueId = "";
    private String fileType = "";
    private long filesize;
    private float size;
    private boolean fileSelected;
    private boolean fileUploadImageType;
    private boolean fileFromDraft;
    private JSONObject stratusJSON;
    private String annotateJson = "";
    private String orgAnnotateJson = "";
    private String displayValueForMediaFields = "";
    private Object videoFieldThumbnail;
    private boolean videoCompressionRunning;
    /**
     * Starts at 1.
     */
    private float zoomRatio = 1f;
    private String fileUploaderThreadId = "";

    private ARModel selectedARModel;
    /**
     * Final, so it is only filled and cleared in place; getNewRecordValue copies its items into
     * the new value's own list.
     */
    private final ArrayList<ARSet> arSets = new ArrayList<>();
    private ArrayList<ARSet> modifieldARSets = new ArrayList<>();

    /**
     * Stays -1 until the row position is set.
     */
    private int subFormRecordEntryPosition = -1;
    private boolean subformFieldHiddenForRow;
    private boolean subformFieldDisabledForRow;
    private boolean errorOccured;
    private String errorMessage = "";
    private String preBuiltRequestBody;

    /**
     * Null becomes "", and previousValue starts equal to value, so a new value is not counted as
     * changed.
     */
    public ZCRecordValue(ZCField field, String value) {
        this.field = field;
        this.value = value == null ? "" : value;
        this.previousValue = this.value;
    }

    /** A phone number and its dial code. */
    public ZCRecordValue(ZCField field, String value, String dialCode) {
        // Runs the base constructor first so value and previousValue are set before the dial code.
        this(field, value);
        this.dialCode = dialCode == null ? "" : dialCode;
    }

    /** A URL field: the address, its title and its link text. */
    public ZCRecordValue(ZCField field, String url, String title, String linkName) {
        // The URL goes both into the plain value and into urlValue, so getValue and getUrlValue
        // agree from the start.
        this(field, url);
        this.urlValue = notNull(url);
        this.urlTitleValue = notNull(title);
        this.urlLinkNameValue = notNull(linkName);
    }

    /** A NAME field. */
    public ZCRecordValue(ZCField field, String prefix, String firstName, String lastName, String suffix) {
        // The field is set before the parts, so getDisplayValue sees the NAME type; with prefix
        // "Dr", first name "Ann" and the rest empty, value and previousValue become "Dr Ann". For
        // a field of another type, value stays "".
        this(field, "");
        this.prefixValue = notNull(prefix);
        this.firstNameValue = notNull(firstName);
        this.lastNameValue = notNull(lastName);
        this.suffixValue = notNull(suffix);
        this.value = getDisplayValue();
        this.previousValue = this.value;
    }

    /** An ADDRESS field without coordinates. */
    public ZCRecordValue(ZCField field, String addressLine1, String addressLine2, String districtCity,
                         String stateProvince, String postalCode, String country) {
        // Delegates with empty coordinates.
        this(field, addressLine1, addressLine2, districtCity, stateProvince, postalCode, country, "", "");
    }

    /** An ADDRESS field with latitude and longitude. */
    public ZCRecordValue(ZCField field, String addressLine1, String addressLine2, String districtCity,
                         String stateProvince, String postalCode, String country, String latitude, String longitude) {
        // Starts with an empty value and then builds it from the parts, in the same way as the
        // name constructor.
        this(field, "");
        this.addressLine1Value = notNull(addressLine1);
        this.addressLine2Value = notNull(addressLine2);
        this.districtCityValue = notNull(districtCity);
        this.stateProvinceValue = notNull(stateProvince);
        this.postalCodeValue = notNull(postalCode);
        this.countryValue = notNull(country);
        this.latitude = notNull(latitude);
        this.longitude = notNull(longitude);
        // Empty parts are skipped: "12 Main St", "", "Springfield", "", "", "USA" gives "12 Main
        // St, Springfield, USA".
        this.value = getDisplayValue();
        this.previousValue = this.value;
    }

    /** A single-choice field with its selected choice, which may be null. */
    public ZCRecordValue(ZCField field, ZCChoice choiceValue) {
        this(field, "");
        // Assigned directly rather than through setChoiceValue, so the initial selection does not
        // mark a change.
        this.choiceValue = choiceValue;
    }

    /** A multi-choice field with its selected choices. */
    public ZCRecordValue(ZCField field, List<ZCChoice> choiceValues) {
        this(field, "");
        // A non-null list is kept as given, not copied, so addToValues and removeFromValues later
        // change the caller's list.
        this.choiceValues = choiceValues == null ? new ArrayList<ZCChoice>() : choiceValues;
    }

    /** An AR field with its selected model, which may be null. */
    public ZCRecordValue(ZCField field, ARModel selectedARModel) {
        this(field, "");
        this.selectedARModel = selectedARModel;
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * A value for a new subform row: the same field, initial value, choices and options, without
     * any file, error or row state.
     */
    public ZCRecordValue getNewRecordValue() {
        // Built through the constructor, so previousValue equals value and both change flags are
        // false. Fields not assigned below stay at their defaults: file data, errors, row position
        // and hidden or disabled state, searchString, paging counters, modifiedChoices,
        // choicesToAppend and modifieldARSets.
        ZCRecordValue copy = new ZCRecordValue(field, value);
        copy.choiceValue = choiceValue;
        // New lists, so selecting or loading options in the new row leaves this value's lists
        // untouched; the ZCChoice objects themselves are shared.
        copy.choiceValues = new ArrayList<>(choiceValues);
        copy.choices = new ArrayList<>(choices);
        copy.choicesObtainedInMeta = new ArrayList<>(choicesObtainedInMeta);
        copy.otherChoiceValue = otherChoiceValue;
        copy.allowotherchoice = allowotherchoice;
        // Copied while the fetch count is not, so a copy with this flag set returns its copied
        // options without fetching until it searches.
        copy.lastReachedForChoices = lastReachedForChoices;
        copy.urlValue = urlValue;
        copy.urlTitleValue = urlTitleValue;
        copy.urlLinkNameValue = urlLinkNameValue;
        copy.prefixValue = prefixValue;
        copy.firstNameValue = firstNameValue;
        copy.lastNameValue = lastNameValue;
        copy.suffixValue = suffixValue;
        copy.addressLine1Value = addressLine1Value;
        copy.addressLine2Value = addressLine2Value;
        copy.districtCityValue = districtCityValue;
        copy.stateProvinceValue = stateProvinceValue;
        copy.postalCodeValue = postalCodeValue;
        copy.countryValue = countryValue;
        copy.latitude = latitude;
        copy.longitude = longitude;
        copy.dialCode = dialCode;
        copy.selectedARModel = selectedARModel;
        // arSets is final in the copy too, so the items are added rather than the list replaced;
        // the ARSet objects are shared.
        copy.arSets.addAll(arSets);
        copy.displayValueForMediaFields = displayValueForMediaFields;
        return copy;
    }

    public ZCField getField() {
        return field;
    }

    public void setField(ZCField field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    /** A value set by the user: the old value is kept as the previous value and a change is noted. */
    public void setValue(String value) {
        // previousValue takes the old value even when the text is the same, but the flag is only
        // raised on a real difference. With value "a", setValue("a") leaves the flag as it was;
        // setValue("b") then gives previousValue "a", value "b" and a change.
        String newValue = notNull(value);
        if (!newValue.equals(this.value)) {
            recordValueChanged = true;
        }
        this.previousValue = this.value;
        this.value = newValue;
    }

    /** A value read from the server or a draft; with isInitialValue it also becomes the previous value. */
    public void setValue(String value, boolean isInitialValue) {
        // Never touches the change flag; without isInitialValue, previousValue keeps whatever it
        // held before.
        this.value = notNull(value);
        if (isInitialValue) {
            this.previousValue = this.value;
        }
    }

    public String getPreviousValue() {
        return previousValue;
    }

    public boolean isRecordValueChanged() {
        return recordValueChanged;
    }

    public void setRecordValueChanged(boolean recordValueChanged) {
        this.recordValueChanged = recordValueChanged;
    }

    /**
     * Makes the current value the baseline for later change checks.
     */
    public void resetValueChangedVariables() {
        recordValueChanged = false;
        choiceValueChange = false;
        previousValue = value;
    }

    /**
     * The value as shown: the selected choice(s), the non-empty parts of a name or address, the
     * URL, or the plain value.
     */
    public String getDisplayValue() {
        // Name and address are checked before the choice types, and URL is reached only when the
        // type is none of those; an unknown or null type returns the plain value.
        ZCFieldType type = field == null ? null : field.getType();
        if (type == ZCFieldType.NAME) {
            return join(" ", prefixValue, firstNameValue, lastNameValue, suffixValue);
        } else if (type == ZCFieldType.ADDRESS) {
            return join(", ", addressLine1Value, addressLine2Value, districtCityValue, stateProvinceValue,
                    postalCodeValue, countryValue);
        } else if (type != null && ZCFieldType.isMultiChoiceField(type)) {
            // Selected choices are shown in list order, separated by ", "; for choices "Red" and
            // "Blue" this gives "Red, Blue", and no selection gives "".
            StringBuilder builder = new StringBuilder();
            for (ZCChoice choice : choiceValues) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(choice.getValue());
            }
            return builder.toString();
        } else if (type != null && ZCFieldType.isSingleChoiceField(type)) {
            if (choiceValue == null) {
                return "";
            }
            // Only when otherChoiceValue is set; otherwise the text of the other option itself is
            // shown.
            if (allowOtherChoiceKey.equals(choiceValue.getKey()) && otherChoiceValue != null) {
                return otherChoiceValue;
            }
            return choiceValue.getValue();
        } else if (type == ZCFieldType.URL) {
            return urlValue;
        }
        return value;
    }

    /**
     * The value in the form it is sent for the field: the key of a single choice, the list of keys
     * of a multi-choice field, the file id of an AR model, or the plain value.
     */
    public Object getFormValue() {
        // A single choice gives its key, or "" when none is selected; a multi-choice field gives a
        // list of keys, empty when nothing is selected. An AR field with no model falls through to
        // the plain value.
        ZCFieldType type = field == null ? null : field.getType();
        if (type != null && ZCFieldType.isSingleChoiceField(type)) {
            return choiceValue == null ? "" : choiceValue.getKey();
        } else if (type != null && ZCFieldType.isMultiChoiceField(type)) {
            List<String> keys = new ArrayList<>();
            for (ZCChoice choice : choiceValues) {
                keys.add(choice.getKey());
            }
            return keys;
        } else if (type == ZCFieldType.AR_FIELD && selectedARModel != null) {
            return selectedARModel.getFileId();
        }
        return value;
    }

    /**
     * Only non-empty parts are added, and a separator goes before each part except the first
     * added, so join(" ", "", "Ann", "Lee", "") gives "Ann Lee" with no stray spaces.
     */
    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public ZCChoice getChoiceValue() {
        return choiceValue;
    }

    public void setChoiceValue(ZCChoice choiceValue) {
        ZCChoice old = this.choiceValue;
        // The same reference, or null replaced by null, is no change; null on only one side is a
        // change; otherwise only the keys are compared, so a different object with the same key
        // does not mark a change.
        if (old != choiceValue && (old == null || choiceValue == null || !equalKeys(old, choiceValue))) {
            recordValueChanged = true;
            choiceValueChange = true;
        }
        this.choiceValue = choiceValue;
    }

    public List<ZCChoice> getChoiceValues() {
        return choiceValues;
    }

    public void setChoiceValues(List<ZCChoice> choiceValues) {
        // Marks a change on every call, even when the list holds the same choices.
        this.choiceValues = choiceValues == null ? new ArrayList<ZCChoice>() : choiceValues;
        recordValueChanged = true;
        choiceValueChange = true;
    }

    /** Selects the given choices that are not already selected. */
    public void addToValues(List<ZCChoice> toSelect) {
        // Choices are matched by key, so a choice whose key is already selected is skipped; new
        // ones go to the end, which is the order getDisplayValue shows.
        for (ZCChoice choice : toSelect) {
            if (indexOfKey(choiceValues, choice.getKey()) < 0) {
                choiceValues.add(choice);
                recordValueChanged = true;
                choiceValueChange = true;
            }
        }
    }

    /** Deselects the choices with the given keys. */
    public void removeFromValues(List<ZCChoice> toRemove) {
        // Each entry removes at most the first selected choice with its key; entries with no match
        // change nothing.
        for (ZCChoice choice : toRemove) {
            int index = indexOfKey(choiceValues, choice.getKey());
            if (index >= 0) {
                choiceValues.remove(index);
                recordValueChanged = true;
                choiceValueChange = true;
            }
        }
    }

    private static boolean equalKeys(ZCChoice first, ZCChoice second) {
        return first.getKey() == null ? second.getKey() == null : first.getKey().equals(second.getKey());
    }

    /**
     * Linear search by key, where a null key matches only a null key; returns -1 when none match.
     */
    private static int indexOfKey(List<ZCChoice> list, String key) {
        for (int i = 0; i < list.size(); i++) {
            String choiceKey = list.get(i).getKey();
            if (choiceKey == null ? key == null : choiceKey.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isChoiceValueChange() {
        return choiceValueChange;
    }

    public void setChoiceValueChange(boolean choiceValueChange) {
        this.choiceValueChange = choiceValueChange;
    }

    /** Marks the value as changed by the user, or, with isInitialValue, as set without a user change. */
    public void setChoiceValueChange(boolean choiceValueChange, boolean isInitialValue) {
        // With isInitialValue, only choiceValueChange is set and the value is not counted as a
        // user change.
        this.choiceValueChange = choiceValueChange;
        if (choiceValueChange && !isInitialValue) {
            recordValueChanged = true;
        }
    }

    /** The options of the field. */
    public List<ZCChoice> getChoices() {
        return choices;
    }

    /** Replaces the options with a copy of the given list. */
    public void addChoices(List<ZCChoice> newChoices) {
        // The copy keeps appendChoices from changing the caller's list.
        this.choices = new ArrayList<>(newChoices);
    }

    /** Adds the options whose keys are not present yet. */
    public void appendChoices(List<ZCChoice> newChoices) {
        // Options are matched by key, so an option whose key is already present, including one
        // added earlier from choicesToAppend, is skipped and the first one stays.
        for (ZCChoice choice : newChoices) {
            if (indexOfKey(choices, choice.getKey()) < 0) {
                choices.add(choice);
            }
        }
    }

    public void clearChoices() {
        // A new list rather than clear(), so a list returned earlier by getChoices keeps its old
        // options.
        choices = new ArrayList<>();
    }

    public List<ZCChoice> getChoicesObtainedInMeta() {
        return choicesObtainedInMeta;
    }

    public void setChoiceObtainedInMeta(List<ZCChoice> choicesObtainedInMeta) {
        // Stored as given, without a copy.
        this.choicesObtainedInMeta = choicesObtainedInMeta;
    }

    public void appendChoicesObtainedInMeta(List<ZCChoice> newChoices) {
        for (ZCChoice choice : newChoices) {
            if (indexOfKey(choicesObtainedInMeta, choice.getKey()) < 0) {
                choicesObtainedInMeta.add(choice);
            }
        }
    }

    public ArrayList<ZCChoice> getModifiedChoices() {
        return modifiedChoices;
    }

    public void setModifiedChoices(ArrayList<ZCChoice> modifiedChoices) {
        this.modifiedChoices = modifiedChoices;
    }

    public ArrayList<ZCChoice> getChoicesToAppend() {
        return choicesToAppend;
    }

    /**
     * The options of the field, fetching a lookup's options from the server first when none are
     * loaded; with loadAll every page is fetched.
     */
    public List<ZCChoice> loadChoices(ZCForm form, boolean isSearch, boolean loadAll) throws ZCException {
        // Fields that are not lookups never fetch. Without a search, a list whose end was reached
        // is returned as it is; a search always fetches from the current offset.
        if (!field.isLookup() || (lastReachedForChoices && !isSearch)) {
            return choices;
        }
        lookupLoadingStarted = true;
        try {
        do {
            // The offset is the number of options fetched so far: with pages of 50, 50 and 0 and
            // loadAll, the offsets are 0, 50 and 100, the third page sets lastReachedForChoices,
            // and 100 fetched options plus any choicesToAppend end up in choices.
            List<ZCChoice> loaded = ZOHOCreatorFormUtil.loadLookupChoices(form, this, isSearch ? searchString : null, lookupChoicesFetched);
            lookupChoicesFetched += loaded.size();
            // Done once per value, so the waiting options are placed ahead of the first fetched
            // page.
            if (!initialChoiceFetchDone) {
                initialChoiceFetchDone = true;
                appendChoices(choicesToAppend);
                choicesToAppend.clear();
            }
            if (loaded.isEmpty()) {
                lastReachedForChoices = true;
            }
            appendChoices(loaded);
        } while (loadAll && !lastReachedForChoices);
        } finally {
            // Runs even when the fetch throws, so the loading flag does not stay set after a
            // failure.
            lookupLoadingStarted = false;
        }
        return choices;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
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

    public boolean isChoicesCleared() {
        return choicesCleared;
    }

    public void setChoicesCleared(boolean choicesCleared) {
        this.choicesCleared = choicesCleared;
    }

    public boolean isInitialChoiceFetchDone() {
        return initialChoiceFetchDone;
    }

    public void setInitialChoiceFetchDone(boolean initialChoiceFetchDone) {
        this.initialChoiceFetchDone = initialChoiceFetchDone;
    }

    public boolean getNeedToFetchFilteredChoices() {
        return needToFetchFilteredChoices;
    }

    public void setNeedToFetchFilteredChoices(boolean needToFetchFilteredChoices) {
        this.needToFetchFilteredChoices = needToFetchFilteredChoices;
    }

    public boolean isLookupLoadingStarted() {
        return lookupLoadingStarted;
    }

    public void setLookupLoadingStarted(boolean lookupLoadingStarted) {
        this.lookupLoadingStarted = lookupLoadingStarted;
    }

    public String getUrlValue() {
        return urlValue;
    }

    public void setUrlValue(String urlValue) {
        // The one-argument URL and part setters are user edits and call their two-argument form
        // with false.
        setUrlValue(urlValue, false);
    }

    /**
     * As an initial value, both value and previousValue become the URL and no change is marked.
     * Otherwise setValue(String, boolean) leaves previousValue as it was and the change flag is
     * set even when the URL is the same.
     */
    public void setUrlValue(String urlValue, boolean isInitialValue) {
        this.urlValue = notNull(urlValue);
        setValue(this.urlValue, isInitialValue);
        if (!isInitialValue) {
            recordValueChanged = true;
        }
    }

    public String getUrlTitleValue() {
        return urlTitleValue;
    }

    public void setUrlTitleValue(String urlTitleValue) {
        setUrlTitleValue(urlTitleValue, false);
    }

    public void setUrlTitleValue(String urlTitleValue, boolean isInitialValue) {
        // Title and link text do not touch the plain value, only the change flag.
        this.urlTitleValue = notNull(urlTitleValue);
        if (!isInitialValue) {
            recordValueChanged = true;
        }
    }

    public String getUrlLinkNameValue() {
        return urlLinkNameValue;
    }

    public void setUrlLinkNameValue(String urlLinkNameValue) {
        setUrlLinkNameValue(urlLinkNameValue, false);
    }

    public void setUrlLinkNameValue(String urlLinkNameValue, boolean isInitialValue) {
        this.urlLinkNameValue = notNull(urlLinkNameValue);
        if (!isInitialValue) {
            recordValueChanged = true;
        }
    }

    /**
     * Rebuilds the plain value from the parts after one of them is set. A load sets value and
     * previousValue without a change; a user edit goes through setValue, so the old text becomes
     * previousValue, and the flag is then set even when the text is the same. With first name
     * "Ann", setting last name "Lee" gives previous "Ann" and value "Ann Lee".
     */
    private void partChanged(boolean isInitialValue) {
        String display = getDisplayValue();
        if (isInitialValue) {
            value = display;
            previousValue = display;
        } else {
            setValue(display);
            recordValueChanged = true;
        }
    }

    public String getPrefixValue() {
        return prefixValue;
    }

    public void setPrefixValue(String prefixValue) {
        setPrefixValue(prefixValue, false);
    }

    public void setPrefixValue(String prefixValue, boolean isInitialValue) {
        this.prefixValue = notNull(prefixValue);
        partChanged(isInitialValue);
    }

    public String getFirstNameValue() {
        return firstNameValue;
    }

    public void setFirstNameValue(String firstNameValue) {
        setFirstNameValue(firstNameValue, false);
    }

    public void setFirstNameValue(String firstNameValue, boolean isInitialValue) {
        this.firstNameValue = notNull(firstNameValue);
        partChanged(isInitialValue);
    }

    public String getLastNameValue() {
        return lastNameValue;
    }

    public void setLastNameValue(String lastNameValue) {
        setLastNameValue(lastNameValue, false);
    }

    public void setLastNameValue(String lastNameValue, boolean isInitialValue) {
        this.lastNameValue = notNull(lastNameValue);
        partChanged(isInitialValue);
    }

    public String getSuffixValue() {
        return suffixValue;
    }

    public void setSuffixValue(String suffixValue) {
        setSuffixValue(suffixValue, false);
    }

    public void setSuffixValue(String suffixValue, boolean isInitialValue) {
        this.suffixValue = notNull(suffixValue);
        partChanged(isInitialValue);
    }

    public String getAddressLine1Value() {
        return addressLine1Value;
    }

    public void setAddressLine1Value(String addressLine1Value) {
        setAddressLine1Value(addressLine1Value, false);
    }

    public void setAddressLine1Value(String addressLine1Value, boolean isInitialValue) {
        this.addressLine1Value = notNull(addressLine1Value);
        partChanged(isInitialValue);
    }

    public String getAddressLine2Value() {
        return addressLine2Value;
    }

    public void setAddressLine2Value(String addressLine2Value) {
        setAddressLine2Value(addressLine2Value, false);
    }

    public void setAddressLine2Value(String addressLine2Value, boolean isInitialValue) {
        this.addressLine2Value = notNull(addressLine2Value);
        partChanged(isInitialValue);
    }

    public String getDistrictCityValue() {
        return districtCityValue;
    }

    public void setDistrictCityValue(String districtCityValue) {
        setDistrictCityValue(districtCityValue, false);
    }

    public void setDistrictCityValue(String districtCityValue, boolean isInitialValue) {
        this.districtCityValue = notNull(districtCityValue);
        partChanged(isInitialValue);
    }

    public String getStateProvinceValue() {
        return stateProvinceValue;
    }

    public void setStateProvinceValue(String stateProvinceValue) {
        setStateProvinceValue(stateProvinceValue, false);
    }

    public void setStateProvinceValue(String stateProvinceValue, boolean isInitialValue) {
        this.stateProvinceValue = notNull(stateProvinceValue);
        partChanged(isInitialValue);
    }

    public String getPostalCodeValue() {
        return postalCodeValue;
    }

    public void setPostalCodeValue(String postalCodeValue) {
        setPostalCodeValue(postalCodeValue, false);
    }

    public void setPostalCodeValue(String postalCodeValue, boolean isInitialValue) {
        this.postalCodeValue = notNull(postalCodeValue);
        partChanged(isInitialValue);
    }

    public String getCountryValue() {
        return countryValue;
    }

    public void setCountryValue(String countryValue) {
        setCountryValue(countryValue, false);
    }

    public void setCountryValue(String countryValue, boolean isInitialValue) {
        this.countryValue = notNull(countryValue);
        partChanged(isInitialValue);
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        setLatitude(latitude, false);
    }

    public void setLatitude(String latitude, boolean isInitialValue) {
        // Coordinates are not part of the display value, so setting them only marks the change.
        this.latitude = notNull(latitude);
        if (!isInitialValue) {
            recordValueChanged = true;
        }
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        setLongitude(longitude, false);
    }

    public void setLongitude(String longitude, boolean isInitialValue) {
        this.longitude = notNull(longitude);
        if (!isInitialValue) {
            recordValueChanged = true;
        }
    }

    public boolean isCoordinatesAvailable() {
        return coordinatesAvailable;
    }

    public void setCoordinatesAvailable(boolean coordinatesAvailable) {
        this.coordinatesAvailable = coordinatesAvailable;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        // Not counted as a change.
        this.dialCode = notNull(dialCode);
    }

    public Object getFileValue() {
        return fileValue;
    }

    public void setFileValue(Object fileValue) {
        this.fileValue = fileValue;
    }

    public Object getAnnotatedFileValue() {
        return annotatedFileValue;
    }

    public void setAnnotatedFileValue(Object annotatedFileValue) {
        this.annotatedFileValue = annotatedFileValue;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = notNull(filePath);
    }

    /** The path of the original image an edited or annotated image was made from. */
    public String getOrgFilePath() {
        return orgFilePath;
    }

    public void setOrgFilePath(String orgFilePath) {
        this.orgFilePath = notNull(orgFilePath);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = notNull(fileName);
    }

    /** The server's id (path) of an uploaded file. */
    public String getFileValueId() {
        return fileValueId;
    }

    public void setFileValueId(String fileValueId) {
        this.fileValueId = notNull(fileValueId);
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = notNull(fileType);
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /** True when a file was picked, taken or removed and has to be sent. */
    public boolean isFileSelected() {
        return fileSelected;
    }

    public void setFileSelected(boolean fileSelected) {
        this.fileSelected = fileSelected;
    }

    public boolean isFileUploadImageType() {
        return fileUploadImageType;
    }

    public void setFileUploadImageType(boolean fileUploadImageType) {
        this.fileUploadImageType = fileUploadImageType;
    }

    public boolean isFileFromDraft() {
        return fileFromDraft;
    }

    public void setFileFromDraft(boolean fileFromDraft) {
        this.fileFromDraft = fileFromDraft;
    }

    public JSONObject getStratusJSON() {
        return stratusJSON;
    }

    public void setStratusJSON(JSONObject stratusJSON) {
        this.stratusJSON = stratusJSON;
    }

    public String getAnnotateJson() {
        return annotateJson;
    }

    public void setAnnotateJson(String annotateJson) {
        this.annotateJson = notNull(annotateJson);
    }

    /** Sets the annotation to send and the one the image had when it was loaded. */
    public void setAnnotateJson(String annotateJson, String orgAnnotateJson) {
        this.annotateJson = notNull(annotateJson);
        this.orgAnnotateJson = notNull(orgAnnotateJson);
    }

    public String getOrgAnnotateJson() {
        return orgAnnotateJson;
    }

    public String getDisplayValueForMediaFields() {
        return displayValueForMediaFields;
    }

    public void setDisplayValueForMediaFields(String displayValueForMediaFields) {
        this.displayValueForMediaFields = notNull(displayValueForMediaFields);
    }

    public Object getVideoFieldThumbnail() {
        return videoFieldThumbnail;
    }

    public void setVideoFieldThumbnail(Object videoFieldThumbnail) {
        this.videoFieldThumbnail = videoFieldThumbnail;
    }

    public boolean isVideoCompressionRunning() {
        return videoCompressionRunning;
    }

    public void setVideoCompressionRunning(boolean videoCompressionRunning) {
        this.videoCompressionRunning = videoCompressionRunning;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    /** Id under which the form tracks this value's upload thread; empty when none. */
    public String getFileUploaderThreadId() {
        return fileUploaderThreadId;
    }

    public void setFileUploaderThreadId(String fileUploaderThreadId) {
        this.fileUploaderThreadId = notNull(fileUploaderThreadId);
    }

    /**
     * Removes the image: value, file, upload id, name and annotations. The local path is kept so
     * that the caller can still delete the file.
     */
    public void clearImage() {
        // setValue records the old value as previousValue and marks a change when the value was
        // not empty. filePath, fileType, filesize, fileSelected and orgAnnotateJson are left as
        // they were.
        setValue("");
        fileValue = null;
        annotatedFileValue = null;
        orgFilePath = "";
        fileName = "";
        fileValueId = "";
        annotateJson = "";
        fileFromDraft = false;
        stratusJSON = null;
    }

    /** Removes a picked file and everything kept about it. */
    public void clearFileUploadValues() {
        // clearImage runs first so the value, upload id and annotations are reset and the change
        // is marked before the local file details are cleared.
        clearImage();
        filePath = "";
        fileType = "";
        filesize = 0;
        fileSelected = false;
        fileUploadImageType = false;
    }

    public ARModel getSelectedARModel() {
        return selectedARModel;
    }

    public void setSelectedARModel(ARModel selectedARModel) {
        // Compares references, so setting the same model object again is no change, while another
        // object for the same model is.
        if (this.selectedARModel != selectedARModel) {
            recordValueChanged = true;
        }
        this.selectedARModel = selectedARModel;
    }

    public ArrayList<ARSet> getArSets() {
        return arSets;
    }

    public void appendARSets(List<ARSet> sets) {
        // Adds every given set without checking for ones already present.
        arSets.addAll(sets);
    }

    public ArrayList<ARSet> getModifieldARSets() {
        return modifieldARSets;
    }

    public void setModifieldARSets(ArrayList<ARSet> modifieldARSets) {
        this.modifieldARSets = modifieldARSets;
    }

    public void clearARSetsAndSelectedArModel() {
        // Clears both lists in place; the selection goes through the setter, so a change is marked
        // only when a model was selected.
        arSets.clear();
        modifieldARSets.clear();
        setSelectedARModel(null);
    }

    /** One-based position of the subform row this value belongs to. */
    public int getSubFormRecordEntryPosition() {
        return subFormRecordEntryPosition;
    }

    public void setSubFormRecordEntryPosition(int subFormRecordEntryPosition) {
        this.subFormRecordEntryPosition = subFormRecordEntryPosition;
    }

    public boolean isSubformFieldHiddenForRow() {
        return subformFieldHiddenForRow;
    }

    public void setSubformFieldHiddenForRow(boolean subformFieldHiddenForRow) {
        this.subformFieldHiddenForRow = subformFieldHiddenForRow;
    }

    public boolean isSubformFieldDisabledForRow() {
        return subformFieldDisabledForRow;
    }

    public void setSubformFieldDisabledForRow(boolean subformFieldDisabledForRow) {
        this.subformFieldDisabledForRow = subformFieldDisabledForRow;
    }

    public boolean isErrorOccured() {
        return errorOccured;
    }

    public void setErrorOccured(boolean errorOccured) {
        this.errorOccured = errorOccured;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = notNull(errorMessage);
    }

    /** The on-user-input request body saved when the field was changed, sent when it runs. */
    public String getPreBuiltRequestBody() {
        return preBuiltRequestBody;
    }

    public void setPreBuiltRequestBody(String preBuiltRequestBody) {
        this.preBuiltRequestBody = preBuiltRequestBody;
    }
}
