/*
 * Turns a raw value saved for offline use into a record value for one form field, choosing a
 * RecordValueHelper factory method by the field's type. Choice values are matched against the
 * form's choices or read from the offline lookup store. Subform values are rebuilt by reading each
 * row from the records database and recursing into every subfield. File, media, name and address
 * values are unpacked from delimited or JSON text. The helper both builds the result type R and
 * supplies display text, and no state is kept between calls.
 */
package com.zoho.creator.framework.utils.offline

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONException
import org.json.JSONObject

object CommonOfflineUtil {

    /**
     * Every branch returns exactly one helper factory call; a null or empty value gives that
     * branch's empty result, such as an empty choice list, a null choice or empty strings.
     */
    fun <R> getRecordValueForOfflineValue(value: String?, zcForm: ZCForm, field: ZCField, recordValueHelper: RecordValueHelper<*, R>): R {
        val choicesList: MutableList<ZCChoice>
        if (ZCFieldType.isMultiChoiceField(field.getType())) {
            choicesList = java.util.ArrayList()

            if (!value.isNullOrEmpty()) {
                // For example "a#@zc_comma@#b" gives ["a","b"]; dropLastWhile removes trailing
                // empty parts, so a trailing delimiter adds no empty key.
                val values: List<out String> =  value.split("#@zc_comma@#".toRegex()).dropLastWhile{ it.isEmpty()}
                if (values.isNotEmpty()) {
                    for (field_value in values) {
                        val choice: ZCChoice? = getChoiceForKey(zcForm, field_value, field)
                        if (choice == null) {
                            // The value is reparsed as keys joined by ", " only when it split into
                            // a single part, that part matched no choice, and it contains ", ";
                            // the scan starts at choice index 0.
                            if (values.size == 1 && value.contains(", ")) {
                                doChoicesReworkForOldValues(0, field, choicesList, value)
                            }
                        } else {
                            choicesList.add(choice)
                        }
                    }
                }
            }
            return recordValueHelper.createRecordValue(field, choicesList)

        } else if (ZCFieldType.isSingleChoiceField(field.getType())) {
            var choice: ZCChoice? = null
            if (!value.isNullOrEmpty()) {
                choice = getChoiceForKey(zcForm, value, field)
                if (choice == null && field.getType() == ZCFieldType.EXTERNAL_FIELD) {
                    // External field values are stored as "key#split#value"
                    val values: List<out String> = value.split("#split#".toRegex()).dropLastWhile { it.isEmpty() }
                    // Missing parts become empty strings, so "k" alone yields ZCChoice("k", "").
                    choice = ZCChoice(values.getOrElse(0) { "" }, values.getOrElse(1) { "" })
                }
            }
            // The raw value is passed along with the choice, which stays null when the value is
            // empty or, for non-external fields, when no key matched.
            return recordValueHelper.createRecordValue(field, value, choice)

        } else if (field.getType() === ZCFieldType.URL) {
            // URL fields receive the same string in all three slots, with null turned into an
            // empty string.
            return recordValueHelper.createRecordValue(field, value ?: "", value ?: "", value ?: "")

        } else if (field.getType() === ZCFieldType.SUB_FORM) {
            // Keys are row positions "0", "1", ... in the order the ids appear, and LinkedHashMap
            // keeps that order.
            val subFormValuesMap: LinkedHashMap<String, String> = LinkedHashMap()
            // Summary text across all rows: a row's non-empty subfield values are joined by ", "
            // and rows are separated by "\n ".
            var subFormTableColumnValue = ""
            if (!value.isNullOrEmpty()) {
                // Value holds the comma separated record ids of the subform rows
                val valuesSplit: List<String> = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                if (valuesSplit.isNotEmpty()) {
                    val subForm: ZCForm? = field.getSubForm()

                    val db: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()

                    var index = 0

                    for (id in valuesSplit) {
                        // The table name is "zc_" followed by the app link name, owner, parent
                        // component link name and subform component link name, joined by
                        // underscores; it is the same for every row. subForm!! and db!! throw if
                        // either is null.
                        val tableName = "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName + "_" + subForm!!.componentLinkName
                        val recordMap: Map<String, String> = db!!.readValueFromTableWithRecId(tableName, id)
                        var subFormRecord = ""
                        var i: Int = 0
                        for (zcSubField in subForm.getFields()) {
                            // A column missing from the row map reads as an empty string.
                            var subValue: String = recordMap[zcSubField.getFieldName()]?:""
                            if (subValue.isNotEmpty()) {
                                // i counts non-empty values in the current row and index counts
                                // rows. Example: row 0 with "A" and "B" gives "A, B"; then row 1
                                // with "C" gives "A, B\n C".
                                if (i > 0) {
                                    subFormTableColumnValue += ", $subValue"
                                } else if (index > 0) {
                                    subFormTableColumnValue = "$subFormTableColumnValue\n $subValue"
                                } else {
                                    subFormTableColumnValue = subValue
                                }
                                i++
                            }

                            // Recursion converts the subfield with the subform as the base form.
                            // The helper's display text then replaces the raw value, so the
                            // summary column uses raw values while the row string uses display
                            // values.
                            val offlineValue: R = getRecordValueForOfflineValue(subValue,subForm,zcSubField,recordValueHelper)

                            subValue = recordValueHelper.getDisplayValue(zcSubField,offlineValue)

                            // Row text joins display values with "," and no space. Empty values at
                            // the start are dropped, while empty values later produce ",,".
                            if (subFormRecord.isNotEmpty()) {
                                subFormRecord = subFormRecord + "," + subValue
                            } else {
                                subFormRecord = subValue
                            }

                        }

                        subFormValuesMap.put(""+index, subFormRecord)
                        index++
                    }
                }
            }
            return recordValueHelper.createRecordValue(field, value ?: "", subFormValuesMap, subFormTableColumnValue)

        } else if (ZCFieldType.isPhotoField(field.getType()) || ZCFieldType.SIGNATURE == field.getType()) {
            // When imageType is 1, or the value is non-empty and has no "/data/", the value is
            // passed through as is. Only null, empty or "/data/" values go on to the parsing
            // below.
            if (field.imageType == 1 || (!value.isNullOrEmpty() && !value.contains("/data/"))) {
                return recordValueHelper.createRecordValue(field, value ?: "")
            }

            // Local file values are stored as parts joined by "@zcfp@"
            if (value!= null && value.contains("@zcfp@")) {
                val headerImageValues: List<out String> = value.split("@zcfp@".toRegex()).dropLastWhile { it.isEmpty() }
                // Three parts give the file name at index 1 and the local path at index 2. Four
                // parts on an annotate field give the file name, annotation style and local path
                // at indexes 1 to 3. An empty file name or any other part count gives a generic
                // null value. Trailing empty parts are dropped before counting.
                if(headerImageValues.size == 3) {
                    if(headerImageValues[1].isNotEmpty()) {
                        return recordValueHelper.createRecordValueForFile(field, headerImageValues[1], headerImageValues[2])
                    } else {
                        return recordValueHelper.createRecordValueGeneric(field, null)
                    }

                } else if(headerImageValues.size == 4 && field.isAnnotate()) {
                    if(headerImageValues[1].isNotEmpty()) {
                        return recordValueHelper.createRecordValueForImage(field, headerImageValues[1], headerImageValues[2], headerImageValues[3])
                    } else {
                        return recordValueHelper.createRecordValueGeneric(field, null)
                    }

                } else {
                    return recordValueHelper.createRecordValueGeneric(field, null)
                }
            } else {
                return recordValueHelper.createRecordValueGeneric(field, null)
            }

        } else if (ZCFieldType.AUDIO == field.getType() || ZCFieldType.VIDEO == field.getType()) {
            if (value != null && value.contains("@zcfp@")) {
                val headerFileValues: List<out String> = value.split("@zcfp@".toRegex()).dropLastWhile { it.isEmpty() }
                // Two parts with a non-empty first part map to file name = part 0, local path =
                // part 1 and thumbnail path = part 0 again.
                if(headerFileValues.size == 2 && headerFileValues[0].isNotEmpty()) {
                    return recordValueHelper.createRecordValueForFile(field, headerFileValues[0], headerFileValues[1], headerFileValues[0])
                } else {
                    return recordValueHelper.createRecordValueGeneric(field, null)
                }
            } else {
                return recordValueHelper.createRecordValueGeneric(field, null)
            }

        } else if (ZCFieldType.NAME == field.getType()) {
            var prefix = ""
            var firstName = ""
            var lastName = ""
            var suffix = ""

            // The value is JSON with optional keys Prefix, First_Name, Last_Name and Suffix, and
            // absent keys stay empty. A JSONException is printed and the parts read before it are
            // kept, so unparsable text gives all empty parts.
            if (!value.isNullOrEmpty()) {
                try {
                    val nameObject: JSONObject = JSONObject(value)
                    if (nameObject.has("Prefix")) {
                        prefix = nameObject.getString("Prefix")
                    }
                    if (nameObject.has("First_Name")) {
                        firstName = nameObject.getString("First_Name")
                    }

                    if (nameObject.has("Last_Name")) {
                        lastName = nameObject.getString("Last_Name")
                    }

                    if (nameObject.has("Suffix")) {
                        suffix = nameObject.getString("Suffix")

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return recordValueHelper.createRecordValue(field, prefix, firstName, lastName, suffix)

        } else if (ZCFieldType.ADDRESS == field.getType()) {
            var addressLine1 = ""
            var addressLine2 = ""

            var city = ""
            var state = ""
            var pincode = ""
            var country = ""
            var latLong: String? = null
            // latLong stays null unless the JSON has a LatLong key. That decides below which
            // address factory is used.
            if (!value.isNullOrEmpty()) {
                try {
                    val addressObject = JSONObject(value)
                    if (addressObject.has("Address_Line_1")) {
                        addressLine1 = addressObject.getString("Address_Line_1")
                    }
                    if (addressObject.has("Address_Line_2")) {
                        addressLine2 = addressObject.getString("Address_Line_2")
                    }
                    if (addressObject.has("City")) {
                        city = addressObject.getString("City")
                    }

                    if (addressObject.has("State")) {
                        state = addressObject.getString("State")
                    }

                    if (addressObject.has("PostalCode")) {
                        pincode = addressObject.getString("PostalCode")
                    }

                    if (addressObject.has("Country")) {
                        country = addressObject.getString("Country")
                    }

                    if (addressObject.has("LatLong")) {
                        latLong = addressObject.getString("LatLong")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            var lat = ""

            var `long` = ""
            // "12.9,77.5" gives lat "12.9" and long "77.5", and "12.9" alone gives only lat. Extra
            // parts are ignored. The eight-argument factory is used only when LatLong was present,
            // and the six-argument one otherwise.
            if (latLong != null) {
                val list: List<String> = latLong.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                if (list.size >= 2) {
                    lat = list[0]
                    `long` = list[1]
                } else if (list.isNotEmpty()) {
                    lat = list[0]
                }

                return recordValueHelper.createRecordValue(field, addressLine1, addressLine2, city, state, pincode, country, lat, `long`)
            } else {
                return recordValueHelper.createRecordValue(field, addressLine1, addressLine2, city, state, pincode, country)
            }

        } else {
            // Every other field type keeps the raw text, with null turned into an empty string.
            return recordValueHelper.createRecordValue(field, value ?: "")
        }
    }

    /**
     * Scans the base form for a choice field with the same name. A non-lookup field matches a key
     * against its loaded choices. A lookup field reads the choice by numeric id from the offline
     * lookup store, using the parent form of the base subform field when the field belongs to a
     * subform. An unresolved lookup key becomes ZCChoice(key, key).
     */
    private fun getChoiceForKey(baseForm: ZCForm, key: String, field: ZCField): ZCChoice? {
        var choice: ZCChoice? = null
        for(zcField in baseForm.getFields()){
            if (ZCFieldType.isChoiceField(zcField.getType()) && zcField.getFieldName() == field.getFieldName()) {
                if (!zcField.isLookup()) {
                    for (fieldChoice in zcField.getRecordValue()!!.getChoices()) {
                        // && binds tighter than ||, so this matches an exact key, or a key that
                        // contains both the choice key and the allow-other marker. The first
                        // matching choice wins.
                        if (fieldChoice.key == key || key.contains(fieldChoice.key as CharSequence) && key.contains(ZCRecordValue.getAllowOtherChoiceKey())) {
                            choice = fieldChoice
                            break
                        }
                    }
                } else {
                    if (zcField.getRecordValue()!!.getChoices().size > 0) {
                        zcField.getRecordValue()!!.addChoices(ArrayList())
                        zcField.getRecordValue()!!.setLookupLoadingStarted(false)
                        zcField.getRecordValue()!!.setLastReachedForChoices(false)
                    }
                    if (zcField.isSubformField()) {
                        choice = ZCOfflineUtil.readValueFromOfflineLookupByID(baseForm.getBaseSubFormField()!!.getBaseForm()!!, zcField, baseForm.appLinkName, key.toLong())
                    } else {
                        choice = ZCOfflineUtil.readValueFromOfflineLookupByID(baseForm, zcField, baseForm.appLinkName, key.toLong())
                    }
                    if (choice == null){
                        choice = ZCChoice(key, key)
                    }
                }
                // For lookup fields the choice is never null here, so the first lookup field with
                // the matching name ends the scan.
                if (choice != null) {
                    break
                }
            }
        }
        return choice
    }

    // Resolves a value stored as ", " joined choice keys by matching choices at the start of the remaining text
    private fun doChoicesReworkForOldValues(index: Int, field: ZCField, choicesList: MutableList<ZCChoice>, value: String) {
        // Trace with choice keys ["Red","Blue"] and value "Red, Blue". "Red" matches and the rest
        // becomes "Blue" with i reset to 0. "Blue" then matches at i = 1, and 0+4+2 >= 4 ends the
        // loop. The +2 skips the ", " assumed after each key.
        var index = index
        var value = value
        var flag = true
        var newIndex = index
        var i: Int = index
        val choices = field.getRecordValue()!!.getChoices()
        while (i < choices.size) {
            val tempChoice = choices[i]
            if (!value.startsWith(tempChoice.key!!)) {
                flag = true
                i++
                continue
            }
            newIndex = i + 1
            flag = false
            choicesList.add(tempChoice)
            val foundIndex = value.indexOf(tempChoice.key!!)
            if (foundIndex == -1 || foundIndex + tempChoice.key!!.length + 2 >= value.length) {
                flag = false
                break
            }
            value = value.substring(foundIndex + tempChoice.key!!.length + 2)
            i = 0
        }
        // flag is still true only when the last pass matched no choice. The unmatched segment up
        // to the next ", " is then skipped and the rest is scanned again, starting after the last
        // matched choice's index.
        if (flag) {
            index = value.indexOf(", ")
            if (index != -1 && index + 2 < value.length) {
                doChoicesReworkForOldValues(newIndex, field, choicesList, value.substring(index + 2))
            }
        }
    }
}
