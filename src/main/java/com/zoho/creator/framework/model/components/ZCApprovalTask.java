/*
 * Holds one approval task row. The record and approval it points to are fixed at construction. The
 * submitter, time, status and field values can be changed afterwards through setters. Nothing in
 * this class checks or parses the formats those values use.
 */
package com.zoho.creator.framework.model.components;

import java.util.List;

/**
 * One record waiting for (or done with) an approval. status is the approval state the list shows
 * (1 pending, 3..7 the done states); hours is the submission time as "HH:mm"; each field value
 * is "label$$zcsep$$value".
 */
public class ZCApprovalTask {

    /**
     * The owner, application and form link names plus the record and approval ids identify the
     * task, and all of them are final.
     */
    private final String appOwnerName;
    private final String appLinkName;
    private final String formLinkName;
    private final String displayName;
    private final String recordId;
    private final String approvalId;
    private String submitter;
    private String hours;
    private int status;
    private List<String> fieldValues;

    public ZCApprovalTask(String appOwnerName, String appLinkName, String formLinkName, String displayName,
                          String recordId, String approvalId, String submitter, String hours, int status,
                          List<String> fieldValues) {
        this.appOwnerName = appOwnerName;
        this.appLinkName = appLinkName;
        this.formLinkName = formLinkName;
        this.displayName = displayName;
        this.recordId = recordId;
        this.approvalId = approvalId;
        this.submitter = submitter;
        // Kept as text, for example "09:30", with no parsing here.
        this.hours = hours;
        this.status = status;
        // The list is stored as passed, so later changes the caller makes to it show through
        // getFieldValues.
        this.fieldValues = fieldValues;
    }

    public String getAppOwnerName() {
        return appOwnerName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getFormLinkName() {
        return formLinkName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public String getSubmitter() {
        return submitter;
    }

    public void setSubmitter(String submitter) {
        this.submitter = submitter;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the held list, not a copy; it is null if null was passed in.
     */
    public List<String> getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(List<String> fieldValues) {
        this.fieldValues = fieldValues;
    }
}
