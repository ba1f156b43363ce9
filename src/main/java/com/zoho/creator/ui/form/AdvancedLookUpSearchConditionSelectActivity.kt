/*
 * Lets the user choose a search operator and, where the operator needs one, a value for a single
 * lookup display field. onCreate reads the shared field object from ZCBaseUtil's user-object store
 * and edits a copy of it. Operator picks go through handleOperatorSelection and
 * updateLayoutVisibilityForOperator. Values come from either the date-time picker or the text
 * dialog, and both paths end in setSearchValue. Each change re-checks whether Done is enabled.
 * Only onDoneClick writes the operator and value back to the shared object; the back/cancel
 * control leaves it untouched.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import com.zoho.creator.framework.model.components.form.AdvancedLookUpSearchCondition
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.MultiSearchInputEditText
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.android.FormContainerActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Operator and value edits stay on displayFieldForSearch until Done. A missing stored field or one
 * of another type makes the cast in onCreate throw.
 */
class AdvancedLookUpSearchConditionSelectActivity : FormContainerActivity() {
    private lateinit var mToolbar: Toolbar
    private lateinit var doneActionView: View
    private lateinit var activity: AppCompatActivity
    private var activityFontScale = 0f
    private lateinit var inflater: LayoutInflater
    private lateinit var imm: InputMethodManager
    /**
     * Working copy that every dialog reads and writes. It can be abandoned without affecting the
     * caller.
     */
    private lateinit var displayFieldForSearch: DisplayFieldForSearch
    /**
     * Shared object from the user-object store. It is written only in onDoneClick, which is how
     * the chosen values reach the caller.
     */
    private lateinit var orgDisplayFieldForSearch: DisplayFieldForSearch
    /**
     * Null only before onCreate assigns the default. Done-button logic before that point falls
     * back to isConditionExists.
     */
    private var zcCondition: AdvancedLookUpSearchCondition? = null
    private lateinit var operatorString: ZCCustomTextView
    private lateinit var valueLabel: ZCCustomTextView
    private lateinit var valueContainer: CardView
    /**
     * When true, the operator view gets no click listener, so the default STARTS_WITH (or the
     * existing condition) cannot be changed.
     */
    private var isIntegrationField = false
    private lateinit var searchString: MultiSearchInputEditText
    /**
     * Stays -1 when there is no zcApplication. It colours the value hint and is passed to the
     * date-time picker.
     */
    private var themeTextColor: Int = -1
    /**
     * True when the incoming field already carried a condition. It is used only while zcCondition
     * is still null.
     */
    private var isConditionExists: Boolean = false

    // Date-related fields
    private var dateFormat: String = "dd-MMM-yyyy"
    /**
     * Default pattern, replaced by the TIME_FORMAT extra when present. Pure time fields use it
     * alone; date-time fields append it after dateFormat.
     */
    private var timeFormat: String = "HH:mm:ss"
    private var is24HourFormat = true

