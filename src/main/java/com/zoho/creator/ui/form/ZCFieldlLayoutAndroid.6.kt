package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.NumberFormattingUtil
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper

/**
 * Wraps one form field's input row and wires its focus, IME action and long-press handling to the
 * owning FormFragment.
 */
class ZCFieldlLayoutAndroid(context: Context, private val fragment: FormFragment, private val zcField: ZCField, private val formLayoutType: Int) : LinearLayout(context) {

    private var v: View? = null
    private var recValue: ZCRecordValue? = null
    private var isLongPress = false
    lateinit var fragmentContext: Context
    private var mActivity: AppCompatActivity? = null

    private fun setFieldProperties(editText: ZCCustomEditText, mandatoryEditText: LinearLayout) {
        val baseFieldType = zcField.getBaseFieldType()
        editText.setOnFocusChangeListener { view, hasFocus ->
            // Description type 1 shows the field description as a tooltip while the field has focus
            if ((zcField.getDescriptiontype() == 1)) {
                if (hasFocus) {
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing()) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                    constructToolTipPopupWindow(view, false)
                } else {
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing()) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                }
            }
            // When focus lands on anything other than a ZCCustomEditText and the back button was
            // not pressed, the keyboard is hidden. The ignore flag is set first so the fragment
            // skips its own keyboard-hide focus handling.
            if (fragment.isBackButtonPressed() == false && mActivity!!.getCurrentFocus() is ZCCustomEditText == false) {
                if (fragment.getExtraView() != null) {
                    fragment.getExtraView()!!.setVisibility(View.GONE)
                }
                fragment.setIgnoreOnSoftKeyBoardHideFocusHandling(true)
                val inputMethodManager: InputMethodManager = mActivity!!.getApplication()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
            }
            // The back-button flag covers only this one focus change, so it is cleared on every
            // change.
            fragment.setBackButtonPressed(false)
            // A UI rebuild is handled like gaining focus, even when hasFocus is false.
            if (hasFocus || fragment.isRebuildingUI()) {
                fragment.dismissSnackbarIfShowing()
                if (mandatoryEditText.getVisibility() == View.VISIBLE) {
                    MandatoryCheckUtil.hideErrorAlertForField(this)
                }
                fragment.checkForScannedValuesList(zcField, editText, recValue, this)
                // Layout types 2 and 3 scroll to the field directly. Other layouts record the
                // field and its on-screen y only while the measured keyboard height is 0.
                if (((formLayoutType == 2) || (formLayoutType == 3))) {
                    doScroll(view)
                    isLongPress = false
                } else {
                    if (ZCFieldType.isNumberField(baseFieldType) || (baseFieldType == ZCFieldType.PHONE_NUMBER)) {
                        if (ZCFormUtil.getKeyboardHeightForNumberPad(mActivity!!) == 0) {
                            fragment.setFocusedField(zcField)
                            val location: IntArray = kotlin.IntArray((2).toInt())
                            view.getLocationOnScreen(location)
                            fragment.setfocusedFieldLocation(location.get(1))
                        }
                    } else {
                        if ((ZCFormUtil.getKeyboardHeight(fragmentContext) == 0)) {
                            fragment.setFocusedField(zcField)
                            val location: IntArray = kotlin.IntArray((2).toInt())
                            view.getLocationOnScreen(location)
                            fragment.setfocusedFieldLocation(location.get(1))
                        }
                    }
                }
                // On focus, thousand separators are stripped so the user edits plain digits. For
                // example, with "," as the separator, "1,234,567" becomes "1234567". This is
                // skipped when the number format is 0 or the text is empty.
                if (((ZCFieldType.isNumberFormattingSupported(baseFieldType) && (zcField.getNumberFormat() != 0)) == true) && (editText.getText().toString().length > 0)) {
                    editText.setText(editText.getText().toString().replace(NumberFormattingUtil.getThousandSeparatorForFormat(zcField.getNumberFormat()), ""))
                }
            } else {
                if (baseFieldType == ZCFieldType.PHONE_NUMBER) {
                    // v must be set before a phone field can lose focus.
                    val dialCode: String = ((v!!.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode) as ZCCustomEditText).getText().toString())
                    val phoneNumber: String = editText.getText().toString()
                    // An empty number is never flagged. Only a non-empty number is validated, with
                    // the dial code prefixed.
                    if ((phoneNumber.length > 0) && (ZCFormUtil.validatePhoneNumber(dialCode + phoneNumber) == false)) {
                        mandatoryEditText.setVisibility(View.VISIBLE)
                        val mandatoryAlertText: TextView = (v!!.findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView) as ZCCustomTextView)
                        mandatoryAlertText.setVisibility(View.VISIBLE)
                        mandatoryAlertText.setText(fragmentContext.getResources().getString(R.string.form_field_phonenumber_enteravalidphonenumber))
                        fragment.setMandatoryAlertColorFilter(editText, Color.TRANSPARENT)
                        if (recValue != null) {
                            recValue!!.setErrorOccured(true)
                        }
                    } else {
                        if (mandatoryEditText.getVisibility() == View.VISIBLE) {
                            MandatoryCheckUtil.hideErrorAlertForField(this)
                        }
                        if (recValue != null) {
                            recValue!!.setErrorOccured(false)
                        }
                    }
                }
                // Address fields that capture coordinates register this layout under a key ending
                // in the field name and skip number formatting.
                if (baseFieldType == ZCFieldType.ADDRESS && zcField.isCaptureGeoCoordinates()) {
                    ZCBaseUtil.setUserObject("ADDRESS_FIELD_COORDINATES_UI_OBJECT" + zcField.getFieldName(), this)
                } else {
                    if (ZCFieldType.isNumberFormattingSupported(baseFieldType)) {
                        // A null result leaves the typed text unchanged.
                        val validNumber: String? = NumberFormattingUtil.validateCurrencyValue(editText.getText().toString(), zcField.getNumberFormat())
                        if (validNumber != null) {
                            editText.setText(validNumber)
                        }
                    }
                }
                // recValue must be non-null by the time the field loses focus.
                recValue!!.setChoiceValueChange(true, false)
                // Dynamic lookup fields depend on this value, so the form is rebuilt.
                if (zcField.getDynamicLookupFields().size > 0) {
                    fragment.reBuildUI()
                }
                fragment.checkAndCallOnUserInput(zcField)
                fragment.clearSuggestions()
            }
        }
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if ((actionId == EditorInfo.IME_ACTION_DONE)) {
                    val uiProjectHelper: UIProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                    if (uiProjectHelper!!.isApplicationDashBoardActivity(mActivity)) {
                        uiProjectHelper.makeBottomBarVisibileForApplicationDashBoard(mActivity)
                    }
                    // Taking focus into this layout clears it from the edit text, which runs the
                    // focus-loss path above. Returning false keeps default IME handling.
                    requestFocus()
                }
                return false
            }
        })
        val longPressListener: View.OnLongClickListener = object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                isLongPress = true
                // Returning false lets the default long-press behaviour continue.
                return false
            }
        }
        editText.setOnLongClickListener(longPressListener)
    }

    fun setMaxCharInputFilter(editText: ZCCustomEditText) {
        val baseFieldType = zcField.getBaseFieldType()
        if (ZCFieldType.isNumberField(baseFieldType)) {
            if (ZCFieldType.isNumberFormattingSupported(baseFieldType)) {
                // setFilters replaces any filters already on the edit text.
                editText.setFilters(arrayOf(NumberFormattingInputFilter(zcField.getMaxChar(), zcField.getMaxDecimalCharLength(), zcField.getNumberFormat())))
            } else {
                editText.setFilters(arrayOf(DecimalDigitsInputFilter(zcField.getMaxChar(), zcField.getMaxDecimalCharLength())))
            }
        } else {
            editText.setFilters(setMaxChar(zcField.getMaxChar()))
        }
    }

    /**
     * Multi-line and rich text fields get no length limit, and this empty array also clears
     * existing filters.
     */
    private fun setMaxChar(maxchar: Int): Array<InputFilter> {
        return if ((((zcField.getBaseFieldType() != ZCFieldType.MULTI_LINE) && (zcField.getBaseFieldType() != ZCFieldType.RICH_TEXT)))) {
            arrayOf<InputFilter>(InputFilter.LengthFilter(maxchar) as InputFilter)
        } else arrayOf<InputFilter>()
    }

    companion object {
        /**
         * Shared by every instance, so only one tooltip is tracked at a time.
         */
        private var toolTipPopUpWindow: PopupWindow? = null
    }
}
