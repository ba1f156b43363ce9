/*
 * Holds one form's meta (fields, buttons, rules, settings) and the state of one entry: the records
 * being edited, messages and URLs from form events, and the threads uploading files. The
 * constructor fixes the meta settings, and addFields and addButtons then attach each field or
 * button to this form as it is appended. getField looks in fieldHashMap first and falls back to a
 * scan of the flat field list, so it works whether or not the map was filled. The upload-thread
 * methods are synchronized on this form, so all access to fileUploadThreads goes through one lock.
 * For submission, getJsonDataForSubmitV2 wraps getFieldValuesJson, which walks the flat field list
 * and has putValue encode each value by field type.
 */
package com.zoho.creator.framework.model.components.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.model.ZCRecord;
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A form: its fields, buttons and rules as the form meta gives them, its settings, and the state
 * of one entry (the record being edited, messages and URLs from form events, uploads).
 */
public class ZCForm extends ZCComponent {

    /**
     * The constructor sets these flags and strings once, and no setter replaces them; the one
     * exception in this group is nextUrlWindowType.
     */
    private boolean hasOnLoad;
    private boolean hasOnValidate;
    private String successMessage;
    private String dateFormat;
    private boolean formTypeTwo;
    private String nextUrlType;
    private String nextUrl;
    /**
     * Stays NEW_WINDOW until setNextUrlWindowType is called; the constructor never sets it.
     */
    private ZCOpenUrl.WindowType nextUrlWindowType = ZCOpenUrl.WindowType.NEW_WINDOW;
    private boolean geoLocationEnabled;
    private String timeZone;
    private boolean locationInfoEnabled;

    /**
     * Final, and changed here only through addFields; getFields hands out this live list, so a
     * caller's edits change the form itself.
     */
    private final ArrayList<ZCField> fields = new ArrayList<>();
    /**
     * Set apart from fields by its setter, and nothing here keeps the two lists in step.
     */
    private List<ZCField> containerFields = new ArrayList<>();
    /**
     * getField consults this map first; a field missing from it is still found by the scan of
     * fields.
     */
    private HashMap<String, ZCField> fieldHashMap = new HashMap<>();
    /**
     * Keyed by Long component id, not by link name; getField does not use it.
     */
    private HashMap<Long, ZCField> fieldCompIDHashMap = new HashMap<>();
    private List<ZCRule> rules = new ArrayList<>();
    private final ArrayList<ZCButton> buttons = new ArrayList<>();
    private List<ZCField> onLoadInputScanningList = new ArrayList<>();
    private List<ZCField> fieldsWithInitialValue = new ArrayList<>();

    /**
     * Starts at 1 (labels above values) until setFormLayoutType is called.
     */
    private int formLayoutType = 1;
    private ZCGeoFence geoFence;
    private boolean cardScannerEnabled;
    private boolean is24HourFormat;
    private boolean formHasAudioVideoFields;
    private boolean hasLookupField;
    private boolean hasSubForm;
    private boolean saveDraftEnabled;
    private boolean draftsAvailable;
    private boolean allowBulkSubmit;
    private boolean feedbackForm;

    /**
     * Starts at 1 until setFormType is called.
     */
    private int formType = 1;
    /**
     * Never null: it starts empty and setViewLinkName maps null to "".
     */
    private String viewLinkName = "";
    /**
     * "-1" stands for a new record, the same mark getFieldValuesJson checks on subform rows.
     */
    private String viewForEditRecordID = "-1";
    /**
     * Kept in the order of addEditRecord calls; repeated ids are kept too.
     */
    private final ArrayList<String> editRecordIds = new ArrayList<>();
    private ZCField baseSubFormField;
    private ZCField baseLookupField;
    private String geoLocationValForOffline;

    /**
     * Starts empty rather than null, as openUrl does; openUrlIframeName starts null.
     */
    private String errorMessage = "";
    private List<String> infos = new ArrayList<>();
    private final ArrayList<String> alertMessages = new ArrayList<>();
    private String openUrl = "";
    private ZCOpenUrl.WindowType openUrlWindowType = ZCOpenUrl.WindowType.NEW_WINDOW;
    private String openUrlIframeName;
    private final ArrayList<ZCOpenUrl> openUrlList = new ArrayList<>();
    private boolean reLoadForm;

    private boolean ziaCustomOCRError;
    private String callsPerMonth = "";
    private String usagePercent = "";
    private boolean superAdmin;
    private String pricingHelpLink = "";

