package com.zoho.creator.framework.model.components.report;

/**
 * One step of a record's approval history: the action (approved, rejected or recalled), who took
 * it, the comment, and the day and "HH:mm" time shown for it.
 */
public class ZCRecordApprovalHistory {

    private final String action;
    private final String approvedBy;
    private final String comments;
    private final String displayPeriod;
    private final String displayTime;

    public ZCRecordApprovalHistory(String action, String approvedBy, String comments, String displayPeriod, String displayTime) {
        this.action = action;
        this.approvedBy = approvedBy;
        this.comments = comments;
        this.displayPeriod = displayPeriod;
        this.displayTime = displayTime;
    }

    public String getAction() {
        return action;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public String getComments() {
        return comments;
    }

    public String getDisplayPeriod() {
        return displayPeriod;
    }

    public String getDisplayTime() {
        return displayTime;
    }
}
