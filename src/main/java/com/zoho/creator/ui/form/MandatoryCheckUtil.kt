/*
 * Checks a form's required fields before submission and marks each field's layout with or without
 * an inline alert. checkMandatoryFields walks the top-level fields and steps into section members
 * and sub-form rows. For each value it asks isMandatoryFieldValueEmpty whether the value counts as
 * missing, then builds the wording with getMandatoryFieldErrorMessage and shows or hides the alert
 * through applyOrClearAlertForFields. The first failure found becomes the returned result, while
 * later failures still get their alerts, so one call refreshes every alert on screen. The alert
 * helpers find views by resource id according to field type, and the background tint is touched
 * only when the layout's formLayoutType is 1.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Holds no state of its own: every call works only on the field list, the views and the context
 * passed in, so it can be called again after each edit to refresh the alerts.
 */
object MandatoryCheckUtil {

    /**
     * Returns a result naming the first failing field and its message, or a passing result with no
     * field or message. The layout of each field is found by using fieldName as the view tag, so
     * every field in the list, sections included, must have a tagged ZCFieldlLayoutAndroid under
     * fieldsParentLayout. A missing tag makes the non-null cast throw, because the call has no
     * catch.
     */
    fun checkMandatoryFields(
        zcFields: ArrayList<ZCField>,
        fieldsParentLayout: LinearLayout,
        context: Context
    ): MandatoryCheckResult {
        // Stays null until the first empty required value is seen. Later failures never replace
        // it, so the caller is pointed at the earliest failing field in list order.
        var result: MandatoryCheckResult? = null

        for (zcField in zcFields) {
            val fieldLayout = fieldsParentLayout
                .findViewWithTag<View>(zcField.fieldName) as ZCFieldlLayoutAndroid

            // A section has no value of its own: its member fields are checked one by one, each
            // against its own tagged layout. The section's own layout was still looked up above,
            // so the section also needs a tagged view.
            if (zcField.type === ZCFieldType.SECTION) {
                val sectionFields = zcField.sectionFieldsObject
                for (sectionField in sectionFields) {
                    // A member without a record value is skipped entirely: its alert is neither
                    // shown nor hidden, so any alert from an earlier check stays as it was.
                    val recordValue = sectionField.recordValue ?: continue
                    val sectionFieldLayout = fieldsParentLayout
                        .findViewWithTag<View>(sectionField.fieldName) as ZCFieldlLayoutAndroid

                    if (isMandatoryFieldValueEmpty(recordValue)) {
                        val errorMessage = getMandatoryFieldErrorMessage(recordValue, context)

                        // Example: if the first section's second member and a later text field are
                        // both empty, the result names that section member. The text field still
                        // gets its alert on the next line of its own branch.
                        if (result == null) {
                            result = MandatoryCheckResult(false, sectionField, errorMessage)
                        }
                        showErrorAlertForField(sectionFieldLayout, errorMessage)
                    } else {
                        hideErrorAlertForField(sectionFieldLayout)
                    }
                }
            } else if (zcField.type === ZCFieldType.SUB_FORM) {
                // With at least one row, each cell of each row is checked and the alert goes on
                // the sub-form as a whole. With no rows, control goes to the plain-field branch
                // below, where the sub-form's own record value is judged by its entry count.
                if (zcField.subFormEntriesSize > 0) {
                    var isFieldError = false
                    // Relies on subFormEntries being non-null whenever subFormEntriesSize is above
                    // zero; otherwise the non-null assertion throws.
                    val recordsList = zcField.subFormEntries!!
                    val numberOfRecord = recordsList.size

                    // Walks every row and every cell without stopping early, so every failing cell
                    // is flagged in one pass, not just the first one.
                    for (recordNumber in 0 until numberOfRecord) {
                        val singleRow = recordsList[recordNumber]
                        val totalValues = singleRow.values

                        val numberOfRowValues = totalValues.size
                        for (rowValuePosition in 0 until numberOfRowValues) {
                            val rowValue = totalValues[rowValuePosition]

                            // Each cell goes through the same emptiness rules as a top-level
                            // value, which includes the phone-number validation rule.
                            if (isMandatoryFieldValueEmpty(rowValue)) {
                                if (!isFieldError) {
                                    isFieldError = true
                                }

                                // Marks both the row and the cell and stores the message on the
                                // cell. The sub-form's row display can then show which entry and
                                // which value failed, because only one summary alert is drawn for
                                // the sub-form field itself.
                                singleRow.isRecordError = true
                                rowValue.isErrorOccured = true

                                val errorMessage = getMandatoryFieldErrorMessage(rowValue, context)

                                if (result == null) {
                                    // The result names the sub-form field, not the row or the
                                    // cell, but it carries the message of the first failing cell.
                                    // Example: row 1 is fine and row 2 has an empty required
                                    // email, so the result is the sub-form with that email's
                                    // "enter a value" text.
                                    result = MandatoryCheckResult(false, zcField, errorMessage)
                                }
                                rowValue.errorMessage = errorMessage
                            }
                        }
                    }

                    // The sub-form alert shows a generic check-your-entry message, whichever cells
                    // failed and however many.
                    if (isFieldError) {
                        val errorMessage = context.resources
                            .getString(R.string.form_buttonclick_message_checkyourentry)
                        showErrorAlertForField(fieldLayout, errorMessage)
                    } else {
                        hideErrorAlertForField(fieldLayout)
                    }
                } else {
                    // A field without a record value is skipped and its alert is left untouched,
                    // the same as section members above.
                    val _recordValue = zcField.recordValue ?: continue

                    if (isMandatoryFieldValueEmpty(_recordValue)) {
                        val errorMessage = getMandatoryFieldErrorMessage(_recordValue, context)

                        if (result == null) {
                            result = MandatoryCheckResult(false, zcField, errorMessage)
                        }
                        showErrorAlertForField(fieldLayout, errorMessage)
                    } else {
                        hideErrorAlertForField(fieldLayout)
                    }
                }
            }
        }

        // No failure was recorded, so the check passes and both the field and the message are
        // null.
        return result ?: MandatoryCheckResult(true, null, null)
    }

