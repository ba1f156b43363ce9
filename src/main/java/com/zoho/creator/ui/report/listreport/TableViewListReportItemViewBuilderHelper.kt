/*
 * Builds and fills the cells of a table-style list report row. getContentView creates one cell per
 * entry of adapterColumns: an action button, a column value holder or an aggregate summary holder,
 * each tagged so a later bind can find its parts. setFieldValuesInView then walks adapterColumns
 * in the same order against the holder's viewsList, enabling action buttons for the record and
 * filling each column cell through setValueForZCColumn, which branches on field type.
 * setAggregateDataListInView finds each summary holder by its "zcAggregateData_" tag and writes
 * min, max, sum and average lines. Glide options and the web font URL are created on first use and
 * then kept for the helper's lifetime.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.request.RequestOptions
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.FilePreviewActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.ARFieldViewHolder
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

import kotlinx.coroutines.runBlocking

/**
 * adapterColumns mixes ZCAction and ZCColumn entries; its order fixes the cell order both when
 * building a row and when binding it, so the two passes must see the same list.
 */
class TableViewListReportItemViewBuilderHelper(val context: Context, private val fragment: ZCFragment?, private val zcReport: ZCReport, private val adapterColumns: List<Any> , private val actionHandler: ReportActionHandler) {

    /**
     * Assigned through TextView.textSize, which takes scaled pixels (sp).
     */
    private val reportTextSize = 16f
    /**
     * 10dp converted to pixels once; used as the left and right padding of every cell.
     */
    private val padding=ZCBaseUtil.dp2px(10, context)
    /**
     * Both selection colours come from the same colour resource, so a bulk-selected row and the
     * row open in record summary look alike.
     */
    private val bulkSelectionColor = context.let { it1 -> ContextCompat.getColor(it1, R.color.table_report_selected_record_defaultcolor) }
    private val summaryRecordSelectionColor = context.let { it1 -> ContextCompat.getColor(it1, R.color.table_report_selected_record_defaultcolor) }
    /**
     * Starts at 0, which as an ARGB colour is fully transparent; used for rows that are neither
     * selected nor open in summary.
     */
    private var defaultBackgroundColor: Int=0
    /**
     * Uses the fragment's activity window manager when there is one, otherwise the system
     * WINDOW_SERVICE; only its width is read, to stretch narrow rows.
     */
    private val display:Display=fragment?.activity?.windowManager?.defaultDisplay ?: (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    /**
     * Built on first use by getImageFieldReqeuestOptions and reused for every later image load.
     */
    private var imageFieldReqeuestOptions : RequestOptions? = null
    /**
     * Built on first use by getSignatureFieldReqeuestOptions and reused for every later signature
     * load.
     */
    private var signatureFieldReqeuestOptions : RequestOptions? = null

    /**
     * Finds the record's value for the column and writes it into the cell made by getZCColumnView.
     * The cell's kind must match the field type, because several branches cast the view. The map
     * lookup is tried first and the linear scan of values is only a fallback. recordValueMap is
     * asserted non-null, so a record without it throws. When neither lookup finds the field, the
     * view is left as it was.
     */
    private fun setValueForZCColumn(view: View, record: ZCRecord, column: ZCColumn) {
        val values = record.values
        val fieldValue = record.recordValueMap!!.get(column.fieldName)
        var recordValue: ZCRecordValue? = fieldValue
        if (fieldValue == null) {
            for (i in values.indices) {
                if (values.get(i).field.fieldName == column.fieldName) {
                    recordValue = values.get(i)
                    break
                }
            }
        }
        // Field type picks the branch. File-like fields take the first branch, image fields
        // rebuild their images, non-related AR fields use the holder kept in the child's tag,
        // subforms choose between text and HTML, and any other field goes to setTextProperty.
        if (recordValue != null) {
            when (val fieldType = recordValue.field.type) {
                ZCFieldType.AUDIO, ZCFieldType.VIDEO, ZCFieldType.FILE_UPLOAD -> {
                    // Keep only the file name, without the path and the prefix up to the first '_'
                    var fileName: String = recordValue.getDisplayValue()!!
                    val filePath: String = recordValue.getDisplayValue()!!
                    // Traced with "/files/123_report.pdf": after the last '/' it is
                    // "123_report.pdf", then after the first '_' it is "report.pdf". With no '/'
                    // or '_', indexOf returns -1, the substring starts at 0 and the name is kept
                    // whole.
                    fileName = fileName.substring(filePath.lastIndexOf("/") + 1)
                    fileName = fileName.substring(fileName.indexOf("_") + 1)
                    if (view is TextView) {
                        view.text = fileName
                    }
                    // Tapping opens a preview of this record's value; the listener is set for
                    // every bind, so a reused view opens the current record.
                    view.setOnClickListener { FilePreviewActivity.open(context, zcReport, null, null, record.recordId, recordValue!!) }
                    // Must follow setOnClickListener, which makes the view clickable on its own;
                    // an empty path switches clicking back off.
                    view.isClickable = filePath.isNotEmpty()
                }
                else -> {
                    if (ZCFieldType.isImageField(fieldType)) {

                        val imageFieldValue: String = recordValue.value
                        // The value may hold several images joined by ", ". For example, "a.png,
                        // b.png" yields two entries; empty pieces are dropped.
                        val imageFieldValueList = imageFieldValue.split(", ").filter { it.isNotEmpty() }

                        (view as LinearLayout).orientation = LinearLayout.VERTICAL
                        // The cell is cleared on each bind, which also drops the placeholder
                        // ImageView from getZCColumnView, so images are rebuilt for the current
                        // record only.
                        view.removeAllViews()

                        imageFieldValueList.forEachIndexed { index, value ->
                            val imageFieldUrl = ZCViewUtil.getPhotoAndSignatureFieldURL(value, record, recordValue, zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName)
                            // Entries without a URL are skipped, but index still counts them. If
                            // the first entry has no URL, the second image is still given the 10dp
                            // top margin.
                            if (imageFieldUrl != null) {
                                val photo = ImageView(context)
                                photo.adjustViewBounds = true
                                val squareWidthHeight = ZCBaseUtil.dp2px(64, context)
                                // Signatures get an 80dp × 64dp box and other images a 64dp
                                // square. These match the override sizes in the two cached
                                // RequestOptions.
                                val imagefieldLayoutParams = LinearLayout.LayoutParams(
                                    if(fieldType == ZCFieldType.SIGNATURE) ZCBaseUtil.dp2px(80, context) else squareWidthHeight,
                                    squareWidthHeight
                                )
                                if (index > 0) {
                                    imagefieldLayoutParams.setMargins(0, ZCBaseUtil.dp2px(10, context), 0, 0)
                                }
                                photo.layoutParams = imagefieldLayoutParams
                                view.addView(photo)
                                photo.setOnClickListener { FilePreviewActivity.open(context, zcReport, null, null, record.recordId, recordValue!!) }
                                photo.setBackgroundColor(ContextCompat.getColor(context, R.color.table_report_signature_bgcolor))

                                // Images use the centerCrop options to fill the square; signatures
                                // switch to centerInside below, so the whole signature stays
                                // visible.
                                var glideRequestOptions = getImageFieldReqeuestOptions()

                                if(fieldType == ZCFieldType.SIGNATURE){
                                    glideRequestOptions = getSignatureFieldReqeuestOptions()
                                }

                                ZCBaseUtilKt.getGlideRequestManager(context).load(ZCBaseUtilKt.getGlideUrl(imageFieldUrl)).apply(glideRequestOptions).into(photo)
                            }
                        }

                    } else if (!column.isRelatedField && ZCFieldType.AR_FIELD == fieldType) {
                        // The AR cell's first child is the inflated layout whose tag holds the
                        // ARFieldViewHolder set by getZCColumnView; only the first AR model of the
                        // value is shown.
                        val arFieldLayout = (view as ViewGroup).getChildAt(0)
                        val arFieldViewHolder = arFieldLayout.tag as ARFieldViewHolder
                        var arModel: ARModel? = null
                        val arModelList = recordValue.arModels
                        if (!arModelList.isNullOrEmpty()) {
                            arModel = arModelList.get(0)
                        }

                        if (arModel != null) {
                            arFieldViewHolder.nameTextView.setText(arModel.getName())
                            // The annotated icon follows the model's annotation flag on every
                            // bind, so a reused cell does not keep the previous state.
                            if (arModel.hasAnnotations()) {
                                arFieldViewHolder.annotatedIconView.visibility = View.VISIBLE
                            } else {
                                arFieldViewHolder.annotatedIconView.visibility = View.GONE
                            }
                            ZCReportUIUtil.loadARModelThumbnailImage(context, zcReport, record.getRecordId(), recordValue.field, arModel, arFieldViewHolder.thumbnailImageView, false)

                            arFieldLayout.visibility = View.VISIBLE
                        } else {
                            // With no model, the layout is hidden and its thumbnail cleared, so an
                            // image from an earlier bind is not kept.
                            arFieldLayout.visibility = View.GONE
                            arFieldViewHolder.thumbnailImageView.setImageDrawable(null)
                        }
                    } else if (ZCFieldType.SUB_FORM == fieldType) {
                        if (view is LinearLayout) {
                            var isSubformImageFieldAvailable = false

                            val subformImageFieldUrls = StringBuilder()
                            val subformKeyValueList =
                                recordValue.getSubformEntriesKeyValueList()
                            // One entry with an image is enough to render the whole subform value
                            // as HTML.
                            isSubformImageFieldAvailable =
                                subformKeyValueList.values.any { it.contains("<img") }
                            var index = 0
                            for ((_, subFormFieldValue) in subformKeyValueList) {
                                ++index
                                subformImageFieldUrls.append(
                                    ZCViewUtil.getFileUploadUrlForSubformImageValue(
                                        subFormFieldValue,
                                        zcReport,
                                        null,
                                        record,
                                        recordValue.field as ZCColumn,
                                        64,
                                        isSubformImageFieldAvailable
                                    )
                                )
                                // Separators go only between entries. For three entries,
                                // "<br></br>" is appended after the first and the second, giving
                                // two in all.
                                if (index < subformKeyValueList.size) {
                                    subformImageFieldUrls.append("<br></br>")
                                }
                            }

                            val formattedSubformValue = if(isSubformImageFieldAvailable){
                                getHtmlRenderValueForSubformData(subformImageFieldUrls.toString())
                            } else {
                               subformImageFieldUrls.toString()
                            }
                            val formatSubformData = view
                            var viewStub = formatSubformData.getChildAt(0)
                            // Child 0, when present, is the view created on an earlier bind and is
                            // reused when its kind (TextView or WebView) matches the current value;
                            // otherwise it is replaced.
                            if (viewStub != null && isSubformImageFieldAvailable != (viewStub is WebView)) {
                                formatSubformData.removeAllViews()
                                viewStub = null
                            }
                            // A kept child is refreshed in place: a TextView gets re-formatted
                            // text, and a WebView reloads the HTML.
                            if (viewStub != null) {
                                if(!isSubformImageFieldAvailable && viewStub is TextView) {
                                    viewStub.text = ZCViewUtil.getFormattedText(zcReport, viewStub, formattedSubformValue, recordValue, null, context, false, 0, true, false)
                                } else if(viewStub is WebView) {
                                    viewStub.loadDataWithBaseURL("", formattedSubformValue, "text/html", "UTF-8", "")
                                }
                            } else if (formattedSubformValue.isNotEmpty()) {
                                if(!isSubformImageFieldAvailable) {
                                    val subformFieldValue = ZCCustomTextView(context, null)
                                    subformFieldValue.textSize = this.reportTextSize
                                    subformFieldValue.setTextColor(ContextCompat.getColor(context, R.color.table_report_record_value_default_textcolor))

                                    formatSubformData.addView(subformFieldValue)
                                    subformFieldValue.text = ZCViewUtil.getFormattedText(zcReport, subformFieldValue, formattedSubformValue, recordValue, null, context, false, 0, true, false)
                                } else if (isSubformImageFieldAvailable) {
                                   val webView = WebView(context)
                                   // The WebView is kept unfocusable with its scrollbars off, so
                                   // the row keeps focus and the content reads as part of the
                                   // cell.
                                   webView.setFocusable(false)
                                   webView.setWebViewClient(ZCBaseUtilKt.getCustomWebViewClientToInterceptRequest(zcReport.zcApp, true))
                                   webView.setVerticalScrollBarEnabled(false)
                                   webView.setHorizontalScrollBarEnabled(false)
                                   webView.loadDataWithBaseURL("", formattedSubformValue, "text/html", "UTF-8", "")
                                   formatSubformData.addView(webView)
                                }
                            }
                        }
                    } else if (view is TextView) {
                        // setTextProperty gets the action handler along with the record and value,
                        // and its result becomes the cell text.
                        view.text = ZCViewUtil.setTextProperty(zcReport, record, recordValue, null, context, view, false, false, actionHandler)
                    }
                }
            }
        }
    }
    
    /**
     * Resolved once, on first HTML render, by blocking the calling thread until the suspending
     * font lookup returns; the result, which may be null, is kept for the helper's lifetime.
     */
    private val fontDownloadUrlForWebview by lazy { runBlocking { TypefaceManager.INSTANCE.getFontStyleDownloadUrl(context, ZCCustomTextStyle.NORMAL) } }

    /**
     * Builds one row. Every adapterColumns entry advances count, so columnUIList is read by
     * position and must have an entry for each of them. Entries that are neither ZCAction nor
     * ZCColumn add no view but still take a width slot.
     */
    fun getContentView(parent: ViewGroup, isAggregateView: Boolean, columnUIList: List<Int>, scrollableRowMinWidth: Int): View {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.record_item_table_report, parent, false)
        val linLayout = view.findViewById<View>(R.id.parentlinLayout) as LinearLayout
        var count = 0

        for (`object` in adapterColumns) {
            var linearLayout: View? = null
            if (`object` is ZCAction) {
                // In an aggregate row an action gets an empty Space, so the summary cells stay
                // under their columns.
                linearLayout = if (isAggregateView) {
                    Space(context)
                } else {
                    getButtonActionView(`object`)
                }
            } else if (`object` is ZCColumn) {
                linearLayout = if (isAggregateView) {
                    getAggregateSummaryView(`object`)
                } else {
                    getZCColumnView(`object`, linLayout)
                }
            }

            // Width and minimum width both come from columnUIList. For example, with widths [120,
            // 300], the first cell is exactly 120px wide and the second 300px.
            linearLayout?.layoutParams = LinearLayout.LayoutParams(columnUIList[count], ViewGroup.LayoutParams.WRAP_CONTENT)
            linearLayout?.minimumWidth = columnUIList[count]

            linearLayout?.let { linLayout.addView(it) }
            ++count
        }

        // If the scrollable row is narrower than the screen, the row is made at least as wide as
        // the display, so it fills the screen.
        if (scrollableRowMinWidth < display.width) {
            view.minimumWidth = display.width
        }

        // Item rows are tagged 2 and aggregate rows 4.
        view.tag = if (!isAggregateView) 2 else 4
        return view
    }

