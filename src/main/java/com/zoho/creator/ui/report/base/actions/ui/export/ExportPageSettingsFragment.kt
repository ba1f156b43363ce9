/*
 * Shows the page-setup options of an export (paper size, orientation, column width, margins,
 * headers and footers) and writes each user change straight into the exportConfig of a shared
 * ExportSettingsViewModel. onCreateView only inflates the layout and looks up the widgets into the
 * lateinit fields. onActivityCreated must run after it: it obtains the view model, fills every
 * control from the config and then attaches the listeners. Header and footer cells open an
 * ExportSettingBottomSheetFragment built with the same store owner, and the cell labels are
 * redrawn whenever the view model's headerFooterUpdated event arrives unhandled.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.ui.report.base.ListPopUpWindow
import com.zoho.creator.ui.report.base.MinMaxInputFilter
import com.zoho.creator.ui.report.base.R
import kotlin.math.roundToInt

/**
 * Page-setup tab of the export settings. It edits the exportConfig of an ExportSettingsViewModel
 * taken from the given store owner, so every screen built on the same owner sees the same edits.
 * Rebuilt by the system after a restore, it takes its activity as the store owner.
 */
class ExportPageSettingsFragment(private val viewModelStoreOwner: ViewModelStoreOwner? = null) : Fragment() {
    /**
     * Assigned only in onActivityCreated; the getSpanned* helpers read it, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ExportSettingsViewModel
    private lateinit var pageSizeLayout: ViewGroup
    private lateinit var pageSizeSpinner: TextView
    private lateinit var pageOrientationRadioGroup: RadioGroup
    private lateinit var columnWidthRadioGroup: RadioGroup
    private lateinit var scalingEditTextLayout: ViewGroup
    private lateinit var columnScalingValueEditText: EditText
    private lateinit var marginLeftEditText:EditText
    private lateinit var marginTopEditText:EditText
    private lateinit var marginRightEditText:EditText
    private lateinit var marginBottomEditText:EditText
    private lateinit var headerCheckBoxLayout:ViewGroup
    private lateinit var headerCheckBox:CheckBox
    private lateinit var headerOptionsLayout:ViewGroup
    private lateinit var headerLeftLayout:ViewGroup
    private lateinit var headerLeftChoiceText:TextView
    private lateinit var headerCenterLayout:ViewGroup
    private lateinit var headerCenterChoiceText:TextView
    private lateinit var headerRightLayout:ViewGroup
    private lateinit var headerRightChoiceText:TextView
    private lateinit var footerCheckBoxLayout:ViewGroup
    private lateinit var footerCheckBox:CheckBox
    private lateinit var footerOptionsLayout:ViewGroup
    private lateinit var footerLeftLayout:ViewGroup
    private lateinit var footerLeftChoiceText:TextView
    private lateinit var footerCenterLayout:ViewGroup
    private lateinit var footerCenterChoiceText:TextView
    private lateinit var footerRightLayout:ViewGroup
    private lateinit var footerRightChoiceText:TextView
    /**
     * Only inflates and binds views; passing false for attachToRoot leaves attaching the returned
     * view to the fragment manager. Every lateinit view field below is set here and nowhere else.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.printexport_pagesettings_layout, container, false)
        pageSizeLayout = rootView.findViewById(R.id.page_size_layout)
        pageSizeSpinner = rootView.findViewById(R.id.page_size_spinner)
        pageOrientationRadioGroup = rootView.findViewById(R.id.page_orientation_radigroup)
        columnWidthRadioGroup = rootView.findViewById(R.id.column_width_radiogroup)
        scalingEditTextLayout = rootView.findViewById(R.id.scaling_edittext_layout)
        columnScalingValueEditText = rootView.findViewById(R.id.scaling_edittext)
        marginLeftEditText = rootView.findViewById(R.id.edittext_left)
        marginTopEditText = rootView.findViewById(R.id.edittext_top)
        marginRightEditText = rootView.findViewById(R.id.edittext_right)
        marginBottomEditText = rootView.findViewById(R.id.edittext_bottom)
        headerCheckBoxLayout = rootView.findViewById(R.id.header_checkbox_layout)
        headerCheckBox = rootView.findViewById(R.id.header_checkbox)
        headerOptionsLayout = rootView.findViewById(R.id.header_options_layout)
        headerLeftLayout = rootView.findViewById(R.id.header_left_layout)
        headerLeftChoiceText = rootView.findViewById(R.id.header_left_choice_text)
        headerCenterLayout = rootView.findViewById(R.id.header_center_layout)
        headerCenterChoiceText = rootView.findViewById(R.id.header_center_choice_text)
        headerRightLayout = rootView.findViewById(R.id.header_right_layout)
        headerRightChoiceText = rootView.findViewById(R.id.header_right_choice_text)
        footerCheckBoxLayout = rootView.findViewById(R.id.footer_checkbox_layout)
        footerCheckBox = rootView.findViewById(R.id.footer_checkbox)
        footerOptionsLayout = rootView.findViewById(R.id.footer_options_layout)
        footerLeftLayout = rootView.findViewById(R.id.footer_left_layout)
        footerLeftChoiceText = rootView.findViewById(R.id.footer_left_choice_text)
        footerCenterLayout = rootView.findViewById(R.id.footer_center_layout)
        footerCenterChoiceText = rootView.findViewById(R.id.footer_center_choice_text)
        footerRightLayout = rootView.findViewById(R.id.footer_right_layout)
        footerRightChoiceText = rootView.findViewById(R.id.footer_right_choice_text)
        return rootView
    }

    /**
     * Each control is first set from the config and only then given its listener, so seeding the
     * UI never fires a listener or writes the same value back into the config.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no store owner given, the activity's store is used; the same nullable owner is
        // later passed to the bottom sheet so both screens can reach one view-model instance.
        viewModel = ViewModelProvider(viewModelStoreOwner ?: requireActivity()).get(ExportSettingsViewModel::class.java)
        // Capitalised only for display; the config keeps the raw entry from
        // ExportConfig.PAPER_SIZES.
        pageSizeSpinner.text = viewModel.exportConfig.paperSize.capitalize()
        val popupBuilder = ListPopUpWindow.Builder();
        popupBuilder.setPopupWidth(resources.getDimension(R.dimen.popup_max_width).roundToInt())
        // The popup entries are built from PAPER_SIZES in the same order, which lets a clicked
        // position index straight back into PAPER_SIZES.
        val pageListPopup = ListPopUpWindow(
            requireContext(),
            mutableListOf<String>().apply {
                ExportConfig.PAPER_SIZES.forEach {
                    add(it.capitalize())
                }
            },
            popupBuilder
        )
        pageListPopup.setOnItemClickListener { _, _, position, _ ->
            pageListPopup.dismiss()
            // For example, clicking the second row gives position 1 and stores PAPER_SIZES[1],
            // uncapitalised, in the config.
            viewModel.exportConfig.paperSize = ExportConfig.PAPER_SIZES[position]
            pageSizeSpinner.text = viewModel.exportConfig.paperSize.capitalize()
        }
        pageSizeSpinner.setOnClickListener {
            pageListPopup.showAsDropDown(pageSizeSpinner)
        }
        // When the paper size is locked, the spinner is disabled so its click listener never opens
        // the popup, and it is dimmed to 0.2 alpha as a visual cue.
        pageSizeSpinner.isEnabled = !viewModel.lockPaperSize
        pageSizeSpinner.alpha = if(viewModel.lockPaperSize) 0.2f else 1f
        // Any stored orientation other than the exact string "portrait" selects the landscape
        // button.
        pageOrientationRadioGroup.check(
            if(viewModel.exportConfig.orientation == "portrait") R.id.orientation_portrait else R.id.orientation_landscape
        )
        // Checked ids other than the two orientation buttons leave the config unchanged.
        pageOrientationRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if(checkedId == R.id.orientation_portrait) {
                viewModel.exportConfig.orientation = "portrait"
            } else if(checkedId == R.id.orientation_landscape) {
                viewModel.exportConfig.orientation = "landscape"
            }
        }
        // Each child button is disabled separately, because disabling the RadioGroup itself does
        // not disable the buttons inside it.
        if(viewModel.lockOrientation) {
            for(index in 0 until pageOrientationRadioGroup.childCount) {
                pageOrientationRadioGroup.getChildAt(index).isEnabled = false
            }
        }
        // Hidden by default; the when below shows it again only for scaling type 3.
        scalingEditTextLayout.visibility = View.GONE
        // Scaling type: 1 = actual width, 2 = content based, 3 = scaling
        val columnWidthChecked = when(viewModel.exportConfig.scalingType) {
            2 -> R.id.width_contentbased
            3 -> {
                scalingEditTextLayout.visibility = View.VISIBLE
                R.id.width_scaling
            }
            else -> R.id.width_actual
        }
        columnWidthRadioGroup.check(columnWidthChecked)
        // The field is hidden first and shown again only for the scaling choice, so moving from
        // scaling to another option hides it.
        columnWidthRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            scalingEditTextLayout.visibility = View.GONE
            if(checkedId == R.id.width_actual) {
                viewModel.exportConfig.scalingType = 1
            } else if (checkedId == R.id.width_contentbased) {
                viewModel.exportConfig.scalingType = 2
            } else if(checkedId == R.id.width_scaling) {
                viewModel.exportConfig.scalingType = 3
                scalingEditTextLayout.visibility = View.VISIBLE
            }
        }
        // Filled before the watcher is attached so the initial text is not parsed back into the
        // config.
        columnScalingValueEditText.setText("${viewModel.exportConfig.scalingValue}")
        // The filter receives the range 0 to 100; the watcher below narrows what is stored to
        // 1..100.
        val scalingValueFilter = arrayOf<InputFilter>(MinMaxInputFilter(0, 100))
        columnScalingValueEditText.filters = scalingValueFilter
        columnScalingValueEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                try {
                    // An empty field throws NumberFormatException, which is swallowed, so clearing
                    // the field keeps the previous scalingValue; typing "0" parses but fails the
                    // range check and is likewise ignored.
                    val value = editable.toString().toInt()
                    if(value in 1..100) {
                        viewModel.exportConfig.scalingValue = value
                    }
                } catch (nfe: NumberFormatException) {
                }
            }
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })
        // Margins are shown using the default string form of their stored numbers, before filters
        // and watchers are attached.
        marginLeftEditText.setText("${viewModel.exportConfig.marginLeft}")
        marginTopEditText.setText("${viewModel.exportConfig.marginTop}")
        marginRightEditText.setText("${viewModel.exportConfig.marginRight}")
        marginBottomEditText.setText("${viewModel.exportConfig.marginBottom}")
        // One filter array is shared by all four margin fields; LengthFilter(3) caps each at three
        // characters, e.g. "0.5", and MinMaxInputFilter receives the bounds 0 and 1.
        val marginFilter = arrayOf<InputFilter>(InputFilter.LengthFilter(3), MinMaxInputFilter(0f, 1f))
        marginLeftEditText.filters = marginFilter
        marginTopEditText.filters = marginFilter
        marginRightEditText.filters = marginFilter
        marginBottomEditText.filters = marginFilter
        // Locking disables all four fields together; their stored margins are still shown.
        if(viewModel.lockMargins) {
            marginLeftEditText.isEnabled = false
            marginTopEditText.isEnabled = false
            marginRightEditText.isEnabled = false
            marginBottomEditText.isEnabled = false
        }
        val marginChangeListener = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                try {
                    val marginLeft = marginLeftEditText.text.toString().toDouble()
                    val marginRight = marginRightEditText.text.toString().toDouble()
                    val marginTop = marginTopEditText.text.toString().toDouble()
                    val marginBottom = marginBottomEditText.text.toString().toDouble()
                    viewModel.exportConfig.marginLeft = marginLeft
                    viewModel.exportConfig.marginRight = marginRight
                    viewModel.exportConfig.marginTop = marginTop
                    viewModel.exportConfig.marginBottom = marginBottom
                } catch (nfe: NumberFormatException) {

                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        }
        marginLeftEditText.addTextChangedListener(marginChangeListener)
        marginTopEditText.addTextChangedListener(marginChangeListener)
        marginRightEditText.addTextChangedListener(marginChangeListener)
        marginBottomEditText.addTextChangedListener(marginChangeListener)

        // The option rows start visible or hidden according to the view-model flags, matching the
        // checkbox states set next.
        headerOptionsLayout.visibility = if(viewModel.isHeadersEnabled) View.VISIBLE else View.GONE
        footerOptionsLayout.visibility = if(viewModel.isFootersEnabled) View.VISIBLE else View.GONE
        headerCheckBox.isChecked = viewModel.isHeadersEnabled
        footerCheckBox.isChecked = viewModel.isFootersEnabled
        // A click on the whole row toggles the checkbox by hand; the flag is read after toggle(),
        // so the view model receives the new state and the options row follows it.
        headerCheckBoxLayout.setOnClickListener {
            headerCheckBox.toggle()
            viewModel.isHeadersEnabled = headerCheckBox.isChecked
            if(headerCheckBox.isChecked) {
                headerOptionsLayout.visibility = View.VISIBLE
            } else {
                headerOptionsLayout.visibility = View.GONE
            }
        }
        footerCheckBoxLayout.setOnClickListener {
            footerCheckBox.toggle()
            viewModel.isFootersEnabled = footerCheckBox.isChecked
            if(footerCheckBox.isChecked) {
                footerOptionsLayout.visibility = View.VISIBLE
            } else {
                footerOptionsLayout.visibility = View.GONE
            }
        }
        // One listener serves all six cells; the clicked view is matched by identity to pick
        // isHeader and the position string that the bottom sheet receives in its arguments.
        val headerFooterLayoutClickListener = View.OnClickListener {
            // A new bottom sheet is built on every click, with this fragment's nullable store
            // owner rather than the resolved one.
            val settingBottomSheetFragment = ExportSettingBottomSheetFragment(viewModel.report, viewModel.recordIds, viewModelStoreOwner)
            val settingBottomSheetArgs = Bundle()
            settingBottomSheetArgs.putInt("screen", 1005)
            when(it) {
                headerLeftLayout -> {
                    settingBottomSheetArgs.putBoolean("isHeader", true)
                    settingBottomSheetArgs.putString("headerFooterPosition", "left")
                }
                headerCenterLayout -> {
                    settingBottomSheetArgs.putBoolean("isHeader", true)
                    settingBottomSheetArgs.putString("headerFooterPosition", "center")
                }
                headerRightLayout -> {
                    settingBottomSheetArgs.putBoolean("isHeader", true)
                    settingBottomSheetArgs.putString("headerFooterPosition", "right")
                }
                footerLeftLayout -> {
                    settingBottomSheetArgs.putBoolean("isHeader", false)
                    settingBottomSheetArgs.putString("headerFooterPosition", "left")
                }
                footerCenterLayout -> {
                    settingBottomSheetArgs.putBoolean("isHeader", false)
                    settingBottomSheetArgs.putString("headerFooterPosition", "center")
                }
                footerRightLayout -> {
                    settingBottomSheetArgs.putBoolean("isHeader", false)
                    settingBottomSheetArgs.putString("headerFooterPosition", "right")
                }
            }
            settingBottomSheetFragment.arguments = settingBottomSheetArgs
            // The cast assumes the host activity is a FragmentActivity; the sheet is shown with
            // the tag "headerFooterSettings".
            settingBottomSheetFragment.show((activity as FragmentActivity).supportFragmentManager, "headerFooterSettings")
        }
        headerLeftLayout.setOnClickListener(headerFooterLayoutClickListener)
        headerCenterLayout.setOnClickListener(headerFooterLayoutClickListener)
        headerRightLayout.setOnClickListener(headerFooterLayoutClickListener)
        footerLeftLayout.setOnClickListener(headerFooterLayoutClickListener)
        footerCenterLayout.setOnClickListener(headerFooterLayoutClickListener)
        footerRightLayout.setOnClickListener(headerFooterLayoutClickListener)
        // The hint appears whenever a cell's text is empty, which is what the getSpanned* helpers
        // return when nothing is set for that position.
        val selectHint = "-" + getString(R.string.ui_label_select) + "-"
        headerLeftChoiceText.hint = selectHint
        headerCenterChoiceText.hint = selectHint
        headerRightChoiceText.hint = selectHint
        footerLeftChoiceText.hint = selectHint
        footerCenterChoiceText.hint = selectHint
        footerRightChoiceText.hint = selectHint
        // Initial labels come from the config at the time the view is created; later changes
        // arrive through the observer below.
        headerLeftChoiceText.text = getSpannedHeader("left")
        headerCenterChoiceText.text = getSpannedHeader("center")
        headerRightChoiceText.text = getSpannedHeader("right")
        footerLeftChoiceText.text = getSpannedFooter("left")
        footerCenterChoiceText.text = getSpannedFooter("center")
        footerRightChoiceText.text = getSpannedFooter("right")

        // Observed with viewLifecycleOwner so the observer is removed when the view is destroyed.
        // getContentIfNotHandled returns null once the event has been consumed, so each event
        // redraws the labels at most once; all six are redrawn because the event does not say
        // which cell changed.
        viewModel.headerFooterUpdated.observe(viewLifecycleOwner, Observer {
            if(it.getContentIfNotHandled() != null) {
                headerLeftChoiceText.text = getSpannedHeader("left")
                headerCenterChoiceText.text = getSpannedHeader("center")
                headerRightChoiceText.text = getSpannedHeader("right")
                footerLeftChoiceText.text = getSpannedFooter("left")
                footerCenterChoiceText.text = getSpannedFooter("center")
                footerRightChoiceText.text = getSpannedFooter("right")
            }
        })
    }

    /**
     * Builds the label of one header cell from the headers map, whose entries are pairs of a key
     * and a value. An unknown position returns an empty string, and a missing entry gives empty
     * key and value. The key is turned into a label by getDisplayString; when both label and value
     * are empty the result is empty so the hint shows. A "title" key shows the value alone;
     * otherwise the text is "label · value" with only the value coloured.
     */
    fun getSpannedHeader(position: String) : SpannableString {
        val headerKey = when (position) {
            "left" -> viewModel.exportConfig.headers["left"]?.first ?: ""
            "center" -> viewModel.exportConfig.headers["center"]?.first ?: ""
            "right" -> viewModel.exportConfig.headers["right"]?.first ?: ""
            else -> return SpannableString("")
        }
        // The same map entry is looked up again, this time for the value half of the pair.
        val headerValue = when (position) {
            "left" -> viewModel.exportConfig.headers["left"]?.second ?: ""
            "center" -> viewModel.exportConfig.headers["center"]?.second ?: ""
            "right" -> viewModel.exportConfig.headers["right"]?.second ?: ""
            else -> return SpannableString("")
        }
        val headerKeyStr = getDisplayString(headerKey)
        // An unknown key maps to an empty label; with a non-empty value the text becomes " ·
        // value", whose span still starts at index 3.
        if (headerKeyStr.isNotEmpty() || headerValue.isNotEmpty()) {
            // Only the "title" key reaches this branch, because getDisplayString returns that
            // literal for it alone.
            if (headerKeyStr == "title") {
                val spannedString = SpannableString(headerValue)
                return spannedString
            } else {
                val spannedString =
                    SpannableString("$headerKeyStr \u00b7 $headerValue")
                // Colour only the value part, after the 3-character separator
                spannedString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.report_export_page_header_value_color
                        )
                    ),
                    headerKeyStr.length + 3,
                    headerKeyStr.length + 3 + headerValue.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Worked example: with a 4-character label and the value "Q1", the text is label,
                // space, middle dot, space, "Q1", and the colour span covers indices 7 to 9, which
                // is exactly "Q1".
                return spannedString
            }
        } else {
            return SpannableString("")
        }
    }

    /**
     * Same logic as getSpannedHeader, but reads the footers map; footer values use the same colour
     * resource as headers.
     */
    fun getSpannedFooter(position: String) : SpannableString {
        val footerKey = when (position) {
            "left" -> viewModel.exportConfig.footers["left"]?.first ?: ""
            "center" -> viewModel.exportConfig.footers["center"]?.first ?: ""
            "right" -> viewModel.exportConfig.footers["right"]?.first ?: ""
            else -> return SpannableString("")
        }
        val footerValue = when (position) {
            "left" -> viewModel.exportConfig.footers["left"]?.second ?: ""
            "center" -> viewModel.exportConfig.footers["center"]?.second ?: ""
            "right" -> viewModel.exportConfig.footers["right"]?.second ?: ""
            else -> return SpannableString("")
        }
        // The value is never translated; only the key is turned into a label.
        val footerKeyStr = getDisplayString(footerKey)
        if (footerKeyStr.isNotEmpty() || footerValue.isNotEmpty()) {
            if (footerKeyStr == "title") {
                val spannedString = SpannableString(footerValue)
                return spannedString
            } else {
                val spannedString =
                    SpannableString("$footerKeyStr \u00b7 $footerValue")
                // Colour only the value part, after the 3-character separator
                spannedString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.report_export_page_header_value_color
                        )
                    ),
                    footerKeyStr.length + 3,
                    footerKeyStr.length + 3 + footerValue.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannedString
            }
        } else {
            return SpannableString("")
        }
    }

    /**
     * Turns a stored key into its label: "page" and "date" become localised strings, "title" stays
     * the literal marker that the getSpanned* helpers test for, and any other key, including an
     * empty one, becomes "" so it is treated as if no key were set.
     */
    fun getDisplayString(key : String) : String {
        return when(key) {
            "page" -> resources.getString(R.string.report_print_settings_label_pagenumber)
            "date" -> resources.getString(R.string.report_print_settings_label_date)
            "title" -> "title"
            else -> ""
        }
    }
}
