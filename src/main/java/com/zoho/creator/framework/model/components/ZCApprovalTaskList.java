/*
 * Collects the approval tasks that share one timestamp. getTasks and addTask work on the same
 * list, which is either a new ArrayList or the list passed to the two-argument constructor. In the
 * second case addTask needs a list that supports add.
 */
package com.zoho.creator.framework.model.components;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The approval tasks of one day.
 */
public class ZCApprovalTaskList {

    private final Date timeStamp;
    private final List<ZCApprovalTask> tasks;

    public ZCApprovalTaskList(Date timeStamp) {
        this(timeStamp, new ArrayList<ZCApprovalTask>());
    }

    public ZCApprovalTaskList(Date timeStamp, List<ZCApprovalTask> tasks) {
        this.timeStamp = timeStamp;
        this.tasks = tasks;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public List<ZCApprovalTask> getTasks() {
        return tasks;
    }

    public void addTask(ZCApprovalTask task) {
        tasks.add(task);
    }
}