    /**
     * Creates the default value TextView. tagValue becomes its tag, which is how the aggregate
     * lines ("min", "max", "average", "sum") are found later.
     */
    private fun getValueTextView(isNumberField: Boolean, tagValue: String) :TextView{
        val fieldValue = ZCCustomTextView(context, null)
        fieldValue.setTextColor(ContextCompat.getColor(context, R.color.table_report_record_value_default_textcolor))
        fieldValue.textSize = reportTextSize
        fieldValue.setLinkTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        fieldValue.tag = tagValue
        return fieldValue
    }

    /**
     * Same as a value text view, but with the aggregate label colour. The value part gets its own
     * colour in setAggregateDataText.
     */
    private fun getAggregateValueTextView(isNumberField: Boolean, tagValue: String):TextView {
        val textView = getValueTextView(isNumberField, tagValue)
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.table_report_aggregate_item_label_color))
        return textView
    }

    /**
     * Builds the action button. The inner text view is tagged with customActionId, so
     * setFieldValuesInView can find it with findViewWithTag. The wrapper is tagged with the
     * ZCAction itself.
     */
    private fun getButtonActionView(action: ZCAction): View {
        val buttonActionView = ZCCustomTextView(context, null)
        buttonActionView.textSize = reportTextSize
        buttonActionView.text = action.actionDisplayName
        buttonActionView.setTextColor(ZCViewUtil.getLinkColorWithDisabledState(context))
        buttonActionView.setPadding(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(9, context))
        buttonActionView.background = ZCReportUIUtil.getCustomActionButtonBackground(context)
        buttonActionView.tag = action.customActionId

        val linearLayout = LinearLayout(context)
        linearLayout.addView(buttonActionView)
        linearLayout.setPadding(padding, 0, padding, 0)
        linearLayout.tag = action
        return linearLayout
    }


    /**
     * Builds the summary cell of an aggregate row: four stacked text views tagged for each kind of
     * total. The container tag adds the field name to a fixed prefix, e.g. a field "Amount" gives
     * "zcAggregateData_Amount", the key setAggregateDataListInView searches for.
     */
    private fun getAggregateSummaryView(zcColumn: ZCColumn): View {
        val linearLayout = LinearLayout(context)
        linearLayout.isBaselineAligned = false
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.addView(getAggregateValueTextView(true,
            "min"
        ))
        linearLayout.addView(getAggregateValueTextView(true,
            "max"
        ))
        linearLayout.addView(getAggregateValueTextView(true,
            "average"
        ))
        linearLayout.addView(getAggregateValueTextView(true,
            "sum"
        ))
        linearLayout.setPadding(padding, 0, padding, 0)
        linearLayout.tag = "zcAggregateData_" + zcColumn.fieldName
        return linearLayout
    }


    /**
     * Builds an empty cell whose kind must match what setValueForZCColumn expects. File fields get
     * a TextView; image fields a LinearLayout; non-related AR fields a LinearLayout whose child
     * carries an ARFieldViewHolder tag; subforms a vertical LinearLayout; others a plain TextView.
     * Each cell is tagged with the field name.
     */
    private fun getZCColumnView(zcColumn: ZCColumn, parent: ViewGroup): View {
        val fieldValueView: View
        if(zcColumn.type == ZCFieldType.AUDIO || zcColumn.type == ZCFieldType.VIDEO || zcColumn.type == ZCFieldType.FILE_UPLOAD){
            val fileFieldText = ZCCustomTextView(context, null)
            fileFieldText.setTextColor(ContextCompat.getColor(context, R.color.table_report_record_value_default_textcolor))
            fileFieldText.textSize = reportTextSize
            fieldValueView = fileFieldText

        } else if (ZCFieldType.isImageField(zcColumn.type)) {
            val imageField = ImageView(context)
            imageField.scaleType = ImageView.ScaleType.CENTER_INSIDE
            imageField.adjustViewBounds = true
            val squareWidthHeight = ZCBaseUtil.dp2px(64, context)
            val imageLayoutParams = LinearLayout.LayoutParams(
                if(zcColumn.type == ZCFieldType.SIGNATURE) ZCBaseUtil.dp2px(80, context) else squareWidthHeight,
                squareWidthHeight
            )
            imageField.layoutParams = imageLayoutParams

            val imageFieldLayout = LinearLayout(context)
            imageFieldLayout.isBaselineAligned = false
            imageFieldLayout.addView(imageField)
            fieldValueView = imageFieldLayout

            // Gives image cells a height of at least 104dp.
            if (fieldValueView.minimumHeight < ZCBaseUtil.dp2px(104, context)) {
                fieldValueView.minimumHeight = ZCBaseUtil.dp2px(104, context)
            }
        } else if (!zcColumn.isRelatedField && ZCFieldType.AR_FIELD == zcColumn.type) {
            val arFieldLayout = LayoutInflater.from(context).inflate(R.layout.detailview_ar_field_value_layout, parent, false)

            val layoutParams = arFieldLayout.getLayoutParams()
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // The inflated AR layout gets 3dp above and below and no side margins; start and
                // end are also zeroed, so RTL-aware margins cannot add side spacing.
                val marginTopAndBottom: Int = ZCBaseUtil.dp2px(3.0f, context)
                layoutParams.setMargins(0, marginTopAndBottom, 0, marginTopAndBottom)
                layoutParams.setMarginStart(0)
                layoutParams.setMarginEnd(0)
                arFieldLayout.setLayoutParams(layoutParams)
            }

            val arFieldViewHolder = ARFieldViewHolder(arFieldLayout)
            arFieldViewHolder.thumbnailImageView.setClipToOutline(true)
            // Hidden until a bind finds an AR model for the record.
            arFieldLayout.visibility = View.GONE
            arFieldLayout.tag = arFieldViewHolder

            val arLayout = LinearLayout(context)
            arLayout.isBaselineAligned = false
            arLayout.addView(arFieldLayout)
            fieldValueView = arLayout
        } else if (ZCFieldType.SUB_FORM == zcColumn.type) {
            val subformFieldLayout = LinearLayout(context)
            subformFieldLayout.isBaselineAligned = false
            subformFieldLayout.orientation = LinearLayout.VERTICAL
            fieldValueView = subformFieldLayout
        } else {
           fieldValueView = getValueTextView(ZCFieldType.isNumberField(zcColumn.type), "")
        }

        // Photo and signature cells get 5dp of vertical padding on top of the shared horizontal
        // padding.
        if (!ZCFieldType.isPhotoField(zcColumn.type) && zcColumn.type != ZCFieldType.SIGNATURE) {
            fieldValueView.setPadding(padding, 0, padding, 0)
        } else {
            fieldValueView.setPadding(padding, ZCBaseUtil.dp2px(5, context), padding, ZCBaseUtil.dp2px(5, context))
        }

        fieldValueView.tag = zcColumn.fieldName
        return fieldValueView
    }



    /**
     * For each column it finds the first aggregate entry whose fieldDisplayName equals the
     * column's fieldName. Those values are written into the four lines of the matching summary
     * holder. Columns with no holder, an empty holder or no matching entry are skipped. A null
     * min, max, sum or average leaves that line as it was.
     */
    fun setAggregateDataListInView(aggregateDataViewHolder: TableViewListReportAdapter.AggregateDataViewHolder, adapterColumns: List<Any>, zcColumnAggregateDataList:List<ZCColumnAggregateData>) {
        for (`object` in adapterColumns) {
            if (`object` is ZCColumn) {
                for (columnAggregateData in zcColumnAggregateDataList) {
                    // The holder lookup sits inside the inner loop, so it runs again for each
                    // aggregate entry tried.
                    val aggregateSummaryLayout = aggregateDataViewHolder.itemView.findViewWithTag<View>("zcAggregateData_" + `object`.fieldName) as? LinearLayout

                    if (columnAggregateData.fieldDisplayName != `object`.fieldName || aggregateSummaryLayout == null || aggregateSummaryLayout.childCount <= 0) {
                        continue
                    }

                    if (columnAggregateData.minValue != null) {
                        setAggregateDataText(context.getResources().getString(R.string.recordlisting_aggrsummary_label_min), columnAggregateData.minValue, aggregateSummaryLayout.findViewWithTag<View>("min") as TextView)
                    }
                    if (columnAggregateData.maxValue != null) {
                        setAggregateDataText(context.getResources().getString(R.string.recordlisting_aggrsummary_label_max), columnAggregateData.maxValue, aggregateSummaryLayout.findViewWithTag<View>("max") as TextView)
                    }
                    if (columnAggregateData.sum != null) {
                        setAggregateDataText(context.getResources().getString(R.string.recordlisting_aggrsummary_label_total), columnAggregateData.sum, aggregateSummaryLayout.findViewWithTag<View>("sum") as TextView)
                    }
                    if (columnAggregateData.average != null) {
                        setAggregateDataText(context.getResources().getString(R.string.recordlisting_aggrsummary_label_average), columnAggregateData.average, aggregateSummaryLayout.findViewWithTag<View>("average") as TextView)
                    }
                    // Stops at the first matching entry; later entries with the same name are
                    // ignored.
                    break
                }
            }
        }
    }

    /**
     * Writes "label : value" with only the value coloured. For example, label "Min" and value "10"
     * give "Min : 10", and the span from 0 to 2 covers "10". A null value clears the text.
     */
    private fun setAggregateDataText(label: String, value: String?, aggregateDateTextView: TextView) {
        if(value == null){
            aggregateDateTextView.text = ""
            return
        }

        val aggregateSummary = SpannableStringBuilder()
        aggregateSummary.append("$label : ")

        val summaryValue = SpannableString(value)
        // Dark mode uses a fixed value colour resource; otherwise the theme text colour is used.
        val valueColor = if(ZCBaseUtilKt.isDarkModeApplied(context)){
           ContextCompat.getColor(context, R.color.table_report_aggregate_item_value_color)
       } else {
            ZCBaseUtilKt.getThemeTextColor(context)
        }
        summaryValue.setSpan(ForegroundColorSpan(valueColor), 0, value.length, 0)

        aggregateSummary.append(summaryValue)
        aggregateDateTextView.text =aggregateSummary
    }

    /**
     * Binds one record to a row built by getContentView. The holder's viewsList is read by
     * position, so it must hold the cells in adapterColumns order. Action buttons are enabled or
     * disabled for the record, and column cells are filled through setValueForZCColumn.
     */
    fun setFieldValuesInView(zcHolderTable: TableViewListReportAdapter.ItemViewHolder, zcRecord: ZCRecord, isReadOnlyRecordHighlighted: Boolean) {
        zcHolderTable.tableCheckBox.isChecked = zcRecord.isSelected
        if (zcReport.isRecordMenuActionsForQuickViewAvailable && !isReadOnlyRecordHighlighted) {
            // Container child 0 is shown when quick-view record actions exist and the record is
            // not a highlighted read-only one, otherwise child 1. It is assigned only when it
            // differs from the current child.
            if(zcHolderTable.checkBoxContainer.displayedChild != 0){
                zcHolderTable.checkBoxContainer.displayedChild = 0
            }
        } else {
            if(zcHolderTable.checkBoxContainer.displayedChild != 1){
                zcHolderTable.checkBoxContainer.displayedChild = 1
            }
        }


        updateItemBackgroundForRecord(zcRecord, zcHolderTable)

        var count = 0
        for (`object` in adapterColumns) {
            val currentItem = zcHolderTable.viewsList.get(count) as View
            if (`object` is ZCAction) {
                val action: ZCAction = `object`
                val actionButtonView = currentItem.findViewWithTag<View>(action.customActionId)
                // Enabled and clickable are reset on every bind, because a reused row keeps the
                // previous record's button state.
                actionButtonView.isEnabled = true
                actionButtonView.isClickable = true
                // An action the record can run gets a click listener for this record, unless the
                // row is a highlighted read-only one, where clicks are turned off. An action the
                // record cannot run is disabled.
                if (actionHandler.canExecuteActionForRecord(action, zcRecord)) {
                    currentItem.alpha=1f
                    if (isReadOnlyRecordHighlighted) {
                        actionButtonView.isClickable = false
                    } else {
                        actionButtonView.setOnClickListener {
                            run {
                                actionHandler.executeAction(action, zcRecord)
                            }
                        }
                    }
                } else {
                    currentItem.alpha=1f
                    if (isReadOnlyRecordHighlighted) {
                        actionButtonView.isEnabled = false
                        actionButtonView.isClickable = false
                    } else {
                        actionButtonView.isEnabled = false
                        actionButtonView.setOnClickListener(null)
                    }
                }
            } else if (`object` is ZCColumn) {
                setValueForZCColumn(currentItem, zcRecord, `object`)
            }
            count++
        }
    }

    /**
     * Selection takes priority over being open in record summary; a row in neither state gets
     * defaultBackgroundColor.
     */
    internal fun updateItemBackgroundForRecord(zcRecord: ZCRecord, zcHolderTable: TableViewListReportAdapter.ItemViewHolder) {
        if (zcRecord.isSelected) {
            zcHolderTable.itemView.setBackgroundColor(bulkSelectionColor)
        } else if (zcRecord.isOpenedInRecordSummary) {
            zcHolderTable.itemView.setBackgroundColor(summaryRecordSelectionColor)
        } else {
            zcHolderTable.itemView.setBackgroundColor(defaultBackgroundColor)
        }
    }

    /**
     * Created on first call and reused. The 80dp × 64dp override matches the signature cell box,
     * and centerInside keeps the whole signature visible.
     */
    private fun getSignatureFieldReqeuestOptions(): RequestOptions{
        if (signatureFieldReqeuestOptions == null) {
            signatureFieldReqeuestOptions = RequestOptions()
                .override(ZCBaseUtil.dp2px(80, context), ZCBaseUtil.dp2px(64, context))
                .centerInside()
        }

        return signatureFieldReqeuestOptions!!
    }

    /**
     * Created on first call and reused. The 64dp square override matches the image cell, and
     * centerCrop fills it.
     */
    private fun getImageFieldReqeuestOptions(): RequestOptions{
        if (imageFieldReqeuestOptions == null) {
            imageFieldReqeuestOptions = RequestOptions()
                .override(ZCBaseUtil.dp2px(64, context), ZCBaseUtil.dp2px(64, context))
                .centerCrop()
        }

        return imageFieldReqeuestOptions!!
    }

    /**
     * Wraps subform HTML in a page whose font, text colour and background come from the app. The
     * font-face points at fontDownloadUrlForWebview, so the first call blocks until that URL is
     * resolved. Zero body margin and padding line the content up with text cells, and subformData
     * is placed into the body unchanged.
     */
    private fun getHtmlRenderValueForSubformData(subformData: String):String{

        val backgroundColor: Int = ContextCompat.getColor(context, R.color.table_report_content_background_color)
        val backgroundColorCssValue = ZCBaseUtilKt.getCSSColorString(backgroundColor)

        val textColor: Int = ContextCompat.getColor(context, R.color.table_report_record_value_default_textcolor)
        val textColorCssValue = ZCBaseUtilKt.getCSSColorString(textColor)

        return "<!DOCTYPE html>\n" +
                "<html><head>\n" +
                "      <style>\n" +
                "         @font-face {\n" +
                "           font-family: 'normal';\n" +
                "           src:url(\"${fontDownloadUrlForWebview ?: ""}\");\n" +
                "         }\n" +
                "         body {\n" +
                "         font-family: 'normal';\n" +
                "         color:$textColorCssValue;\n" +
                "         background-color:$backgroundColorCssValue;\n" +
                "         margin:0px;\n" +
                "         padding:0px;\n" +
                "         }\n" +
                "      </style>\n" +
                "   </head>\n" +
                "   <body>" + subformData + "</body>\n" +
                "</html>"
    }

    companion object

}
