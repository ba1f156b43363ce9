/*
 * Holds one form field's settings from the form meta and its live state: type and rules, the value
 * being edited, choice lists, lookup, OCR, date and time, and name and address options, and, for a
 * SUB_FORM field, the rows being edited. A field inside a subform reaches its parent through its
 * form's base subform field, which setSubForm links, and rule execution, the on-user-input call
 * and the request body all follow that link to act on the parent form and the current row. Rows
 * whose record id is "-1" were created on the device, and adding, removing and listing rows all
 * depend on that marker.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.model.OCRFileType;
import com.zoho.creator.framework.model.components.form.model.ZCRecord;
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One field of a form as the form meta describes it, with its current value, its rules and, for
 * a subform field, its rows.
 */
public class ZCField {

    /**
     * The link name is final, so it cannot change after construction; getDelugeRequestBodyJson
     * sends it alone, or prefixed with the parent subform field's name when the field sits inside
     * a subform.
     */
    private final String fieldName;
    /**
     * Can be changed with setType, but getZcSubFieldsList reads it only when its list is still
     * empty, so a later change does not rebuild an already built list.
     */
    private ZCFieldType type;
    private String displayName;
    /**
     * Starts as UNKNOWN rather than null, so callers can compare it without a null check.
     */
    private ZCFieldType ziaType = ZCFieldType.UNKNOWN;
    /**
     * Null until setBaseForm is called; each method here that walks from this form to a parent
     * form checks it first and skips that step when it is null.
     */
    private ZCForm baseForm;

    /**
     * The value being edited. getChoiceForKey searches its choices first, and getNewSubFormEntry
     * asks each subform field's value for a fresh one to build a blank row.
     */
    private ZCRecordValue recordValue;
    private ZCRecordValue previousRecordValue;
    /**
     * setTempChoices can replace this list as a whole, while metaChoices is final and has no
     * setter, so meta options can only be filled by adding to the list getMetaChoices returns.
     */
    private ArrayList<ZCChoice> tempChoices = new ArrayList<>();
    private final ArrayList<ZCChoice> metaChoices = new ArrayList<>();
    private boolean choiceListContainsAccentChar;
    private boolean allowOtherChoice;
    private int selectchoices;
    private boolean hasInitialValue;

    private boolean required;
    private boolean unique;
    private boolean hidden;
    private boolean disabled;
    private boolean readOnlyField;
    private boolean isadminonly;
    private boolean sharedUser;
    private boolean filterApplied;
    private boolean showInSeparateScreen;
    /**
     * Both start at -1 and keep it until the meta sets them, so -1 means no value has been
     * assigned.
     */
    private long lastMetaModifiedTime = -1;
    private long formComponentId = -1;
    /**
     * Keeps 255 unless the meta sets another limit.
     */
    private int maxChar = 255;
    private int maxDecimalCharLength;
    /**
     * Starts at 1 unless the meta says otherwise.
     */
    private int dimension = 1;
    /**
     * Starts as "USD" until the meta sets a currency.
     */
    private String currencyType = "USD";
    private int numberFormat;
    private int descriptiontype;
    /**
     * Empty by default and read together with descriptiontype, whose getter comment gives its
     * codes.
     */
    private String descriptionMessage = "";
    private ZCUserInput zcUserInput;

    private boolean hasOnUserInput;
    private boolean hasOnUserInputForFormula;
    private boolean hasDynamicPickList;
    private boolean conditionField;
    /**
     * Null when no rule names this field; isFieldActionsExists and executeRuleActions both read
     * null as nothing to do.
     */
    private ZCRule fieldRule;
    private boolean rebuildRequired;
    private boolean uiDelugeExecutionRequired;

    private boolean hasZiaField;
    private boolean editableZiaField;
    private ArrayList<String> ziaDependantFieldsName = new ArrayList<>();
    /**
     * Final with no setter, so allowed OCR file types are filled by adding to the list the getter
     * returns.
     */
    private final ArrayList<OCRFileType> ocrAllowedFileTypes = new ArrayList<>();
    private boolean hasCustomOCRModels;
    private boolean notOCRAllowedFileType;
    /**
     * Starts true and notOCRAllowedFileType starts false, so a field with no picked file is not
     * flagged on either count.
     */
    private boolean fileSizeWithinLimit = true;
    private HashMap<String, ArrayList<String>> customOCRModelsNameList = new HashMap<>();
    private ArrayList<Long> arSetIDs = new ArrayList<>();

    private boolean lookup;
    /**
     * These lookup and integration strings start empty rather than null, so reading them needs no
     * null check before the meta fills them.
     */
    private String moduleType = "";
    private String externalFieldType = "";
    private String lookupCriteriaString = "";
    private HashMap<String, Integer> lookupCriteriaFieldTypes = new HashMap<>();
    private boolean advancedSearchEnabled;
    private boolean defaultSearchDisabled;
    private int searchType;
    private List<DisplayFieldForSearch> displayFieldsForSearch = new ArrayList<>();
    private List<String> lookupFilterFields = new ArrayList<>();
    /**
     * Final with no setter, so the dependent lookups are recorded by adding to the list
     * getDynamicLookupFields returns.
     */
    private final ArrayList<ZCField> dynamicLookupFields = new ArrayList<>();
    private ZCComponent refFormComponent;
    private boolean newEntriesAllowed;

    private boolean annotate;
    /**
     * Both start at 3; per the getImageType comment, an image field therefore allows both link and
     * upload until the meta sets another value.
     */
    private int annotationType = 3;
    private int imageType = 3;
    private int duration;
    private boolean urlTitleReq;
    private boolean urlLinkNameReq;