    /**
     * Order matters: the theme is applied before setContentView, and setListenerForToolbarButtons
     * must run before updateEnableStateOfDoneBtn because the latter reads doneActionView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityFontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1F)
        // Returning here leaves every lateinit field unset, so nothing below may run.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        activity = this
        ZCBaseUtil.createSearchOperatorMap(activity)
        inflater = LayoutInflater.from(activity)

        val orgObject = ZCBaseUtil.getUserObject("ADVANCE_SEARCH_FIELD")
        orgDisplayFieldForSearch = orgObject as DisplayFieldForSearch
        isIntegrationField = intent.getBooleanExtra(
            "IS_INTEGRATION_FIELD", false
        )
        
        // Get date format information
        dateFormat = intent.getStringExtra("DATE_FORMAT") ?: "dd-MMM-yyyy"
        timeFormat = intent.getStringExtra("TIME_FORMAT") ?: "HH:mm:ss"
        is24HourFormat = intent.getBooleanExtra("24_HOUR_FORMAT", true)

        // Copying lets the screen be cancelled without touching the caller's object.
        displayFieldForSearch = DisplayFieldForSearch.getCopyOfDisplayField(orgDisplayFieldForSearch)
        if (displayFieldForSearch.zcCondition != null) {
            isConditionExists = true
        }
        val zcApplication = zcApplication
        if (zcApplication != null) {
            ZCBaseUtil.setTheme(zcApplication.themeColor, activity)
            themeTextColor = ZCBaseUtilKt.getThemeTextColor(activity)
        }
        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE)
        imm = systemService as InputMethodManager
        setContentView(R.layout.activity_search_condition_select)
        mToolbar = findViewById(R.id.search_condition_activity_toolbar)
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(activity, mToolbar, 3, "")
        setListenerForToolbarButtons(mToolbar)
        window.setSoftInputMode(48)
        findViewById<ZCCustomTextView>(R.id.selectedColumn).text = displayFieldForSearch.displayName

        // Initialize value containers
        valueLabel = findViewById(R.id.searchvalue_label_textview)
        valueContainer = findViewById(R.id.search_value_container)
        val cardView = findViewById<CardView>(R.id.secondary_search_value_container)
        operatorString = findViewById(R.id.operator_value_textview)
        searchString = findViewById(R.id.search_value_textview)
        // The value text field is display-only. Taps are handled by valueContainer, so its own
        // listener is cleared.
        setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true)
        searchString.setEditable(false)
        searchString.isFocusable = false
        
        // Clear any existing click listeners from MultiSearchInputEditText
        searchString.setOnClickListener(null)

        if (!isIntegrationField) {
            operatorString.setOnClickListener {
                doActionOnClickingOperatorChooseView()
            }
        }

        // Set field name
        findViewById<ZCCustomTextView>(R.id.fieldname_textview).text = displayFieldForSearch.displayName

        cardView.visibility = View.GONE
        // This runs before zcCondition is assigned, so the button follows isConditionExists. A
        // field arriving without a condition starts with Done disabled.
        updateEnableStateOfDoneBtn()

        // Set initial condition
        zcCondition = displayFieldForSearch.zcCondition
            ?: if (isIntegrationField) AdvancedLookUpSearchCondition.STARTS_WITH else AdvancedLookUpSearchCondition.EQUAL
        // The elvis always yields a value, so the assertion holds here. Fields without a stored
        // condition get STARTS_WITH when isIntegrationField is true, otherwise EQUAL.
        updateLayoutVisibilityForOperator(zcCondition!!)

        // Date-type fields open the picker seeded with the currently shown text. Every other type
        // opens the free-text dialog.
        valueContainer.setOnClickListener {
            if (ZCFieldType.isDateFieldForSearch(displayFieldForSearch.fieldType)) {
                createSwitchDateTimePickerDialog(searchString.text.toString())
            } else {
                getInputForSearch()
            }
        }
    }

    /**
     * Pure DATE or TIME fields get a SET button that commits on the first press. Date-time fields
     * start with NEXT, and the first press only relabels it to SET, so committing takes two
     * presses. The negative button reads CLEAR when a value is already present, otherwise CANCEL;
     * either way it empties the value.
     */
    private fun createSwitchDateTimePickerDialog(inputDate: String?) {
        val isDateFromIntent = displayFieldForSearch.fieldType == ZCFieldType.DATE
        val isTimeFromIntent = displayFieldForSearch.fieldType == ZCFieldType.TIME
        var negativeText: String = getString(R.string.ui_label_cancel).uppercase(Locale.getDefault())
        var positiveText: String = getString(R.string.ui_label_next).uppercase(Locale.getDefault())
        if (isDateFromIntent || isTimeFromIntent) {
            positiveText = getString(R.string.ui_label_set).uppercase(Locale.getDefault())
        }
        if (inputDate != null && inputDate.isNotEmpty()) {
            negativeText = getString(R.string.ui_label_clear).uppercase(Locale.getDefault())
        }
        // A fragment already registered under the tag, e.g. after recreation, is reused. Its
        // button labels then stay as they were created, not as computed above.
        val dateTimeFragment = (supportFragmentManager.findFragmentByTag(
            "TAG_DATETIME_FRAGMENT") as SwitchDateTimeDialogFragment?) ?:
            com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment.newInstance("", positiveText, negativeText, themeTextColor)
        dateTimeFragment!!.setTimeField(isTimeFromIntent)
        dateTimeFragment!!.setShowError(true)
        dateTimeFragment!!.set24HoursMode(is24HourFormat)
        dateTimeFragment!!.setAlertStyle(R.style.DialogThemeForDateTimePicker)
        dateTimeFragment!!.startAtCalendarView()
        dateTimeFragment!!.setDateField(isDateFromIntent)
        
        // Use the format from intent for the SimpleDateFormat
        val displayFormat = when {
            // With the defaults, a date-time field uses "dd-MMM-yyyy HH:mm:ss", a DATE field
            // "dd-MMM-yyyy" and a TIME field "HH:mm:ss". The same pattern later formats the picked
            // Date, so the stored value round-trips through this parser.
            isDateFromIntent -> dateFormat
            isTimeFromIntent -> timeFormat
            else -> "$dateFormat $timeFormat"
        }
        // Locale.US keeps month abbreviations such as "MMM" parsing and formatting the same
        // whatever the device language is.
        val format = SimpleDateFormat(displayFormat, Locale.US)
        val calendar = Calendar.getInstance()
        // An empty value or a ParseException leaves the calendar at the current moment, so the
        // picker opens on now.
        if (inputDate != null && inputDate.isNotEmpty()) {
            try {
                calendar.setTime(format.parse(inputDate))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        val hours = calendar[Calendar.HOUR_OF_DAY]
        val minutes = calendar[Calendar.MINUTE]
        val seconds = calendar[Calendar.SECOND]
        // Rebuilding from the individual fields drops milliseconds. For example, a time-only value
        // "14:30:00" parsed with "HH:mm:ss" yields the epoch date at 14:30:00.
        val calendar1 = GregorianCalendar(
            year, month, day, hours, minutes, seconds
        )
        dateTimeFragment!!.setDefaultDateTime(calendar1.time)
        // Only a two-digit-year pattern such as "dd-MM-yy" triggers these limits; "yyyy" patterns
        // are excluded. For current year Y the picker spans 1 January of Y-79 (month 0) to 31
        // December of Y+20 (month 11).
        if (displayFormat.contains("yy") && !displayFormat.contains("yyyy")) {
            dateTimeFragment!!.setMinimumDateTime(
                GregorianCalendar(
                    Calendar.getInstance()[Calendar.YEAR] - 79, 0, 1
                ).time
            )
            dateTimeFragment!!.setMaximumDateTime(
                GregorianCalendar(
                    Calendar.getInstance()[Calendar.YEAR] + 20, 11, 31
                ).time
            )
        }
        // If the picker rejects the pattern, the exception is only printed and the picker keeps
        // its own header format.
        try {
            dateTimeFragment!!.setSimpleDateMonthAndDayFormat(format)
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
            e.printStackTrace()
        }
        // The fragment is shown only when it has no dialog yet, so a reused visible picker is not
        // shown twice.
        if (dateTimeFragment!!.getDialog() == null) {
            dateTimeFragment!!.show(supportFragmentManager, "TAG_DATETIME_FRAGMENT")
        }
        dateTimeFragment!!.setShowError(true)
        dateTimeFragment!!.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {
            // The label comparison tells the two-step NEXT flow apart from SET. Only the SET press
            // formats the date with the same pattern, stores it and dismisses.
            override fun onPositiveButtonClick(date: Date) {
                if (ZCBaseUtil.isTranslatedStringEquals(
                        dateTimeFragment!!.getPositiveButtonText(),
                        getResources().getString(R.string.ui_label_set), true
                    )
                ) {
                    setSearchValue(format.format(date))
                    dateTimeFragment!!.dismiss()
                } else {
                    dateTimeFragment!!.setPositiveButtonText(
                        getResources().getString(R.string.ui_label_set)
                    )
                }
            }

            // Clears both the stored and displayed value. For a value-based operator this disables
            // Done.
            override fun onNegativeButtonClick(date: Date) {
                setSearchValue("")
            }
        })
    }

    /**
     * With a null toolbar, doneActionView is never assigned and the later
     * updateEnableStateOfDoneBtn call would throw.
     */
    fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        if (toolbar != null) {
            val backCancelActionLayout = toolbar
                .findViewById<RelativeLayout>(R.id.backCancelActionLayout)
            backCancelActionLayout.setOnClickListener { onBackPressed() }
            doneActionView = toolbar.findViewById(R.id.doneActionLayout)
            val doneActionTextView = doneActionView
                .findViewById<ZCCustomTextView>(R.id.doneActionTextView)
            ZCBaseUtil.setTextAllCaps(doneActionTextView, getResources().getString(R.string.ui_label_done), true)
            doneActionView.setOnClickListener { onDoneClick() }
        }
    }

