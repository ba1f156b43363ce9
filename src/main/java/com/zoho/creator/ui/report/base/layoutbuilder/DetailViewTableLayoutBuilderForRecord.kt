/*
 * Builds a two-column table that shows one record: the left cell of each row holds a field's
 * display name and the right cell holds its value. constructTableLayout must run first. It creates
 * one row per entry of datablockCells and stores a map from field name to value view in the
 * table's tag. setRecord later reads that map and fills each value view from a ZCRecord. Each
 * value goes through configureTextViewForRecordValue, which picks link handling by field type
 * (phone, address, email, URL). It then calls setChangesToTextView, which trims the text, may
 * parse it as HTML, applies record formatting and swaps URL spans for underline-free or email
 * spans. Columns get fixed thirds of the display width unless dynamicParentLayout is set, in which
 * case weights 1 and 2 split the row.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Parcelable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.EmailSpan
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.base.FilePreviewActivity
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.utils.URLSpanNoUnderline

import org.jsoup.Jsoup

/**
 * The containerFrag value is only handed on when a URL is opened. The datablockCells list fixes
 * which fields get rows and in what order.
 */
class DetailViewTableLayoutBuilderForRecord(activity: ZCBaseActivity, containerFrag: ZCFragment?, datablockCells: List<ZCColumn>) {

    private val activity = activity
    private val containerFrag = containerFrag
    /**
     * Screen density, used to turn dp values into pixels; for example, 10dp at density 2.0 becomes
     * 20px.
     */
    private val scale: Float
    private val datablockCells = datablockCells
    /**
     * Its width sizes the columns when the layout is not dynamic.
     */
    private val display = activity.windowManager.defaultDisplay

    /** The report of the records shown; when set, a tap on a file value opens the file preview. */
    var report: ZCReport? = null

    // When set, the field name and field value columns share the row width by weight
    private var dynamicParentLayout = false

    init {
        scale = activity.resources.displayMetrics.density
    }