    /**
     * Decides whether one value counts as missing. Phone numbers are judged whether or not they
     * are required; every other type is judged only when its field is required. Types not listed
     * below never count as empty.
     */
    private fun isMandatoryFieldValueEmpty(zcRecordValue: ZCRecordValue): Boolean {
        var isEmpty = false
        if (zcRecordValue.field.type === ZCFieldType.PHONE_NUMBER) {
            // A phone number that has a value but failed validation is treated like an empty one.
            val tempString = zcRecordValue.value!!
            // Example: an optional phone field holding "12" with isErrorOccured set counts as
            // empty, so the user is stopped. The same optional field holding nothing passes,
            // because the required test also needs isRequired.
            if ((tempString.length > 0 && zcRecordValue.isErrorOccured)
                || (zcRecordValue.field.isRequired && zcRecordValue.value.length == 0)
            ) {
                isEmpty = true
            }
        } else if (zcRecordValue.field.isRequired) {
            when (zcRecordValue.field.type) {
                ZCFieldType.IMAGE -> {
                    // When imageType is not 1, either a picked file (fileValue) or a stored value
                    // is enough. When it is 1, only the stored value string is consulted.
                    if (zcRecordValue.field.imageType != 1) {
                        val isEmptyLatestFormat = zcRecordValue.fileValue == null && zcRecordValue.value!!.length == 0
                        if (isEmptyLatestFormat) {
                            isEmpty = true
                        }
                    } else {
                        val isEmptyLatestFormat = zcRecordValue.value!!.length == 0
                        if (isEmptyLatestFormat) {
                            isEmpty = true
                        }
                    }
                }

                // A picked file or a stored value is enough; the check fails only when there is
                // neither.
                ZCFieldType.SIGNATURE, ZCFieldType.FILE_UPLOAD -> {
                    val isEmptyLatestFormat = zcRecordValue.fileValue == null && zcRecordValue.value!!.length == 0
                    if (isEmptyLatestFormat) {
                        isEmpty = true
                    }
                }

                // Either a stored value or a local filePath is enough. Both are asserted non-null,
                // so a null in either one throws instead of counting as empty.
                ZCFieldType.VIDEO -> {
                    val isEmptyLatestFormat = (zcRecordValue.value!!.length == 0
                            && zcRecordValue.filePath!!.length == 0)
                    if (isEmptyLatestFormat) {
                        isEmpty = true
                    }
                }

                // Uses the same rule as video: a stored value or a local file path is enough.
                ZCFieldType.AUDIO -> {
                    val isEmptyLatestFormat = (zcRecordValue.value!!.length == 0
                            && zcRecordValue.filePath!!.length == 0)
                    if (isEmptyLatestFormat) {
                        isEmpty = true
                    }
                }

                // Because && binds tighter than ||, each clause reads "this part is enabled on the
                // field and its text is empty". Any single enabled part left blank makes the whole
                // name empty. Example: first and last name enabled, last name filled, first name
                // blank gives empty.
                ZCFieldType.NAME -> if (zcRecordValue.prefixValue!!.length == 0
                    && zcRecordValue.field.isPrefix
                    || (zcRecordValue.firstNameValue.length == 0
                            && zcRecordValue.field.isFirstName)
                    || (zcRecordValue.lastNameValue.length == 0
                            && zcRecordValue.field.isLastName)
                    || (zcRecordValue.suffixValue.length == 0
                            && zcRecordValue.field.isSuffix)
                ) {
                    isEmpty = true
                }

                // Uses the same per-part rule as names for the five listed parts. The second
                // address line is not among them, so it never makes an address empty.
                ZCFieldType.ADDRESS -> if (zcRecordValue.addressLine1Value.length == 0
                    && zcRecordValue.field.isAddressLine1
                    || (zcRecordValue.districtCityValue.length == 0
                            && zcRecordValue.field.isDistrictCity)
                    || (zcRecordValue.stateProvinceValue.length == 0
                            && zcRecordValue.field.isStateProvince)
                    || (zcRecordValue.postalCodeValue.length == 0
                            && zcRecordValue.field.isPostalCode)
                    || (zcRecordValue.countryValue.length == 0
                            && zcRecordValue.field.isCountry)
                ) {
                    isEmpty = true
                }

                // Single-choice style types count as empty only when no choice object is set; any
                // choice object passes, whatever it holds.
                ZCFieldType.RADIO, ZCFieldType.DROPDOWN, ZCFieldType.NEW_PICKLIST, ZCFieldType.EXTERNAL_FIELD, ZCFieldType.USERS, ZCFieldType.NEW_RADIO, ZCFieldType.INTEGRATION ->
                    if (zcRecordValue.choiceValue == null) {
                        isEmpty = true
                    }

                // Multi-choice types count as empty when the selection list has zero entries. A
                // null list throws on the assertion.
                ZCFieldType.MULTISELECT, ZCFieldType.USERS_MULTISELECT, ZCFieldType.CHECKBOXES ->
                    if (zcRecordValue.choiceValues!!.size == 0) {
                        isEmpty = true
                    }

                // Plain value types count as empty when the value string has length zero.
                // Whitespace-only text has a non-zero length, so it passes.
                ZCFieldType.EMAIL, ZCFieldType.NUMBER, ZCFieldType.DECIMAL, ZCFieldType.CURRENCY, ZCFieldType.PERCENTAGE, ZCFieldType.SINGLE_LINE, ZCFieldType.MULTI_LINE, ZCFieldType.RICH_TEXT, ZCFieldType.DATE, ZCFieldType.TIME, ZCFieldType.DATE_TIME, ZCFieldType.EXTERNAL_LINK ->
                    if (zcRecordValue.value!!.length == 0) {
                        isEmpty = true
                    }

                // Only the exact string "false" counts as empty; any other string, null included,
                // passes.
                ZCFieldType.DECISION_CHECK_BOX -> isEmpty = zcRecordValue.value == "false"
                // Reached when the caller found no sub-form rows. The count is read from the
                // field, not from the record value.
                ZCFieldType.SUB_FORM -> if (zcRecordValue.field.subFormEntriesSize == 0) {
                    isEmpty = true
                }

                // URL fields are judged by urlValue, not by the general value string.
                ZCFieldType.URL -> if (zcRecordValue.urlValue!!.length == 0) {
                    isEmpty = true
                }

                // An augmented-reality field is empty only when no model has been selected.
                ZCFieldType.AR_FIELD -> if (zcRecordValue.selectedARModel == null) {
                    isEmpty = true
                }

                else -> {}
            }
        }

        return isEmpty
    }


