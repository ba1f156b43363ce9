package com.zoho.creator.ui.form

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.DialogActivity
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

class ZCFieldlLayoutAndroid : LinearLayout {

    companion object {
        private var toolTipPopUpWindow: PopupWindow? = null
    }

    private var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    private var recValue: ZCRecordValue? = null
    private var v: View? = null
    private val fragment: FormFragment
    private val zcField: ZCField
    private val formLayoutType: Int
    private val bottomSheetTag: String
    private val inlineChoiceMaxCount: Int
    internal lateinit var fragmentContext: Context
    private var mActivity: AppCompatActivity? = null
    private var scale: Float = 0.toFloat()

    /**
     * Builds the single-choice field UI: an inline choice list for radio fields with few choices,
     * otherwise a picker opened on click, plus the inline tooltip.
     */
    fun buildSingleChoiceList(fieldType:ZCFieldType){
        val fieldValueEditText = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
        val allowOtherChoiceEdittext = v!!.findViewById<View>(R.id.allowOtherChoiceEdittext) as ZCCustomEditText
        val inlineChoiceListView = v!!.findViewById<View>(R.id.inlineChoiceListView) as ExpandableHeightListViewConditions
        val fieldDisplayNameTextView = v!!.findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
        val noChoiceAvailableTextView: TextView = v!!.findViewById<View>(R.id.no_choice_available_text) as ZCCustomTextView
        val mandatoryAlertView = v!!.findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
        val fieldLayout = v!!.findViewById<View>(R.id.fieldLayout) as View
        val inlineChoiceToolTipViewLayout = v!!.findViewById<View>(R.id.inlineChoiceToolTipViewLayout) as LinearLayout
        val toolTipViewLayout = v!!.findViewById<View>(R.id.toolTipViewLayout) as LinearLayout
        val dropdownIconTextView = v!!.findViewById<View>(R.id.dropdownIconTextView) as ZCCustomTextView

        val choiceValue = recValue!!.choiceValue

        val choices = recValue!!.choices
        // Radio fields that are not lookups and have at most inlineChoiceMaxCount choices show an
        // inline list. Every other case uses a picker opened on click. Zero choices also lands
        // here and shows the no-choice text.
        if(fieldType == ZCFieldType.RADIO && !zcField.isLookup && choices.size<= inlineChoiceMaxCount){
            dropdownIconTextView.visibility = View.GONE
            if(choices.size == 0){
                noChoiceAvailableTextView.visibility = View.VISIBLE
                inlineChoiceListView.visibility = View.GONE
                fieldValueEditText.visibility = View.GONE
            } else if(inlineChoiceListView.adapter!= null){
                noChoiceAvailableTextView.visibility = View.GONE
                inlineChoiceListView.visibility = View.VISIBLE
                fieldValueEditText.visibility = View.GONE
                val inlineChoiceListAdapter = inlineChoiceListView.adapter as SingleSelectAdapter
                inlineChoiceListAdapter.setZCChoicesAndSelChoice(choices, choiceValue)
                inlineChoiceListAdapter.notifyDataSetChanged()
            } else {
                noChoiceAvailableTextView.visibility = View.GONE
                inlineChoiceListView.visibility = View.VISIBLE
                fieldValueEditText.visibility = View.GONE
                val inlineChoiceListAdapter = SingleSelectAdapter.getInstance(fragmentContext, recValue!!.choices, recValue!!.choiceValue, false, fieldType, true, formLayoutType)

                inlineChoiceListView.setExpanded(true)
                inlineChoiceListView.setAdapter(inlineChoiceListAdapter)
                // The other-choice text is restored only when the adapter is first created. When
                // choiceValue is null, the visibility of the other-choice box is left unchanged.
                choiceValue?.let {
                    if(it.key == ZCRecordValue.allowOtherChoiceKey){
                        allowOtherChoiceEdittext.setText(recValue!!.otherChoiceValue)
                        allowOtherChoiceEdittext.visibility = View.VISIBLE
                    }
                    else {
                        allowOtherChoiceEdittext.visibility = View.GONE
                    }
                }
                val mOnItemClickListener = AdapterView.OnItemClickListener { parent, itemView, position, id ->
                    fragment.setExitFormWithAlert(true)
                    requestFocus()
                    if (mActivity!!.getCurrentFocus() != null) {
                        val imm = mActivity!!.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(mActivity!!.currentFocus!!.getWindowToken(), 0)
                    }

                    val inlineChoiceListAdapter = inlineChoiceListView.adapter as SingleSelectAdapter
                    // Toggling may uncheck the tapped row. In that case checkedItem is null and
                    // the field value is cleared below.
                    inlineChoiceListAdapter.toggleChecked(position)
                    val selectedItem = inlineChoiceListAdapter.checkedItem

                    var callMandatoryCheckUtil: Boolean

                    if (selectedItem != null) {
                        if (selectedItem.key == ZCRecordValue.allowOtherChoiceKey) {
                            allowOtherChoiceEdittext.setText("")
                            allowOtherChoiceEdittext.visibility = View.VISIBLE
                            fieldValueEditText.setText(selectedItem.value)
                            allowOtherChoiceEdittext.clearFocus()
                            val finalImm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // Focus and the keyboard are requested 100 ms later. The keyboard was
                            // hidden at the top of this handler, and the edit text was just
                            // cleared of focus.
                            allowOtherChoiceEdittext.postDelayed({
                                allowOtherChoiceEdittext.requestFocus()
                                finalImm.showSoftInput(allowOtherChoiceEdittext, 0)
                            }, 100)

                            recValue!!.choiceValue = selectedItem
                            // Choosing the other option defers the tooltip and the user-input
                            // callback, because its text has not been entered yet.
                            callMandatoryCheckUtil = false
                        } else {
                            allowOtherChoiceEdittext.visibility = View.GONE

                            if (mandatoryAlertView.visibility == View.VISIBLE) {
                                MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
                            }

                            recValue!!.choiceValue = selectedItem
                            recValue!!.setOtherChoiceValue(null)
                            fieldValueEditText.setText(selectedItem.displayValue)
                            callMandatoryCheckUtil = true
                        }

                    } else {
                        allowOtherChoiceEdittext.visibility = View.GONE
                        fieldValueEditText.setText("")
                        recValue!!.choiceValue = null
                        recValue!!.setOtherChoiceValue(null)
                        callMandatoryCheckUtil = true
                    }
                    // The previous value is copied only outside a rule run, so values set by rules
                    // are not recorded as the user's previous choice.
                    if (!fragment.isRulesRunning && ZCFieldType.isSingleChoiceField(fieldType)) {
                        zcField.previousRecordValue!!.choiceValue = zcField.recordValue!!.choiceValue
                    }
                    // isRulesRunning blocks re-entry. reBuildUI can call this method again, and a
                    // nested click must not start a second rule run. The flag is set before the
                    // rules run and cleared only after the rebuild.
                    if (zcField.isFieldActionsExists && zcField.isConditionField && !fragment.isRulesRunning) {
                        fragment.isRulesRunning = true
                        zcField.executeRuleActions()
                        fragment.reBuildUI()
                        fragment.isRulesRunning = false
                    }

                    // Shows the tooltip popup briefly unless one is already on screen
                    if (zcField.descriptiontype == 1 && callMandatoryCheckUtil) {
                        // toolTipPopUpWindow lives in the companion object, so one popup is shared
                        // by every field layout. A new popup is built only when none is showing
                        // anywhere. It is then dismissed after 3000 ms.
                        if (toolTipPopUpWindow == null || !toolTipPopUpWindow!!.isShowing()) {
                            constructToolTipPopupWindow(fieldDisplayNameTextView, true)
                            Handler().postDelayed(Runnable { toolTipPopUpWindow!!.dismiss() }, 3000)
                        }
                    }
                    if (selectedItem == null || selectedItem.key != ZCRecordValue.allowOtherChoiceKey) {
                        fragment.checkAndCallOnUserInput(zcField)
                    }

                }
                inlineChoiceListView.setOnItemClickListener(mOnItemClickListener)
            }
            // Description type 2 shows the tooltip inline under the list. Type 1 uses the popup
            // shown after a selection.
            if(zcField.descriptiontype == 2){
                toolTipViewLayout.visibility = View.GONE
                inlineChoiceToolTipViewLayout.visibility = View.VISIBLE
                val toolTipTextView = inlineChoiceToolTipViewLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
                when (formLayoutType) {
                    // 5 is scaled and rounded to the nearest whole pixel by adding 0.5 before
                    // truncating. For example, a scale of 2.0 gives 10.5, which truncates to 10.
                    3, 2 -> toolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }
                toolTipTextView.text = zcField.descriptionMessage
                toolTipTextView.setTextColor(fragmentContext.resources.getColor(R.color.form_tooltip_message_color))
            }

        } else {
            noChoiceAvailableTextView.visibility = View.GONE
            inlineChoiceListView.visibility = View.GONE
            fieldValueEditText.visibility = View.VISIBLE
            if(bottomSheetDialogFragment != null) {
                // A bottom sheet that is already open is refreshed with the new choices. A subform
                // field first registers this layout under its field name so the sheet can reach
                // this instance.
                if(bottomSheetDialogFragment!!.isVisible && bottomSheetDialogFragment is SingleSelectBottomSheetFragment){
                    if (this.zcField.isSubformField) {
                        ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + this.zcField.fieldName, this)
                    }
                    (bottomSheetDialogFragment as SingleSelectBottomSheetFragment).refreshChoices()
                }
            }
            val fieldValueEllipsesListener = View.OnClickListener {
                requestFocus()
                if (mActivity!!.getCurrentFocus() != null) {
                    val imm = mActivity!!.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mActivity!!.currentFocus!!.getWindowToken(), 0)
                }

                if (mandatoryAlertView.visibility == View.VISIBLE) {
                    MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
                }
                // The record value is handed to the picker through ZCBaseUtil user objects, not
                // intent extras.
                ZCBaseUtil.setUserObject("choiceValue", recValue)
                if (this.zcField.isSubformField) {
                    ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this)
                }