    /**
     * Rebuilds the table from scratch: one row per column, then a fieldName-to-value-view map
     * stored as the table tag. With no columns the table is hidden and its tag is left unchanged,
     * so a later setRecord depends on a tag from an earlier build.
     */
    fun constructTableLayout(parentLayout: LinearLayout?, tableLayout: TableLayout) {
        tableLayout.setDividerDrawable(ContextCompat.getDrawable(activity, R.drawable.dividerfortable))
        tableLayout.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE)
        tableLayout.setPadding(0, (10 * scale).toInt(), 0, (10 * scale).toInt())
        // Worked example: a side padding of 16 at scale 2 gives 64px; on a 1080px display
        // totalWidth is 1016. The value column is then 677px and the name column 338px.
        val tablelayoutwidth = 2 * (ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale)
        val totalWidth = display.width - tablelayoutwidth
        val rowParam: TableRow.LayoutParams
        if (dynamicParentLayout) {
            rowParam = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT)
            // Weight 2 against the name cell's weight 1 gives the value cell two thirds of the
            // row.
            rowParam.weight = 2f
        } else {
            // The float width is truncated to Int before doubling, and the division by 3 is
            // integer division, so the result rounds down.
            rowParam = TableRow.LayoutParams(((totalWidth?.toInt()?.times(2))!! / 3), TableRow.LayoutParams.MATCH_PARENT)
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        tableLayout.removeAllViews()
        tableLayout.visibility = View.VISIBLE
        val itemscount = datablockCells.size
        if (itemscount > 0) {
            val divider = ContextCompat.getDrawable(activity,
                    R.drawable.dividerfortable) as LayerDrawable
            // mutate gives this drawable its own state, so the colour change below does not reach
            // other users of the same resource.
            divider.mutate()
            val gradientDrawable = divider
                    .findDrawableByLayerId(R.id.table_divider) as GradientDrawable
            // The divider is white by default and made fully transparent when dark mode is
            // applied.
            gradientDrawable.setColor(Color.parseColor("#FFFFFF"))
            if (ZCBaseUtilKt.isDarkModeApplied(activity)) {
                gradientDrawable.setColor(Color.parseColor("#00000000"))
            }
            tableLayout.dividerDrawable = divider

            // If two columns share a fieldName, the later row's view replaces the earlier one in
            // this map.
            val uiComponentsArr = HashMap<String, View>()
            for (index in 0..itemscount - 1) {
                insertRowIntoTable(tableLayout, totalWidth, rowParam, index, datablockCells)
                val columnName = datablockCells.get(index).fieldName
                val countOfTableRows = tableLayout.childCount
                // The row just added is the last child. Its child at index 1 is the value view,
                // because the name view is always added first.
                val row = tableLayout.getChildAt(countOfTableRows - 1)
                val valueView = (row as ViewGroup).getChildAt(1)
                uiComponentsArr.put(columnName, valueView)
            }
            // setRecord casts this tag back to the map, so it must be set before any record is
            // shown.
            tableLayout.tag = uiComponentsArr
        } else {
            tableLayout.visibility = View.GONE
        }
    }

    /**
     * Styles the name cell as selectable, right-aligned 12sp text with fixed dp padding, sets the
     * trimmed label and adds it to the row as the first child.
     */
    private fun createViewForDisplayName(row: TableRow, valueText: TextView, label: String) {
        valueText.setTextIsSelectable(true)
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f.toFloat())

        val valueTextViewPadding1 = (15 * scale).toInt()
        val valueTextViewPadding2 = (9 * scale).toInt()
        val valueTextViewPadding3 = (10 * scale).toInt()
        val valueTextViewPadding4 = (8 * scale).toInt()

        valueText.setPadding(valueTextViewPadding1,
                valueTextViewPadding2,
                valueTextViewPadding3,
                valueTextViewPadding4)
        valueText.gravity = Gravity.END
        valueText.setFocusable(true)
        valueText.setLinksClickable(true)

        // Trim leading and trailing characters up to and including space
        var st = 0
        var en = label.length - 1

        var startFound = false
        // Moves st forward past leading characters at or below the space character, then moves en
        // back past trailing ones. For example, "  Name \n" becomes "Name"; an empty label skips
        // the loop and yields "".
        while (st <= en) {
            val isSpace = label.get(if (!startFound) st else en) <= ' '
            if (!startFound) {
                if (!isSpace) startFound = true else st++
            } else {
                if (!isSpace) break else en--
            }
        }
        val temp = label.subSequence(st, en + 1).toString()
        valueText.text = (temp)
        stripUnderlines(valueText)
        row.addView(valueText)
    }

    /**
     * Decides whether to treat the label as HTML. Formula fields use their own formulaDisplayType
     * equal to "html", and every other type uses computeXmlSpan. The label must be non-null, or
     * the !! throws.
     */
    private fun setChangesToTextView(valueText: TextView, label: String?, recordValues: ZCRecordValue,
                                     isLinkEnabled: Boolean, computeXmlSpan: Boolean) {
        var label = label
        var tempBool = false
        if (recordValues.field.type === ZCFieldType.FORMULA) {
            tempBool = "html" == recordValues.field.formulaDisplayType
        } else {
            tempBool = computeXmlSpan
        }
        if (tempBool) {
            // Newlines and div tags become <br /> so line breaks survive Html.fromHtml.
            label = label!!.replace("\n".toRegex(), "<br />")
            label = label.replace("<div>".toRegex(), "<br />")
            label = label.replace("</div>".toRegex(), "")
        }

        val readLineText = label!!
        // Trim leading and trailing characters up to and including space
        var st = 0
        var en = readLineText.length - 1

        var startFound = false

        // Same trimming loop as in createViewForDisplayName.
        while (st <= en) {
            val isSpace = readLineText.get(if (!startFound) st else en) <= ' '
            if (!startFound) {
                if (!isSpace) startFound = true else st++
            } else {
                if (!isSpace) break else en--
            }
        }

        // The trimmed copy is used only outside HTML mode; HTML mode parses readLineText instead.
        var tempLabel: CharSequence = readLineText.subSequence(st, en + 1).toString()

        if (tempBool) {
            tempLabel = Html.fromHtml(readLineText)
        }
        val spannableStringBuilder = SpannableStringBuilder(tempLabel)
        val recordValueText = tempLabel.toString()

        // The formatted spannable built from the record value is set as the text, with link
        // support and the theme-derived link colour passed in.
        valueText.setText(ZCViewUtil.getPropertyAppliedSpannableStringBuilderForSummary(
                spannableStringBuilder,
                recordValueText,
                recordValues,
                false,
                activity, isLinkEnabled, getLinkColor(ZCBaseUtil.getThemeColor(activity))))

        valueText.linksClickable = true

        // Links take the record's own text colour when conditional formatting set one, otherwise
        // the theme-derived link colour.
        if (recordValues.isTextColorApplied) {
            valueText.setLinkTextColor(recordValues.textColor)
        } else {
            valueText.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(activity)))
        }
        // Email values get clickable EmailSpans; all other values keep their links but lose the
        // underline.
        if (ZCFieldType.EMAIL === recordValues.field.type) {
            setCustomEmailSpan(valueText, recordValues.displayValue)
        } else {
            stripUnderlines(valueText)
        }
        valueText.setFocusable(true)
    }

    /**
     * Adds one row: name cell, then value cell, with the row tagged by fieldName. A null
     * displayName is shown as an empty label.
     */
    private fun insertRowIntoTable(tableLayout: TableLayout, totalWidth: Float, rowParam: ViewGroup.LayoutParams, rowNumber: Int, datablockCells: List<ZCColumn>) {

        val colData = datablockCells.get(rowNumber)

        val row = getTableRow()

        constructFieldNameLayout(row, totalWidth, colData.displayName ?: "")

        constructFieldValueLayout(row, colData, rowParam)

        row.tag = colData.fieldName
        tableLayout.addView(row)
    }

    private fun getTableRow(): TableRow {
        val row = TableRow(activity)
        // Rows are at least 28dp tall even when both cells are short.
        row.minimumHeight = (28 * scale).toInt()
        return row
    }

    /**
     * The name cell takes one third of totalWidth, or weight 1 in dynamic mode, so together with
     * the value cell it fills the row.
     */
    private fun constructFieldNameLayout(row: TableRow, totalWidth: Float, label: String) {
        val valueText = ZCCustomTextView(activity, null)
        valueText.setTextColor(ContextCompat.getColor(activity, R.color.rec_summary_lft_col_txt_color_like_crm))

        valueText.setTextStyle(ZCCustomTextStyle.NORMAL)

        valueText.gravity = Gravity.CENTER_VERTICAL

        val rowlayoutparam: TableRow.LayoutParams
        if (dynamicParentLayout) {
            rowlayoutparam = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT)
            rowlayoutparam.weight = (1).toFloat()
        } else {
            rowlayoutparam = TableRow.LayoutParams((totalWidth / 3).toInt(), TableRow.LayoutParams.MATCH_PARENT)
        }
        valueText.layoutParams = rowlayoutparam

        val gd1 = ContextCompat.getDrawable(activity, R.drawable.reg_lft) as LayerDrawable
        // mutate before tinting, so the tint stays on this cell's copy of the background.
        gd1.mutate()
        val drawable = gd1.findDrawableByLayerId(R.id.item_for_divider) as GradientDrawable

        // The background is tinted with a light white overlay only in dark mode.
        ZCBaseUtilKt.applyTintIfDarkMode(activity, gd1, R.color.nine_percent_white)

        valueText.background = gd1
        createViewForDisplayName(row, valueText, label)
    }

    /**
     * The condition reads as (HTML formula) or rich text, because && binds tighter than ||. Such
     * fields get an empty LinearLayout. setRecordValueToView only fills ZCCustomTextView values,
     * so setRecord leaves these containers empty.
     */
    private fun constructFieldValueLayout(row: TableRow, colData: ZCColumn, rowParam: ViewGroup.LayoutParams) {

        if (ZCFieldType.FORMULA === colData.type && "html" == colData.formulaDisplayType || ZCFieldType.RICH_TEXT === colData.type) {
            val htmlLayout = LinearLayout(activity)
            htmlLayout.layoutParams = rowParam
            htmlLayout.gravity = Gravity.CENTER_VERTICAL
            row.addView(htmlLayout)
        } else {
            constructValueViewForText(rowParam, row)
        }
    }

    /**
     * Plain value cell: dark grey 15sp text aligned to the view start, with asymmetric dp padding.
     */
    private fun constructValueViewForText(rowParam: ViewGroup.LayoutParams, row: TableRow) {
        val valueTextView = ZCCustomTextView(activity, null)
        valueTextView.layoutParams = rowParam

        valueTextView.setTextStyle(ZCCustomTextStyle.NORMAL)
        valueTextView.setTextColor(Color.parseColor("#232930"))
        valueTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.toFloat())
        valueTextView.setPadding((10 * scale).toInt(), (7 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
        row.addView(valueTextView)
    }

    /**
     * Fills the value views built by constructTableLayout for the same table. If the tag is not
     * the map, the cast fails; if a column has no view, the !! throws. In dynamic mode the
     * parent's measured width is used, which is 0 if the parent has not been measured yet.
     */
    fun setRecord(tablelayout: TableLayout, parent_Layout: LinearLayout?, recordVal: ZCRecord) {
        var tablelayoutwidth = (ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale)
        var totalWidth = display.width - (2 * tablelayoutwidth)
        if (dynamicParentLayout && parent_Layout != null) {
            totalWidth = parent_Layout.measuredWidth.toFloat()
        }

        var rowParam: TableRow.LayoutParams
        if (dynamicParentLayout) {
            rowParam = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT)
            rowParam.weight = (2).toFloat()
        } else {
            rowParam = TableRow.LayoutParams((totalWidth.toInt() * 2) / 3, TableRow.LayoutParams.MATCH_PARENT)
        }
        val uiComponents = tablelayout.tag as HashMap<String, View>
        datablockCells.forEach { col ->
            val valueText = uiComponents.get(col.fieldName)!!
            setRecordValueToView(valueText, recordVal, col, totalWidth, rowParam)
        }
    }

    private fun setRecordValueToView(valueText: View, recordVal: ZCRecord, colData: ZCColumn, totalWidth: Float, rowParam: ViewGroup.LayoutParams) {

        // Finds the first record value whose field name matches the column. The index is kept
        // because the configure step reads recordValues[index].
        var recordValues = recordVal.values
        var recValue: ZCRecordValue? = null
        var recValueIndex = -1
        kotlin.run lit@{
            recordValues.forEachIndexed { index, rVal ->
                if (rVal.field.fieldName == colData.fieldName) {
                    recValue = rVal
                    recValueIndex = index
                    return@lit
                }
            }
        }
        // If the record has no value for this column, the view keeps whatever it showed before.
        val foundValue = recValue ?: return

        val column = foundValue.field

        // Container views used for HTML and rich text are skipped.
        setValueViewForText(valueText as? ZCCustomTextView ?: return, column, foundValue, recValueIndex, recordValues, recordVal, totalWidth)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setValueViewForText(valueText: ZCCustomTextView, column: ZCColumn, recValue: ZCRecordValue, recValueIndex: Int,
                                    recordValues: List<ZCRecordValue>, recordVal: ZCRecord, totalWidth: Float): ZCCustomTextView {
        var displayValue = recValue.displayValue
        // Multi-line fields may wrap; currency values get their symbol prefixed. For example, "$"
        // and "12.50" become "$ 12.50".
        if (column.type == ZCFieldType.MULTI_LINE) {
            valueText.setSingleLine(false)
        } else if (column.type == ZCFieldType.CURRENCY) {
            val currencySymbol = column.currencySymbol
            // Encrypted values may already carry the currency symbol
            if (!currencySymbol.isNullOrEmpty() && !displayValue.isNullOrEmpty()
                    && (!column.isEncryptedField || !displayValue.contains(currencySymbol))) {
                displayValue = "$currencySymbol $displayValue"
            }
        }
        // A null or empty display value is shown as an empty string.
        configureTextViewForRecordValue(valueText, emptyCheck(displayValue), column.type, column, recValueIndex, recordValues, recordVal, totalWidth)
        val report = report
        // A media field with a non-empty raw value opens the file preview on tap, but only once
        // report is set. Selection is turned off for such fields before the click listener is
        // attached.
        if (report != null && ZCFieldType.isMediaField(column.type) && !recValue.value.isNullOrEmpty()) {
            valueText.setTextIsSelectable(false)
            valueText.setOnClickListener { FilePreviewActivity.open(activity, report, null, null, recordVal.recordId, recValue) }
        } else {
            // Clearing the listener stops a view reused for another record from keeping an old
            // preview tap.
            valueText.setOnClickListener(null)
        }
        return valueText
    }

    /**
     * Resets selection and any old touch listener, then fills the view according to the field
     * type. The index must be valid in recordValues for every branch. enableDisableLinksOptions
     * decides whether LinkMovementMethod is installed at the end.
     */
    fun configureTextViewForRecordValue(valTextVwObj: TextView,
                                        recVal: String?,
                                        type: ZCFieldType?,
                                        field: ZCColumn?,
                                        index: Int,
                                        recordValues: List<ZCRecordValue>,
                                        record: ZCRecord?, maxLength: Float) {
        var recVal = recVal
        var enableDisableLinksOptions = false
        valTextVwObj.setTextIsSelectable(true)
        valTextVwObj.setOnTouchListener(null)
        when (type) {
            ZCFieldType.PHONE_NUMBER -> {
                if (recVal != null) {
                    // Phone numbers are only linkified when the value already carries anchor
                    // markup. The HTML flag is always on for them.
                    if (recVal.contains("<a href=")) {
                        Linkify.addLinks(valTextVwObj, Linkify.PHONE_NUMBERS)  // only set phone number pattern
                        enableDisableLinksOptions = true
                    }
                    setChangesToTextView(valTextVwObj, recVal, recordValues[index], false, true)
                }
            }

            ZCFieldType.ADDRESS -> {
                // Multiple addresses arrive as HTML whose anchors each carry coordinates in their
                // URL.
                if (recordValues[index].isMultipleAddress) {
                    val html = recVal
                    val styledText = Html
                            .fromHtml(html)
                    val buffer = SpannableStringBuilder(styledText)
                    val spans = buffer.getSpans(0, styledText
                            .length, URLSpan::class.java)
                    for (span in spans) {
                        val latitude: String
                        val longitude: String
                        val address: String
                        // The span url holds latitude, longitude and address separated by @ZCSep@
                        val str = span
                                .url
                        val arr = str.split("@ZCSep@".toRegex()).toTypedArray()
                        // When the URL has fewer than three parts, empty coordinates and address
                        // are passed to the map opener.
                        if (arr.size >= 3) {
                            latitude = arr[0]
                            longitude = arr[1]
                            address = arr[2]
                        } else {
                            latitude = ""
                            longitude = ""
                            address = ""
                        }
                        val start = buffer.getSpanStart(span)
                        val end = buffer.getSpanEnd(span)
                        val flags = buffer.getSpanFlags(span)
                        val geoClick = object : ClickableSpan() {

                            override fun onClick(view: View) {
                                ZCViewUtil.openAddressInGoogleMap(activity, latitude, longitude, address)
                            }
                        }
                        val url = span
                                .url
                        // mailto anchors are left as they are. Every other anchor gets a
                        // map-opening ClickableSpan plus an underline-free URLSpan over the same
                        // range.
                        if (!url.contains("mailto")) {
                            buffer.setSpan(geoClick, start, end, flags)
                            buffer.removeSpan(span)
                            var urlSpanNoLine = URLSpanNoUnderline(span.url, false)
                            buffer.setSpan(urlSpanNoLine, start, end, 0)
                        }
                    }
                    valTextVwObj.setClickable(true)
                    valTextVwObj.setText(buffer)
                    valTextVwObj.linksClickable = true
                    if (recordValues[index].isTextColorApplied) {
                        valTextVwObj.setLinkTextColor(recordValues[index].textColor)
                    } else {
                        valTextVwObj.setLinkTextColor((getLinkColor(ZCBaseUtil.getThemeColor(activity))))
                    }
                    valTextVwObj.setTextColor(recordValues[index].textColor)
                    ZCViewUtil.setConditionFormatingChanges(valTextVwObj,recordValues[index])
                    valTextVwObj.setFocusable(true)
                    enableDisableLinksOptions = true
                } else {
                    // A single address becomes a link only when map linking is enabled for the
                    // field and both coordinates are valid.
                    if (recordValues[index].field.isLinkToMapEnabled && ZCBaseUtil.isValidCoordinate(recordValues[index].latitude) && ZCBaseUtil.isValidCoordinate(recordValues[index].longitude)) {
                        setChangesToTextView(valTextVwObj, recVal, recordValues[index], true, true)
                        valTextVwObj.isClickable = true
                        enableDisableLinksOptions = true
                    } else {
                        setChangesToTextView(valTextVwObj, recVal, recordValues[index], false, true)
                    }
                }
            }

            else ->
                if (recVal != null && !recVal.contains("<a href") && type === ZCFieldType.EMAIL && !field!!.isEncryptedField) {
                    recVal = "<a href=\"mailto:$recVal\">$recVal</a>"
                    Linkify.addLinks(valTextVwObj, Linkify.EMAIL_ADDRESSES)
                    setChangesToTextView(valTextVwObj, recVal, recordValues[index], true, true)
                    enableDisableLinksOptions = true
                } else {
                    // Non-URL types and null values are shown as text without links. Only NAME
                    // fields request HTML parsing here, though formula fields follow their own
                    // display type.
                    if (type !== ZCFieldType.URL || recVal == null) {
                        setChangesToTextView(valTextVwObj, recVal, recordValues[index], false, type === ZCFieldType.NAME)
                        enableDisableLinksOptions = false
                    } else {
                        val hrefUrl: String
                        // Jsoup pulls the href of the first anchor. No anchor, or no href text at
                        // all, leaves hrefUrl empty.
                        if (recVal.contains("href")) {
                            val doc = Jsoup.parse(recVal)
                            val link = doc.select("a").first()
                            if (link != null) {
                                hrefUrl = link.attr("href")?: ""
                            } else hrefUrl = ""
                        } else {
                            hrefUrl = ""
                        }
                        // Keyed by field so the tap callback below can look up the URL to open.
                        val urlMap = HashMap<ZCColumn?, String>()
                        urlMap[field] = hrefUrl
                        if (hrefUrl.isEmpty()) {
                            setChangesToTextView(valTextVwObj, recVal, recordValues[index], false, true)
                        } else {
                            val plainDataWithAnchorTag = recVal
                            // The view shows only the anchor's plain text. The tap is handled by
                            // the gesture detector instead of by a span.
                            setChangesToTextView(valTextVwObj, Html.fromHtml(plainDataWithAnchorTag).toString(), recordValues[index], true, true)
                            val gestureDetector = GestureDetectorCompat(activity, object : GestureDetector.SimpleOnGestureListener() {
                            })
                            gestureDetector.setOnDoubleTapListener(object: GestureDetector.OnDoubleTapListener {
                                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                                    return false
                                }
                                // Only a confirmed single tap, not part of a double tap, opens the
                                // URL. A ZCException is printed rather than passed on.
                                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                                    try {
                                        loadUrl(urlMap.get(field))
                                    } catch (e1: ZCException) {
                                        e1.printStackTrace()
                                    }
                                    return false
                                }

                                override fun onDoubleTap(e: MotionEvent): Boolean {
                                    return false
                                }
                            })
                            enableDisableLinksOptions = true
                            // Returning false lets the TextView still handle the touch itself, so
                            // selection keeps working.
                            valTextVwObj.setOnTouchListener { view, motionEvent ->
                                gestureDetector.onTouchEvent(motionEvent)
                                false
                            }
                        }
                    }
                }
        }
        // LinkMovementMethod is what makes ClickableSpans in the text respond to taps.
        if (enableDisableLinksOptions) {
            valTextVwObj.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Replaces every URLSpan with an EmailSpan over the same range. A click shows email options
     * for emailId, the display value, rather than for the span's URL.
     */
    private fun setCustomEmailSpan(textView: TextView, emailId: String) {
        val spannable = SpannableString(textView.text)
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        spans.forEach { span ->
            val spanStart = spannable.getSpanStart(span)
            val spanEnd = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            val customEmailSpan = EmailSpan(span.url, false)
            customEmailSpan.setOnClickListener { view -> ZCViewUtil.showEmailOnClickOptions(activity, textView, emailId) }
            spannable.setSpan(customEmailSpan, spanStart, spanEnd, 0)
        }
        val tempLabel = spannable

        textView.text = tempLabel
    }

    /**
     * Swaps each URLSpan for a URLSpanNoUnderline with the same URL and range, so links keep
     * working without the underline.
     */
    private fun stripUnderlines(textView: TextView) {
        val s = SpannableString(textView.text)
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        spans.forEach { span ->
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.removeSpan(span)
            val urlSpanNoUnderline = URLSpanNoUnderline(span.url, false)
            s.setSpan(urlSpanNoUnderline, start, end, 0)
        }
        textView.text = s
    }

    /**
     * The theme colour theme_color_two is swapped for the material link colour; any other theme
     * colour is returned unchanged.
     */
    fun getLinkColor(themeColor: Int): Int {
        return if (themeColor == ContextCompat.getColor(activity, R.color.theme_color_two)) {
            ContextCompat.getColor(activity, R.color.material_text_link_color)
        } else {
            themeColor
        }
    }

    /**
     * Opens the URL in a new window on the UI thread. It needs a ZOHOUSER parcelable in the
     * activity's intent, otherwise the cast throws.
     */
    @Throws(ZCException::class)
    fun loadUrl(tempUrl: String?) {
        activity.runOnUiThread {
            val zUser = activity.getIntent().getParcelableExtra<Parcelable>("ZOHOUSER") as ZOHOUser
            ZCBaseUtil.openUrl(tempUrl, activity, containerFrag, zUser, ZCOpenUrl.WindowType.NEW_WINDOW, "", 27, null)
        }
    }

    /**
     * Maps null to an empty string; any other value, empty or not, is returned unchanged.
     */
    private fun emptyCheck(value: String?): String {
        return if (value == null || value.isEmpty()) "" else value
    }

}