    /**
     * Builds the alert text for a value that has already been judged empty, mostly with the same
     * branches as the emptiness check. For names and addresses, the chosen part's display name is
     * placed in the message. applyOrClearAlertForFields later searches for that name to decide
     * which sub-view gets the alert, so the wording and the search must stay in step.
     */
    private fun getMandatoryFieldErrorMessage(
        zcRecordValue: ZCRecordValue,
        context: Context
    ): String {
        // Starts as an empty string, so a name or address where no enabled part is blank returns
        // "".
        var errorMessage: String? = ""
        when (zcRecordValue.field.type) {
            // Multi-choice types ask for at least one selection and name the field.
            ZCFieldType.USERS_MULTISELECT, ZCFieldType.MULTISELECT, ZCFieldType.CHECKBOXES -> errorMessage =
                context.resources.getString(
                    R.string.form_label_selectatleastonevaluefor,
                    zcRecordValue.field.displayName
                )

            // Single-choice types ask for a selection. INTEGRATION, which the emptiness check
            // judges by its choice value, is not in this list and so gets the default wording at
            // the end.
            ZCFieldType.RADIO, ZCFieldType.DROPDOWN, ZCFieldType.NEW_PICKLIST, ZCFieldType.EXTERNAL_FIELD, ZCFieldType.AR_FIELD, ZCFieldType.USERS, ZCFieldType.NEW_RADIO -> errorMessage =
                context.resources.getString(
                    R.string.form_label_selectvaluefor,
                    zcRecordValue.field.displayName
                )

            // The decision checkbox asks the user to tick it.
            ZCFieldType.DECISION_CHECK_BOX -> errorMessage = context.resources.getString(
                R.string.form_label_check,
                zcRecordValue.field.displayName
            )

            // Names the first blank enabled part, in the order prefix, first, last, suffix.
            // Example: prefix and first name both blank gives the prefix's display name, so only
            // the prefix alert is shown on this pass.
            ZCFieldType.NAME -> {
                if (zcRecordValue.prefixValue.length == 0 && zcRecordValue.field.isPrefix) {
                    errorMessage = context.resources.getString(
                        R.string.form_label_pleaseenteravaluefor,
                        zcRecordValue.field.prefixDisplayName
                    )
                } else if (zcRecordValue.firstNameValue.length == 0 && zcRecordValue.field.isFirstName) {
                    errorMessage = context.resources.getString(
                        R.string.form_label_pleaseenteravaluefor,
                        zcRecordValue.field.firstNameDisplayName
                    )
                } else if (zcRecordValue.lastNameValue.length == 0 && zcRecordValue.field.isLastName) {
                    errorMessage = context.resources.getString(
                        R.string.form_label_pleaseenteravaluefor,
                        zcRecordValue.field.lastNameDisplayName
                    )
                } else if (zcRecordValue.suffixValue.length == 0 && zcRecordValue.field.isSuffix) {
                    errorMessage = context.resources.getString(
                        R.string.form_label_pleaseenteravaluefor,
                        zcRecordValue.field.suffixDisplayName
                    )
                }
            }

            ZCFieldType.ADDRESS -> if (zcRecordValue.addressLine1Value.length == 0 && zcRecordValue.field.isAddressLine1) {
                errorMessage = context.resources.getString(
                    R.string.form_label_pleaseenteravaluefor,
                    zcRecordValue.field.addressLine1DisplayName
                )
            } else if (zcRecordValue.districtCityValue.length == 0 && zcRecordValue.field.isDistrictCity) {
                errorMessage = context.resources.getString(
                    R.string.form_label_pleaseenteravaluefor,
                    zcRecordValue.field.districtCityDisplayName
                )
            } else if (zcRecordValue.stateProvinceValue.length == 0 && zcRecordValue.field.isStateProvince) {
                errorMessage = context.resources.getString(
                    R.string.form_label_pleaseenteravaluefor,
                    zcRecordValue.field.stateProvinceDisplayName
                )
            } else if (zcRecordValue.postalCodeValue.length == 0 && zcRecordValue.field.isPostalCode) {
                errorMessage = context.resources.getString(
                    R.string.form_label_pleaseenteravaluefor,
                    zcRecordValue.field.postalCodeDisplayName
                )
            } else if (zcRecordValue.countryValue.length == 0 && zcRecordValue.field.isCountry) {
                errorMessage = context.resources.getString(
                    R.string.form_label_pleaseenteravaluefor,
                    zcRecordValue.field.countryDisplayName
                )
            }

            // An empty sub-form asks for at least one entry.
            ZCFieldType.SUB_FORM -> errorMessage = context.resources.getString(
                R.string.form_subform_addatleastonevalue,
                zcRecordValue.field.displayName
            )

            // Repeats the two phone rules from the emptiness check in the same order. A value that
            // was entered but failed validation gets the invalid-number message before the
            // required message is considered.
            ZCFieldType.PHONE_NUMBER -> {
                val tempString = zcRecordValue.value!!
                errorMessage = if ((tempString.length > 0 && zcRecordValue.isErrorOccured)) {
                    context.resources.getString(R.string.form_field_phonenumber_enteravalidphonenumber)
                } else if (zcRecordValue.field.isRequired && zcRecordValue.value.length == 0) {
                    context.resources.getString(
                        R.string.form_label_pleaseenteravaluefor,
                        zcRecordValue.field.displayName
                    )
                } else {
                    ""
                }
            }

            else -> errorMessage =
                context.resources.getString(
                    R.string.form_label_pleaseenteravaluefor, zcRecordValue.field.displayName
                )
        }

        // Every branch assigns a non-null string, so the assertion holds for any field type.
        return errorMessage!!
    }

