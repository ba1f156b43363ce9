package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCRule
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {

    /**
     * Builds ZCRule objects from the rules JSON and attaches them to the given fields (fieldRule)
     * and, in detail mode, to buttons (buttonRule). The fields and buttons are changed in place.
     * The returned list holds only the rules created during this call, each once. A rule that was
     * already on a field before the call is reused and extended but not returned. An empty array
     * returns an empty list.
     */
    @Throws(ZCException::class)
    fun parseForRulesV2(
        rulesArray: JSONArray,
        zcFields: List<ZCField>,
        isDetail: Boolean,
        buttonsList: List<ZCButton>
    ): List<ZCRule> {
        // New rules are appended only when first created, so a field that several rules name
        // shares one ZCRule, and that rule collects the tasks of all of them.
        val finalRulesForFormLevel: MutableList<ZCRule> = ArrayList()
        try {
            val ruleLength = rulesArray.length()
            var ii = 0
            while (ii < ruleLength) {
                val eachRuleObj: JSONObject = rulesArray.getJSONObject(ii)

                val currentConditionFields: MutableList<String> = ArrayList()
                val currentConditionFieldList: MutableList<ZCField> = ArrayList()

                // A missing execute_on defaults to 0.
                val executeFor: Int = if (eachRuleObj.has("execute_on")) eachRuleObj.getInt("execute_on") else 0

                var allRecordsRules = ArrayList<ZCRule>()

                var isAlwaysTask = false
                var condition = ""

                // An empty condition string marks an always-run rule. A missing condition also
                // leaves the condition empty but does not set isAlwaysTask.
                if (eachRuleObj.has("condition")) {
                    condition = eachRuleObj.getString("condition")
                    isAlwaysTask = condition == ""
                }

                var currentTaskFields: ArrayList<ZCField> = ArrayList()
                var currentTaskButtons: ArrayList<ZCButton> = ArrayList()

                // A condition name matches a field by exact fieldName, or as "fieldName.subLabel"
                // for NAME and ADDRESS fields. For example "Name.First" matches a NAME field
                // "Name" whose firstNameLabelName is "First".
                if (eachRuleObj.has("condition_fields")) {
                    // A cast failure here throws ClassCastException, which the JSONException
                    // handler below does not catch.
                    val conditionFields: JSONArray = eachRuleObj.get("condition_fields") as JSONArray
                    for (conditionIndex in 0 until conditionFields.length()) {
                        for (zcIndex in zcFields.indices) {
                            val currentField = zcFields.get(zcIndex)
                            val conditionArray = conditionFields.get(conditionIndex) as String

                            var matching = false
                            if (currentField.fieldName == conditionArray) {
                                matching = true
                            } else if (currentField.type == ZCFieldType.NAME) {
                                matching =
                                    (currentField.fieldName + "." + currentField.prefixLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.firstNameLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.lastNameLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.suffixLabelName == conditionArray)
                            } else if (currentField.type == ZCFieldType.ADDRESS) {
                                matching =
                                    (currentField.fieldName + "." + currentField.addressLine1LabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.addressLine2LabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.districtCityLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.stateProvinceLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.postalCodeLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.countryLabelName == conditionArray)
                            }

                            // A field is flagged and listed once per rule even when several of its
                            // sub-labels are named.
                            if (matching && !currentConditionFieldList.contains(currentField)) {
                                currentField.isConditionField = true
                                currentConditionFieldList.add(currentField)
                            }
                        }
                        // The raw name is recorded even when no field matched, and repeated names
                        // are kept.
                        currentConditionFields.add(conditionFields.get(conditionIndex) as String)
                    }
                }

                // One criteria object is shared by every task of this rule, so URL, message and
                // value settings from later tasks land on the same instance.
                val taskCriteria = TaskCriteria(condition, currentConditionFields, executeFor)
                taskCriteria.isAllRecordTask = isAlwaysTask

                if (eachRuleObj.has("tasks")) {
                    val tasks: JSONArray = eachRuleObj.get("tasks") as JSONArray
                    // One map per rule, filled across all of its tasks. Type 14 stores the map
                    // itself, so values from tasks after it still show up in the criteria.
                    val valuesMap: HashMap<String, String> = HashMap<String, String>()

                    for (jj in 0 until tasks.length()) {
                        val task = tasks.get(jj) as JSONObject

                        // A missing task_type defaults to 0.
                        val type: Int = if (task.has("task_type")) task.getInt("task_type") else 0

                        if (task.has("task_config")) {
                            val taskConfig = task.getJSONObject("task_config")

                            // FIELDS must be read before VALUES, because VALUES is looked up only
                            // by the names collected here.
                            val taskFields = ArrayList<String>()

                            if (taskConfig.has("FIELDS")) {
                                val taskFieldArray = taskConfig.getJSONArray("FIELDS")

                                for (fieldIndex in 0 until taskFieldArray.length()) {
                                    val taskFieldName = taskFieldArray.getString(fieldIndex)

                                    taskFields.add(taskFieldName)

                                    var taskFieldFound = false
                                    for (zcIndex in zcFields.indices) {
                                        val fieldObj = zcFields.get(zcIndex)
                                        // Every field with this exact fieldName is linked. The
                                        // sub-label search below runs only when none matched.
                                        if (fieldObj.fieldName == taskFieldName) {
                                            if (!currentTaskFields.contains(fieldObj)) {
                                                currentTaskFields.add(fieldObj)
                                            }
                                            var fieldObjRules = fieldObj.fieldRule
                                            // The rule is created on first use and kept on the
                                            // field, so later rules extend it instead of replacing
                                            // it.
                                            if (fieldObjRules == null) {
                                                fieldObjRules = ZCRule()

                                                finalRulesForFormLevel.add(fieldObjRules)
                                                // Only rules created in this iteration are listed
                                                // for an always-run rule. A rule the field already
                                                // had is not added, so it does not get this rule's
                                                // task fields through the else branch below.
                                                if (isAlwaysTask) {
                                                    allRecordsRules.add(fieldObjRules)
                                                }
                                            }

                                            JSONParserKt.addTaskTypeToRule(type, fieldObjRules, taskCriteria)
                                            fieldObj.fieldRule = fieldObjRules

                                            taskFieldFound = true
                                        }
                                    }

                                    // Fallback: the name is matched against bare sub-labels, the
                                    // field name, or "fieldName.subLabel" of NAME and ADDRESS
                                    // fields. One name can link several fields.
                                    if (!taskFieldFound) {
                                        var isFieldFound = false

                                        for (zcIndex in zcFields.indices) {
                                            var zcField = zcFields.get(zcIndex)

                                            if (zcField.type == ZCFieldType.ADDRESS) {
                                                if ((zcField.addressLine1LabelName == taskFieldName) or
                                                    (zcField.addressLine2LabelName == taskFieldName) or
                                                    (zcField.districtCityLabelName == taskFieldName) or
                                                    (zcField.stateProvinceLabelName == taskFieldName) or
                                                    (zcField.postalCodeLabelName == taskFieldName) or
                                                    (zcField.countryLabelName == taskFieldName) or
                                                    (zcField.fieldName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.addressLine1LabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.addressLine2LabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.districtCityLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.stateProvinceLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.postalCodeLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.countryLabelName == taskFieldName)
                                                ) {
                                                    if (!currentTaskFields.contains(zcField)) {
                                                        currentTaskFields.add(zcField)
                                                    }
                                                    var zcFieldRules = zcField.fieldRule
                                                    if (zcFieldRules == null) {
                                                        zcFieldRules = ZCRule()

                                                        finalRulesForFormLevel.add(zcFieldRules)
                                                        if (isAlwaysTask) {
                                                            allRecordsRules.add(zcFieldRules)
                                                        }
                                                    }

                                                    JSONParserKt.addTaskTypeToRule(
                                                        type,
                                                        zcFieldRules,
                                                        taskCriteria
                                                    )
                                                    zcField.fieldRule = zcFieldRules

                                                    isFieldFound = true
                                                }
                                            } else if (zcField.type == ZCFieldType.NAME) {
                                                if ((zcField.prefixLabelName == taskFieldName) or
                                                    (zcField.firstNameLabelName == taskFieldName) or
                                                    (zcField.lastNameLabelName == taskFieldName) or
                                                    (zcField.suffixLabelName == taskFieldName) or
                                                    (zcField.fieldName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.prefixLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.firstNameLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.lastNameLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.suffixLabelName == taskFieldName)
                                                ) {
                                                    if (!currentTaskFields.contains(zcField)) {
                                                        currentTaskFields.add(zcField)
                                                    }
                                                    var zcFieldRules = zcField.fieldRule
                                                    if (zcFieldRules == null) {
                                                        zcFieldRules = ZCRule()

                                                        finalRulesForFormLevel.add(zcFieldRules)
                                                        if (isAlwaysTask) {
                                                            allRecordsRules.add(zcFieldRules)
                                                        }
                                                    }

                                                    JSONParserKt.addTaskTypeToRule(
                                                        type,
                                                        zcFieldRules,
                                                        taskCriteria
                                                    )
                                                    zcField.fieldRule = zcFieldRules

                                                    isFieldFound = true
                                                }
                                            }
                                        }

                                        // Buttons are searched only in detail mode and only when
                                        // no field at all matched the name.
                                        if (!isFieldFound && isDetail) {
                                            for (buttonIndex in buttonsList.indices) {
                                                val buttonObj = buttonsList.get(buttonIndex)
                                                if (buttonObj.linkName == taskFieldName) {
                                                    // A button's rule gets this task only the first time
                                                    // the button is listed for this rule. A repeated
                                                    // name in FIELDS does not add the task again.
                                                    if (!currentTaskButtons.contains(buttonObj)) {
                                                        currentTaskButtons.add(buttonObj)

                                                        var buttonObjRules = buttonObj.buttonRule
                                                        if (buttonObjRules == null) {
                                                            buttonObjRules = ZCRule()
                                                            finalRulesForFormLevel.add(buttonObjRules)
                                                            if (isAlwaysTask) {
                                                                allRecordsRules.add(buttonObjRules)
                                                            }
                                                        }
                                                        JSONParserKt.addTaskTypeToRule(
                                                            type,
                                                            buttonObjRules,
                                                            taskCriteria
                                                        )
                                                        buttonObj.buttonRule = buttonObjRules
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            if (taskConfig.has("VALUES")) {
                                val valuesObj = taskConfig.getJSONObject("VALUES")

                                for (taskFieldIndex in taskFields.indices) {
                                    val taskFieldName = taskFields.get(taskFieldIndex)
                                    // VALUES entries whose key is not in this task's FIELDS are
                                    // ignored.
                                    if (valuesObj.has(taskFieldName)) {
                                        val taskValue = valuesObj.getString(taskFieldName)
                                        valuesMap.put(taskFieldName, taskValue)
                                    }
                                }

                            }

                            if (taskConfig.has("url")) {
                                val urlString = taskConfig.getString("url")
                                // Type 6 is treated as opening an external URL.
                                if (type == 6) {   // external url
                                    taskCriteria.setOpenUrlValue(urlString)


                                    // An always-run rule gets its own standalone rule for the URL.
                                    // Otherwise the URL task goes on the rule of every matched
                                    // condition field. When the condition is non-empty but no
                                    // field matched, the URL is kept only on the criteria.
                                    if (isAlwaysTask) {
                                        val ruleObj = ZCRule()
                                        ruleObj.isOpenUrlTask = true
                                        ruleObj.addOpenUrlTaskList(taskCriteria)
                                        finalRulesForFormLevel.add(ruleObj)
                                    } else {
                                        if (currentConditionFieldList.size > 0) {
                                            for (confi in 0 until currentConditionFieldList.size) {
                                                var confiFieldObj = currentConditionFieldList.get(confi)
                                                var confiFieldObjRule = confiFieldObj.fieldRule
                                                if (confiFieldObjRule == null) {
                                                    confiFieldObjRule = ZCRule()
                                                    finalRulesForFormLevel.add(confiFieldObjRule)
                                                }
                                                confiFieldObjRule.isOpenUrlTask = true
                                                confiFieldObjRule.addOpenUrlTaskList(taskCriteria)
                                                confiFieldObj.fieldRule = confiFieldObjRule
                                            }
                                        }
                                    }
                                }
                            }

                            if (taskConfig.has("success_message")) {
                                val successMEssage = taskConfig.getString("success_message")
                                // Type 5 is handled like type 6, with the message going to a
                                // standalone rule or to each condition field's rule.
                                if (type == 5) { // success message
                                    taskCriteria.setSuccessMessageValue(successMEssage)

                                    if (isAlwaysTask) {
                                        val ruleObj = ZCRule()
                                        ruleObj.isSuccessMessageTask = true
                                        ruleObj.addSuccessMessageTaskList(taskCriteria)
                                        finalRulesForFormLevel.add(ruleObj)
                                    } else {
                                        if (currentConditionFieldList.size > 0) {
                                            for (confi in 0 until currentConditionFieldList.size) {
                                                var confiFieldObj = currentConditionFieldList.get(confi)
                                                var confiFieldObjRule = confiFieldObj.fieldRule
                                                if (confiFieldObjRule == null) {
                                                    confiFieldObjRule = ZCRule()
                                                    finalRulesForFormLevel.add(confiFieldObjRule)
                                                }
                                                confiFieldObjRule.isSuccessMessageTask = true
                                                confiFieldObjRule.addSuccessMessageTaskList(
                                                    taskCriteria
                                                )
                                                confiFieldObj.fieldRule = confiFieldObjRule
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        // The map reference is stored, not a copy.
                        if (type == 14) {
                            taskCriteria.setValuesHashMap = valuesMap
                        }

                    }
                }


                // Every condition field's rule learns the full condition field list and the fields
                // and buttons this rule acts on.
                if (currentConditionFieldList.size > 0) {
                    for (confi in 0 until currentConditionFieldList.size) {
                        var confiFieldObj = currentConditionFieldList.get(confi)
                        var confiFieldObjRule = confiFieldObj.fieldRule
                        if (confiFieldObjRule == null) {
                            confiFieldObjRule = ZCRule()
                            finalRulesForFormLevel.add(confiFieldObjRule)
                        }

                        confiFieldObjRule.setConditionFieldObjects(currentConditionFieldList)
                        confiFieldObjRule.addToTaskFields(currentTaskFields)

                        if (isDetail) {
                            confiFieldObjRule.addToTaskButtons(currentTaskButtons)
                        }

                        confiFieldObj.fieldRule = confiFieldObjRule
                    }
                } else {
                    // With no matched condition fields, only the rules created for an always-run
                    // rule in this iteration receive the task fields.
                    for (iii in 0 until allRecordsRules.size) {
                        var eachAlwaysTaskRule = allRecordsRules.get(iii)
                        eachAlwaysTaskRule.addToTaskFields(currentTaskFields)

                        if (isDetail) {
                            eachAlwaysTaskRule.addToTaskButtons(currentTaskButtons)
                        }
                    }
                }
                ii++
            }

            // Second pass: each rule also takes in the task fields of its own task fields' rules,
            // skipping ones already present or recorded as parents. For example, rule A acts on F,
            // and F's rule acts on G. A then acts on F and G, unless G is among A's condition
            // fields.
            for (kk in 0 until finalRulesForFormLevel.size) {
                val eachRuleForm = finalRulesForFormLevel.get(kk)

                val eachRuleForm_TaskFields = eachRuleForm.taskFields

                val eachRuleForm_conditionFieldObjects = eachRuleForm.conditionFieldsObjects

                // indices is taken once, so fields appended in this loop are not expanded in the
                // same pass. The expansion goes one level deep per rule.
                for (index in eachRuleForm_TaskFields.indices) {
                    var taskField = eachRuleForm_TaskFields.get(index)
                    var taskType = taskField.fieldRule
                    // Every field put into taskFields by this method had its fieldRule set first,
                    // and the non-null assertion depends on that.
                    taskType!!.addParentFieldsList(eachRuleForm_conditionFieldObjects)

                    val taskTypeTaskFields = taskType.taskFields
                    val taskTypeParentsFields = taskType.parentFieldsList

                    if (taskTypeTaskFields.size > 0) {
                        for (task in 0 until taskTypeTaskFields.size) {
                            var temp = taskTypeTaskFields.get(task)
                            if (!eachRuleForm_TaskFields.contains(temp) && !taskTypeParentsFields.contains(
                                    temp
                                )
                            )
                                eachRuleForm_TaskFields.add(temp)
                        }
                    }
                }

                // The list is passed back to the same rule it was read from.
                eachRuleForm.addToTaskFields(eachRuleForm_TaskFields)

            }
        } catch (ex: JSONException) {
            // Malformed rule JSON: the rules collected so far are returned as they are
        }

        // After a JSONException, the rules built so far are returned, and the fields and buttons
        // keep the changes already made to them.
        return finalRulesForFormLevel
    }

    }
}