    private boolean captureGeoCoordinates;
    private boolean captureGeoCoordinatesKeyAvailable;
    private boolean adjustLocation;
    private String defaultCountry = "";
    private ArrayList<String> allowedCountries = new ArrayList<>();
    /**
     * Null by default, which the getter comment reads as every day allowed.
     */
    private int[] allowedDays;
    private HashMap<String, String> allowedHours = new HashMap<>();
    /**
     * Seconds are shown by default and the default time pattern includes them, so these two start
     * consistent; changing one does not update the other.
     */
    private boolean showSeconds = true;
    private String timeFormat = "HH:mm:ss";
    /**
     * Starts at 1 unless the meta sets a larger step.
     */
    private int timeInterval = 1;

    // A name's prefix and suffix show only when the metadata lists them as subfields.
    private boolean prefix = false;
    private boolean firstName = true;
    private boolean lastName = true;
    private boolean suffix = false;
    private String prefixDisplayName = "";
    private String firstNameDisplayName = "";
    private String lastNameDisplayName = "";
    private String suffixDisplayName = "";
    private String prefixLabelName = "";
    private String firstNameLabelName = "";
    private String lastNameLabelName = "";
    private String suffixLabelName = "";
    private List<ZCChoice> prefixValues = new ArrayList<>();
    /**
     * Every address part starts enabled, so an address field shows all of them unless the meta
     * clears some.
     */
    private boolean addressLine1 = true;
    private boolean addressLine2 = true;
    private boolean districtCity = true;
    private boolean stateProvince = true;
    private boolean postalCode = true;
    private boolean country = true;
    /**
     * Display and label names start empty; getZcSubFieldsList copies them into ZCSubField objects
     * the first time it builds its list, so they must be set before that call to appear there.
     */
    private String addressLine1DisplayName = "";
    private String addressLine2DisplayName = "";
    private String districtCityDisplayName = "";
    private String stateProvinceDisplayName = "";
    private String postalCodeDisplayName = "";
    private String countryDisplayName = "";
    private String latitudeDisplayName = "";
    private String longitudeDisplayName = "";
    private String addressLine1LabelName = "";
    private String addressLine2LabelName = "";
    private String districtCityLabelName = "";
    private String stateProvinceLabelName = "";
    private String postalCodeLabelName = "";
    private String countryLabelName = "";
    private String latitudeLabelName = "";
    private String longitudeLabelName = "";
    /**
     * Built lazily by getZcSubFieldsList and never cleared, since it is final and has no setter or
     * reset.
     */
    private final ArrayList<ZCSubField> zcSubFieldsList = new ArrayList<>();

    /**
     * Starts true, so a section is enabled unless the meta disables it.
     */
    private boolean sectionEnabled = true;
    /**
     * Link names of a section's fields; sectionFieldsObject holds the matching ZCField objects,
     * and the two lists are set separately, so nothing here keeps them in step.
     */
    private List<String> sectionFields = new ArrayList<>();
    private List<ZCField> sectionFieldsObject = new ArrayList<>();

    /**
     * True for a field inside a subform's rows, whereas subForm is set on the SUB_FORM field that
     * holds those rows.
     */
    private boolean subformField;
    private ZCForm subForm;
    /**
     * Template for new rows; when null, getNewSubFormEntry builds a row from the subform fields'
     * values.
     */
    private ZCRecord defaultSubFormEntry;
    /**
     * Rows in display order. Each row's values carry a one-based position matching their index
     * plus one, which addSubFormEntry and removeSubFormEntry keep up to date.
     */
    private final ArrayList<ZCRecord> subFormEntries = new ArrayList<>();
    /**
     * Holds only rows that came from the server (record id not "-1"); rows created on the device
     * are dropped without a trace when removed.
     */
    private final ArrayList<ZCRecord> deletedSubFormEntries = new ArrayList<>();
    private List<String> subFormRecordIds = new ArrayList<>();
    /**
     * One-based and starting at -1; executeRuleActions subtracts one before indexing, so the
     * default gives index -2 and no row.
     */
    private int subFormEntryPosition = -1;
    private SubformViewType subFormViewType = SubformViewType.LIST_VIEW;
    private boolean customSortingEnabled;
    private boolean onAddRowExists;
    private boolean onDeleteRowExists;
    private int defaultRows;
    /**
     * Starts at 1000 unless the meta sets a row limit; defaultRows starts at 0.
     */
    private int maximumRows = 1000;
    private boolean autoSaveEnabled;
    private boolean newSubformRowsInserted;
    private boolean subformHasAudioVideoField;

