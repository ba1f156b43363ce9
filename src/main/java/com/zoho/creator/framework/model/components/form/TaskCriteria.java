package com.zoho.creator.framework.model.components.form;

import java.util.HashMap;
import java.util.List;

/**
 * The condition of one form rule and the values its tasks carry. One instance is shared by every
 * task of the rule.
 */
public class TaskCriteria {

    private final String condition;
    private final List<String> conditionFields;
    private final int executeFor;
    private boolean allRecordTask;
    private String openUrlValue;
    private String successMessageValue;
    private HashMap<String, String> setValuesHashMap = new HashMap<>();

    public TaskCriteria(String condition, List<String> conditionFields, int executeFor) {
        this.condition = condition;
        this.conditionFields = conditionFields;
        this.executeFor = executeFor;
    }

    /** The criteria expression; empty for a rule that always runs. */
    public String getCondition() {
        return condition;
    }

    public List<String> getConditionFields() {
        return conditionFields;
    }

    /** The "execute_on" value of the rule. */
    public int getExecuteFor() {
        return executeFor;
    }

    public boolean isAllRecordTask() {
        return allRecordTask;
    }

    public void setAllRecordTask(boolean allRecordTask) {
        this.allRecordTask = allRecordTask;
    }

    public String getOpenUrlValue() {
        return openUrlValue;
    }

    public void setOpenUrlValue(String openUrlValue) {
        this.openUrlValue = openUrlValue;
    }

    public String getSuccessMessageValue() {
        return successMessageValue;
    }

    public void setSuccessMessageValue(String successMessageValue) {
        this.successMessageValue = successMessageValue;
    }

    /** Field link name to the value a set-value task gives it. */
    public HashMap<String, String> getSetValuesHashMap() {
        return setValuesHashMap;
    }

    public void setSetValuesHashMap(HashMap<String, String> setValuesHashMap) {
        this.setValuesHashMap = setValuesHashMap;
    }
}
