package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

class ZCFieldlLayoutAndroid : LinearLayout {

    private var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    private val inlineChoiceMaxCount: Int
    private var recValue: ZCRecordValue? = null
    private var v: View? = null
    private val fragment: FormFragment
    private val zcField: ZCField
    private val formLayoutType: Int
    private val bottomSheetTag: String
    private val formCardRightLeftMargin: Int
    lateinit var fragmentContext: Context
    private var mActivity: AppCompatActivity? = null

    private var zcFormMethodInterface: ZCFormMethodsInterface? = null


    private var scale: Float = 0f

    private var defaultDisplay: Display? = null

    fun buildMultiChoiceList(fieldType: ZCFieldType) {
        val fieldValueEditText = v!!.findViewById(R.id.fieldValueEditText) as ZCCustomEditText

        val choiceListView = v!!.findViewById(R.id.inlineChoiceListView) as ExpandableHeightListViewConditions

        val no_choice_available_text = v!!.findViewById(R.id.no_choice_available_text) as ZCCustomTextView

        val mandatoryAlertView = v!!.findViewById(R.id.mandatoryAlertView) as LinearLayout
        val fieldLayout = v!!.findViewById(R.id.fieldLayout) as View

        // for auto tool tip
        val fieldDisplayName = v!!.findViewById(R.id.fieldDisplayName) as ZCCustomTextView
        var lookupFieldToolTipLayout =
                v!!.findViewById(R.id.inlineChoiceToolTipViewLayout) as LinearLayout
        var checkBoxesFieldToolTipLayout =
                v!!.findViewById(R.id.toolTipViewLayout) as LinearLayout

        val dropdownIconTextView = v!!.findViewById(R.id.dropdownIconTextView) as ZCCustomTextView

        val choiceValues = recValue!!.choiceValues
        val choices = recValue!!.choices


        // Choices render inline as a checkbox list only for non-lookup CHECKBOXES fields with at
        // most inlineChoiceMaxCount choices. Every other case shows a dropdown-style field that
        // opens a bottom sheet.
        if (fieldType == ZCFieldType.CHECKBOXES && !zcField.isLookup && choices.size <= inlineChoiceMaxCount) {
            dropdownIconTextView.visibility = View.GONE
            if (choices.size == 0) {
                no_choice_available_text.visibility = View.VISIBLE
                choiceListView.visibility = View.GONE
                fieldValueEditText.visibility = View.GONE
            } else {
                // When the UI is rebuilt, the existing adapter gets the new choices and selections
                // in place. The item click listener is therefore attached only once, when the
                // adapter is first created.
                if (choiceListView.adapter != null) {
                    no_choice_available_text.visibility = View.GONE
                    choiceListView.visibility = View.VISIBLE
                    fieldValueEditText.visibility = View.GONE
                    val adapter = choiceListView.adapter as MultiChoiceAdapter
                    adapter.setZCChoicesAndSelChoice(choices, choiceValues)
                    adapter.notifyDataSetChanged()
                } else {
                    no_choice_available_text.visibility = View.GONE
                    choiceListView.visibility = View.VISIBLE
                    fieldValueEditText.visibility = View.GONE
                    choiceListView.isExpanded = true
                    choiceListView.adapter =
                            MultiChoiceAdapter.getInstance(
                                null, fragmentContext, recValue!!.choices,
                                    recValue!!.choiceValues, fieldType, true, formLayoutType
                            )
                    choiceListView.setOnItemClickListener { parent, view, position, id ->

                        this@ZCFieldlLayoutAndroid.requestFocus()
                        // The layout has just taken focus. Any soft keyboard still open for the
                        // previously focused input is hidden.
                        if (mActivity!!.currentFocus != null) {
                            val imm =
                                    mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(mActivity!!.currentFocus!!.windowToken, 0)
                        }

                        // Ticking or unticking a choice counts as an edit, so exitFormWithAlert is
                        // set.
                        fragment.exitFormWithAlert = true
                        val adapter = choiceListView.adapter as MultiChoiceAdapter
                        adapter.toggleChecked(position)
                        adapter.notifyDataSetChanged()
                        val choiceValues = adapter.selectedItems
                        // The adapter's selection is copied back into the record value, so that
                        // value always reflects the visible checkboxes.
                        recValue!!.choiceValues = choiceValues
                        if (mandatoryAlertView.visibility == View.VISIBLE) {
                            MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
                        }

                        if (!this.fragment.isRulesRunning && ZCFieldType.isMultiChoiceField(
                                        this.zcField.type
                                )
                        ) {
                            // previousRecordValue is synced with the current choices only outside
                            // a rules pass. Rule actions can therefore still see the prior value
                            // while they run.
                            this.zcField.previousRecordValue!!.choiceValues =
                                    this.zcField.recordValue!!.choiceValues
                        }
                        // isRulesRunning is set before the actions run and the UI is rebuilt, then
                        // cleared. A click arriving during that pass does not start a nested rules
                        // run.
                        if (this.zcField.isFieldActionsExists && this.zcField.isConditionField
                                && !this.fragment.isRulesRunning
                        ) {
                            this.fragment.isRulesRunning = true
                            this.zcField.executeRuleActions()
                            this.fragment.reBuildUI()
                            this.fragment.isRulesRunning = false
                        }




                        // descriptiontype 1 shows the tooltip as a popup that closes itself after
                        // 3000 ms. It is not rebuilt while one is already showing.
                        if (this.zcField.descriptiontype == 1
                                && (toolTipPopUpWindow == null || !toolTipPopUpWindow!!.isShowing)) {
                            constructToolTipPopupWindow(fieldDisplayName, true)
                            Handler().postDelayed(Runnable {
                                toolTipPopUpWindow!!.dismiss()
                            }, 3000)
                        }
                        // This runs after any rule actions, so it sees the values the rules
                        // produced.
                        this.fragment.checkAndCallOnUserInput(this.zcField)
                    }
                }
            }
            // descriptiontype 2 shows the description inline. The inline list uses the lookup
            // tooltip layout, and the dropdown branch uses the other one.
            if (zcField.descriptiontype == 2) {
                checkBoxesFieldToolTipLayout.visibility = View.GONE
                lookupFieldToolTipLayout.visibility = View.VISIBLE
                val lookupToolTipTextView = lookupFieldToolTipLayout.findViewById(R.id.ToolTipTextView) as ZCCustomTextView

                if (formLayoutType == 3 || formLayoutType == 2) {
                    // dp to px with rounding: at scale 3.0, 5 * 3 + 0.5 = 15.5, which becomes 15
                    // px.
                    lookupToolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }

                //toolTip display
                lookupToolTipTextView.text = zcField.descriptionMessage

                lookupToolTipTextView.setTextColor(fragmentContext.getResources().getColor(R.color.form_tooltip_message_color))
            }


        } else {
            dropdownIconTextView.visibility = View.VISIBLE
            no_choice_available_text.visibility = View.GONE
            choiceListView.visibility = View.GONE
            fieldValueEditText.visibility = View.VISIBLE
            //Refresh the choices of the bottom sheet fragment if it exists and is visible
            if (bottomSheetDialogFragment != null) {
                // An open multi-select sheet is refreshed with the current choices rather than
                // reopened.
                if (bottomSheetDialogFragment!!.isVisible
                        && bottomSheetDialogFragment is MultiSelectBottomSheetFragment) {
                    if (zcField.isSubformField) {
                        // Subform fields register this layout under a key built from the field
                        // name.
                        ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this)
                    }
                    (bottomSheetDialogFragment as MultiSelectBottomSheetFragment).refreshChoices()
                }
            }

            //Launch the bottom sheet fragment to render the choices
            val bottomSheetLaunchListener = OnClickListener { v ->
                this@ZCFieldlLayoutAndroid.requestFocus()
                val choices = recValue!!.choices
                if (mandatoryAlertView.visibility == View.VISIBLE) {
                    MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
                }

                // The record value and its current selection are stored before any sheet opens.
                ZCBaseUtil.setUserObject("choiceValue", recValue)
                zcFormMethodInterface!!.setTempChoices(recValue!!.choiceValues)


                if (this.zcField.isSubformField) {
                    ZCBaseUtil.setUserObject(
                            "CHOICE_FIELD_UI_OBJECT" + this.zcField.fieldName,
                            this@ZCFieldlLayoutAndroid
                    )
                }

                // For inline-eligible checkbox fields this condition is false, so a tap only
                // clears the mandatory alert and stores values.
                if (this.zcField.isLookup || fieldType == ZCFieldType.MULTISELECT || fieldType == ZCFieldType.USERS_MULTISELECT
                        || choices.size > inlineChoiceMaxCount
                ) {
                    ZCBaseUtil.setUserObject("LOOKUP_FIELD", this.zcField)

                    // Repeated taps while the sheet is visible do not stack a second sheet.
                    if (bottomSheetDialogFragment != null && bottomSheetDialogFragment!!.isVisible) {
                        return@OnClickListener
                    }

                    bottomSheetDialogFragment =
                            MultiSelectBottomSheetFragment(fragment, recValue, formLayoutType)
                    bottomSheetDialogFragment!!.show(
                            fragment.childFragmentManager,
                            bottomSheetTag
                    )
                }
            }

            fieldLayout.setOnClickListener(bottomSheetLaunchListener)
            fieldValueEditText.setOnClickListener(bottomSheetLaunchListener)

            if (this.zcField.descriptiontype == 2) {
                lookupFieldToolTipLayout.visibility = View.GONE
                val checkBoxesToolTipTextView = checkBoxesFieldToolTipLayout.findViewById(R.id.ToolTipTextView) as ZCCustomTextView
                checkBoxesFieldToolTipLayout.visibility = View.VISIBLE

                if (formLayoutType == 3 || formLayoutType == 2) {
                    checkBoxesToolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }

                checkBoxesToolTipTextView.text = zcField.descriptionMessage

                checkBoxesToolTipTextView.setTextColor(fragmentContext.getResources().getColor(R.color.form_tooltip_message_color))
                // In form layout types 2 and 3, tapping the inline tooltip also opens the sheet.
                if (formLayoutType == 2 || formLayoutType == 3) {
                    checkBoxesFieldToolTipLayout.setOnClickListener(bottomSheetLaunchListener)
                }
            }


        }
    }

    private fun addMandatorySymbolToDisplayName(fieldDisplayName: String): String {
        // The asterisk is an HTML font tag, so the result must be rendered as HTML, not plain
        // text.
        return fieldDisplayName + "<font color=#ea3030> *</font>";
    }


    @SuppressLint("NewApi")
    private fun setGravityForDisplayName(fieldDisplayName: ZCCustomTextView) {
        // Form layout type 2 aligns the label to the start. Every other type aligns it to the end.
        if (formLayoutType == 2) {
            fieldDisplayName.setGravity(Gravity.START);
            fieldDisplayName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        } else {
            fieldDisplayName.setGravity(Gravity.END);
            fieldDisplayName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
    }

    private fun measureAndSetFieldValueLayoutMinHeight(fieldDisplayNameTxtView: ZCCustomTextView) {
        // The label may use at most 40% of the display width after the card margins. Example:
        // width 1080, margin 16 at scale 3 gives 48 px, and (1080 - 48) * 0.4 = 412 px.
        fieldDisplayNameTxtView.measure(
                View.MeasureSpec.makeMeasureSpec(((defaultDisplay!!.width
                        - (formCardRightLeftMargin * scale + 0.5f).toInt()) * 0.4).toInt(),
                View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val fieldDisplayNameTxtViewHeight = fieldDisplayNameTxtView!!.measuredHeight
        // 48 dp is the base input height. Min height is only raised when the label wraps taller
        // than that.
        val inputValueMinHeight = (48 * scale + 0.5f).toInt()
        val fieldlayout = v!!.findViewById(R.id.fieldLayout) as View
        if (fieldDisplayNameTxtViewHeight > inputValueMinHeight) {
            // ConstraintLayout applies its own min height during measurement, so that setter is
            // used instead of View.setMinimumHeight.
            if (fieldlayout is ConstraintLayout) (fieldlayout as ConstraintLayout).setMinHeight(fieldDisplayNameTxtViewHeight)
            else fieldlayout.setMinimumHeight(fieldDisplayNameTxtViewHeight)
        }
    }

    /**
     * Tapping the tooltip moves focus to the value input and asks for the keyboard. SHOW_IMPLICIT
     * lets the system decline.
     */
    fun gainFocusOnTapOfToolTipMessage(toolTipView: View, fieldValueEditText: ZCCustomEditText) {
        toolTipView.setOnClickListener {
            fieldValueEditText.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(fieldValueEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