    /**
     * Maps the string form of Thread.getId to its thread; the insertion order of LinkedHashMap
     * makes getFileUploadThreads list threads in the order they were added. Only the synchronized
     * methods below touch it.
     */
    private final LinkedHashMap<String, Thread> fileUploadThreads = new LinkedHashMap<>();

    public ZCForm(ZCApplication application, String appOwner, String appLinkName, String displayName, String linkName,
                  int sequenceNumber, boolean hasOnLoad, boolean hasOnValidate, String successMessage, String dateFormat,
                  boolean formTypeTwo, String nextUrlType, String nextUrl, boolean geoLocationEnabled, String timeZone,
                  boolean locationInfoEnabled) {
        // Delegates every setting to the constructor without an application, then attaches the
        // application.
        this(appOwner, appLinkName, displayName, linkName, sequenceNumber, hasOnLoad, hasOnValidate, successMessage,
                dateFormat, formTypeTwo, nextUrlType, nextUrl, geoLocationEnabled, timeZone, locationInfoEnabled);
        // A null application skips setZCApp, so this constructor attaches no application in that
        // case.
        if (application != null) {
            setZCApp(application);
        }
    }

    public ZCForm(String appOwner, String appLinkName, String displayName, String linkName, int sequenceNumber,
                  boolean hasOnLoad, boolean hasOnValidate, String successMessage, String dateFormat, boolean formTypeTwo,
                  String nextUrlType, String nextUrl, boolean geoLocationEnabled, String timeZone,
                  boolean locationInfoEnabled) {
        // Registers the component with type FORM in the base class.
        super(appOwner, appLinkName, ZCComponentType.FORM, displayName, linkName, sequenceNumber);
        this.hasOnLoad = hasOnLoad;
        this.hasOnValidate = hasOnValidate;
        this.successMessage = successMessage;
        this.dateFormat = dateFormat;
        this.formTypeTwo = formTypeTwo;
        // Keeps the base component's stateless flag equal to formTypeTwo.
        setStateLessForm(formTypeTwo);
        this.nextUrlType = nextUrlType;
        this.nextUrl = nextUrl;
        this.geoLocationEnabled = geoLocationEnabled;
        this.timeZone = timeZone;
        this.locationInfoEnabled = locationInfoEnabled;
    }

    /** Opens the file at a local path for upload; null when it cannot be read. */
    public static InputStream getFile(String path) {
        // The caller must check for null and close the stream it gets back.
        try {
            return new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            // FileNotFoundException is only printed, not rethrown; the null return is the sole
            // sign of failure.
            e.printStackTrace();
            return null;
        }
    }

    /** Decodes the image at a local path; null when it cannot be decoded. */
    public static Bitmap getBitmap(String path) {
        // BitmapFactory.decodeFile returns null for a missing or undecodable file rather than
        // throwing.
        return BitmapFactory.decodeFile(path);
    }

    /** Uploads the file held by one value of one field of this form, blocking until done. */
    public static void postFile(ZCForm form, ZCField field, ZCRecordValue value, String viewLinkName) throws ZCException {
        // Passes everything to FormActionsHelper.postFile; any ZCException from it reaches the
        // caller unchanged.
        FormActionsHelper.postFile(form, field, value, viewLinkName);
    }

    public boolean isHasOnLoad() {
        return hasOnLoad;
    }

