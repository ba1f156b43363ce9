package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {

        // Parses a form event response, applies its errors, tasks, address and CRM link handling,
        // and returns the form action result.
        @Throws(ZCException::class)
        suspend fun parseAndCallFormEventsV2(responseJSON: String, form: ZCForm, isSubmitResponse: Boolean, isPageBreakResponse: Boolean, isPostSubmit: Boolean, isRefreshCall: Boolean, isParallelForked: Boolean): ZCActionResult {
            val infos = ArrayList<Any>()
            val alerts = ArrayList<Any>()

            var formActionResult = ZCActionResult()
            // The pool is obtained with the negated submit flag, so submit and non-submit
            // responses request it differently.
            val onUserInputThreadPool = JSONParserKt.obtainOnUserInputThreadPool(isSubmitResponse.not())
            try {
                // This is evaluated once and passed to every task parsed below.
                val ziaAllowed = ZOHOCreatorFormUtil.checkIfBackEndDelugeExecutionAllowed(isRefreshCall, form)
                val jsonObject = JSONObject(responseJSON)
                val statusCode = jsonObject.optInt("code", 0)
                // The pricing fields are copied only when code is 3580 and pricing_error_info is
                // present. A missing code reads as 0.
                if (statusCode == 3580) {
                    val pricingErrorObject = jsonObject.optJSONObject("pricing_error_info")

                    if (pricingErrorObject != null) {
                        form.setZiaCustomOCRError(true)

                        val callsPerMonth = pricingErrorObject.optString("calls_per_month")
                        form.setCallsPerMonth(callsPerMonth)

                        val usagePercent = pricingErrorObject.optString("usage_percent")
                        form.setUsagePercent(usagePercent)

                        val isSuperAdmin = pricingErrorObject.optBoolean("is_super_admin")
                        form.setSuperAdmin(isSuperAdmin)

                        val pricingHelpCenterLink = pricingErrorObject.optString("pricing_help_link")
                        form.setPricingHelpLink(pricingHelpCenterLink)
                    }
                }

                if (jsonObject.has("error")) {
                    val errorArray = jsonObject.getJSONArray("error")
                    // Only string entries are joined, separated by ", ". For example, ["a", {},
                    // "b"] gives "a, b", and an empty array sets an empty message.
                    var errorMessage = ""
                    var j = 0
                    val errorLength = errorArray.length()
                    while (j < errorLength) {
                        val errorObject = errorArray.get(j)
                        if (errorObject is String) {
                            if (errorMessage.length > 0) {
                                errorMessage = errorMessage + ", " + errorObject
                            } else {
                                errorMessage = errorObject.toString()
                            }
                        }
                        j++
                    }
                    form.setErrorMessage(errorMessage)
                }

                val tasksJsonArray: JSONArray? = jsonObject.optJSONArray("tasks")
                if (tasksJsonArray != null) {
                    var k = 0
                    val tasksLength = tasksJsonArray.length()
                    while (k < tasksLength) {
                        val taskJsonObject = tasksJsonArray.getJSONObject(k)
                        // getString throws if a task has no "task" key, which ends the whole parse
                        // through the JSONException handler.
                        val isFieldAlert = taskJsonObject.getString("task") == "field_alert"

                        if (!isFieldAlert) {
                            // Tasks are skipped once an onuserinput thread has reported an exception
                            if (!isSubmitResponse || !onUserInputThreadPool.isExceptionOccurredMultiThreading()) {
                                parseJsonObjectV2(taskJsonObject, form, alerts, infos, isPageBreakResponse, ziaAllowed, isParallelForked, onUserInputThreadPool)
                            }
                        } else {
                            // Any field_alert task marks the result as an error. Keys from all of
                            // its field_alert_values objects are merged into one map, and a later
                            // duplicate key overwrites an earlier one.
                            formActionResult.setError(true)
                            val responseHashMap = HashMap<String,String>()
                            val fieldAlertValuesJsonArray = taskJsonObject.optJSONArray("field_alert_values")
                            if (fieldAlertValuesJsonArray != null) {
                                var i = 0
                                val size = fieldAlertValuesJsonArray.length()
                                while (i < size) {
                                    val fieldAlertValueJsonObject = fieldAlertValuesJsonArray.getJSONObject(i)
                                    val keysIterator = fieldAlertValueJsonObject.keys()
                                    while (keysIterator.hasNext()) {
                                        val key = keysIterator.next() as String
                                        val value = fieldAlertValueJsonObject.getString(key)
                                        responseHashMap[key] = value
                                    }
                                    i++
                                }
                                // Each field_alert task builds a fresh map, so with several such
                                // tasks the last one's map is the one kept.
                                formActionResult.setStatelessFormErrorResponseHashMap(responseHashMap)
                            }
                        }
                        k++
                    }
                }


                /* If there are address fields available(from parsing response), then set long and lat values to them and recall if the field is having onuserinput
                 * */
                if (JSONParserKt.addressFieldsList.size > 0) {
                    var l = 0
                    val addressFieldsSize = JSONParserKt.addressFieldsList.size
                    while (l < addressFieldsSize) {
                        val addressField = JSONParserKt.addressFieldsList[l]
                        val recordValue = addressField.getRecordValue()
                        if (addressField.isCaptureGeoCoordinates) {
                            // Coordinates already present are kept, and the flag is cleared for
                            // the next response. The field still goes on to trigger its
                            // onuserinput below.
                            if (recordValue!!.isCoordinatesAvailable()) {
                                recordValue.setCoordinatesAvailable(false)
                            } else {
                                val locationAddress = recordValue.getDisplayValue()
                                val latLng = ZOHOCreatorFormUtil.getCoordinates(locationAddress!!)
                                if (latLng.length > 0) {
                                    // The geocoder result is expected as "lat, lng". For example,
                                    // "12.97, 77.59" gives latitude "12.97" and longitude "77.59".
                                    // An empty result blanks both values.
                                    val latLngArray = latLng.split(", ")
                                    val latitude = latLngArray[0]
                                    recordValue.setLatitude(latitude)
                                    val longitude = latLngArray[1]
                                    recordValue.setLongitude(longitude)
                                } else {
                                    recordValue.setLatitude("")
                                    recordValue.setLongitude("")
                                }
                            }
                        } else if (!addressField.isCaptureGeoCoordinatesKeyAvailable) {
                            recordValue!!.setCoordinatesAvailable(false)
                            l++
                            continue
                        } else if (recordValue!!.isCoordinatesAvailable()) {
                            recordValue.setCoordinatesAvailable(false)
                            l++
                            continue
                        } else {
                            recordValue.setLatitude("")
                            recordValue.setLongitude("")
                            l++
                            continue
                        }
                        if (!addressField.isSubformField) {
                            if (addressField.isHasOnUserInputForFormula || addressField.isHasOnUserInput()) {
                                val onUserInputThread = OnUserInputThread(onUserInputThreadPool, addressField, form)
                                // The key joins the field name with the thread name, and putting a
                                // thread under an existing key replaces the earlier entry.
                                val onUserInputThreadKey = addressField.fieldName + onUserInputThread.name
                                onUserInputThread.setThreName(onUserInputThreadKey)
                                onUserInputThreadPool.onUserInputThreadMap.put(onUserInputThreadKey, onUserInputThread)
                                onUserInputThread.start()
                            }
                        } else if (addressField.isHasOnUserInputForFormula) {
                            val subFormField = addressField
                            val subFormRecordValue = subFormField.getRecordValue()
                            val subForm = addressField.baseForm!!
                            val baseSubFormField = subForm.getBaseSubFormField()!!
                            // The base subform field is pointed at this row's entry position
                            // before the thread starts, so the onuserinput runs against the right
                            // subform row.
                            baseSubFormField.setSubFormEntryPosition(subFormRecordValue!!.getSubFormRecordEntryPosition())
                            val onUserThreadOnAddress = OnUserInputThread(onUserInputThreadPool, addressField, form)
                            val onUserInputThreadKey = addressField.fieldName + onUserThreadOnAddress.name
                            onUserThreadOnAddress.setThreName(onUserInputThreadKey)
                            onUserInputThreadPool.onUserInputThreadMap.put(onUserInputThreadKey, onUserThreadOnAddress)
                            onUserThreadOnAddress.start()
                        }
                        l++
                    }
                    // The shared list is reset so that later responses do not process these
                    // address fields again.
                    JSONParserKt.addressFieldsList = ArrayList()
                }


                // Only non-submit responses block here until the running onuserinput threads
                // signal the pool's condition. Submit responses return without waiting.
                if (!isSubmitResponse) {
                    if (onUserInputThreadPool.runningThreadsCount > 0) {
                        val lock = onUserInputThreadPool.getLock()
                        lock.lock()
                        try {
                            onUserInputThreadPool.getLockCondition().await()
                        } finally {
                            lock.unlock()
                        }
                    }

                    if (onUserInputThreadPool.isExceptionOccurredMultiThreading() && onUserInputThreadPool.exceptionFromThread != null) {
                        // Rethrow the exception raised in an onuserinput thread so the parent thread receives it
                        throw onUserInputThreadPool.exceptionFromThread!!
                    }

                    // Resolve CRM lookup fields from the record id held in their "_ID" link field
                    if (JSONParserKt.crmLinkList.size > 0) {
                        var m = 0
                        val crmLinkSize = JSONParserKt.crmLinkList.size
                        while (m < crmLinkSize) {
                            val doubleLinkName = JSONParserKt.crmLinkList.get(m)
                            val zcFieldDoubleLink = form.getZCFieldByLinkName(doubleLinkName)
                            val zcFieldMainRecord = zcFieldDoubleLink?.recordValue!!
                            val recordId = zcFieldMainRecord.getValue()

                            if (doubleLinkName != null && doubleLinkName.endsWith("_ID")) {
                                // This strips the three-character "_ID" suffix. For example,
                                // "Account_ID" resolves the main field "Account".
                                val mainFieldLinkName = doubleLinkName.substring(0, doubleLinkName.length - 3)
                                val zcFieldMainLink = form.getZCFieldByLinkName(mainFieldLinkName)
                                if (zcFieldMainLink != null) {
                                    // The lookup runs only for a non-empty record id on a main
                                    // field that already holds a choice. The first match is used;
                                    // with no match, the record id is paired with the existing
                                    // choice's value.
                                    if (recordId != null && recordId.length > 0) {
                                        val crmChoice = zcFieldMainLink.getRecordValue()!!.getChoiceValue()
                                        if (crmChoice != null) {
                                            val crmChoices = ZOHOCreatorFormUtil.getCRMRecordByID(zcFieldMainLink, recordId)
                                            if (crmChoices.size > 0) {
                                                zcFieldMainLink.setRecordValue(ZCRecordValue(zcFieldMainLink, crmChoices.get(0)))
                                            } else {
                                                zcFieldMainLink.setRecordValue(ZCRecordValue(zcFieldMainLink, ZCChoice(recordId, crmChoice.getValue())))
                                            }
                                        }
                                    }
                                }
                            }
                            m++
                        }
                        // The shared CRM link list is reset after use for the same reason as the
                        // address list.
                        JSONParserKt.crmLinkList = ArrayList()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Infos are set on every path that reaches here, even when parsing stopped early.
            form?.setInfos(infos)


            // Add all alert messages to the form.
            if (alerts.size > 0) {
                // Alerts are appended to the form's existing messages rather than replacing them.
                val alertMessages = form?.getAlertMessages()
                alertMessages!!.addAll(alerts)
            }
            return formActionResult
        }
    }
}
