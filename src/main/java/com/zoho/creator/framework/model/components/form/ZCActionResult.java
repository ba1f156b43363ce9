/*
 * Collects what a form submit, form event or record action returned, filled in through setters. It
 * covers the error state and messages, payment details, the saved record's id and lookup choice,
 * and where to go next. The next step is either one open-url value with its window type and iframe
 * name, or a list of ZCOpenUrl entries. The messages default to empty strings, and the payment URL
 * and open-url fields default to null.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.RecordActionResult;
import com.zoho.creator.framework.model.workflow.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The outcome of a form submit, a form event or a record action, as parsed from the response. */
public class ZCActionResult {

    /**
     * False until setError(true) is called. The messages below default to "" so they can be read
     * without a null check.
     */
    private boolean error;
    private String status = "";
    private String mainErrorMessage = "";
    private String successMessage = "";
    private String actionsSuccessMessage = "";
    private String paymentErrorMessage = "";
    /**
     * Null by default, unlike the message strings above it.
     */
    private String paymentURL;
    /**
     * Stays 0 unless a setter gives the id of the saved record.
     */
    private long successRecordID;
    private ZCChoice successLookUpChoiceValue;
    /**
     * A single url, kept apart from the openUrls list. It stays null when the result opens nothing
     * this way.
     */
    private String openUrlValue;
    private ZCOpenUrl.WindowType openUrlWindowType;
    /**
     * Pairs with openUrlWindowType, in the same way ZCOpenUrl pairs an IFRAME window type with a
     * frame name.
     */
    private String openUrlIframeName;
    /**
     * Final and appended to only through addOpenUrl, so callers keep one list for the life of the
     * result. Entries keep the order they were added. ZCOpenUrl.isSuccessive marks NEW_WINDOW
     * entries that are to be opened in turn.
     */
    private final List<ZCOpenUrl> openUrls = new ArrayList<>();
    /**
     * Replaced as a whole by its setter. The getter returns the live map, so changes to it show in
     * this result.
     */
    private HashMap<String, String> statelessFormErrorResponseHashMap = new HashMap<>();
    private ArrayList<RecordActionResult> recordActionResults = new ArrayList<>();
    private List<Task> connectionsTaskActions = new ArrayList<>();

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMainErrorMessage() {
        return mainErrorMessage;
    }

    public void setMainErrorMessage(String mainErrorMessage) {
        this.mainErrorMessage = mainErrorMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getActionsSuccessMessage() {
        return actionsSuccessMessage;
    }

    public void setActionsSuccessMessage(String actionsSuccessMessage) {
        this.actionsSuccessMessage = actionsSuccessMessage;
    }

    public String getPaymentErrorMessage() {
        return paymentErrorMessage;
    }

    public void setPaymentErrorMessage(String paymentErrorMessage) {
        this.paymentErrorMessage = paymentErrorMessage;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public void setPaymentURL(String paymentURL) {
        this.paymentURL = paymentURL;
    }

    public long getSuccessRecordID() {
        return successRecordID;
    }

    public void setSuccessRecordID(long successRecordID) {
        this.successRecordID = successRecordID;
    }

    public ZCChoice getSuccessLookUpChoiceValue() {
        return successLookUpChoiceValue;
    }

    public void setSuccessLookUpChoiceValue(ZCChoice successLookUpChoiceValue) {
        this.successLookUpChoiceValue = successLookUpChoiceValue;
    }

    public String getOpenUrlValue() {
        return openUrlValue;
    }

    public void setOpenUrlValue(String openUrlValue) {
        this.openUrlValue = openUrlValue;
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

    public List<ZCOpenUrl> getOpenUrls() {
        // Returns the live list itself, so anything added through it also shows here.
        return openUrls;
    }

    public void addOpenUrl(ZCOpenUrl openUrl) {
        openUrls.add(openUrl);
    }

    public HashMap<String, String> getStatelessFormErrorResponseHashMap() {
        return statelessFormErrorResponseHashMap;
    }

    /**
     * Keeps the caller's map by reference, with no copy. Later changes to that map show through
     * the getter.
     */
    public void setStatelessFormErrorResponseHashMap(HashMap<String, String> statelessFormErrorResponseHashMap) {
        this.statelessFormErrorResponseHashMap = statelessFormErrorResponseHashMap;
    }

    public ArrayList<RecordActionResult> getRecordActionResults() {
        return recordActionResults;
    }

    /**
     * Stores the given list as it is, with no copy, so it may be null if null is passed.
     */
    public void setRecordActionResults(ArrayList<RecordActionResult> recordActionResults) {
        this.recordActionResults = recordActionResults;
    }

    public List<Task> getConnectionsTaskActions() {
        return connectionsTaskActions;
    }

    public void setConnectionsTaskActions(List<Task> connectionsTaskActions) {
        this.connectionsTaskActions = connectionsTaskActions;
    }
}
