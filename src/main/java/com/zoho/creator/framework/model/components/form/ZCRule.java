/*
 * Groups a form's rule tasks by task type for one target and keeps the related fields, buttons,
 * condition fields and parent fields in insertion-ordered lists without duplicates. A task
 * target's rule is filled through addTask and read back per type with getTaskTypes and
 * getTaskCriteriaList, while a condition field's rule lists its targets through addToTaskFields
 * and addToTaskButtons. Open-URL and success-message tasks are kept apart in their own lists with
 * a flag each, and the setters change those flags independently of the lists.
 */
package com.zoho.creator.framework.model.components.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rules of a form as seen from one field or button. On a task target it holds the tasks that act
 * on that target, each with its criteria; on a condition field it holds the fields and buttons its
 * rules act on.
 */
public class ZCRule {

    /**
     * Task type codes as read from a rule; the codes are not contiguous, as set-value is 14.
     */
    public static final int TASK_SHOW = 1;
    public static final int TASK_HIDE = 2;
    public static final int TASK_ENABLE = 3;
    public static final int TASK_DISABLE = 4;
    public static final int TASK_SUCCESS_MESSAGE = 5;
    public static final int TASK_OPEN_URL = 6;
    public static final int TASK_SET_VALUE = 14;

    /**
     * Keyed by task type; LinkedHashMap keeps the order in which types were first added, so
     * getTaskTypes returns them in that order.
     */
    private final LinkedHashMap<Integer, List<TaskCriteria>> tasks = new LinkedHashMap<>();
    private final ArrayList<ZCField> taskFields = new ArrayList<>();
    private final ArrayList<ZCButton> taskButtons = new ArrayList<>();
    private final ArrayList<ZCField> conditionFieldsObjects = new ArrayList<>();
    private final ArrayList<ZCField> parentFieldsList = new ArrayList<>();
    private final ArrayList<TaskCriteria> openUrlTaskList = new ArrayList<>();
    private final ArrayList<TaskCriteria> successMessageTaskList = new ArrayList<>();
    private boolean openUrlTask;
    private boolean successMessageTask;

    /** Records a task of the given "task_type" on this target. */
    public void addTask(int taskType, TaskCriteria criteria) {
        List<TaskCriteria> list = tasks.get(taskType);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(taskType, list);
        }
        // Duplicates are found with TaskCriteria.equals, so adding the same criteria twice under
        // one type keeps one entry, while the same criteria under two types is kept in both.
        if (!list.contains(criteria)) {
            list.add(criteria);
        }
    }

    public List<Integer> getTaskTypes() {
        // A copy, so callers can iterate over it while tasks are being added.
        return new ArrayList<>(tasks.keySet());
    }

    public List<TaskCriteria> getTaskCriteriaList(int taskType) {
        List<TaskCriteria> list = tasks.get(taskType);
        // For an unknown type a fresh empty list is returned and adding to it registers nothing,
        // while the list for a known type is the live one.
        return list == null ? new ArrayList<TaskCriteria>() : list;
    }

    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    public ArrayList<ZCField> getTaskFields() {
        return taskFields;
    }

    /** Adds the fields not already present, in order. The list may be this rule's own list. */
    public void addToTaskFields(List<ZCField> fields) {
        // Iterating a copy avoids ConcurrentModificationException when the argument is taskFields
        // itself.
        for (ZCField field : new ArrayList<>(fields)) {
            if (!taskFields.contains(field)) {
                taskFields.add(field);
            }
        }
    }

    public ArrayList<ZCButton> getTaskButtons() {
        return taskButtons;
    }

    public void addToTaskButtons(List<ZCButton> buttons) {
        for (ZCButton button : new ArrayList<>(buttons)) {
            if (!taskButtons.contains(button)) {
                taskButtons.add(button);
            }
        }
    }

    public ArrayList<ZCField> getConditionFieldsObjects() {
        return conditionFieldsObjects;
    }

    public void setConditionFieldObjects(List<ZCField> fields) {
        // Appends rather than replaces: earlier condition fields stay, and ones already present
        // are skipped.
        for (ZCField field : fields) {
            if (!conditionFieldsObjects.contains(field)) {
                conditionFieldsObjects.add(field);
            }
        }
    }

    public ArrayList<ZCField> getParentFieldsList() {
        return parentFieldsList;
    }

    public void addParentFieldsList(List<ZCField> fields) {
        for (ZCField field : new ArrayList<>(fields)) {
            if (!parentFieldsList.contains(field)) {
                parentFieldsList.add(field);
            }
        }
    }

    public boolean isOpenUrlTask() {
        return openUrlTask;
    }

    public void setOpenUrlTask(boolean openUrlTask) {
        this.openUrlTask = openUrlTask;
    }

    public ArrayList<TaskCriteria> getOpenUrlTaskList() {
        return openUrlTaskList;
    }

    public void addOpenUrlTaskList(TaskCriteria criteria) {
        // No duplicate check here, unlike the field and button lists.
        openUrlTaskList.add(criteria);
    }

    public boolean isSuccessMessageTask() {
        return successMessageTask;
    }

    public void setSuccessMessageTask(boolean successMessageTask) {
        this.successMessageTask = successMessageTask;
    }

    public ArrayList<TaskCriteria> getSuccessMessageTaskList() {
        return successMessageTaskList;
    }

    public void addSuccessMessageTaskList(TaskCriteria criteria) {
        successMessageTaskList.add(criteria);
    }
}