    /**
     * Only the link name, type and display name come from the constructor; all other settings keep
     * their field defaults until setters apply the meta.
     */
    public ZCField(String fieldName, ZCFieldType type, String displayName) {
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

    public void setType(ZCFieldType type) {
        this.type = type;
    }

    /** The type the field is drawn and stored as; for a Zia field this is its base type. */
    public ZCFieldType getBaseFieldType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ZCFieldType getZiaType() {
        return ziaType;
    }

    public void setZiaType(ZCFieldType ziaType) {
        this.ziaType = ziaType;
    }

    /** The form (or subform) this field belongs to. */
    public ZCForm getBaseForm() {
        return baseForm;
    }

    public void setBaseForm(ZCForm baseForm) {
        this.baseForm = baseForm;
    }

    public ZCRecordValue getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(ZCRecordValue recordValue) {
        this.recordValue = recordValue;
    }

    public ZCRecordValue getPreviousRecordValue() {
        return previousRecordValue;
    }

    public void setPreviousRecordValue(ZCRecordValue previousRecordValue) {
        this.previousRecordValue = previousRecordValue;
    }

    public ArrayList<ZCChoice> getTempChoices() {
        return tempChoices;
    }

    public void setTempChoices(ArrayList<ZCChoice> tempChoices) {
        this.tempChoices = tempChoices;
    }

    /** The options exactly as the form meta listed them. */
    public ArrayList<ZCChoice> getMetaChoices() {
        return metaChoices;
    }

    /** The display text of the option with this key, looked up in the current and meta options; the key itself if none matches. */
    public String getChoiceForKey(String key) {
        // Builds the search order: the record value's choices first when there is a value, then
        // the meta options, then the temporary options.
        List<List<ZCChoice>> lists = new ArrayList<>();
        if (recordValue != null) {
            lists.add(recordValue.getChoices());
        }
        lists.add(metaChoices);
        lists.add(tempChoices);
        // Returns the first match, so a key in the record value's list wins over the same key in
        // the meta list; for example, key "2" with meta option ("2", "Two") returns "Two" unless
        // the record value lists "2" with another text.
        for (List<ZCChoice> list : lists) {
            for (ZCChoice choice : list) {
                // A null key never matches, so the loops run to the end and the method returns
                // null.
                if (key != null && key.equals(choice.getKey())) {
                    return choice.getValue();
                }
            }
        }
        // No option had the key, so the key stands in as the text; an unknown key "9" returns "9".
        return key;
    }

    public boolean getChoiceListContainsAccentChar() {
        return choiceListContainsAccentChar;
    }

    public void setChoiceListContainsAccentChar(boolean choiceListContainsAccentChar) {
        this.choiceListContainsAccentChar = choiceListContainsAccentChar;
    }

    public boolean isAllowOtherChoice() {
        return allowOtherChoice;
    }

    /**
     * Reads the same flag as isAllowOtherChoice.
     */
    public boolean getAllowOtherChoice() {
        return allowOtherChoice;
    }

    public void setAllowOtherChoice(boolean allowOtherChoice) {
        this.allowOtherChoice = allowOtherChoice;
    }

    public int getSelectchoices() {
        return selectchoices;
    }

    public void setSelectchoices(int selectchoices) {
        this.selectchoices = selectchoices;
    }

    public boolean hasInitialValue() {
        return hasInitialValue;
    }

    public void setHasInitialValue(boolean hasInitialValue) {
        this.hasInitialValue = hasInitialValue;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Reads the same flag as isHidden; getDisabled likewise mirrors isDisabled.
     */
    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isReadOnlyField() {
        return readOnlyField;
    }

    public void setReadOnlyField(boolean readOnlyField) {
        this.readOnlyField = readOnlyField;
    }

    public boolean getIsadminonly() {
        return isadminonly;
    }

    public void setIsadminonly(boolean isadminonly) {
        this.isadminonly = isadminonly;
    }

    public boolean isSharedUser() {
        return sharedUser;
    }

    public void setSharedUser(boolean sharedUser) {
        this.sharedUser = sharedUser;
    }

    public boolean isFilterApplied() {
        return filterApplied;
    }

    public void setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }

    public boolean isShowInSeparateScreen() {
        return showInSeparateScreen;
    }

    public void setShowInSeparateScreen(boolean showInSeparateScreen) {
        this.showInSeparateScreen = showInSeparateScreen;
    }

    public long getLastMetaModifiedTime() {
        return lastMetaModifiedTime;
    }

    public void setLastMetaModifiedTime(long lastMetaModifiedTime) {
        this.lastMetaModifiedTime = lastMetaModifiedTime;
    }

    public long getFormComponentId() {
        return formComponentId;
    }

    public void setFormComponentId(long formComponentId) {
        this.formComponentId = formComponentId;
    }

    public int getMaxChar() {
        return maxChar;
    }

    public void setMaxChar(int maxChar) {
        this.maxChar = maxChar;
    }

    public int getMaxDecimalCharLength() {
        return maxDecimalCharLength;
    }

    public void setMaxDecimalCharLength(int maxDecimalCharLength) {
        this.maxDecimalCharLength = maxDecimalCharLength;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public int getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(int numberFormat) {
        this.numberFormat = numberFormat;
    }

    /** 0 no description, 1 shown as a tooltip, other values shown below the field. */
    public int getDescriptiontype() {
        return descriptiontype;
    }

    public void setDescriptiontype(int descriptiontype) {
        this.descriptiontype = descriptiontype;
    }

    public String getDescriptionMessage() {
        return descriptionMessage;
    }

    public void setDescriptionMessage(String descriptionMessage) {
        this.descriptionMessage = descriptionMessage;
    }

    public ZCUserInput getZcUserInput() {
        return zcUserInput;
    }

    public void setZcUserInput(ZCUserInput zcUserInput) {
        this.zcUserInput = zcUserInput;
    }

    public boolean isHasOnUserInput() {
        return hasOnUserInput;
    }

    public void setHasOnUserInput(boolean hasOnUserInput) {
        this.hasOnUserInput = hasOnUserInput;
    }

    public boolean isHasOnUserInputForFormula() {
        return hasOnUserInputForFormula;
    }

    public void setHasOnUserInputForFormula(boolean hasOnUserInputForFormula) {
        this.hasOnUserInputForFormula = hasOnUserInputForFormula;
    }

    public boolean isHasDynamicPickList() {
        return hasDynamicPickList;
    }

    public void setHasDynamicPickList(boolean hasDynamicPickList) {
        this.hasDynamicPickList = hasDynamicPickList;
    }

    /** True when some rule's condition names this field. */
    public boolean isConditionField() {
        return conditionField;
    }

    public void setConditionField(boolean conditionField) {
        this.conditionField = conditionField;
    }

    public ZCRule getFieldRule() {
        return fieldRule;
    }

    public void setFieldRule(ZCRule fieldRule) {
        this.fieldRule = fieldRule;
    }

    /** True when the rules conditioned on this field act on some field or button. */
    public boolean isFieldActionsExists() {
        // A rule whose task field and task button lists are both empty counts as having no
        // actions, the same as no rule.
        return fieldRule != null && (!fieldRule.getTaskFields().isEmpty() || !fieldRule.getTaskButtons().isEmpty());
    }

    /** Runs the show, hide, enable, disable and set-value tasks of the rules conditioned on this field. */
    public void executeRuleActions() {
        if (fieldRule == null) {
            return;
        }
        // For a field inside a subform row, rules run against the parent form, reached through
        // this form's base subform field; otherwise they run against the field's own form, which
        // may be null.
        ZCForm form = baseForm;
        if (form != null && form.getBaseSubFormField() != null && form.getBaseSubFormField().getBaseForm() != null
                && isSubformField()) {
            form = form.getBaseSubFormField().getBaseForm();
        }
        ZCRecord row = null;
        // The current row comes from the parent subform field's one-based edit position; when that
        // position is out of range, getSubFormEntry returns null and the rules run without a row.
        if (subformField && baseForm != null && baseForm.getBaseSubFormField() != null) {
            ZCField subformFieldOfRow = baseForm.getBaseSubFormField();
            row = subformFieldOfRow.getSubFormEntry(subformFieldOfRow.getSubFormEntryPosition() - 1);
        }
        // Hands the rule, the form it acts on and the current row, or null outside a subform, to
        // the rule executor.
        ZCRuleExecutor.executeRules(fieldRule, form, row);
    }

    /** Runs this field's rules and its on-user-input script, as after a change of its value. */
    public void checkAndExecuteFieldActions() throws ZCException {
        // Rule actions run only when the rule has tasks and the field is also marked as a
        // condition field; either alone is not enough.
        if (isFieldActionsExists() && conditionField) {
            executeRuleActions();
        }
        // The script call runs after any rule actions and is triggered by any one of the three
        // flags, including a Zia field with no user-input script.
        if (hasOnUserInput || hasOnUserInputForFormula || hasZiaField) {
            ZCForm form = baseForm;
            // Inside a subform row the parent form, not the subform, is passed along, matching the
            // whole-form data that getDelugeRequestBodyJson sends.
            if (subformField && baseForm != null && baseForm.getBaseSubFormField() != null) {
                form = baseForm.getBaseSubFormField().getBaseForm();
            }
            // Any ZCException thrown by this call reaches the caller, after the rule actions above
            // have already run.
            FormActionsHelper.runOnUserInput(this, form);
        }
    }

    public boolean isRebuildRequired() {
        return rebuildRequired;
    }

    public void setRebuildRequired(boolean rebuildRequired) {
        this.rebuildRequired = rebuildRequired;
    }

    public boolean isUIDelugeExecutionRequired() {
        return uiDelugeExecutionRequired;
    }

    public void setUIDelugeExecutionRequired(boolean uiDelugeExecutionRequired) {
        this.uiDelugeExecutionRequired = uiDelugeExecutionRequired;
    }

    /**
     * The body of this field's on-user-input request: the field's link name and the current values
     * of its form.
     */
    public String getDelugeRequestBodyJson() {
        // Builds the body key by key, so a failure partway leaves the keys added up to that point.
        JSONObject body = new JSONObject();
        try {
            // A field inside a subform is named through its parent; for example, field "Qty"
            // inside subform field "Items" is sent as "Items.Qty".
            body.put("field_name", subformField && baseForm != null && baseForm.getBaseSubFormField() != null
                    ? baseForm.getBaseSubFormField().getFieldName() + "." + fieldName : fieldName);
            ZCForm form = baseForm;
            // row_number is added only when the parent form is known too; it is the parent subform
            // field's one-based edit position as stored, -1 if never set.
            if (subformField && baseForm != null && baseForm.getBaseSubFormField() != null
                    && baseForm.getBaseSubFormField().getBaseForm() != null) {
                form = baseForm.getBaseSubFormField().getBaseForm();
                body.put("row_number", baseForm.getBaseSubFormField().getSubFormEntryPosition());
            }
            if (form != null) {
                // Sends every field value of the chosen form, which is the parent form for a
                // subform field; with no form the body has no "data" key.
                body.put("data", form.getFieldValuesJson(false));
            }
        } catch (JSONException e) {
            // The JSON error is printed and not rethrown, so callers still get a string, possibly
            // with some keys missing.
            e.printStackTrace();
        }
        return body.toString();
    }

    public boolean isHasZiaField() {
        return hasZiaField;
    }

    public void setHasZiaField(boolean hasZiaField) {
        this.hasZiaField = hasZiaField;
    }

    public boolean isEditableZiaField() {
        return editableZiaField;
    }

    public void setEditableZiaField(boolean editableZiaField) {
        this.editableZiaField = editableZiaField;
    }

    public ArrayList<String> getZiaDependantFieldsName() {
        return ziaDependantFieldsName;
    }

    public void setZiaDependantFieldsName(ArrayList<String> ziaDependantFieldsName) {
        this.ziaDependantFieldsName = ziaDependantFieldsName;
    }

    public ArrayList<OCRFileType> getOcrAllowedFileTypes() {
        return ocrAllowedFileTypes;
    }

    /** Set when the file picked for an OCR field is of a type the field does not read. */
    public boolean isNotOCRAllowedFileType() {
        return notOCRAllowedFileType;
    }

    public void setNotOCRAllowedFileType(boolean notOCRAllowedFileType) {
        this.notOCRAllowedFileType = notOCRAllowedFileType;
    }

    /** Cleared when the file picked for an OCR field is larger than OCR accepts. */
    public boolean isFileSizeWithinLimit() {
        return fileSizeWithinLimit;
    }

    public void setFileSizeWithinLimit(boolean fileSizeWithinLimit) {
        this.fileSizeWithinLimit = fileSizeWithinLimit;
    }

    public boolean isHasCustomOCRModels() {
        return hasCustomOCRModels;
    }

    public void setHasCustomOCRModels(boolean hasCustomOCRModels) {
        this.hasCustomOCRModels = hasCustomOCRModels;
    }

    public HashMap<String, ArrayList<String>> getCustomOCRModelsNameList() {
        return customOCRModelsNameList;
    }

    public void setCustomOCRModelsNameList(HashMap<String, ArrayList<String>> customOCRModelsNameList) {
        this.customOCRModelsNameList = customOCRModelsNameList;
    }

    public ArrayList<Long> getArSetIDs() {
        return arSetIDs;
    }

    public void setArSetIDs(ArrayList<Long> arSetIDs) {
        this.arSetIDs = arSetIDs;
    }

    public boolean isLookup() {
        return lookup;
    }

    public void setLookup(boolean lookup) {
        this.lookup = lookup;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /** The "service_type" of an integration field, such as "ZOHOCRM"; empty otherwise. */
    public String getExternalFieldType() {
        return externalFieldType;
    }

    public void setExternalFieldType(String externalFieldType) {
        this.externalFieldType = externalFieldType;
    }

    public String getLookupCriteriaString() {
        return lookupCriteriaString;
    }

    public void setLookupCriteriaString(String lookupCriteriaString) {
        this.lookupCriteriaString = lookupCriteriaString;
    }

    public HashMap<String, Integer> getLookupCriteriaFieldTypes() {
        return lookupCriteriaFieldTypes;
    }

    public void setLookupCriteriaFieldTypes(HashMap<String, Integer> lookupCriteriaFieldTypes) {
        this.lookupCriteriaFieldTypes = lookupCriteriaFieldTypes;
    }

    public boolean isAdvancedSearchEnabled() {
        return advancedSearchEnabled;
    }

    public void setAdvancedSearchEnabled(boolean advancedSearchEnabled) {
        this.advancedSearchEnabled = advancedSearchEnabled;
    }

    public boolean isDefaultSearchDisabled() {
        return defaultSearchDisabled;
    }

    public void setDefaultSearchDisabled(boolean defaultSearchDisabled) {
        this.defaultSearchDisabled = defaultSearchDisabled;
    }

    /** 0 combined search only, 1 advanced search only, 2 both. */
    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public List<DisplayFieldForSearch> getDisplayFieldsForSearch() {
        return displayFieldsForSearch;
    }

    public void setDisplayFieldsForSearch(List<DisplayFieldForSearch> displayFieldsForSearch) {
        this.displayFieldsForSearch = displayFieldsForSearch;
    }

    /** Link names of the fields whose values filter this lookup's choices. */
    public List<String> getLookupFilterFields() {
        return lookupFilterFields;
    }

    public void setLookupFilterFields(List<String> lookupFilterFields) {
        this.lookupFilterFields = lookupFilterFields;
    }

    /** The lookups whose choices are filtered by this field's value. */
    public ArrayList<ZCField> getDynamicLookupFields() {
        return dynamicLookupFields;
    }

    public ZCComponent getRefFormComponent() {
        return refFormComponent;
    }

    public void setRefFormComponent(ZCComponent refFormComponent) {
        this.refFormComponent = refFormComponent;
    }

    public boolean isNewEntriesAllowed() {
        return newEntriesAllowed;
    }

    public void setNewEntriesAllowed(boolean newEntriesAllowed) {
        this.newEntriesAllowed = newEntriesAllowed;
    }

    public boolean isAnnotate() {
        return annotate;
    }

    public void setAnnotate(boolean annotate) {
        this.annotate = annotate;
    }

    public int getAnnotationType() {
        return annotationType;
    }

    public void setAnnotationType(int annotationType) {
        this.annotationType = annotationType;
    }

    /** 1 link only, 2 upload only, 3 both. */
    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isUrlTitleReq() {
        return urlTitleReq;
    }

    public void setUrlTitleReq(boolean urlTitleReq) {
        this.urlTitleReq = urlTitleReq;
    }

    public boolean isUrlLinkNameReq() {
        return urlLinkNameReq;
    }

    public void setUrlLinkNameReq(boolean urlLinkNameReq) {
        this.urlLinkNameReq = urlLinkNameReq;
    }

    public boolean isCaptureGeoCoordinates() {
        return captureGeoCoordinates;
    }

    public void setCaptureGeoCoordinates(boolean captureGeoCoordinates) {
        this.captureGeoCoordinates = captureGeoCoordinates;
    }

    public boolean isCaptureGeoCoordinatesKeyAvailable() {
        return captureGeoCoordinatesKeyAvailable;
    }

    public void setCaptureGeoCoordinatesKeyAvailable(boolean captureGeoCoordinatesKeyAvailable) {
        this.captureGeoCoordinatesKeyAvailable = captureGeoCoordinatesKeyAvailable;
    }

    public boolean isAdjustLocation() {
        return adjustLocation;
    }

    public void setAdjustLocation(boolean adjustLocation) {
        this.adjustLocation = adjustLocation;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public ArrayList<String> getAllowedCountries() {
        return allowedCountries;
    }

    public void setAllowedCountries(ArrayList<String> allowedCountries) {
        this.allowedCountries = allowedCountries;
    }

    /** Seven slots, Sunday first; 1 marks an allowed day. Null when every day is allowed. */
    public int[] getAllowedDays() {
        return allowedDays;
    }

    public void setAllowedDays(int[] allowedDays) {
        this.allowedDays = allowedDays;
    }

    /** Allowed time ranges, start "HH:mm" to end "HH:mm". */
    public HashMap<String, String> getAllowedHours() {
        return allowedHours;
    }

    public void setAllowedHours(HashMap<String, String> allowedHours) {
        this.allowedHours = allowedHours;
    }

    public boolean isShowSeconds() {
        return showSeconds;
    }

    public void setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isPrefix() {
        return prefix;
    }

    public void setPrefix(boolean prefix) {
        this.prefix = prefix;
    }

    public boolean isFirstName() {
        return firstName;
    }

    public void setFirstName(boolean firstName) {
        this.firstName = firstName;
    }

    public boolean isLastName() {
        return lastName;
    }

    public void setLastName(boolean lastName) {
        this.lastName = lastName;
    }

    public boolean isSuffix() {
        return suffix;
    }

    public void setSuffix(boolean suffix) {
        this.suffix = suffix;
    }

    public String getPrefixDisplayName() {
        return prefixDisplayName;
    }

    public void setPrefixDisplayName(String prefixDisplayName) {
        this.prefixDisplayName = prefixDisplayName;
    }

    public String getFirstNameDisplayName() {
        return firstNameDisplayName;
    }

    public void setFirstNameDisplayName(String firstNameDisplayName) {
        this.firstNameDisplayName = firstNameDisplayName;
    }

    public String getLastNameDisplayName() {
        return lastNameDisplayName;
    }

    public void setLastNameDisplayName(String lastNameDisplayName) {
        this.lastNameDisplayName = lastNameDisplayName;
    }

    public String getSuffixDisplayName() {
        return suffixDisplayName;
    }

    public void setSuffixDisplayName(String suffixDisplayName) {
        this.suffixDisplayName = suffixDisplayName;
    }

    public String getPrefixLabelName() {
        return prefixLabelName;
    }

    public void setPrefixLabelName(String prefixLabelName) {
        this.prefixLabelName = prefixLabelName;
    }

    public String getFirstNameLabelName() {
        return firstNameLabelName;
    }

    public void setFirstNameLabelName(String firstNameLabelName) {
        this.firstNameLabelName = firstNameLabelName;
    }

    public String getLastNameLabelName() {
        return lastNameLabelName;
    }

    public void setLastNameLabelName(String lastNameLabelName) {
        this.lastNameLabelName = lastNameLabelName;
    }

    public String getSuffixLabelName() {
        return suffixLabelName;
    }

    public void setSuffixLabelName(String suffixLabelName) {
        this.suffixLabelName = suffixLabelName;
    }

    public List<ZCChoice> getPrefixValues() {
        return prefixValues;
    }

    public void setPrefixValues(List<ZCChoice> prefixValues) {
        this.prefixValues = prefixValues;
    }

    public boolean isAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(boolean addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public boolean isAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(boolean addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public boolean isDistrictCity() {
        return districtCity;
    }

    public void setDistrictCity(boolean districtCity) {
        this.districtCity = districtCity;
    }

    public boolean isStateProvince() {
        return stateProvince;
    }

    public void setStateProvince(boolean stateProvince) {
        this.stateProvince = stateProvince;
    }

    public boolean isPostalCode() {
        return postalCode;
    }

    public void setPostalCode(boolean postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isCountry() {
        return country;
    }

    public void setCountry(boolean country) {
        this.country = country;
    }

    public String getAddressLine1DisplayName() {
        return addressLine1DisplayName;
    }

    public void setAddressLine1DisplayName(String addressLine1DisplayName) {
        this.addressLine1DisplayName = addressLine1DisplayName;
    }

    public String getAddressLine2DisplayName() {
        return addressLine2DisplayName;
    }

    public void setAddressLine2DisplayName(String addressLine2DisplayName) {
        this.addressLine2DisplayName = addressLine2DisplayName;
    }

    public String getDistrictCityDisplayName() {
        return districtCityDisplayName;
    }

    public void setDistrictCityDisplayName(String districtCityDisplayName) {
        this.districtCityDisplayName = districtCityDisplayName;
    }

    public String getStateProvinceDisplayName() {
        return stateProvinceDisplayName;
    }

    public void setStateProvinceDisplayName(String stateProvinceDisplayName) {
        this.stateProvinceDisplayName = stateProvinceDisplayName;
    }

    public String getPostalCodeDisplayName() {
        return postalCodeDisplayName;
    }

    public void setPostalCodeDisplayName(String postalCodeDisplayName) {
        this.postalCodeDisplayName = postalCodeDisplayName;
    }

    public String getCountryDisplayName() {
        return countryDisplayName;
    }

    public void setCountryDisplayName(String countryDisplayName) {
        this.countryDisplayName = countryDisplayName;
    }

    public String getLatitudeDisplayName() {
        return latitudeDisplayName;
    }

    public void setLatitudeDisplayName(String latitudeDisplayName) {
        this.latitudeDisplayName = latitudeDisplayName;
    }

    public String getLongitudeDisplayName() {
        return longitudeDisplayName;
    }

    public void setLongitudeDisplayName(String longitudeDisplayName) {
        this.longitudeDisplayName = longitudeDisplayName;
    }

    public String getAddressLine1LabelName() {
        return addressLine1LabelName;
    }

    public void setAddressLine1LabelName(String addressLine1LabelName) {
        this.addressLine1LabelName = addressLine1LabelName;
    }

    public String getAddressLine2LabelName() {
        return addressLine2LabelName;
    }

    public void setAddressLine2LabelName(String addressLine2LabelName) {
        this.addressLine2LabelName = addressLine2LabelName;
    }

    public String getDistrictCityLabelName() {
        return districtCityLabelName;
    }

    public void setDistrictCityLabelName(String districtCityLabelName) {
        this.districtCityLabelName = districtCityLabelName;
    }

    public String getStateProvinceLabelName() {
        return stateProvinceLabelName;
    }

    public void setStateProvinceLabelName(String stateProvinceLabelName) {
        this.stateProvinceLabelName = stateProvinceLabelName;
    }

    public String getPostalCodeLabelName() {
        return postalCodeLabelName;
    }

    public void setPostalCodeLabelName(String postalCodeLabelName) {
        this.postalCodeLabelName = postalCodeLabelName;
    }

    public String getCountryLabelName() {
        return countryLabelName;
    }

    public void setCountryLabelName(String countryLabelName) {
        this.countryLabelName = countryLabelName;
    }

    public String getLatitudeLabelName() {
        return latitudeLabelName;
    }

    public void setLatitudeLabelName(String latitudeLabelName) {
        this.latitudeLabelName = latitudeLabelName;
    }

    public String getLongitudeLabelName() {
        return longitudeLabelName;
    }

    public void setLongitudeLabelName(String longitudeLabelName) {
        this.longitudeLabelName = longitudeLabelName;
    }

    /** The parts of a NAME or ADDRESS field that rules address by link name; empty for other types. */
    public ArrayList<ZCSubField> getZcSubFieldsList() {
        // The list is filled only while it is empty, so the first successful call fixes its
        // contents and later calls return the same list.
        if (zcSubFieldsList.isEmpty()) {
            // Label and display names are read at this moment; setting them after the first build
            // has no effect on the list.
            if (type == ZCFieldType.NAME) {
                // All four name parts are added whether or not the prefix, first, last or suffix
                // flags are set.
                zcSubFieldsList.add(new ZCSubField(prefixLabelName, prefixDisplayName, ZCSubField.ZCSubFieldType.PREFIX));
                zcSubFieldsList.add(new ZCSubField(firstNameLabelName, firstNameDisplayName, ZCSubField.ZCSubFieldType.FIRST_NAME));
                zcSubFieldsList.add(new ZCSubField(lastNameLabelName, lastNameDisplayName, ZCSubField.ZCSubFieldType.LAST_NAME));
                zcSubFieldsList.add(new ZCSubField(suffixLabelName, suffixDisplayName, ZCSubField.ZCSubFieldType.SUFFIX));
            } else if (type == ZCFieldType.ADDRESS) {
                // All eight address parts, latitude and longitude included, are added regardless
                // of the address part flags.
                zcSubFieldsList.add(new ZCSubField(addressLine1LabelName, addressLine1DisplayName, ZCSubField.ZCSubFieldType.ADDRESS_LINE_1));
                zcSubFieldsList.add(new ZCSubField(addressLine2LabelName, addressLine2DisplayName, ZCSubField.ZCSubFieldType.ADDRESS_LINE_2));
                zcSubFieldsList.add(new ZCSubField(districtCityLabelName, districtCityDisplayName, ZCSubField.ZCSubFieldType.DISTRICT_CITY));
                zcSubFieldsList.add(new ZCSubField(stateProvinceLabelName, stateProvinceDisplayName, ZCSubField.ZCSubFieldType.STATE_PROVINCE));
                zcSubFieldsList.add(new ZCSubField(postalCodeLabelName, postalCodeDisplayName, ZCSubField.ZCSubFieldType.POSTAL_CODE));
                zcSubFieldsList.add(new ZCSubField(countryLabelName, countryDisplayName, ZCSubField.ZCSubFieldType.COUNTRY));
                zcSubFieldsList.add(new ZCSubField(latitudeLabelName, latitudeDisplayName, ZCSubField.ZCSubFieldType.LATITUDE));
                zcSubFieldsList.add(new ZCSubField(longitudeLabelName, longitudeDisplayName, ZCSubField.ZCSubFieldType.LONGITUDE));
            }
        }
        // For any other type the list stays empty, so each later call checks the type again.
        return zcSubFieldsList;
    }

    public boolean isSectionEnabled() {
        return sectionEnabled;
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    public List<String> getSectionFields() {
        return sectionFields;
    }

    public void setSectionFields(List<String> sectionFields) {
        this.sectionFields = sectionFields;
    }

    /** The fields inside a SECTION field. */
    public List<ZCField> getSectionFieldsObject() {
        return sectionFieldsObject;
    }

    public void setSectionFieldsObject(List<ZCField> sectionFieldsObject) {
        this.sectionFieldsObject = sectionFieldsObject;
    }

    /** True for a field inside a subform. */
    public boolean isSubformField() {
        return subformField;
    }

    public void setSubformField(boolean subformField) {
        this.subformField = subformField;
    }

    /** The form of a SUB_FORM field's rows. */
    public ZCForm getSubForm() {
        return subForm;
    }

    public void setSubForm(ZCForm subForm) {
        this.subForm = subForm;
        // Links the subform back to this field so its fields can reach the parent form and current
        // row; a null subform is stored without linking, and a previously set subform keeps its
        // back link.
        if (subForm != null) {
            subForm.setBaseSubFormField(this);
        }
    }

    /** The row a new subform row starts from. */
    public ZCRecord getDefaultSubFormEntry() {
        return defaultSubFormEntry;
    }

    public void setDefaultSubFormEntry(ZCRecord defaultSubFormEntry) {
        this.defaultSubFormEntry = defaultSubFormEntry;
    }

    /** A fresh row with the initial value of every subform field; not added to the rows. */
    public ZCRecord getNewSubFormEntry() {
        ZCRecord entry;
        // Starts from the template row when one is set; the result is whatever getCopy returns.
        if (defaultSubFormEntry != null) {
            entry = defaultSubFormEntry.getCopy();
        } else {
            // Otherwise builds a row with one fresh value for each subform field, in the subform's
            // field order.
            List<ZCRecordValue> values = new ArrayList<>();
            if (subForm != null) {
                for (ZCField field : subForm.getFields()) {
                    // Fields without a record value contribute nothing, so such a row has fewer
                    // values than the subform has fields.
                    if (field.getRecordValue() != null) {
                        values.add(field.getRecordValue().getNewRecordValue());
                    }
                }
            }
            entry = new ZCRecord(values);
        }
        // The "-1" id marks the row as created on the device; getAddedSubFormEntries,
        // getUpdatedSubFormEntries and the remove methods all decide by this id.
        entry.setRecordId("-1");
        entry.setNewRow(true);
        return entry;
    }

    public void addRowToSubform() {
        // Creates a fresh row and appends it as the last row.
        addSubFormEntry(getNewSubFormEntry());
    }

    public void addSubFormEntry(ZCRecord entry) {
        // The row's position is the list size after adding, so it is one-based; the third row
        // appended gets position 3.
        subFormEntries.add(entry);
        setRowPosition(entry, subFormEntries.size());
    }

    /**
     * Stamps the same one-based position on every value of the row, since positions live on the
     * values rather than on the record.
     */
    private static void setRowPosition(ZCRecord entry, int position) {
        for (ZCRecordValue value : entry.getValues()) {
            value.setSubFormRecordEntryPosition(position);
        }
    }

    /** The row at a zero-based index, or null when out of range. */
    public ZCRecord getSubFormEntry(int index) {
        // Takes a zero-based index, unlike the one-based positions used elsewhere, and answers
        // null instead of throwing when the index is out of range.
        if (index < 0 || index >= subFormEntries.size()) {
            return null;
        }
        return subFormEntries.get(index);
    }

    public ArrayList<ZCRecord> getSubFormEntries() {
        return subFormEntries;
    }

    public int getSubFormEntriesSize() {
        return subFormEntries.size();
    }

    /** Removes the row at a one-based position, like subFormEntryPosition. */
    public void removeSubFormEntry(int position) {
        // Positions outside 1..size, including 0 and the default -1, are ignored without error.
        if (position < 1 || position > subFormEntries.size()) {
            return;
        }
        // Converts the one-based position to a list index; rows from the server are kept as
        // deleted, while rows created on the device are simply dropped.
        ZCRecord removed = subFormEntries.remove(position - 1);
        if (!"-1".equals(removed.getRecordId())) {
            deletedSubFormEntries.add(removed);
        }
        // Renumbers only the rows after the removed one; for example, removing position 2 of three
        // rows moves the old third row to index 1 and stamps position 2 on its values.
        for (int i = position - 1; i < subFormEntries.size(); i++) {
            setRowPosition(subFormEntries.get(i), i + 1);
        }
    }

    public void removeAllSubFormEntries() {
        // Records every server row as deleted before clearing; no renumbering is needed because no
        // rows remain.
        for (ZCRecord entry : subFormEntries) {
            if (!"-1".equals(entry.getRecordId())) {
                deletedSubFormEntries.add(entry);
            }
        }
        subFormEntries.clear();
    }

    /** Drops the rows without recording them as deleted, before an offline record is rebuilt. */
    public void setSubFormEntriesZeroForOfflineEdit() {
        // Unlike removeAllSubFormEntries, this also empties the deleted list, so no deletion is
        // reported for the cleared rows.
        subFormEntries.clear();
        deletedSubFormEntries.clear();
    }

    /** Rows that already exist on the server, in a new list. */
    public List<ZCRecord> getUpdatedSubFormEntries() {
        // A record id other than "-1" means the row already exists on the server; the returned
        // list is new, but its rows are the same objects as in subFormEntries.
        List<ZCRecord> list = new ArrayList<>();
        for (ZCRecord entry : subFormEntries) {
            if (!"-1".equals(entry.getRecordId())) {
                list.add(entry);
            }
        }
        return list;
    }

    /** Rows added on the device, in a new list. */
    public List<ZCRecord> getAddedSubFormEntries() {
        // Rows whose id is "-1", in display order; changes to the returned list do not affect
        // subFormEntries.
        List<ZCRecord> list = new ArrayList<>();
        for (ZCRecord entry : subFormEntries) {
            if ("-1".equals(entry.getRecordId())) {
                list.add(entry);
            }
        }
        return list;
    }

    /** Every row in order, in a new list. */
    public List<ZCRecord> getUpdatedAndAddedSubformEntries(boolean isSubformEntriesRequest) {
        // Returns a new list holding every row in display order, with new and existing rows mixed.
        return new ArrayList<>(subFormEntries);
    }

    /**
     * Returns the live list, so callers that add or clear it change what later deletions are
     * reported against.
     */
    public ArrayList<ZCRecord> getDeletedSubFormEntries() {
        return deletedSubFormEntries;
    }

    public List<String> getSubFormRecordIds() {
        return subFormRecordIds;
    }

    public void setSubFormRecordIds(List<String> subFormRecordIds) {
        this.subFormRecordIds = subFormRecordIds;
    }

    /** One-based position of the subform row being edited. */
    public int getSubFormEntryPosition() {
        return subFormEntryPosition;
    }

    /**
     * No bounds check is made here; readers such as executeRuleActions rely on getSubFormEntry to
     * return null for positions out of range.
     */
    public void setSubFormEntryPosition(int subFormEntryPosition) {
        this.subFormEntryPosition = subFormEntryPosition;
    }

    public SubformViewType getSubFormViewType() {
        return subFormViewType;
    }

    public void setSubFormViewType(SubformViewType subFormViewType) {
        this.subFormViewType = subFormViewType;
    }

    public boolean isCustomSortingEnabled() {
        return customSortingEnabled;
    }

    public void setCustomSortingEnabled(boolean customSortingEnabled) {
        this.customSortingEnabled = customSortingEnabled;
    }

    public boolean isOnAddRowExists() {
        return onAddRowExists;
    }

    public void setOnAddRowExists(boolean onAddRowExists) {
        this.onAddRowExists = onAddRowExists;
    }

    public boolean isOnDeleteRowExists() {
        return onDeleteRowExists;
    }

    public void setOnDeleteRowExists(boolean onDeleteRowExists) {
        this.onDeleteRowExists = onDeleteRowExists;
    }

    public int getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(int defaultRows) {
        // Stored as given; nothing in this class creates these rows or enforces maximumRows when
        // rows are added.
        this.defaultRows = defaultRows;
    }

    public int getMaximumRows() {
        return maximumRows;
    }

    public void setMaximumRows(int maximumRows) {
        this.maximumRows = maximumRows;
    }

    public boolean getAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void setAutoSaveEnabled(boolean autoSaveEnabled) {
        this.autoSaveEnabled = autoSaveEnabled;
    }

    public boolean isNewSubformRowsInserted() {
        return newSubformRowsInserted;
    }

    public void setNewSubformRowsInserted(boolean newSubformRowsInserted) {
        this.newSubformRowsInserted = newSubformRowsInserted;
    }

    public boolean isSubformHasAudioVideoField() {
        return subformHasAudioVideoField;
    }

    public void setSubformHasAudioVideoField(boolean subformHasAudioVideoField) {
        this.subformHasAudioVideoField = subformHasAudioVideoField;
    }
}