    /**
     * Writes the edited value and condition into the shared object and sets RESULT_OK before
     * closing. The qualified super call goes straight to the superclass back handling instead of
     * through this class.
     */
    private fun onDoneClick() {
        orgDisplayFieldForSearch.searchValue = displayFieldForSearch.searchValue
        orgDisplayFieldForSearch.zcCondition = zcCondition
        setResult(RESULT_OK)
        super@AdvancedLookUpSearchConditionSelectActivity.onBackPressed()
    }

    /**
     * The key from the operator list is mapped back to a condition, and the assertion assumes the
     * mapping succeeds. The layout is rebuilt only when the operator actually changes, but Done is
     * re-checked on every pick.
     */
    private fun handleOperatorSelection(operator: String) {
        val previous = zcCondition
        val current = FormUtilBase.getSearchOperatorFromKey(operator, activity)
        if (previous != current) {
            zcCondition = current
            updateLayoutVisibilityForOperator(current!!)
        }
        updateEnableStateOfDoneBtn()
    }

    /**
     * Operators that need no value hide the value views and reset the value to "". For example,
     * switching from EQUAL with "abc" to such an operator discards "abc"; switching back shows an
     * empty field.
     */
    private fun updateLayoutVisibilityForOperator(operator: AdvancedLookUpSearchCondition) {
        if (AdvancedLookUpSearchCondition.isSearchValueBasedCondition(operator)) {
            valueLabel.visibility = View.VISIBLE
            valueContainer.visibility = View.VISIBLE
        } else {
            valueLabel.visibility = View.GONE
            valueContainer.visibility = View.GONE
            displayFieldForSearch.searchValue = ""
        }
        setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true)
        operatorString.text = FormUtilBase.getSearchOperatorString(operator, activity)
        // A null value leaves whatever text the field already shows.
        if (displayFieldForSearch.searchValue != null) {
            searchString.setText(displayFieldForSearch.searchValue)
        }
    }

    /**
     * Builds a single-choice list of the operators valid for the field type. The current
     * operator's label lets the adapter mark the active choice.
     */
    private fun doActionOnClickingOperatorChooseView() {
        val operatorList = FormUtilBase.getSearchOperatorList(displayFieldForSearch.fieldType, activity)
        val operatorString = FormUtilBase.getSearchOperatorString(zcCondition!!, activity)
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val view = layoutInflater!!.inflate(
            R.layout.advance_search_listview_with_header, null
        )
        val listView = view.findViewById<ListView>(R.id.alert_listview)
        // Bottom padding of PADDING_IN_ALERT_DP (10dp) with clipToPadding off lets the last item
        // scroll clear of the dialog edge.
        listView.setPadding(
            0, 0, 0, ZCBaseUtil.dp2px(PADDING_IN_ALERT_DP, activity)
        )
        listView.clipToPadding = false
        (view.findViewById<View>(R.id.title_textview) as ZCCustomTextView).text = getString(R.string.multisearch_label_operator)
        val adapter = AdvancedLookUpSearchConditionSelectAdapter(activity, operatorList, operatorString)
        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        val alertDialog = builder.show()
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, activity)
        listView.adapter = adapter
        listView.onItemClickListener =
            OnItemClickListener { adapterView, view1, position, id ->
                adapter.toggleChecked(position)
                // Toggling can leave nothing checked. In that case the dialog stays open and the
                // operator is unchanged.
                val selectedItem = adapter.getCheckedItem()
                if (selectedItem == null) {
                    return@OnItemClickListener
                }
                handleOperatorSelection(selectedItem)
                alertDialog.dismiss()
            }
    }

    /**
     * Both the picker and the text dialog funnel through here, keeping the model, the visible text
     * and the Done state in step.
     */
    fun setSearchValue(searchValue: String) {
        displayFieldForSearch.searchValue = searchValue
        searchString.setText(searchValue)
        updateEnableStateOfDoneBtn()
    }

    /**
     * A null search value becomes an empty builder, so the text dialog can always be prefilled.
     */
    private val searchValueForView: SpannableStringBuilder
        get() {
            val value = displayFieldForSearch.searchValue
            val str = if (value == null) "" else value
            return SpannableStringBuilder(str)
        }

    /**
     * The single-value text dialog. The positive button's listener is replaced so the typed text
     * is stored before dismissing, and the keyboard Done action routes to that same listener.
     */
    private fun getInputForSearch() {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val view = layoutInflater!!.inflate(R.layout.multisearch_value_inputlayout, null)
        val searchInputEditText = view
            .findViewById<MultiSearchInputEditText>(R.id.searchvalue_edittext)
        val multiSearchValueLabel = view.findViewById<ZCCustomTextView>(R.id.title_textview)
        view.findViewById<View>(R.id.maxcount_error_textview).visibility = View.GONE
        multiSearchValueLabel.text = activity.getString(R.string.multisearch_label_value)
        multiSearchValueLabel.setTextColor(
            ContextCompat.getColor(activity, R.color.multi_search_condition_dialog_title_text_color))
        searchInputEditText.setTextColor(
            ContextCompat.getColor(activity, R.color.multi_search_condition_dialog_value_text_color)
        )
        searchInputEditText.setIsMultipleValueInput(false)
        searchInputEditText.setHorizontallyScrolling(false)
        searchInputEditText.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)
        searchInputEditText.setLineSpacing(1.0f, 1.0f)
        searchInputEditText.setGravity(Gravity.TOP)
        searchInputEditText.isVerticalScrollBarEnabled = true
        searchInputEditText.setCursorVisible(true)
        searchInputEditText.setMaxLines(2)
        searchInputEditText.setMaxCountLimit(6)
        val alertDialog = ZCBaseUtil.getCustomViewDialogWithTwoButton(
            activity,
            view, ""
        )
        setInputType(searchInputEditText)
        alertDialog.setCanceledOnTouchOutside(false)
        multiSearchValueLabel.visibility = View.VISIBLE
        searchInputEditText.visibility = View.VISIBLE
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        showKeyboard(searchInputEditText, alertDialog)
        (view as SoftKeyboardHandledLinearLayout).setOnBackPressedListener {
            if (searchInputEditText.hasFocus()) {
                searchInputEditText.clearFocus()
                hideKeyboard(searchInputEditText, alertDialog)
            }
        }
        alertDialog.setOnDismissListener { hideKeyboard(searchInputEditText, alertDialog) }
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            setSearchValue(searchInputEditText.getText().toString())
            alertDialog.dismiss()
        }
        searchInputEditText.setOnDonePressedListener {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick()
            true
        }
        // Prefills with the current value and puts the cursor at its end.
        searchInputEditText.setText(searchValueForView)
        if (searchInputEditText.visibility == View.VISIBLE) {
            searchInputEditText.setSelection(searchInputEditText.getText()!!.length)
            searchInputEditText.requestFocus()
        }
    }

    /**
     * Combines plain-text class, filter variation, sentence capitalisation and multi-line flags,
     * with Done as the IME action that triggers the positive button.
     */
    private fun setInputType(searchInputEditText: MultiSearchInputEditText) {
        var defaultVarition: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_FILTER or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        searchInputEditText.setInputType(defaultVarition)
        searchInputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isOnlineMode: Boolean) {

    }

    private fun hideKeyboard(view: View, alertDialog: AlertDialog) {
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showKeyboard(view: View, alertDialog: AlertDialog) {
        // SHOW_IMPLICIT is a request the input method may decline. The dialog's ALWAYS_VISIBLE
        // soft-input mode also asks for the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * When the font is overridden, the whole hint is wrapped in a span coloured with
     * themeTextColor; otherwise the plain string is used.
     */
    private fun setHintWithColor(textView: TextView, text: String, isFontOverridden: Boolean) {
        if (isFontOverridden) {
            val ssBuilder = SpannableString(text)
            val foregroundColorSpan = ForegroundColorSpan(themeTextColor)
            ssBuilder.setSpan(foregroundColorSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.hint = ssBuilder
        } else {
            textView.hint = text
        }
    }

    /**
     * Done is enabled when the operator needs no value, or when it needs one and the value is
     * non-empty. Before any operator is set, isConditionExists decides. For example, EQUAL with ""
     * disables Done, EQUAL with "a" enables it, and a non-value operator always enables it. A
     * disabled button is also dimmed to 0.4 alpha.
     */
    private fun updateEnableStateOfDoneBtn() {
        var enable: Boolean = if (zcCondition == null) {
            isConditionExists
        } else {
            if (AdvancedLookUpSearchCondition.isSearchValueBasedCondition(zcCondition!!)) {
                displayFieldForSearch.searchValue != null && !displayFieldForSearch.searchValue!!
                    .isEmpty()
            } else {
                true
            }
        }
        if (enable) {
            doneActionView.findViewById<View>(R.id.doneActionTextView).alpha = 1.0f
            doneActionView.isEnabled = true
        } else {
            doneActionView.findViewById<View>(R.id.doneActionTextView).alpha = 0.4f
            doneActionView.isEnabled = false
        }
    }

    companion object {
        private const val PADDING_IN_ALERT_DP = 10
    }
}
