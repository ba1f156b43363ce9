/*
 * Builds and runs the view for one field of a connection form. The private constructor reads the
 * hosting fragment's activity, screen density and theme colours. getInstance then calls
 * constructLayout, which inflates a layout for the field type and formLayoutType and adds its
 * container as this view's first child. Text, number and password fields write each edit into the
 * field's record value, and run condition rules and a fragment rebuild when the field has actions;
 * choice fields open single- or multi-select bottom sheets and pass the record value through
 * ZCBaseUtil user objects. setFieldEnabled looks up views inside v, so it needs constructLayout to
 * have run first, and one tooltip popup reference in the companion object is shared by every
 * instance.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper

// formLayoutType: 1 shows the field name above the value, 2 and 3 beside it (3 aligned to the end).
class ConnectionZCFieldLayout private constructor(val fragment: ConnectionFormFragment, val zcField: ZCField,
                                                  val formLayoutType: Int) : LinearLayout(fragment.context) {

    /**
     * Gets the record value object.
     *
     * @return the record value object
     */
    /**
     * Sets the record value object.
     *
     * @param recValue the new record value object
     */
    var recValue: ZCRecordValue? = null
    /**
     * Gets the bottom sheet.
     *
     * @return the bottom sheet
     */
    /**
     * Sets the bottom sheet.
     *
     * @param bottomSheetDialogFragment the new bottom sheet
     */
    var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    /**
     * Gets the default display object.
     *
     * @return the default display object
     */
    var defaultDisplay: Display? = null
    /**
     * Gets the v object.
     *
     * @return the v object
     */
    /**
     * Sets the v object.
     *
     * @param v the new v object
     */
    var v: View? = null
    /**
     * Gets the fieldLinearlayout object.
     *
     * @return the fieldLinearlayout object
     */
    /**
     * Sets the fieldLinearlayout object.
     *
     * @param fieldLinearlayout the new fieldLinearlayout object
     */
    var fieldLinearlayout: LinearLayout? = null
    /**
     * Gets the app app theme id.
     *
     * @return the app theme id
     */
    /**
     * Sets the app default theme id.
     *
     * @param AppTheme the new app theme id
     */
    var appTheme: Int = -1
    /**
     * Gets the cursor drawable id.
     *
     * @return the cursor drawable id
     */
    /**
     * Sets the cursor drawable id.
     *
     * @param cursorDrawableId the new cursor drawable id
     */
    var cursorDrawableId: Int = -1
    /**
     * The isLongPressed boolean that determines whether field is long pressed or not.
     */
    private var isLongPress: Boolean = false
    /**
     * The scale.
     */
    private var scale: Float = 0.toFloat()

    /**
     * the max number of inline choice it can have.
     */
    private val inlineChoiceMaxCount = 5
    /**
     * the fragment context variable.
     */
    private var fragmentContext: Context? = null
    /**
     * Horizontal card margin in dp. measureAndSetFieldValueLayoutMinHeight converts it to pixels
     * and subtracts it from the display width before taking the 40% share given to the field name.
     */
    private val formCardRightLeftMargin = 18
    /**
     * Colours are stored as hex digits without the leading '#', which is added at each
     * Color.parseColor call, so they must be six (RRGGBB) or eight (AARRGGBB) digits. init swaps
     * in light values when dark mode is applied.
     */
    var fieldNameColor = "80000000"
    /**
     * Sizes are in sp and are applied only in the stacked layout (formLayoutType 1); the
     * side-by-side layouts keep the sizes from their XML.
     */
    var fieldNameSize = 14
    var fieldNameFont = "normal"
    var fieldNameStyle = 1
    var fieldValueColor = "000000"
    var fieldValueSize = 16
    var fieldValueFont = "normal"

    /**
     * the current activity.
     */
    private var mActivity: AppCompatActivity? = null

    /**
     * An interface for getting methods from Fragment to FieldLayout.
     */
    private var zcFormMethodInterface: ZCFormMethodsInterface? = null

    /**
     * Runs before constructLayout, which getInstance calls right after construction; later steps
     * read the mActivity, scale and colour fields set here.
     */
    init {
        fragmentContext = fragment.context
        // The fragment must be attached to an AppCompatActivity when this view is created. The
        // cast fails for any other activity type, and the mActivity!! below fails when there is no
        // activity.
        mActivity = fragment.activity as AppCompatActivity?
        scale = context.resources.displayMetrics.density

        // The default display is kept so measureAndSetFieldValueLayoutMinHeight can base the field
        // name's width on the full screen width.
        val display: Display = mActivity!!.windowManager.defaultDisplay
        defaultDisplay = display
        // The fragment itself serves as the ZCFormMethodsInterface; the multi-select click handler
        // uses it to hand over the current selections.
        zcFormMethodInterface = fragment

        // Dark mode replaces only the name and value colours; the disabled name colour in
        // setFieldEnabled still comes from resources.
        if (ZCBaseUtilKt.isDarkModeApplied(mActivity!!)) {
            fieldNameColor = "b3ffffff"
            fieldValueColor = "ffffff"
        }
    }

    /**
     * sets the isLongPressed boolean that determines whether field is long pressed or not.
     *
     * @param isLongPress the state of the field whether it is long pressed or not.
     */
    fun setLongPress(isLongPress: Boolean) {
        // The same flag is set to true by the edit text's long-click listener and reset to false
        // when a side-by-side field gains focus.
        this.isLongPress = isLongPress
    }

    /**
     * Builds the field layout and adds it to this layout.
     */
    @SuppressLint("NewApi")
    private fun constructLayout() {
        // This layout is made clickable and focusable in touch mode so that requestFocus on it can
        // pull focus out of the edit text. The editor-action and choice click handlers rely on
        // this to end text entry.
        setOrientation(LinearLayout.VERTICAL)
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        val inflater: LayoutInflater = mActivity!!.layoutInflater
        // recValue is taken from the field once here, and the text watchers and choice handlers
        // below write the user's input back into this same object.
        recValue = zcField.recordValue
        val fieldType = zcField.type
        // formLayoutType 3 aligns the name to the end; 1 and 2 align it to the start.
        val gravity: Int = if (formLayoutType == 3) {
            Gravity.END
        } else {
            Gravity.START
        }
        // Without an application, appTheme and cursorDrawableId stay at -1.
        val app: ZCApplication? = fragment.zcApplication
        if (app != null) {
            appTheme = app.themeColor
            cursorDrawableId = ZCFormUtil.getCursorDrawableId(app.themeColor)
        }

        var displayName = zcField.displayName
        if (zcField.isRequired) {
            // displayName must not be null for required fields. The marker is HTML, so every
            // branch below renders the name through Html.fromHtml.
            displayName = addMandatorySymbolToDisplayName(displayName!!)
        }
        // Only single-line, number, password, dropdown and checkbox fields get a view here; other
        // types leave this layout without children.
        when (fieldType) {
            ZCFieldType.SINGLE_LINE, ZCFieldType.NUMBER, ZCFieldType.PASSWORD -> {
                // The side-by-side layouts take the name's alignment from setGravityForDisplayName
                // and then grow the value row to the name's height. The stacked layout applies the
                // configured name colour and size instead.
                if (formLayoutType == 3 || formLayoutType == 2) {
                    v = inflater.inflate(R.layout.android_singleline_field_layout_left_right, null)
                    val fieldDispalyNameTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
                    setGravityForDisplayName(fieldDispalyNameTextView)
                    // The name is parsed as HTML so the red asterisk added for required fields
                    // keeps its colour.
                    fieldDispalyNameTextView.text = Html.fromHtml(displayName)
                    fieldDispalyNameTextView.gravity = gravity
                    fieldDispalyNameTextView.setTextStyle(ZCCustomTextStyle.BOLD)
                    measureAndSetFieldValueLayoutMinHeight(fieldDispalyNameTextView)
                } else {
                    v = inflater.inflate(R.layout.android_singleline_field_layout_top_bottom, null)
                    val fieldDispalyNameTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
                    fieldDispalyNameTextView.setTextColor(Color.parseColor("#$fieldNameColor"))
                    fieldDispalyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fieldNameSize.toFloat())
                    fieldDispalyNameTextView.text = Html.fromHtml(displayName)
                    fieldDispalyNameTextView.gravity = gravity
                    fieldDispalyNameTextView.setTextStyle(ZCCustomTextStyle.BOLD)
                }

                // fieldLinearlayout is the view added as child 0 at the end of this branch, and
                // setFieldEnabled later reads it back with getChildAt(0).
                fieldLinearlayout = v!!.findViewById<View>(R.id.linearlayoutForSingleLine) as LinearLayout
                val fieldValueEditText = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
                if (formLayoutType == 1) {
                    fieldValueEditText.setTextColor(Color.parseColor("#$fieldValueColor"))
                    fieldValueEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fieldValueSize.toFloat())
                }
                val mandatoryAlertView = v!!.findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
                val mandatoryAlertTextView = v!!.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
                if (formLayoutType == 2 || formLayoutType == 3) {
                    // 5 dp is converted to pixels with +0.5 for rounding. At scale 2.625, 5 ×
                    // 2.625 + 0.5 = 13.625, which truncates to 13 px. Most dp paddings in this
                    // class use the same conversion.
                    mandatoryAlertTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }

                fieldValueEditText.isSingleLine = true
                if (formLayoutType == 1) {
                    fieldValueEditText.setTextColor(Color.parseColor("#$fieldValueColor"))
                    fieldValueEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fieldValueSize.toFloat())
                }
                val toolTipViewLayout = v!!.findViewById<View>(R.id.ToolTipView) as LinearLayout
                // descriptiontype 2 shows the description as a line under the field.
                // descriptiontype 1 shows it in a popup when the field gains focus instead (see
                // setFieldProperties).
                if (zcField.descriptiontype == 2) {
                    toolTipViewLayout.visibility = VISIBLE
                    val tooltipTextView = v!!.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
                    if (formLayoutType == 3 || formLayoutType == 2) {
                        tooltipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                    }
                    tooltipTextView.text = zcField.descriptionMessage
                    tooltipTextView.setTextColor(resources.getColor(R.color.form_tooltip_message_color))
                }


                // Wires up focus, editor-action and long-click handling. The mandatory alert view
                // is passed in so that focusing the field can hide it.
                setFieldProperties(fieldValueEditText, mandatoryAlertView)

                // Identity comparison against the enum constants picks the keyboard. NUMBER allows
                // a leading minus sign but offers no decimal point.
                if (zcField.type === ZCFieldType.SINGLE_LINE) {
                    fieldValueEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                } else if (zcField.type === ZCFieldType.NUMBER) {
                    fieldValueEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                } else if (zcField.type === ZCFieldType.PASSWORD) {
                    // The password variation masks input from the start, which matches the hide
                    // icon set just below.
                    fieldValueEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // The scan button slot is reused as the show/hide password toggle.
                    val inputButtonContainer = v!!.findViewById<View>(R.id.scanInputButton) as LinearLayout
                    val showPasswordImageView = v!!.findViewById<View>(R.id.scanInputButton_ImageView) as ZCCustomTextView
                    showPasswordImageView.setTextColor(ContextCompat.getColor(context, R.color.password_field_icon_color))
                    showPasswordImageView.text = mActivity!!.resources.getString(R.string.icon_password_hide)
                    showPasswordImageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    showPasswordImageView.setPaddingRelative(showPasswordImageView.paddingLeft, showPasswordImageView.paddingTop,
                            showPasswordImageView.paddingRight, (6 * scale).toInt())
                    inputButtonContainer.visibility = VISIBLE
                    // The toggle reads its state from the icon text. The show icon is displayed
                    // while the text is visible, so a tap then restores masking and brings back
                    // the hide icon. Otherwise, clearing the transformation method unmasks the
                    // text and the show icon appears.
                    inputButtonContainer.setOnClickListener {
                        if (showPasswordImageView.text == mActivity!!.resources.getString(R.string.icon_password_show)) {
                            fieldValueEditText.transformationMethod = PasswordTransformationMethod()
                            showPasswordImageView.text = mActivity!!.resources.getString(R.string.icon_password_hide)
                        } else {
                            fieldValueEditText.transformationMethod = null
                            showPasswordImageView.text = mActivity!!.resources.getString(R.string.icon_password_show)
                        }
                    }
                }

                // Replaces the edit text's input filters with a length or number filter chosen
                // from the field type; see setMaxCharInputFilter.
                setMaxCharInputFilter(fieldValueEditText)

                fieldValueEditText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Any change, including one made during a rebuild, sets exitFormWithAlert
                        // on the fragment.
                        fragment.exitFormWithAlert = true

                        if (!fragment.isRulesRunning) {
                            // previousRecordValue follows the edit text only while rules are not
                            // running, so a value written by a rule does not replace it. recValue
                            // is skipped during a UI rebuild instead.
                            zcField.previousRecordValue!!.setValue(fieldValueEditText.text.toString())
                        }
                        if (!fragment.isRebuildingUI) {
                            recValue!!.setValue(s.toString())
                        }

                        // Rules run only for fields that have actions and are condition fields,
                        // and never from inside a rebuild or another rule run.
                        if (zcField.isFieldActionsExists && zcField.isConditionField
                                && !fragment.isRebuildingUI && !fragment.isRulesRunning) {
                            // isRulesRunning stays true around executeRuleActions and reBuildUI.
                            // Any text change those calls cause in a watcher sees the flag and
                            // does not start a nested rule run. The flag is reset afterwards.
                            fragment.isRulesRunning = true
                            zcField.executeRuleActions()
                            fragment.reBuildUI()
                            fragment.isRulesRunning = false
                        }
                    }

                    override fun afterTextChanged(s: Editable) {

                    }
                })

                addView(fieldLinearlayout)
            }
            // A dropdown either lists its choices inline or shows a read-only edit text that opens
            // a single-select bottom sheet.
            ZCFieldType.DROPDOWN -> {
                val fieldDispalyNameTextView: ZCCustomTextView
                if (formLayoutType == 2 || formLayoutType == 3) {
                    v = inflater.inflate(R.layout.android_choice_field_layout_right_left, null)
                    fieldDispalyNameTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
                    setGravityForDisplayName(fieldDispalyNameTextView)
                    fieldDispalyNameTextView.gravity = gravity
                    fieldDispalyNameTextView.text = Html.fromHtml(displayName)
                    fieldDispalyNameTextView.setTextStyle(ZCCustomTextStyle.BOLD)
                    measureAndSetFieldValueLayoutMinHeight(fieldDispalyNameTextView)
                } else {
                    v = inflater.inflate(R.layout.android_choice_field_layout_top_bottom, null)
                    fieldDispalyNameTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
                    fieldDispalyNameTextView.setTextColor(Color.parseColor("#$fieldNameColor"))
                    fieldDispalyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fieldNameSize.toFloat())
                    fieldDispalyNameTextView.gravity = gravity
                    fieldDispalyNameTextView.text = Html.fromHtml(displayName)
                    fieldDispalyNameTextView.setTextStyle(ZCCustomTextStyle.BOLD)
                }

                fieldLinearlayout = v!!.findViewById<View>(R.id.linearlayoutForChoiceField) as LinearLayout
                val choices = recValue!!.choices
                val fieldEditText = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
                if (formLayoutType == 1) {
                    fieldEditText.setTextColor(Color.parseColor("#$fieldValueColor"))
                    fieldEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fieldValueSize.toFloat())
                }

                // Cursor and focus are turned off so the keyboard never opens on the value text.
                // The click listener set further down makes the edit text clickable again, and
                // taps go to that listener.
                fieldEditText.isCursorVisible = false
                fieldEditText.isFocusable = false
                fieldEditText.isClickable = false
                if (formLayoutType == 3 || formLayoutType == 2) {
                    fieldEditText.hint = "-" + mActivity!!.resources.getString(R.string.ui_label_select) + "-"
                } else {
                    fieldEditText.hint = "-" + mActivity!!.resources.getString(R.string.ui_label_select) + "-"
                }

                val dropdownImageView = v!!.findViewById<View>(R.id.dropdownIconLayout) as LinearLayout

                // 15 dp of extra end padding keeps the text clear of the dropdown arrow. At scale
                // 2.0, 15 × 2 + 0.5 = 30.5, so 30 px are added to the existing end padding.
                val drawablePadding = (15 * scale + 0.5).toInt()
                val paddingRight = fieldEditText.paddingRight
                val paddingLeft = fieldEditText.paddingLeft
                val paddingTop = fieldEditText.paddingTop
                val paddingBottom = fieldEditText.paddingBottom
                // When the condition holds, the text is only cleared. For example, a dropdown with
                // no choices (size 0) takes this branch, while one with three choices gets the
                // wider padding and the visible arrow.
                if ((fieldType == ZCFieldType.RADIO || choices.size <= 0) && choices.size <= inlineChoiceMaxCount) {
                    fieldEditText.setText("")
                } else {
                    fieldEditText.setPaddingRelative(paddingLeft, paddingTop, paddingRight + drawablePadding, paddingBottom)
                    dropdownImageView.visibility = VISIBLE
                }

                val mandatoryAlertView = v!!.findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
                val mandatoryAlertTextView = v!!.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
                if (formLayoutType == 2 || formLayoutType == 3) {
                    mandatoryAlertTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }

                val fieldValueContainerLayout = v!!.findViewById<View>(R.id.fieldValueContainerLayout) as LinearLayout
                val allowOtherChoiceEdittextContainer = v!!.findViewById<View>(R.id.allowOtherChoiceEdittextContainer) as LinearLayout
                val allowOtherChoiceEdittext = v!!.findViewById<View>(R.id.allowOtherChoiceEdittext) as ZCCustomEditText
                val inLineAdapterListView = v!!.findViewById<View>(R.id.inlineChoiceListView) as ExpandableHeightListViewConditions
                val inLinenoChoiceTextView = v!!.findViewById<View>(R.id.no_choice_available_text) as ZCCustomTextView

                // The "other" answer is a one-line input with sentence capitalisation.
                // setFieldProperties gives it the same focus handling as the single-line fields.
                allowOtherChoiceEdittext.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                allowOtherChoiceEdittext.isSingleLine = true

                setFieldProperties(allowOtherChoiceEdittext, mandatoryAlertView)

                // The inline list needs a RADIO type, a field that is not a lookup, and at most
                // inlineChoiceMaxCount (5) choices. Otherwise the read-only edit text with a
                // bottom sheet is used.
                if (fieldType == ZCFieldType.RADIO && !zcField.isLookup && choices.size <= inlineChoiceMaxCount) {
                    inLineAdapterListView.visibility = VISIBLE
                    if (formLayoutType == 1) {
                        val params = inLineAdapterListView
                                .layoutParams as LinearLayout.LayoutParams
                        // Stacked layouts shift the list 5 dp toward the start, and side-by-side
                        // layouts shift it 5 dp away. Both setMargins and marginStart are written
                        // so the offset holds in left-to-right and right-to-left layouts.
                        params.setMargins(ZCBaseUtil.dp2px(-5, context), 0, 0, 0)
                        params.marginStart = ZCBaseUtil.dp2px(-5, context)
                    } else {
                        val params = inLineAdapterListView
                                .layoutParams as LinearLayout.LayoutParams
                        params.setMargins(ZCBaseUtil.dp2px(5, context), 0, 0, 0)
                        params.marginStart = ZCBaseUtil.dp2px(5, context)
                    }

                    fieldEditText.visibility = GONE
                    // With zero choices, a "no choice" message replaces the list.
                    if (choices.size == 0) {
                        inLinenoChoiceTextView.visibility = VISIBLE
                        inLineAdapterListView.visibility = GONE
                    } else {
                        inLinenoChoiceTextView.visibility = GONE
                        inLineAdapterListView.visibility = VISIBLE
                        val choices = recValue!!.choices
                        // The adapter is given the current choices and the saved selection, so the
                        // list opens with that selection.
                        val inlineadapter = SingleSelectAdapter.getInstance(mActivity!!, choices, recValue!!.choiceValue, false, fieldType, true, formLayoutType)
                        inLineAdapterListView.setExpanded(true)
                        inLineAdapterListView.adapter = inlineadapter
                        // A saved "other" selection reopens its text box with the previously typed
                        // text; any other selection keeps the box hidden.
                        if (recValue!!.choiceValue != null) {
                            if (recValue!!.choiceValue!!.key == ZCRecordValue.allowOtherChoiceKey) {
                                allowOtherChoiceEdittext.setText(recValue!!.otherChoiceValue)
                                allowOtherChoiceEdittextContainer.visibility = VISIBLE
                            } else {
                                allowOtherChoiceEdittextContainer.visibility = GONE
                            }
                        }
                    }
                    // A row click toggles that row in the adapter and reads back checkedItem,
                    // which is null when the toggle left nothing selected.
                    inLineAdapterListView.setOnItemClickListener { parent, itemView, position, id ->
                        fragment.exitFormWithAlert = true
                        // Moving focus to this layout and hiding the keyboard ends any text entry
                        // before the selection changes.
                        this@ConnectionZCFieldLayout.requestFocus()

                        if (mActivity!!.currentFocus != null) {
                            val inputMethodManager = mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(mActivity!!.currentFocus!!.windowToken, 0)
                        }
                        val adapter = inLineAdapterListView.adapter as SingleSelectAdapter
                        adapter.toggleChecked(position)
                        val choice = adapter.checkedItem
                        val showToolTip: Boolean
                        if (choice != null) {
                            // Picking the "other" entry clears and opens its text box, then
                            // focuses it and shows the keyboard after a 100 ms delay. No
                            // description popup is shown in that case.
                            if (choice.key == ZCRecordValue.allowOtherChoiceKey) {
                                allowOtherChoiceEdittext.setText("")
                                allowOtherChoiceEdittextContainer.visibility = VISIBLE
                                fieldEditText.setText(choice.value)
                                allowOtherChoiceEdittextContainer.clearFocus()
                                val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                allowOtherChoiceEdittext.postDelayed({
                                    allowOtherChoiceEdittext.requestFocus()
                                    imm.showSoftInput(allowOtherChoiceEdittext, 0)
                                }, 100) // pause before showing the soft keyboard
                                recValue!!.choiceValue = choice
                                showToolTip = false
                            } else {
                                allowOtherChoiceEdittextContainer.visibility = GONE
                                recValue!!.choiceValue = choice
                                recValue!!.otherChoiceValue = null
                                fieldEditText.setText(choice.displayValue)
                                showToolTip = true
                            }
                        } else {
                            // Deselecting clears both the choice and the other text.
                            allowOtherChoiceEdittextContainer.visibility = GONE
                            fieldEditText.setText("")
                            recValue!!.choiceValue = null
                            recValue!!.otherChoiceValue = null
                            showToolTip = true
                        }
                        // previousRecordValue mirrors the selection only outside rule runs, as in
                        // the text watcher of the single-line fields.
                        if (!fragment.isRulesRunning) {

                            if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                                zcField.previousRecordValue!!.choiceValue = zcField.recordValue!!.choiceValue
                            }
                        }
                        // This is the same rule guard as in the single-line text watcher, except
                        // that it does not check isRebuildingUI.
                        if (zcField.isFieldActionsExists && zcField.isConditionField && !fragment.isRulesRunning) {
                            fragment.isRulesRunning = true
                            zcField.executeRuleActions()
                            fragment.reBuildUI()
                            fragment.isRulesRunning = false
                        }
                        // A descriptiontype 1 field shows its description popup after a selection
                        // unless a popup is already showing. A handler dismisses it 3000 ms later.
                        if (zcField.descriptiontype == 1) {
                            if (showToolTip) {
                                if (toolTipPopUpWindow == null || !toolTipPopUpWindow!!.isShowing) {
                                    constructToolTipPopupWindow(fieldDispalyNameTextView, true)
                                    Handler().postDelayed({ toolTipPopUpWindow!!.dismiss() }, 3000)
                                }
                            }
                        }
                        // checkAndCallOnUserInput is skipped when the "other" entry was picked. A
                        // normal choice or a cleared selection triggers it.
                        if (choice == null || choice.key != ZCRecordValue.allowOtherChoiceKey) {
                            fragment.checkAndCallOnUserInput(zcField)
                        }
                    }
                    // The inline list has its own description container, separate from the one
                    // used with the bottom sheet.
                    if (zcField.descriptiontype == 2) {
                        val inLinetoolTipViewLayout = v!!.findViewById<View>(R.id.inlineChoiceToolTipViewLayout) as LinearLayout

                        val inlineToolTipTextView = inLinetoolTipViewLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView

                        inLinetoolTipViewLayout.visibility = VISIBLE
                        if (formLayoutType == 3 || formLayoutType == 2) {
                            inlineToolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                        }

                        inlineToolTipTextView.text = zcField.descriptionMessage
                        inlineToolTipTextView.setTextColor(resources.getColor(R.color.form_tooltip_message_color))
                    }
                } else {
                    // The read-only edit text is shown instead of the list, and tapping it or its
                    // container opens the bottom sheet.
                    inLineAdapterListView.visibility = GONE
                    fieldEditText.visibility = VISIBLE
                    if (bottomSheetDialogFragment != null) {
                        if (bottomSheetDialogFragment!!.isVisible) {
                            if (bottomSheetDialogFragment is SingleSelectBottomSheetFragment) {
                                if (zcField.isSubformField) {
                                    ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this@ConnectionZCFieldLayout)
                                }
                                (bottomSheetDialogFragment as SingleSelectBottomSheetFragment).refreshChoices()
                            }
                        }
                    }
                    // The handler hides the keyboard and clears a visible mandatory alert. Before
                    // opening the sheet, it publishes the record value under "choiceValue" and the
                    // field under "LOOKUP_FIELD" through ZCBaseUtil user objects.
                    val singleItemOnclickListener = OnClickListener {
                        requestFocus()
                        val tempChoices = recValue!!.choices
                        if (mActivity!!.currentFocus != null) {
                            val inputMethodManager = mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(mActivity!!.currentFocus!!.windowToken, 0)
                        }
                        if (mandatoryAlertView.visibility == VISIBLE) {
                            mandatoryAlertView.visibility = GONE
                            if (zcField.type != ZCFieldType.DROPDOWN) {
                                clearColorFiter(fieldEditText)
                            }
                        }
                        ZCBaseUtil.setUserObject("choiceValue", recValue)
                        // Subform fields also publish this layout under "CHOICE_FIELD_UI_OBJECT"
                        // plus the field name.
                        if (zcField.isSubformField) {
                            ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this@ConnectionZCFieldLayout)
                        }
                        ZCBaseUtil.setUserObject("choiceValue", recValue)
                        ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                        // A sheet that is already visible is not opened a second time, but the
                        // user objects above are still refreshed.
                        if (bottomSheetDialogFragment != null) {
                            if (bottomSheetDialogFragment!!.isVisible) {
                                return@OnClickListener
                            }
                        }
                        // Each open creates a new sheet and stores it in bottomSheetDialogFragment
                        // so the visibility check above can see it.
                        val singleSelectBottomSheetFragment: BottomSheetDialogFragment = SingleSelectBottomSheetFragment(fragment,
                                recValue, formLayoutType, fragment.zcApplication, fragment.zcConnection, fragment.zcConnectionForm)
                        bottomSheetDialogFragment = singleSelectBottomSheetFragment
                        singleSelectBottomSheetFragment.show(mActivity!!.supportFragmentManager, bottomSheetDialogFragment!!.tag)

                    }
                    // Both the container and the edit text open the sheet.
                    fieldValueContainerLayout.setOnClickListener(singleItemOnclickListener)
                    fieldEditText.setOnClickListener(singleItemOnclickListener)
                    // In side-by-side layouts, tapping the description line also opens the sheet.
                    if (zcField.descriptiontype == 2) {
                        val toolTipViewLayout = v!!.findViewById<View>(R.id.toolTipViewLayout) as LinearLayout

                        val tooltipTextView = toolTipViewLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView

                        toolTipViewLayout.visibility = VISIBLE
                        if (formLayoutType == 3 || formLayoutType == 2) {
                            tooltipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                        }

                        tooltipTextView.text = zcField.descriptionMessage
                        tooltipTextView.setTextColor(resources.getColor(R.color.form_tooltip_message_color))
                        if (formLayoutType == 2 || formLayoutType == 3) {
                            toolTipViewLayout.setOnClickListener(singleItemOnclickListener)
                        }
                    }
                }

                // After every edit, the other-choice text is copied into otherChoiceValue;
                // onTextChanged only marks the form as edited.
                allowOtherChoiceEdittext.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        fragment.exitFormWithAlert = true
                    }

                    override fun afterTextChanged(s: Editable) {
                        recValue!!.otherChoiceValue = s.toString()
                    }
                })
                // Restores the displayed text from the saved selection whenever this layout is
                // built.
                if (recValue!!.choiceValue != null && !zcField.isLookup
                        && zcField.type !== ZCFieldType.EXTERNAL_FIELD) {
                    // For a saved "other" selection with an inline radio list, the entry's own
                    // value goes in the edit text and the typed text goes in the visible box. In
                    // all other cases the typed text is shown in the edit text and the box stays
                    // hidden.
                    if (recValue!!.choiceValue!!.key == ZCRecordValue.allowOtherChoiceKey) {
                        if (fieldType == ZCFieldType.RADIO && recValue!!.choices.size <= inlineChoiceMaxCount) {
                            fieldEditText.setText(recValue!!.choiceValue!!.value)
                            allowOtherChoiceEdittextContainer.visibility = VISIBLE
                            allowOtherChoiceEdittext.setText(recValue!!.otherChoiceValue)
                        } else {
                            fieldEditText.setText(recValue!!.otherChoiceValue)
                            allowOtherChoiceEdittext.setText(recValue!!.otherChoiceValue)
                            allowOtherChoiceEdittextContainer.visibility = GONE
                        }
                    } else {
                        // For an ordinary key, USERS fields show the display value directly. Other
                        // fields show it only if the key is still among the current choices.
                        val choiceKey = recValue!!.choiceValue!!.key
                        val choiceDisplayValue = recValue!!.choiceValue!!.displayValue
                        if (zcField.isLookup || zcField.type == ZCFieldType.USERS) {
                            fieldEditText.setText(choiceDisplayValue)
                        } else {
                            // For example, with choices keyed A, B and C and a saved key B, B's
                            // display value is shown. A saved key D leaves the edit text
                            // untouched, so the hint stays.
                            for (index in 0 until choices.size) {
                                val choice = choices[index]
                                if (choice != null && choice.key == choiceKey) {
                                    fieldEditText.setText(choiceDisplayValue)
                                    break
                                }
                            }
                        }
                    }
                } else if (recValue!!.choiceValue != null) {
                    val choice = recValue!!.choiceValue
                    fieldEditText.setText(choice!!.displayValue)
                    if (recValue!!.choiceValue!!.value.isEmpty()) {
                        fieldEditText.hint = ""
                    }
                }

                addView(fieldLinearlayout)
            }

            // Checkbox fields use the read-only edit text and a multi-select bottom sheet; the
            // inline list is hidden below.
            ZCFieldType.CHECKBOXES -> {
                if (formLayoutType == 2 || formLayoutType == 3) {
                    v = inflater.inflate(R.layout.android_choice_field_layout_right_left, null)
                    val fieldDispalyNameTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
                    setGravityForDisplayName(fieldDispalyNameTextView)
                    fieldLinearlayout = v!!.findViewById<View>(R.id.linearlayoutForChoiceField) as LinearLayout
                    fieldDispalyNameTextView.gravity = gravity
                    fieldDispalyNameTextView.text = Html.fromHtml(displayName)
                    fieldDispalyNameTextView.setTextStyle(ZCCustomTextStyle.BOLD)
                    measureAndSetFieldValueLayoutMinHeight(fieldDispalyNameTextView)
                } else {
                    v = inflater.inflate(R.layout.android_choice_field_layout_top_bottom, null)
                    fieldLinearlayout = v!!.findViewById<View>(R.id.linearlayoutForChoiceField) as LinearLayout
                    val fieldDispalyNameTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
                    fieldDispalyNameTextView.setTextColor(Color.parseColor("#$fieldNameColor"))
                    fieldDispalyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fieldNameSize.toFloat())
                    fieldDispalyNameTextView.text = Html.fromHtml(displayName)
                    fieldDispalyNameTextView.gravity = gravity
                    fieldDispalyNameTextView.setTextStyle(ZCCustomTextStyle.BOLD)
                }


                val fieldEditText = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
                if (formLayoutType == 1) {
                    fieldEditText.setTextColor(Color.parseColor("#$fieldValueColor"))
                    fieldEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fieldValueSize.toFloat())
                }

                fieldEditText.isCursorVisible = false
                fieldEditText.isFocusable = false
                fieldEditText.isClickable = false
                if (formLayoutType == 3 || formLayoutType == 2) {
                    fieldEditText.hint = "-" + mActivity!!.resources.getString(R.string.ui_label_select) + "-"
                } else {
                    fieldEditText.hint = "-" + mActivity!!.resources.getString(R.string.ui_label_select) + "-"
                }

                val dropdownImageView = v!!.findViewById<View>(R.id.dropdownIconLayout) as LinearLayout

                val drawablePadding = (15 * scale + 0.5).toInt()
                val paddingRight = fieldEditText.paddingRight
                val paddingLeft = fieldEditText.paddingLeft
                val paddingTop = fieldEditText.paddingTop
                val paddingBottom = fieldEditText.paddingBottom
                // With no more than inlineChoiceMaxCount (5) choices, the edit text is only
                // cleared. With six or more, the end padding grows by 15 dp and the dropdown arrow
                // is shown.
                if (zcField.type !== ZCFieldType.CHECKBOXES && recValue!!.choices.size > 0) {
                    fieldEditText.setPaddingRelative(paddingLeft, paddingTop, paddingRight + drawablePadding, paddingBottom)
                    dropdownImageView.visibility = VISIBLE
                } else {
                    if (recValue!!.choices.size <= inlineChoiceMaxCount) {
                        fieldEditText.setText("")
                    } else {
                        fieldEditText.setPaddingRelative(paddingLeft, paddingTop, paddingRight + drawablePadding, paddingBottom)
                        dropdownImageView.visibility = VISIBLE
                    }
                }
                // The execution loader is inset from the end by 8 dp plus the edit text's own end
                // padding. At scale 3.0 with 30 px of padding, that is 24 + 30 = 54 px.
                if (formLayoutType == 2 || formLayoutType == 3) {
                    val padding = ((8 * scale + 0.5f).toInt() + fieldEditText.paddingRight)

                    (v!!.findViewById<View>(R.id.fieldExecutionLoader) as LinearLayout).setPaddingRelative(0, 0, padding, 0)
                }

                // Selected display values are joined with ", ". For example, Red, Blue and Green
                // show "Red, Blue, Green", and a single selection shows just its value. With none
                // selected, no text is set and the hint shows. Each entry is cast to ZCChoice.
                var choicedisplayValues = ""
                if (recValue!!.choiceValues.size == 1) {
                    choicedisplayValues = (recValue!!.choiceValues[0] as ZCChoice).displayValue
                    fieldEditText.setText(choicedisplayValues)
                } else if (recValue!!.choiceValues.size > 1) {
                    for (index in 0 until recValue!!.choiceValues.size) {
                        choicedisplayValues += if (index == 0) {
                            (recValue!!.choiceValues[index] as ZCChoice).displayValue
                        } else {
                            ", " + (recValue!!.choiceValues[index] as ZCChoice).displayValue
                        }
                    }
                    fieldEditText.setText(choicedisplayValues)
                }
                val mandatoryAlertView = v!!.findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
                val mandatoryAlertTextView = v!!.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
                if (formLayoutType == 2 || formLayoutType == 3) {
                    mandatoryAlertTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }

                val fieldValueContainerLayout = v!!.findViewById<View>(R.id.fieldValueContainerLayout) as LinearLayout
                val inLineAdapterListView = v!!.findViewById<View>(R.id.inlineChoiceListView) as ExpandableHeightListViewConditions
                val inLinenoChoiceTextView = v!!.findViewById<View>(R.id.no_choice_available_text) as ZCCustomTextView

                inLineAdapterListView.visibility = GONE
                fieldEditText.visibility = VISIBLE
                if (bottomSheetDialogFragment != null) {
                    if (bottomSheetDialogFragment!!.isVisible) {
                        if (bottomSheetDialogFragment is MultiSelectBottomSheetFragment) {
                            if (zcField.isSubformField) {
                                ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this@ConnectionZCFieldLayout)
                            }
                            (bottomSheetDialogFragment as MultiSelectBottomSheetFragment).refreshChoices()
                        }
                    }
                }
                // Opening the multi-select sheet hands the current selections to the fragment
                // through setTempChoices. It also publishes the same user objects as the
                // single-select handler.
                val multiItemOnclickListener = OnClickListener {
                    requestFocus()
                    if (mandatoryAlertView.visibility == VISIBLE) {
                        mandatoryAlertView.visibility = GONE
                        clearColorFiter(fieldEditText)
                    }
                    ZCBaseUtil.setUserObject("choiceValue", recValue)
                    zcFormMethodInterface!!.setTempChoices(recValue!!.choiceValues)
                    if (zcField.isSubformField) {
                        ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this@ConnectionZCFieldLayout)
                    }
                    ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                    // An open sheet is not shown twice; otherwise a new sheet is created and
                    // remembered as in the single-select handler.
                    if (bottomSheetDialogFragment != null) {
                        if (bottomSheetDialogFragment!!.isVisible) {
                            return@OnClickListener
                        }
                    }
                    val multiSelectBottomSheetFragment: BottomSheetDialogFragment = MultiSelectBottomSheetFragment(fragment,
                            recValue, formLayoutType, fragment.zcApplication, fragment.zcConnection, fragment.zcConnectionForm)
                    bottomSheetDialogFragment = multiSelectBottomSheetFragment
                    multiSelectBottomSheetFragment.show(mActivity!!.supportFragmentManager, bottomSheetDialogFragment!!.tag)
                }
                if (zcField.descriptiontype == 2) {
                    val toolTipViewLayout = v!!.findViewById<View>(R.id.toolTipViewLayout) as LinearLayout

                    val tooltipTextView = toolTipViewLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView

                    toolTipViewLayout.visibility = VISIBLE
                    if (formLayoutType == 3 || formLayoutType == 2) {
                        tooltipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                    }

                    tooltipTextView.text = zcField.descriptionMessage
                    tooltipTextView.setTextColor(resources.getColor(R.color.form_tooltip_message_color))
                    if (formLayoutType == 2 || formLayoutType == 3) {
                        toolTipViewLayout.setOnClickListener(multiItemOnclickListener)
                    }
                }

                fieldValueContainerLayout.setOnClickListener(multiItemOnclickListener)
                fieldEditText.setOnClickListener(multiItemOnclickListener)

                addView(fieldLinearlayout)
            }

            else -> {
            }
        }
        // Visibility and enabled state are applied last, because setFieldEnabled reads child 0 and
        // views inside v, which exist only after the branch above.
        setFieldVisiblity(zcField)
        if (zcField.isDisabled) {
            setFieldEnabled(false)
        } else {
            setFieldEnabled(true)
        }
    }

    /**
     * Appends a red asterisk as an HTML font tag; for example, "Name" becomes "Name<font
     * color=#ea3030> *</font>". Callers must render the result with Html.fromHtml.
     */
    private fun addMandatorySymbolToDisplayName(fieldName: String): String {
        return "$fieldName<font color=#ea3030> *</font>"
    }

    /**
     * In side-by-side layouts, the name's position and text alignment go to the start for
     * formLayoutType 2 and to the end for any other value. It changes the existing
     * LinearLayout.LayoutParams, so the view must already sit in a LinearLayout.
     */
    @SuppressLint("NewApi")
    private fun setGravityForDisplayName(fieldDispalyNameTextView: ZCCustomTextView) {
        val params = fieldDispalyNameTextView.layoutParams as LinearLayout.LayoutParams
        if (formLayoutType == 2) {
            params.gravity = Gravity.START
            fieldDispalyNameTextView.textAlignment = TEXT_ALIGNMENT_VIEW_START
        } else {
            params.gravity = Gravity.END
            fieldDispalyNameTextView.textAlignment = TEXT_ALIGNMENT_VIEW_END
        }
    }

    /**
     * Measures the field name at up to 40% of the screen width minus the card margin. If the name
     * is taller than a 48 dp row, the value row's minimum height is raised to match. At scale 3.0
     * on a 1080 px screen, the margin is 54 px, the width is (1080 - 54) × 0.4 = 410 px and the
     * row is 144 px, so a 200 px tall name sets the minimum to 200. It reads R.id.fieldLayout from
     * v, so v must be inflated first.
     */
    private fun measureAndSetFieldValueLayoutMinHeight(fieldNameTextView: ZCCustomTextView) {
        val width = (defaultDisplay!!.width - (formCardRightLeftMargin * scale + 0.5f).toInt()) * 0.4

        fieldNameTextView.measure(View.MeasureSpec.makeMeasureSpec(width.toInt(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val fieldValueHeight = fieldNameTextView.measuredHeight
        val singleLineHeight = (48 * scale + 0.5f).toInt()
        val fieldValueLayout = v!!.findViewById<View>(R.id.fieldLayout) as LinearLayout
        if (fieldValueHeight > singleLineHeight) {
            fieldValueLayout.minimumHeight = fieldValueHeight
        }

    }

    /**
     * Used for each editable input built here. It attaches a focus listener that shows or hides
     * the description popup and updates the record, a Done-key handler, and a long-click flag.
     */
    private fun setFieldProperties(editText: ZCCustomEditText, mandatoryAlertView: LinearLayout) {
        editText.onFocusChangeListener = OnFocusChangeListener { fieldView, hasFocus ->
            if (zcField.descriptiontype == 1) {
                // Any popup already showing is dismissed before a new one is built for this field.
                // The reference is shared, so that popup may belong to another field.
                if (hasFocus) {
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                    constructToolTipPopupWindow(fieldView, false)

                } else {
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                }
            }
            // Unless the focus change came from the back button, the keyboard is hidden when the
            // newly focused view is not a ZCCustomEditText. In that case the fragment's extra view
            // is hidden and ignoreOnSoftKeyBoardHideFocusHandling is set first.
            if (!fragment.isBackButtonPressed) {
                if (mActivity!!.currentFocus !is ZCCustomEditText) {

                    if (fragment.extraView != null) {
                        fragment.extraView!!.visibility = GONE
                    }
                    fragment.ignoreOnSoftKeyBoardHideFocusHandling = true
                    val inputMethodManager = mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(fieldView.windowToken, 0)
                }
            }
            // isBackButtonPressed is reset on every focus change, whether focus is gained or lost.
            fragment.isBackButtonPressed = false
            // Losing focus outside a rebuild calls setChoiceValueChange(true, false) on the record
            // value. Gaining focus, or losing it during a rebuild, takes the else branch.
            if (!hasFocus && !fragment.isRebuildingUI) {
                recValue!!.setChoiceValueChange(true, false)
            } else {
                // Focusing a field hides its mandatory alert and, for non-dropdown fields, clears
                // the background tint through clearColorFiter.
                if (mandatoryAlertView.visibility == VISIBLE) {
                    mandatoryAlertView.visibility = GONE
                    if (zcField.type != ZCFieldType.DROPDOWN) {
                        clearColorFiter(editText)
                    }
                }

                // Stacked layouts record the focused field and its on-screen Y position with the
                // fragment, but only when the keyboard height reported by ZCFormUtil is 0. Number
                // and phone fields check the number pad height instead.
                if (formLayoutType == 2 || formLayoutType == 3) {
                    isLongPress = false
                } else {
                    if (ZCFieldType.isNumberField(zcField.type) || ZCFieldType.PHONE_NUMBER == zcField.type) {
                        if (ZCFormUtil.getKeyboardHeightForNumberPad(mActivity!!) == 0) {
                            fragment.setFocusedField(zcField)
                            val location = IntArray(2)
                            fieldView.getLocationOnScreen(location)
                            fragment.setfocusedFieldLocation(location[1])
                        }
                    } else {
                        if (ZCFormUtil.getKeyboardHeight(fragmentContext!!) == 0) {
                            fragment.setFocusedField(zcField)
                            val location = IntArray(2)
                            fieldView.getLocationOnScreen(location)
                            fragment.setfocusedFieldLocation(location[1])
                        }
                    }
                }
            }
        }

        // On Done, the bottom bar of the application dashboard is shown again and focus moves to
        // this layout. Returning false leaves the platform's default handling of the action in
        // place.
        editText.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                if (uiProjectHelper.isApplicationDashBoardActivity(mActivity!!)) {
                    uiProjectHelper.makeBottomBarVisibileForApplicationDashBoard(mActivity!!)
                }
                this@ConnectionZCFieldLayout.requestFocus()
            }
            false
        }

        // Returning false lets the edit text's normal long-press behaviour continue after the flag
        // is set.
        editText.setOnLongClickListener {
            isLongPress = true
            false
        }
    }

    /**
     * Each access builds a new size-16 font icon drawable in the dropdown arrow colour with 8 dp
     * of end padding; passwordHideDrawable does the same with the hide icon.
     */
    private val passwordShowDrawable: FontIconDrawable
        get() {
            val passwordIcon = mActivity!!.resources.getString(R.string.icon_password_show)
            val passwordDrawable = FontIconDrawable(mActivity!!, passwordIcon, 16, mActivity!!.resources.getColor(R.color.form_dropdown_arrow_color))
            passwordDrawable.setPadding(0, 0, ZCBaseUtil.dp2px(8, mActivity), 0)
            return passwordDrawable
        }

    private val passwordHideDrawable: FontIconDrawable
        get() {
            val passwordIcon = mActivity!!.resources.getString(R.string.icon_password_hide)
            val passwordDrawable = FontIconDrawable(mActivity!!, passwordIcon, 16, mActivity!!.resources.getColor(R.color.form_dropdown_arrow_color))
            passwordDrawable.setPadding(0, 0, ZCBaseUtil.dp2px(8, mActivity), 0)
            return passwordDrawable
        }

    /**
     * Sets the max character input filter to the fields.
     *
     * @param editText the field value edit text
     */
    fun setMaxCharInputFilter(editText: ZCCustomEditText) {
        // Number fields get a digit filter built from maxChar and maxDecimalCharLength, using the
        // formatting filter when the type supports number formatting. All other types get
        // setMaxChar's result. Assigning filters replaces any filters set earlier.
        if (ZCFieldType.isNumberField(zcField.type)) {
            if (ZCFieldType.isNumberFormattingSupported(zcField.type)) {
                editText.filters = arrayOf<InputFilter>(NumberFormattingInputFilter(zcField.maxChar, zcField.maxDecimalCharLength, zcField.numberFormat))
            } else {
                editText.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(zcField.maxChar, zcField.maxDecimalCharLength))
            }
        } else {
            editText.filters = setMaxChar(zcField.maxChar)
        }
    }

    /**
     * Sets the max character to the field.
     *
     * @param maxcount the max character
     * @return the max input filter
     */
    private fun setMaxChar(maxcount: Int): Array<InputFilter> {
        // A LengthFilter caps input at maxcount characters. Multi-line and rich-text fields get an
        // empty array, which removes any limit.
        var filter = arrayOf<InputFilter>(InputFilter.LengthFilter(maxcount))
        if (zcField.type === ZCFieldType.MULTI_LINE || zcField.type === ZCFieldType.RICH_TEXT) {
            filter = arrayOf()
        }
        return filter
    }

    /**
     * The method to clear the color filter .
     *
     * @param editText - field view
     */
    fun clearColorFiter(editText: ZCCustomEditText) {
        // This has effect only for formLayoutType 1. The background drawable, with its colour
        // filter cleared, is set back on the edit text.
        if (formLayoutType == 1) {
            val drawable = editText.background
            drawable.clearColorFilter()
            editText.setBackgroundDrawable(drawable)
        }

    }

    /**
     * The method to construct and show the tooltip popup window for the field.
     *
     * @param editTextView - edittext view of the field
     * @param isInlineChoice - determines whether choice is inline choice or normal choice
     */
    fun constructToolTipPopupWindow(editTextView: View, isInlineChoice: Boolean) {
        // Each call stores a new popup in the shared companion reference, so later dismiss calls
        // act on this popup.
        toolTipPopUpWindow = PopupWindow(context)
        val fieldValueEditTextLocation = IntArray(2)
        editTextView.getLocationOnScreen(fieldValueEditTextLocation)
        // The view's context must be an Activity for this cast.
        val inflater = (context as Activity).layoutInflater
        val popup = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null)
        val popupText = popup.findViewById<ZCCustomTextView>(R.id.toolTip_Text_message)
        popupText.text = zcField.descriptionMessage
        popupText.setTextColor(Color.WHITE)
        // The window background is transparent, so only the text's own background and the arrow
        // are drawn.
        toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupText.setBackgroundDrawable(resources.getDrawable(R.drawable.tooltip_popup))
        val arrowUpView = popup.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Up)
        // Both arrows get the same fill and no stroke or shadow; the branch below makes exactly
        // one of them visible.
        arrowUpView.fillColorArrow = Color.parseColor("#616161")
        arrowUpView.strokeWidth = 0.0
        arrowUpView.disableArrowShadowLayer = true
        val arrowDownView = popup.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Down)
        arrowDownView.fillColorArrow = Color.parseColor("#616161")
        arrowDownView.strokeWidth = 0.0
        arrowDownView.disableArrowShadowLayer = true
        toolTipPopUpWindow!!.contentView = popup
        toolTipPopUpWindow!!.isOutsideTouchable = true
        popupText.elevation = 3 * scale
        // Measuring both views unconstrained gives the popup's own width and height for the
        // offsets. The stacked branches subtract the edit text's measuredHeight from this measure,
        // while the other branches use its laid-out height.
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        editTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val height = popup.measuredHeight

        // show the popup window
        // If the keyboard visible above the fieldValueEditText then show the
        // popup below the field otherwise above field.
        if (fieldValueEditTextLocation[1] <= ZCFormUtil.getKeyboardHeight(mActivity!!)) {
            // For example, with a reported keyboard height of 800 px, a field whose top is at y =
            // 600 gets the popup below it, and one at y = 1200 gets it above.
            arrowUpView.visibility = VISIBLE
            arrowDownView.visibility = GONE
            if (formLayoutType == 2 || formLayoutType == 3) {
                if (isInlineChoice) {

                    if (formLayoutType == 2) {
                        val upArrowLayoutParam = arrowUpView.layoutParams as FrameLayout.LayoutParams
                        upArrowLayoutParam.gravity = Gravity.TOP or Gravity.LEFT
                        upArrowLayoutParam.leftMargin = (10 * scale).toInt()

                        // showAsDropDown places the popup under the anchor's bottom edge plus
                        // these offsets. Inline choices in layout 2 shift it and its arrow 10 dp
                        // in from the left.
                        toolTipPopUpWindow!!.showAsDropDown(editTextView, (10 * scale).toInt(), editTextView.scrollY, Gravity.TOP or Gravity.LEFT)
                    } else {
                        val upArrowLayoutParam = arrowUpView.layoutParams as FrameLayout.LayoutParams
                        upArrowLayoutParam.gravity = Gravity.TOP or Gravity.RIGHT
                        upArrowLayoutParam.rightMargin = (10 * 2 * scale).toInt()

                        // For formLayoutType 3, the popup and its up arrow are anchored with
                        // Gravity.RIGHT, and the arrow sits 20 dp from the right edge.
                        toolTipPopUpWindow!!.showAsDropDown(editTextView, -popup.measuredWidth, editTextView.scrollY, Gravity.TOP or Gravity.RIGHT)
                    }
                } else {
                    // Non-inline side-by-side fields start the popup past the name column at 40%
                    // of the screen width plus 10 dp. On a 1080 px screen at scale 3.0, that is
                    // 432 + 30 = 462 px.
                    toolTipPopUpWindow!!.showAsDropDown(editTextView, (resources.displayMetrics.widthPixels * 0.4).toInt() + (10 * scale + 0.5f).toInt(), editTextView.scrollY, Gravity.TOP or Gravity.LEFT)
                }
            } else {
                if (isInlineChoice) {
                    val upArrowLayoutParam = arrowUpView.layoutParams as FrameLayout.LayoutParams
                    upArrowLayoutParam.gravity = Gravity.TOP or Gravity.LEFT
                    upArrowLayoutParam.leftMargin = (10 * scale).toInt()

                    toolTipPopUpWindow!!.showAsDropDown(editTextView, (10 * 2 * scale).toInt(), editTextView.scrollY, Gravity.TOP or Gravity.LEFT)
                } else {
                    // Stacked fields centre the popup over the field container and then shift it
                    // 10 dp left. A 1000 px container with a 400 px popup at scale 3.0 gives 500 -
                    // 200 - 30 = 270 px.
                    toolTipPopUpWindow!!.showAsDropDown(editTextView, fieldLinearlayout!!.width / 2 - popup.measuredWidth / 2 - (10 * scale).toInt(), editTextView.scrollY, Gravity.TOP or Gravity.LEFT)

                }
            }
        } else {
            arrowUpView.visibility = GONE
            arrowDownView.visibility = VISIBLE
            if (formLayoutType == 2 || formLayoutType == 3) {
                if (isInlineChoice) {
                    if (formLayoutType == 2) {
                        val downArrowLayoutParam = arrowDownView.layoutParams as FrameLayout.LayoutParams
                        downArrowLayoutParam.gravity = Gravity.BOTTOM or Gravity.LEFT
                        downArrowLayoutParam.leftMargin = (10 * scale).toInt()

                        // Placing the popup above uses a negative y offset made of the anchor's
                        // height, the popup's height and another 45 dp. A 150 px anchor and a 120
                        // px popup at scale 3.0 give 0 - 150 - 120 - 135 = -405 px when the anchor
                        // is not scrolled.
                        toolTipPopUpWindow!!.showAsDropDown(editTextView, (10 * scale).toInt(), editTextView.scrollY - editTextView.height - height - (45 * scale).toInt(), Gravity.TOP or Gravity.LEFT)
                    } else {
                        val downArrowLayoutParam = arrowDownView.layoutParams as FrameLayout.LayoutParams
                        downArrowLayoutParam.gravity = Gravity.BOTTOM or Gravity.RIGHT
                        downArrowLayoutParam.rightMargin = (10 * 2 * scale).toInt()

                        toolTipPopUpWindow!!.showAsDropDown(editTextView, -popup.measuredWidth, editTextView.scrollY - editTextView.height - height - (45 * scale).toInt(), Gravity.TOP or Gravity.RIGHT)
                    }
                } else {
                    toolTipPopUpWindow!!.showAsDropDown(editTextView, (resources.displayMetrics.widthPixels * 0.4).toInt() + (10 * scale + 0.5f).toInt(), editTextView.scrollY - editTextView.height - height - (45 * scale).toInt(), Gravity.TOP or Gravity.LEFT)
                }
            } else {
                if (isInlineChoice) {

                    val downArrowLayoutParam = arrowDownView.layoutParams as FrameLayout.LayoutParams
                    downArrowLayoutParam.gravity = Gravity.BOTTOM or Gravity.LEFT
                    downArrowLayoutParam.leftMargin = (10 * scale).toInt()
                    // Stacked inline choices leave out the extra 45 dp and subtract the measured
                    // rather than the laid-out anchor height.
                    toolTipPopUpWindow!!.showAsDropDown(editTextView, (10 * 2 * scale).toInt(), editTextView.scrollY - editTextView.measuredHeight - height, Gravity.TOP or Gravity.LEFT)
                } else {
                    // In the stacked layout, name, address and URL fields keep the extra 45 dp
                    // lift; other types sit directly above the anchor.
                    if (zcField.type === ZCFieldType.NAME || zcField.type === ZCFieldType.ADDRESS || zcField.type === ZCFieldType.URL) {
                        toolTipPopUpWindow!!.showAsDropDown(editTextView, fieldLinearlayout!!.width / 2 - popup.measuredWidth / 2 - (10 * scale).toInt(), editTextView.scrollY - editTextView.measuredHeight - height - (45 * scale).toInt(), Gravity.TOP or Gravity.LEFT)
                    } else {
                        toolTipPopUpWindow!!.showAsDropDown(editTextView, fieldLinearlayout!!.width / 2 - popup.measuredWidth / 2 - (10 * scale).toInt(), editTextView.scrollY - editTextView.measuredHeight - height, Gravity.TOP or Gravity.LEFT)
                    }
                }
            }
        }
    }

    /**
     * set Visibility for Fields based on [ZCField] isHidden property.
     *
     * @param zcField the field
     */
    fun setFieldVisiblity(zcField: ZCField) {
        // GONE rather than INVISIBLE, so a hidden field takes no space in the form.
        if (zcField.isHidden) {
            this@ConnectionZCFieldLayout.visibility = View.GONE
        } else {
            this@ConnectionZCFieldLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Sets enabled for the fields based on ZCField isDisabled property.
     *
     * @param enabled the new field enabled
     */
    @SuppressLint("NewApi")
    fun setFieldEnabled(enabled: Boolean) {
        // Dims a disabled field and turns off input on its views; enabling undoes both. The views
        // it reads exist only after constructLayout.
        val fieldType = zcField.type
        // An animation from full to 30% opacity with fillAfter keeps the field dimmed until
        // clearAnimation is called when it is enabled again.
        val alpha = AlphaAnimation(1.0f, 0.3f)

        alpha.duration = 0 // Make animation instant
        alpha.fillAfter = true
        val recValue = zcField.recordValue
        if (fieldType === ZCFieldType.SINGLE_LINE || fieldType === ZCFieldType.NUMBER
                || fieldType === ZCFieldType.PASSWORD) {
            // getChildAt(0) is the fieldLinearlayout that constructLayout added.
            val fieldValueRelativeLayout = getChildAt(0) as LinearLayout

            val fieldValueEditText = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            val fieldNameTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            val toolTipView = v!!.findViewById<View>(R.id.ToolTipView) as LinearLayout
            // fieldLayout is looked up from this layout; the other views are looked up from v.
            val fieldLayout = findViewById<View>(R.id.fieldLayout) as LinearLayout

            if (!enabled) {
                fieldNameTextView.setTextColor(resources.getColor(R.color.field_name_disabled_color))
                fieldLayout.startAnimation(alpha)
            } else {
                fieldNameTextView.setTextColor(Color.parseColor("#$fieldNameColor"))
                fieldLayout.clearAnimation()
            }
            // Disabling sets isEnabled false on the container, the edit text and the password
            // toggle slot, so text can no longer be edited or unmasked there.
            fieldValueRelativeLayout.isEnabled = enabled
            fieldValueEditText.isEnabled = enabled
            if (fieldType !== ZCFieldType.SUB_FORM) {
                (v!!.findViewById<View>(R.id.scanInputButton) as LinearLayout).isEnabled = enabled
            }
        } else if (ZCFieldType.isChoiceField(fieldType)) {
            // Choice fields dim the description container as well as the value row. They also
            // switch the lookup add button, both containers, the value edit text and the
            // other-choice input on or off.
            val fieldValueRelativeLayout = getChildAt(0) as LinearLayout

            val fieldValueEditText = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            val fieldNameTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            val fieldLayout = findViewById<View>(R.id.fieldLayout) as LinearLayout
            val allowEdittext = v!!.findViewById<View>(R.id.allowOtherChoiceEdittext) as ZCCustomEditText
            var toolTipViewLayout = v!!.findViewById<View>(R.id.toolTipViewLayout) as LinearLayout
            // Inline radio lists of up to inlineChoiceMaxCount choices use the inline tooltip
            // container, so that is the one dimmed (checkboxes are never inline here).
            if (!zcField.isLookup && fieldType === ZCFieldType.RADIO) {
                if (recValue!!.choices.size <= inlineChoiceMaxCount) {
                    toolTipViewLayout = v!!.findViewById<View>(R.id.inlineChoiceToolTipViewLayout) as LinearLayout
                }
            }

            if (!enabled) {
                fieldNameTextView.setTextColor(resources.getColor(R.color.field_name_disabled_color))
                toolTipViewLayout.startAnimation(alpha)
                fieldLayout.startAnimation(alpha)
            } else {
                // Enabling restores the configured name colour, which is the light variant when
                // init detected dark mode.
                fieldNameTextView.setTextColor(Color.parseColor("#$fieldNameColor"))
                fieldLayout.clearAnimation()
                toolTipViewLayout.clearAnimation()
            }

            val lookUpAddNewEntryButton = v!!.findViewById<View>(R.id.lookUpAddNewEntryButton) as LinearLayout
            val fieldValueContainerLayout = v!!.findViewById<View>(R.id.fieldValueContainerLayout) as LinearLayout

            lookUpAddNewEntryButton.isEnabled = enabled
            fieldValueRelativeLayout.isEnabled = enabled
            fieldValueContainerLayout.isEnabled = enabled
            fieldValueEditText.isEnabled = enabled
            allowEdittext.isEnabled = enabled
        }
    }


    companion object {
        /**
         * Shared by all instances, so at most one description popup is referenced at a time, and a
         * focus change in any field can dismiss another field's popup.
         */
        private var toolTipPopUpWindow: PopupWindow? = null


        /**
         * The constructor is private, so layouts are created here, and constructLayout runs before
         * the tag and id are set. The tag is the field name, and every type except SECTION gets
         * the field_parent id.
         */
        fun getInstance(fragment: ConnectionFormFragment, zcField: ZCField, formLayoutType: Int): ConnectionZCFieldLayout {
            val zcFieldLayout = ConnectionZCFieldLayout(fragment, zcField, formLayoutType)
            zcFieldLayout.constructLayout()
            zcFieldLayout.tag = zcField.fieldName
            if (zcField.type !== ZCFieldType.SECTION) {
                zcFieldLayout.id = R.id.field_parent
            }
            return zcFieldLayout
        }

        /**
         * Swaps one view for another at the same index in the first view's parent. For example,
         * with the old layout at index 3, the new one is added at 3 and the siblings keep their
         * order. layoutToRemove must have a ViewGroup parent, and layoutToReplace must not already
         * have a parent, because addView rejects such a view.
         */
        fun removeAndReplaceFieldLayout(layoutToRemove: View, layoutToReplace: View) {
            val parentToManipulate = layoutToRemove.parent as ViewGroup
            val indexOfLayout = parentToManipulate.indexOfChild(layoutToRemove)
            parentToManipulate.removeViewAt(indexOfLayout)
            parentToManipulate.addView(layoutToReplace, indexOfLayout)
        }

    }
}