    public boolean isHasOnValidate() {
        return hasOnValidate;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    /** True for a form whose meta "form_type" is 2, a stateless form. */
    public boolean isFormTypeTwo() {
        return formTypeTwo;
    }

    public String getNextUrlType() {
        return nextUrlType;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public ZCOpenUrl.WindowType getNextUrlWindowType() {
        return nextUrlWindowType;
    }

    public void setNextUrlWindowType(ZCOpenUrl.WindowType nextUrlWindowType) {
        this.nextUrlWindowType = nextUrlWindowType;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isLocationInfoEnabled() {
        return locationInfoEnabled;
    }

    /** Every field, section children right after their section; subform fields are not included. */
    public ArrayList<ZCField> getFields() {
        return fields;
    }

    public void addFields(List<ZCField> newFields) {
        // Each field gets this form as its base form before it is appended. Duplicates are not
        // checked, and fieldHashMap is not updated, which getField's fallback scan covers.
        for (ZCField field : newFields) {
            field.setBaseForm(this);
            fields.add(field);
        }
    }

    /** The field with this link name, or null. */
    public ZCField getField(String fieldName) {
        // HashMap.get tolerates a null key, so a null name just misses here and goes on to the
        // scan.
        ZCField field = fieldHashMap.get(fieldName);
        if (field != null) {
            return field;
        }
        // Linear fallback. For example, a field "Email" added with addFields but never put in
        // fieldHashMap is found here by comparing link names in list order; the first match wins.
        for (ZCField each : fields) {
            if (each.getFieldName().equals(fieldName)) {
                return each;
            }
        }
        return null;
    }

    public ZCField getZCFieldByLinkName(String fieldName) {
        // Same lookup as getField under another name.
        return getField(fieldName);
    }

    /** The top-level fields, sections holding their own children. */
    public List<ZCField> getContainerFields() {
        return containerFields;
    }

    public void setContainerFields(List<ZCField> containerFields) {
        this.containerFields = containerFields;
    }

    public HashMap<String, ZCField> getFieldHashMap() {
        return fieldHashMap;
    }

    public void setFieldHashMap(HashMap<String, ZCField> fieldHashMap) {
        this.fieldHashMap = fieldHashMap;
    }

    /** Fields by form component id, subform fields included. */
    public HashMap<Long, ZCField> getFieldCompIDHashMap() {
        return fieldCompIDHashMap;
    }

    public void setFieldCompIDHashMap(HashMap<Long, ZCField> fieldCompIDHashMap) {
        this.fieldCompIDHashMap = fieldCompIDHashMap;
    }

    public List<ZCRule> getRules() {
        return rules;
    }

    public void setRules(List<ZCRule> rules) {
        this.rules = rules;
    }

    public ArrayList<ZCButton> getButtons() {
        return buttons;
    }

    public void addButtons(List<ZCButton> newButtons) {
        // As in addFields, each button is linked back to this form before it is appended, and
        // nothing removes a duplicate.
        for (ZCButton button : newButtons) {
            button.setZcForm(this);
            buttons.add(button);
        }
    }

    /** Fields whose scanner opens as soon as the form loads. */
    public List<ZCField> getOnLoadInputScanningList() {
        return onLoadInputScanningList;
    }

    public void setOnLoadInputScanningList(List<ZCField> onLoadInputScanningList) {
        this.onLoadInputScanningList = onLoadInputScanningList;
    }

    public List<ZCField> getFieldsWithInitialValue() {
        return fieldsWithInitialValue;
    }

    public void setFieldsWithInitialValue(List<ZCField> fieldsWithInitialValue) {
        this.fieldsWithInitialValue = fieldsWithInitialValue;
    }

    /** 1 labels above values, 2 and 3 labels beside values. */
    public int getFormLayoutType() {
        return formLayoutType;
    }

    public void setFormLayoutType(int formLayoutType) {
        this.formLayoutType = formLayoutType;
    }

    public ZCGeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(ZCGeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public boolean isCardScannerEnabled() {
        return cardScannerEnabled;
    }

    public void setCardScannerEnabled(boolean cardScannerEnabled) {
        this.cardScannerEnabled = cardScannerEnabled;
    }

    public boolean is24HourFormat() {
        return is24HourFormat;
    }

    public void set24HourFormat(boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;
    }

    public boolean isFormHasAudioVideoFields() {
        return formHasAudioVideoFields;
    }

    public void setFormHasAudioVideoFields(boolean formHasAudioVideoFields) {
        this.formHasAudioVideoFields = formHasAudioVideoFields;
    }

    public boolean getHasLookupField() {
        return hasLookupField;
    }

    public void setHasLookupField(boolean hasLookupField) {
        this.hasLookupField = hasLookupField;
    }

    public boolean getHasSubForm() {
        return hasSubForm;
    }

    public void setHasSubForm(boolean hasSubForm) {
        this.hasSubForm = hasSubForm;
    }

    public boolean isSaveDraftEnabled() {
        return saveDraftEnabled;
    }

    public void setSaveDraftEnabled(boolean saveDraftEnabled) {
        this.saveDraftEnabled = saveDraftEnabled;
    }

    public boolean isDraftsAvailable() {
        return draftsAvailable;
    }

    public void setDraftsAvailable(boolean draftsAvailable) {
        this.draftsAvailable = draftsAvailable;
    }

    public boolean isAllowBulkSubmit() {
        return allowBulkSubmit;
    }

    public void setAllowBulkSubmit(boolean allowBulkSubmit) {
        this.allowBulkSubmit = allowBulkSubmit;
    }

    /** Feedback forms are posted without the user's OAuth token. */
    public boolean isFeedbackForm() {
        return feedbackForm;
    }

    public void setFeedbackForm(boolean feedbackForm) {
        this.feedbackForm = feedbackForm;
    }

    /** The "formAccessType" sent with requests for this form. */
    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    /** The report the form was opened from, or empty. */
    public String getViewLinkName() {
        return viewLinkName;
    }

    public void setViewLinkName(String viewLinkName) {
        // Maps null to "", so getViewLinkName never returns null.
        this.viewLinkName = viewLinkName == null ? "" : viewLinkName;
    }

    /** The id of the record being edited, "-1" for a new record. */
    public String getViewForEditRecordID() {
        return viewForEditRecordID;
    }

    public void setViewForEditRecordID(String viewForEditRecordID) {
        // Replaces only the current id; editRecordIds is not touched.
        this.viewForEditRecordID = viewForEditRecordID;
    }

    /** Registers a record being edited; the last one becomes viewForEditRecordID. */
    public void addEditRecord(String recordId) {
        // Appends and makes this the current id. For example, addEditRecord("10") and then
        // addEditRecord("12") leave the list ["10", "12"] and viewForEditRecordID "12".
        editRecordIds.add(recordId);
        viewForEditRecordID = recordId;
    }

    public List<String> getEditRecordIds() {
        return editRecordIds;
    }

    /** For the form of a subform's rows, the SUB_FORM field of the parent form. */
    public ZCField getBaseSubFormField() {
        return baseSubFormField;
    }

    public void setBaseSubFormField(ZCField baseSubFormField) {
        this.baseSubFormField = baseSubFormField;
    }

    /** For a form opened to add a lookup's record, the lookup field of the parent form. */
    public ZCField getBaseLookupField() {
        return baseLookupField;
    }

    public void setBaseLookupField(ZCField baseLookupField) {
        this.baseLookupField = baseLookupField;
    }

    public String getGeoLocationValForOffline() {
        return geoLocationValForOffline;
    }

    public void setGeoLocationValForOffline(String geoLocationValForOffline) {
        this.geoLocationValForOffline = geoLocationValForOffline;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<String> getInfos() {
        return infos;
    }

    public void setInfos(List<String> infos) {
        this.infos = infos;
    }

    public ArrayList<String> getAlertMessages() {
        return alertMessages;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public ZCOpenUrl.WindowType getOpenUrlWindowType() {
        return openUrlWindowType;
    }

    public void setOpenUrlWindowType(ZCOpenUrl.WindowType openUrlWindowType) {
        this.openUrlWindowType = openUrlWindowType;
    }

    public String getOpenUrlIframeName() {
        return openUrlIframeName;
    }

    public void setOpenUrlIframeName(String openUrlIframeName) {
        this.openUrlIframeName = openUrlIframeName;
    }

    public ArrayList<ZCOpenUrl> getOpenUrlList() {
        return openUrlList;
    }

    public void addOpenUrl(ZCOpenUrl url) {
        // Appends; nothing here clears or removes entries from openUrlList.
        openUrlList.add(url);
    }

    /** Set by a "reload" task of a form event. */
    public boolean getReLoadForm() {
        return reLoadForm;
    }

    public void setReLoadForm(boolean reLoadForm) {
        this.reLoadForm = reLoadForm;
    }

    public boolean isZiaCustomOCRError() {
        return ziaCustomOCRError;
    }

    public void setZiaCustomOCRError(boolean ziaCustomOCRError) {
        this.ziaCustomOCRError = ziaCustomOCRError;
    }

    public String getCallsPerMonth() {
        return callsPerMonth;
    }

    public void setCallsPerMonth(String callsPerMonth) {
        this.callsPerMonth = callsPerMonth;
    }

    public String getUsagePercent() {
        return usagePercent;
    }

    public void setUsagePercent(String usagePercent) {
        this.usagePercent = usagePercent;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    public String getPricingHelpLink() {
        return pricingHelpLink;
    }

    public void setPricingHelpLink(String pricingHelpLink) {
        this.pricingHelpLink = pricingHelpLink;
    }

    /** Tracks an upload thread for a value; the value keeps the id under which it is tracked. */
    public synchronized void addFileUploadThread(ZCRecordValue value, Thread thread) {
        // The value keeps the same string key, so clearFileUploadThread can later be called with
        // the value's stored id. Adding one thread again under the same id replaces the map entry.
        String threadId = String.valueOf(thread.getId());
        value.setFileUploaderThreadId(threadId);
        fileUploadThreads.put(threadId, thread);
    }

    /** Stops tracking, and interrupts, the upload thread with this id. */
    public synchronized void clearFileUploadThread(String threadId) {
        // A null id means the value never had an upload tracked, so there is nothing to stop.
        if (threadId == null) {
            return;
        }
        // Removed before the interrupt, so the thread stops being tracked even if it is already
        // dead; interrupt only asks a running thread to stop.
        Thread thread = fileUploadThreads.remove(threadId);
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    /** Stops tracking an upload thread that has ended. */
    public synchronized void onFileUploadThreadFinished(Thread thread) {
        String threadId = String.valueOf(thread.getId());
        // Identity check: thread ids can be reused once a thread ends, so a newer thread
        // registered under the same id is not dropped when an older one finishes.
        if (fileUploadThreads.get(threadId) == thread) {
            fileUploadThreads.remove(threadId);
        }
    }

    public synchronized List<Thread> getFileUploadThreads() {
        // Returns a copy, so callers can iterate without holding this form's lock while threads
        // are added or removed.
        return new ArrayList<>(fileUploadThreads.values());
    }

    /** The number of upload threads this form tracks. */
    public synchronized int getFileUploaderThreadPoolSize() {
        return fileUploadThreads.size();
    }

    /** Runs the subform's on-delete-row script for the row at the field's subFormEntryPosition. */
    public void onDeleteRowForSubFormNew(ZCField subFormField) throws ZCException {
        // Does nothing when the subform field reports no on-delete-row script.
        if (subFormField.isOnDeleteRowExists()) {
            ZOHOCreatorFormUtil.callOnDeleteRowForSubForm(this, subFormField);
        }
    }

    /** The submit request body: {"data": field values}. */
    public String getJsonDataForSubmitV2(boolean isOffline) {
        JSONObject body = new JSONObject();
        // A JSONException from the value encoding is only printed; the body then has no "data" key
        // and "{}" is returned.
        try {
            body.put("data", getFieldValuesJson(isOffline));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * The current values by field link name: text as is, choices as keys (an array for
     * multi-choice), NAME and ADDRESS parts and URL parts as objects, files as their uploaded id,
     * and subform rows as an array of such objects with "ID" for existing rows. Sections, notes,
     * formulas and auto numbers are left out, as are local file paths not uploaded yet.
     */
    public JSONObject getFieldValuesJson(boolean isOffline) throws JSONException {
        JSONObject data = new JSONObject();
        // Only the flat fields list is walked; subform columns are reached through each SUB_FORM
        // field's entries.
        for (ZCField field : fields) {
            if (field.getType() == ZCFieldType.SUB_FORM) {
                JSONArray rows = new JSONArray();
                // Each row becomes one object, encoded by the same putValue as top-level fields,
                // using the field each value carries.
                for (ZCRecord row : field.getSubFormEntries()) {
                    JSONObject rowObject = new JSONObject();
                    // A row whose id is "-1" is new and gets no "ID" key; any other id, for
                    // example "3001", is sent as "ID": "3001" so that row is updated.
                    if (!"-1".equals(row.getRecordId())) {
                        rowObject.put("ID", row.getRecordId());
                    }
                    for (ZCRecordValue value : row.getValues()) {
                        putValue(rowObject, value.getField(), value);
                    }
                    rows.put(rowObject);
                }
                // The array is put even when empty, so a subform with no rows sends [] under its
                // link name.
                data.put(field.getFieldName(), rows);
                // Deleted rows are sent by id under "<link name>_deleted_rows", for example
                // "Items_deleted_rows": ["3001"], and only when at least one row was deleted.
                if (!field.getDeletedSubFormEntries().isEmpty()) {
                    JSONArray deleted = new JSONArray();
                    for (ZCRecord row : field.getDeletedSubFormEntries()) {
                        deleted.put(row.getRecordId());
                    }
                    data.put(field.getFieldName() + "_deleted_rows", deleted);
                }
            } else if (field.getRecordValue() != null) {
                putValue(data, field, field.getRecordValue());
            }
        }
        return data;
    }

    private static void putPart(JSONObject object, String labelName, String value) throws JSONException {
        // A part whose label is null or empty is left out. For example, a NAME field with no
        // prefix label sends only its other name parts.
        if (labelName != null && labelName.length() > 0) {
            object.put(labelName, value);
        }
    }

    /**
     * Shared by top-level fields and subform rows; data is whichever object the caller is filling.
     */
    private static void putValue(JSONObject data, ZCField field, ZCRecordValue value) throws JSONException {
        ZCFieldType type = field.getType();
        String name = field.getFieldName();
        // AR_FIELD is also skipped here, along with the types the doc comment lists.
        if (type == ZCFieldType.SECTION || type == ZCFieldType.NOTES || type == ZCFieldType.FORMULA
                || type == ZCFieldType.AUTO_NUMBER || type == ZCFieldType.AR_FIELD) {
            return;
        }
        if (type == ZCFieldType.NAME) {
            JSONObject name1 = new JSONObject();
            putPart(name1, field.getPrefixLabelName(), value.getPrefixValue());
            putPart(name1, field.getFirstNameLabelName(), value.getFirstNameValue());
            putPart(name1, field.getLastNameLabelName(), value.getLastNameValue());
            putPart(name1, field.getSuffixLabelName(), value.getSuffixValue());
            data.put(name, name1);
        } else if (type == ZCFieldType.ADDRESS) {
            JSONObject address = new JSONObject();
            putPart(address, field.getAddressLine1LabelName(), value.getAddressLine1Value());
            putPart(address, field.getAddressLine2LabelName(), value.getAddressLine2Value());
            putPart(address, field.getDistrictCityLabelName(), value.getDistrictCityValue());
            putPart(address, field.getStateProvinceLabelName(), value.getStateProvinceValue());
            putPart(address, field.getPostalCodeLabelName(), value.getPostalCodeValue());
            putPart(address, field.getCountryLabelName(), value.getCountryValue());
            putPart(address, field.getLatitudeLabelName(), value.getLatitude());
            putPart(address, field.getLongitudeLabelName(), value.getLongitude());
            data.put(name, address);
        } else if (type == ZCFieldType.URL) {
            JSONObject url = new JSONObject();
            // The url, title and link_name keys are fixed names, unlike the label-named parts of
            // NAME and ADDRESS.
            url.put("url", value.getUrlValue());
            url.put("title", value.getUrlTitleValue());
            url.put("link_name", value.getUrlLinkNameValue());
            data.put(name, url);
        } else if (type == ZCFieldType.PHONE_NUMBER) {
            JSONObject phone = new JSONObject();
            // A phone value is sent as its dial code and number apart, not as one string.
            phone.put("dial_code", value.getDialCode());
            phone.put("value", value.getValue());
            data.put(name, phone);
        } else if (ZCFieldType.isMultiChoiceField(type)) {
            // Sends only choice keys, in the order getChoiceValues gives them; an empty selection
            // becomes [].
            JSONArray keys = new JSONArray();
            for (ZCChoice choice : value.getChoiceValues()) {
                keys.put(choice.getKey());
            }
            data.put(name, keys);
        } else if (ZCFieldType.isSingleChoiceField(type)) {
            ZCChoice choice = value.getChoiceValue();
            // No choice sends "" under the link name, so an empty value is still sent rather than
            // left out.
            if (choice == null) {
                data.put(name, "");
            } else if (ZCRecordValue.allowOtherChoiceKey.equals(choice.getKey()) && value.getOtherChoiceValue() != null) {
                data.put(name, value.getOtherChoiceValue());
            } else {
                data.put(name, choice.getKey());
            }
        } else if (ZCFieldType.isMediaField(type)) {
            String fileId = value.getFileValueId();
            // An uploaded file is sent by its file id. Otherwise the raw value is sent unless it
            // starts with "/data/": a value such as "/data/user/0/app/files/a.jpg" is read as a
            // local path not uploaded yet and left out.
            if (fileId.length() > 0) {
                data.put(name, fileId);
            } else if (!value.getValue().startsWith("/data/")) {
                data.put(name, value.getValue());
            }
        } else {
            // Every other type, including dates, numbers and DECISION_CHECK_BOX, is sent as its
            // value string unchanged.
            data.put(name, value.getValue());
        }
    }
}
