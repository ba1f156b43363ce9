package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.workflow.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an action on one record: the record id, an error flag with its message, and the
 * tasks the server sent back.
 */
public class RecordActionResult {

    private long recordId = -1;
    private boolean error;
    private String message;
    private List<Task> taskActions = new ArrayList<>();

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Task> getTaskActions() {
        return taskActions;
    }

    public void setTaskActions(List<Task> taskActions) {
        this.taskActions = taskActions;
    }
}