                // An external field of any other external type does nothing on click beyond the
                // focus and alert steps above.
                if (fieldType == ZCFieldType.EXTERNAL_FIELD) {
                    if (this.zcField.externalFieldType == "ZOHOCRM") {
                        if (this.zcField.moduleType.equals("users", ignoreCase = true)) {
                            val singleSelectActivty = Intent(this.context, SingleSelectChoiceActivity::class.java)
                            fragment.addZCCompSessionId(singleSelectActivty)
                            singleSelectActivty.putExtra("ISCRM", true)
                            singleSelectActivty.putExtra("ISUSERS", true)
                            ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                            singleSelectActivty.putExtra("formLayout", ZCTheme.getLayoutType())
                            singleSelectActivty.putExtra("TOOLTIP_TYPE", zcField.descriptiontype)
                            singleSelectActivty.putExtra("TOOLTIP_MESSAGE", zcField.descriptionMessage)
                            // Request codes 17, 16 and 9 tell the three external-field launches
                            // apart when the result comes back to the fragment.
                            fragment.startActivityForResult(singleSelectActivty, 17)
                        } else {
                            // When a value is already chosen, DialogActivity opens instead of the
                            // choice list, with no transition animation.
                            if (this.recValue!!.choiceValue != null) {
                                var lookupIntent = Intent(this.context, DialogActivity::class.java)
                                fragment.startActivityForResult(lookupIntent, 16)
                                mActivity!!.overridePendingTransition(0, 0)

                            } else {
                                val singleSelectActivty = Intent(this.context, SingleSelectChoiceActivity::class.java)
                                fragment.addZCCompSessionId(singleSelectActivty)
                                singleSelectActivty.putExtra("ISCRM", true)
                                singleSelectActivty.putExtra("formLayout", ZCTheme.getLayoutType())
                                ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                                singleSelectActivty.putExtra("TOOLTIP_TYPE", zcField.descriptiontype)
                                singleSelectActivty.putExtra("TOOLTIP_MESSAGE", zcField.descriptionMessage)
                                fragment.startActivityForResult(singleSelectActivty, 9)
                            }
                        }
                    }

                } else {
                    dropdownIconTextView.visibility = View.VISIBLE
                    ZCBaseUtil.setUserObject("choiceValue", recValue)
                    ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)

                    // Returning here stops a double tap from stacking a second bottom sheet over a
                    // visible one.
                    if (bottomSheetDialogFragment != null && bottomSheetDialogFragment!!.isVisible)
                        return@OnClickListener
                    bottomSheetDialogFragment = SingleSelectBottomSheetFragment(fragment, recValue, formLayoutType)
                    bottomSheetDialogFragment!!.show(fragment.childFragmentManager, bottomSheetTag)
                }
            }

            fieldValueEditText.setOnClickListener(fieldValueEllipsesListener)

            if(zcField.descriptiontype == 2){
                inlineChoiceToolTipViewLayout.visibility = View.GONE
                toolTipViewLayout.visibility = View.VISIBLE
                val toolTipTextView = toolTipViewLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
                when (formLayoutType) {
                    3, 2 -> toolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }
                toolTipTextView.text = zcField.descriptionMessage
                toolTipTextView.setTextColor(fragmentContext.resources.getColor(R.color.form_tooltip_message_color))
                when (formLayoutType) {
                    // In layout types 2 and 3 the tooltip area also opens the picker.
                    2, 3 -> toolTipViewLayout.setOnClickListener(fieldValueEllipsesListener)
                }
            }
        }

    }
}