    /**
     * Shows the alert for one field layout with the given text; other code may call it as well as
     * this check.
     */
    fun showErrorAlertForField(zcFieldLayout: ZCFieldlLayoutAndroid, errorMessage: String) {
        applyOrClearAlertForFields(zcFieldLayout, errorMessage, View.VISIBLE)
    }

    /**
     * Hides the alert by passing an empty message with GONE, which also clears any alert text
     * already shown.
     */
    fun hideErrorAlertForField(zcFieldLayout: ZCFieldlLayoutAndroid) {
        applyOrClearAlertForFields(zcFieldLayout, "", View.GONE)
    }

    /**
     * Applies or clears the alert according to the field type of the layout. The body sits in a
     * try whose catch does nothing, so a layout without one of the expected ids, or a view of
     * another class, stops part way with no error reported. Steps already run keep their effect.
     */
    private fun applyOrClearAlertForFields(
        zcFieldLayout: ZCFieldlLayoutAndroid,
        errorMessage: String,
        alertVisibility: Int
    ) {
        try {
            var fieldValueEditText: View?
            val zcField = zcFieldLayout.zcField
            // A layout with no field attached is left as it is.
            if (zcField != null) {
                // Looks up the alert container and the edit text of every name part, plus a
                // whole-field alert container, before deciding which to use. Each cast needs the
                // view to exist.
                if (zcField.type === ZCFieldType.NAME) {
                    val nameFieldMandatoryAlertView =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewPrefix) as LinearLayout
                    val prefixFieldValueEdittext: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextPrefix) as ZCCustomEditText
                    val namemandatoryAlertViewFirstName =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewFirstName) as LinearLayout
                    val firstNameeditTextFirstName: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextFirstName) as ZCCustomEditText
                    val namemandatoryAlertViewLastName =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewLastName) as LinearLayout
                    val firstNameeditTextLastName: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextLastName) as ZCCustomEditText
                    val namemandatoryAlertViewSuffix =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewSuffix) as LinearLayout
                    val firstNameeditTextSuffix: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextSuffix) as ZCCustomEditText
                    val zcMandatoryAlertViewNameField =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewNameField) as LinearLayout
                    // Picks the part whose display name occurs in the message, checking prefix,
                    // first, last, then suffix, and the first match wins. Example: "Please enter a
                    // value for Last Name" matches the last-name part, unless an earlier part's
                    // display name also occurs in that text.
                    if (alertVisibility == View.VISIBLE) {
                        if (errorMessage.contains(zcField.prefixDisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                nameFieldMandatoryAlertView,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(
                                prefixFieldValueEdittext,
                                zcFieldLayout,
                                alertVisibility
                            )
                        } else if (errorMessage.contains(zcField.firstNameDisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                namemandatoryAlertViewFirstName,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(
                                firstNameeditTextFirstName,
                                zcFieldLayout,
                                alertVisibility
                            )
                        } else if (errorMessage.contains(zcField.lastNameDisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                namemandatoryAlertViewLastName,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(
                                firstNameeditTextLastName,
                                zcFieldLayout,
                                alertVisibility
                            )
                        } else if (errorMessage.contains(zcField.suffixDisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                namemandatoryAlertViewSuffix,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(
                                firstNameeditTextSuffix,
                                zcFieldLayout,
                                alertVisibility
                            )
                        } else {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                zcMandatoryAlertViewNameField,
                                errorMessage,
                                alertVisibility
                            )
                        }
                    }
                    // Hiding clears every part's alert and tint and the whole-field alert,
                    // whichever one was shown before.
                    if (alertVisibility == View.GONE) {
                        showOrHideMandatoryAlertTextForCompositeFields(
                            nameFieldMandatoryAlertView,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(
                            prefixFieldValueEdittext,
                            zcFieldLayout,
                            alertVisibility
                        )
                        showOrHideMandatoryAlertTextForCompositeFields(
                            namemandatoryAlertViewFirstName,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(
                            firstNameeditTextFirstName,
                            zcFieldLayout,
                            alertVisibility
                        )
                        showOrHideMandatoryAlertTextForCompositeFields(
                            namemandatoryAlertViewLastName,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(
                            firstNameeditTextLastName,
                            zcFieldLayout,
                            alertVisibility
                        )
                        showOrHideMandatoryAlertTextForCompositeFields(
                            namemandatoryAlertViewSuffix,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(
                            firstNameeditTextSuffix,
                            zcFieldLayout,
                            alertVisibility
                        )
                        showOrHideMandatoryAlertTextForCompositeFields(
                            zcMandatoryAlertViewNameField,
                            errorMessage,
                            alertVisibility
                        )
                    }
                } else if (zcField.type === ZCFieldType.ADDRESS) {
                    val addressAlertViewAddressLine1 =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressLine1) as LinearLayout
                    val editTextAddressLine1: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine1) as ZCCustomEditText
                    val addressAlertViewAddressLine2 =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressLine2) as LinearLayout
                    val editTextAddressLine2: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine2) as ZCCustomEditText
                    val addressAlertViewCity =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewCity) as LinearLayout
                    val editTextCity: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextCity) as ZCCustomEditText
                    val mandatoryAlertViewState =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewState) as LinearLayout
                    val editTextState: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextState) as ZCCustomEditText
                    val addressAlertViewPostalCode =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewPostalCode) as LinearLayout
                    val editTextPostalCode: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextPostalCode) as ZCCustomEditText
                    val addressAlertViewCountry =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewCountry) as LinearLayout
                    val editTextCountry: ZCCustomEditText? =
                        zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextCountry) as ZCCustomEditText
                    val zcAlertLayoutAddressField =
                        zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressField) as LinearLayout
                    if (alertVisibility == View.VISIBLE) {
                        if (errorMessage.contains(zcField.addressLine1DisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                addressAlertViewAddressLine1,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(
                                editTextAddressLine1,
                                zcFieldLayout,
                                alertVisibility
                            )
                        } else if (errorMessage.contains(zcField.addressLine2DisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                addressAlertViewAddressLine2,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(
                                editTextAddressLine2,
                                zcFieldLayout,
                                alertVisibility
                            )
                        } else if (errorMessage.contains(zcField.districtCityDisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                addressAlertViewCity,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(editTextCity, zcFieldLayout, alertVisibility)
                        } else if (errorMessage.contains(zcField.stateProvinceDisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                mandatoryAlertViewState,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(editTextState, zcFieldLayout, alertVisibility)
                        } else if (errorMessage.contains(zcField.postalCodeDisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                addressAlertViewPostalCode,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(
                                editTextPostalCode,
                                zcFieldLayout,
                                alertVisibility
                            )
                        } else if (errorMessage.contains(zcField.countryDisplayName)) {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                addressAlertViewCountry,
                                errorMessage,
                                alertVisibility
                            )
                            setBackgroundColourAlert(editTextCountry, zcFieldLayout, alertVisibility)
                        } else {
                            showOrHideMandatoryAlertTextForCompositeFields(
                                zcAlertLayoutAddressField,
                                errorMessage,
                                alertVisibility
                            )
                        }
                    }
                    // Hiding clears all six part alerts and tints and the whole-field alert.
                    if (alertVisibility == View.GONE) {
                        showOrHideMandatoryAlertTextForCompositeFields(
                            addressAlertViewAddressLine1,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(
                            editTextAddressLine1,
                            zcFieldLayout,
                            alertVisibility
                        )
                        showOrHideMandatoryAlertTextForCompositeFields(
                            addressAlertViewAddressLine2,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(
                            editTextAddressLine2,
                            zcFieldLayout,
                            alertVisibility
                        )
                        showOrHideMandatoryAlertTextForCompositeFields(
                            addressAlertViewCity,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(editTextCity, zcFieldLayout, alertVisibility)
                        showOrHideMandatoryAlertTextForCompositeFields(
                            mandatoryAlertViewState,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(editTextState, zcFieldLayout, alertVisibility)
                        showOrHideMandatoryAlertTextForCompositeFields(
                            addressAlertViewPostalCode,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(
                            editTextPostalCode,
                            zcFieldLayout,
                            alertVisibility
                        )
                        showOrHideMandatoryAlertTextForCompositeFields(
                            addressAlertViewCountry,
                            errorMessage,
                            alertVisibility
                        )
                        clearBackgroundColorAlert(editTextCountry, zcFieldLayout, alertVisibility)
                        showOrHideMandatoryAlertTextForCompositeFields(
                            zcAlertLayoutAddressField,
                            errorMessage,
                            alertVisibility
                        )
                    }
                } else if (zcField.type === ZCFieldType.PHONE_NUMBER) {
                    // Both tint helpers are called on every pass. Each one acts only for its own
                    // visibility value, so for a given call only one of them changes anything.
                    fieldValueEditText =
                        zcFieldLayout.findViewById<ZCCustomEditText?>(R.id.fieldValueEditTextPhoneNumber)
                    setBackgroundColourAlert(fieldValueEditText, zcFieldLayout, alertVisibility)
                    showOrHideMandatoryAlertText(errorMessage, zcFieldLayout, alertVisibility)
                    clearBackgroundColorAlert(fieldValueEditText, zcFieldLayout, alertVisibility)
                } else if ((zcField.type === ZCFieldType.IMAGE) || (zcField.type === ZCFieldType.AUDIO) || (zcField.type === ZCFieldType.VIDEO) || (zcField.type === ZCFieldType.FILE_UPLOAD)) {
                    fieldValueEditText =
                        zcFieldLayout.findViewById<ZCCustomEditText?>(R.id.mediaFieldValueEditText)
                    setBackgroundColourAlert(fieldValueEditText, zcFieldLayout, alertVisibility)
                    showOrHideMandatoryAlertText(errorMessage, zcFieldLayout, alertVisibility)
                    clearBackgroundColorAlert(fieldValueEditText, zcFieldLayout, alertVisibility)
                } else if ((zcField.type === ZCFieldType.DECISION_CHECK_BOX)) {
                    showOrHideMandatoryAlertText(errorMessage, zcFieldLayout, alertVisibility)
                } else {
                    // Uses a safe cast, so a fieldValueEditText view of another class gives null
                    // and the tint steps are skipped, while the alert text is still shown.
                    fieldValueEditText =
                        (zcFieldLayout.findViewById<View?>(R.id.fieldValueEditText))
                    setBackgroundColourAlert(
                        fieldValueEditText as? ZCCustomEditText,
                        zcFieldLayout,
                        alertVisibility
                    )
                    showOrHideMandatoryAlertText(errorMessage, zcFieldLayout, alertVisibility)
                    clearBackgroundColorAlert(
                        fieldValueEditText as? ZCCustomEditText,
                        zcFieldLayout,
                        alertVisibility
                    )
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Sets the same visibility on a composite part's container and on its inner text view, then
     * sets the message as plain text with no HTML parsing.
     */
    private fun showOrHideMandatoryAlertTextForCompositeFields(
        zcMandatoryAlertViewNameField: LinearLayout,
        zcalertText: String, alertVisibility: Int
    ) {
        zcMandatoryAlertViewNameField.setVisibility(alertVisibility)
        val zcMandatoryAlertTextView = zcMandatoryAlertViewNameField
            .findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
        zcMandatoryAlertTextView.visibility = alertVisibility

        zcMandatoryAlertTextView.text = zcalertText
    }

    /**
     * Unlike the composite helper, parses the message as HTML, so markup in a message is rendered
     * and not shown as literal characters.
     */
    private fun showOrHideMandatoryAlertText(
        errorMessage: String,
        zcFieldLayout: ZCFieldlLayoutAndroid, alertVisibility: Int
    ) {
        // findViewById gives null when the id is absent. The visibility call below then throws,
        // and the caller's catch absorbs it.
        val zcMandatoryAlertView = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertView)

        val zcMandatoryAlertTextView =
            zcFieldLayout.findViewById<View?>(R.id.mandatoryAlertTextView) as ZCCustomTextView

        // The text is set on every call. Hiding passes "", so the old message does not linger.
        zcMandatoryAlertTextView.text = Html.fromHtml(errorMessage)

        zcMandatoryAlertView.visibility = alertVisibility
        zcMandatoryAlertTextView.visibility = alertVisibility
    }

    /**
     * Tints only on show and only when formLayoutType is 1. Other layout types keep their plain
     * background.
     */
    private fun setBackgroundColourAlert(
        fieldValueEditText: ZCCustomEditText?,
        zcFieldLayout: ZCFieldlLayoutAndroid, alertVisibility: Int
    ) {
        if (fieldValueEditText != null && alertVisibility == View.VISIBLE && zcFieldLayout.formLayoutType == 1) {
            val background: Drawable?

            background = fieldValueEditText.background

            if (background != null)
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other views built from the same drawable resource.
                background.mutate()

            if (background != null)
                // SRC_ATOP draws the alert colour over the drawable's existing pixels and keeps
                // its shape.
                background.setColorFilter(
                    zcFieldLayout.fragment.getResources()
                        .getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP
                )
        }
    }

    /**
     * Undoes the tint only on hide and only when formLayoutType is 1, so it reverses exactly the
     * case that setBackgroundColourAlert tints.
     */
    private fun clearBackgroundColorAlert(
        fieldValueEditText: ZCCustomEditText?,
        zcFieldLayout: ZCFieldlLayoutAndroid, alertVisibility: Int
    ) {
        if (fieldValueEditText != null && alertVisibility == View.GONE && zcFieldLayout.formLayoutType == 1) {
            if (zcFieldLayout.formLayoutType == 1) {
                // Removes the alert tint from the same background object and sets it on the edit
                // text again, so the view redraws without the tint.
                val background = fieldValueEditText.background
                // fetch the background from drawable and remove the filter info
                background.clearColorFilter()
                // attach the background to the editText.
                fieldValueEditText.setBackgroundDrawable(background)
            }
        }
    }
}
