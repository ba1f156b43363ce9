/*
 * Shows saved search history as a sectioned list. Each section header is a string from
 * historyListHeader, and that section's rows come from historyListValueMap, looked up first by the
 * header and then by row position. Each row's map holds a SEARCH_CRITERIA string, which the
 * companion turns into readable text using the report's column display names and types, and a
 * TIME_ZONE value that becomes the row's subtitle. The section base class first calls the count,
 * getSection and getItem methods, then creates and binds header and item holders. Clicking a row
 * passes that row's whole map to the registered listener, if one is set.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

import java.util.Locale

/**
 * Every header in historyListHeader needs an entry in historyListValueMap, and each inner map
 * needs Int keys 0 until its size. Otherwise the non-null assertions in getItemCountForSection and
 * getItem throw.
 */
class SearchFilterHistoryAdapter(
    private val context: Context,
    report: ZCReport,
    private val historyListHeader: List<String>,
    private val historyListValueMap: HashMap<String, HashMap<Int, HashMap<String, String>>>
) : AbstractSectionBaseAdapter<CustomBaseViewHolderWithoutSwipe, String, HashMap<String, String>>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Screen density, used to turn the halved dp values in onBindViewHolderForSection into pixels.
     */
    private val scale = context.resources.displayMetrics.density
    /**
     * Kept for getColumnType, which matches stored column names against display names while row
     * text is built.
     */
    private val zcColumns = report.copiedColumnsList
    /**
     * While this is null, row clicks do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getSectionCount(): Int {
        return historyListHeader.size
    }

    override fun getItemCountForSection(section: Int): Int {
        val i = historyListValueMap.get(getSection(section))
        // The inner map's size is used as the row count, so positions 0 until size must all exist
        // as keys for getItem.
        return i!!.size
    }

    override fun getSection(section: Int): String {
        return historyListHeader.get(section)
    }

    override fun getItem(section: Int, position: Int): HashMap<String, String> {
        val type = historyListValueMap[getSection(section)]!!
        // The position is looked up as an Int key, not as a list index. With keys {0, 2}, the
        // count is 2, but position 1 is missing and the assertion throws.
        return type[position]!!
    }

    /**
     * Headers scroll with their rows instead of staying at the top.
     */
    override fun getShouldPinHeader(): Boolean {
        return false
    }

    override fun isSectionBasedAdapter(): Boolean {
        return true
    }

    override fun onCreateViewHolderForSection(
        parent: ViewGroup?,
        viewtype: Int
    ): CustomBaseViewHolderWithoutSwipe {
        // Inflated with attachToRoot false so the list, not the inflater, attaches the view.
        val view = inflater.inflate(R.layout.list_header_sortsectionlist, parent, false)
        val viewHolder = SectionViewHolder(view)
        viewHolder.titleTextView =
            view.findViewById(R.id.list_header_title_sectionlist) as ZCCustomTextView
        return viewHolder
    }

    override fun onCreateViewHolderForItem(
        parent: ViewGroup,
        viewtype: Int
    ): CustomBaseViewHolderWithoutSwipe {
        val view =
            inflater.inflate(R.layout.search_filter_history_view_card, parent, false)
        val viewHolder = ItemViewHolder(view)
        viewHolder.sortFieldNameTextView =
            (view.findViewById(R.id.textViewSortFieldName) as ZCCustomTextView)
        viewHolder.subTitleTextView =
            (view.findViewById(R.id.textViewSubtitleSort)) as ZCCustomTextView

        val dropDownCardView =
            view.findViewById<View>(R.id.table_layout_selection_card) as CardView
        // The card background is a color drawable built from a light-mode and a dark-mode color
        // resource.
        dropDownCardView.setBackground(
            ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(
                context,
                R.color.search_history_history_item_card_bg_color,
                R.color.twelve_percent_white
            )
        )
        // The record-listing selector is set as the foreground, so it draws over the card's
        // content.
        dropDownCardView.setForeground(ZCViewUtil.getSelectorDrawableForRecordListing(null))
        return viewHolder
    }

    override fun onBindViewHolderForSection(
        holder: CustomBaseViewHolderWithoutSwipe,
        section: Int
    ) {
        val titleViewHolder = holder as SectionViewHolder
        val eachTitle = getSection(section)

        val layoutParams = titleViewHolder.titleTextView.getLayoutParams() as LinearLayout.LayoutParams

        // Only the first header gets the larger top margin. Sides are 10/2 = 5 dp, tops are 13 dp
        // or 10 dp, and the bottom is 8 dp. At density 3.0 the tops come to 39 px and 30 px, and
        // toInt truncates any fraction.
        if (section == 0) {
            layoutParams.setMargins(
                (10f / 2 * scale).toInt(),
                (26f / 2 * scale).toInt(),
                (10f / 2 * scale).toInt(),
                (16f / 2 * scale).toInt()
            )
        } else {
            layoutParams.setMargins(
                (10f / 2 * scale).toInt(),
                (20f / 2 * scale).toInt(),
                (10f / 2 * scale).toInt(),
                (16f / 2 * scale).toInt()
            )
        }

        // The params are reassigned on every bind because holders are recycled. Both branches set
        // all four margins, so no leftover value from an earlier section survives.
        titleViewHolder.titleTextView.setLayoutParams(layoutParams)
        titleViewHolder.titleTextView.text = eachTitle
    }

    override fun onBindViewHolderForItem(
        holder: CustomBaseViewHolderWithoutSwipe,
        section: Int,
        position: Int
    ) {
        val itemViewHolder = holder as ItemViewHolder
        val eachIndexFilterDetailHashMap = getItem(section, position)

        val searchCriteria = eachIndexFilterDetailHashMap.get("SEARCH_CRITERIA")
        val filterCriteria = eachIndexFilterDetailHashMap.get("FILTER_CRITERIA")
        // The stored TIME_ZONE text is read with the 24-hour pattern and shown with the 12-hour
        // pattern that has an AM/PM marker.
        val subText = ZCViewUtil.getDateFormatModifiedDateTime(
            "dd MMM yyyy HH:mm:ss",
            "hh:mm a",
            eachIndexFilterDetailHashMap.get("TIME_ZONE")
        )
        // parentName is null at the top level, so field names get no parent prefix.
        val searchText = getSearchHistoryString(context, zcColumns, searchCriteria, null);
        itemViewHolder.sortFieldNameTextView.text = searchText
        itemViewHolder.subTitleTextView.text = subText
        // Set again on each bind so the click sends the map of the row currently shown. The
        // listener field is read when the click happens, so a later setOnItemClickListener call
        // also covers rows already bound.
        itemViewHolder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(eachIndexFilterDetailHashMap)
        }
    }

    private class SectionViewHolder(itemView: View) :
        CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var titleTextView: ZCCustomTextView
    }

    private class ItemViewHolder(itemView: View) :
        CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var sortFieldNameTextView: ZCCustomTextView
        lateinit var subTitleTextView: ZCCustomTextView
    }

    interface OnItemClickListener {
        fun onItemClick(viewHistory: HashMap<String, String>)
    }

    companion object {

        // Turns stored search criteria (one "column\toperator value" line per condition)
        // into readable text; sub-column criteria are appended recursively.
        private fun getSearchHistoryString(
            context: Context,
            list: List<ZCColumn>?,
            searchStr: String?,
            parentName: String?
        ): String {
            val searchHistoryStringBuilder = StringBuffer()

            // A null or empty criteria string gives an empty result.
            if (searchStr != null && searchStr.length > 0) {
                val tokens = searchStr.split("\n".toRegex())
                    .toTypedArray()
                var eachToken: String
                var indexOfsubcolumns: Int
                for (i in tokens.indices) {
                    eachToken = tokens[i]
                    // limit = 2 keeps any later tabs inside the operator-and-value part; those
                    // tabs become spaces further down. Every line needs at least one tab, or
                    // searchTokens[1] is out of range.
                    val searchTokens = eachToken.split("\t".toRegex(), limit = 2)
                        .toTypedArray()
                    val column_name = searchTokens[0]

                    val columnType = getColumnType(list, column_name)

                    val searchOpWithValue: String
                    var value = ""
                    var searchOperator = ""
                    var subcolumnString = ""
                    // For checkbox columns, the first "is " and all quotes are stripped, so the
                    // rest becomes the operator and value stays empty. For example, is "true"
                    // becomes true.
                    if (ZCFieldType.DECISION_CHECK_BOX == columnType) {
                        searchOpWithValue = searchTokens[1]
                        searchOperator =
                            searchOpWithValue.replaceFirst("is ".toRegex(), "").replace("\"", "")
                    } else {
                        searchOpWithValue = searchTokens[1]
                        // Everything from the marker on is kept for the recursive pass below. Only
                        // the text before it is parsed as operator and value.
                        val subColumnIndex = searchOpWithValue.indexOf("<zc_subcolumns>")
                        if (subColumnIndex != -1) {
                            subcolumnString =
                                searchOpWithValue.substring(subColumnIndex)
                            val operatorWithValue = searchOpWithValue.substring(0, subColumnIndex)
                            // A space followed by a quote means an operator with a quoted value.
                            // Take contains "abc": the first quote is at 9, the operator is
                            // substring(0, 8) = contains, and the value is abc. The value is only
                            // taken when the text ends with a quote.
                            if (operatorWithValue.contains(" \"")) {
                                indexOfsubcolumns = operatorWithValue.indexOf("\"")
                                searchOperator = operatorWithValue.substring(0, indexOfsubcolumns - 1)
                                val lastChar = operatorWithValue.get(operatorWithValue.length - 1)
                                if ("" + lastChar == "\"") {
                                    value = operatorWithValue.substring(
                                        indexOfsubcolumns + 1,
                                        operatorWithValue.length - 1
                                    )
                                }
                            } else {
                                // With no quoted value, the whole text goes into value and the
                                // operator stays empty, so that text is looked up as the operator
                                // key.
                                value = operatorWithValue
                            }
                        } else {
                            if (searchOpWithValue.contains(" \"")) {
                                indexOfsubcolumns = searchOpWithValue.indexOf("\"")
                                searchOperator = searchOpWithValue.substring(0, indexOfsubcolumns - 1)
                                val lastChar = searchOpWithValue.get(searchOpWithValue.length - 1)
                                if ("" + lastChar == "\"") {
                                    value = searchOpWithValue.substring(
                                        indexOfsubcolumns + 1,
                                        searchOpWithValue.length - 1
                                    )
                                }
                            } else {
                                value = searchOpWithValue
                            }
                        }
                    }

                    // Operators without a value are stored in place of the value
                    val searchOpKey = if (searchOperator.length != 0) {
                        ZCBaseUtil.getSearchOperatorFromEnglishKey(searchOperator)
                    } else {
                        ZCBaseUtil.getSearchOperatorFromEnglishKey(value)
                    }
                    // A key of -1 means the English text was not recognized. That condition adds
                    // no text, but its sub-columns are still processed below.
                    if (searchOpKey != -1) {
                        if (searchOperator.length > 0) {
                            // The localized operator text replaces whichever slot held the English
                            // key.
                            searchOperator =
                                    ZCViewUtil.getSearchOperatorString(context, searchOpKey, columnType)
                        } else {
                            value =
                                    ZCViewUtil.getSearchOperatorString(context, searchOpKey, columnType)
                        }
                        val searchValue = value.replace("\t".toRegex(), " ")

                        var resultantQuery: String
                        var fieldStr = ""
                        if (!TextUtils.isEmpty(parentName)) {
                            // In a recursive call, names are written as Parent.Child.
                            fieldStr = "$parentName."
                        }
                        resultantQuery = fieldStr + column_name + " "
                        var allText = ""
                        // Checkbox conditions read "is <operator>". Other operators are lowercased
                        // in the default locale.
                        if (ZCFieldType.DECISION_CHECK_BOX == columnType) {
                            allText = "is $searchOperator"
                        } else {
                            allText = searchOperator.lowercase(Locale.getDefault())
                        }
                        // trimEnd drops the trailing space when there is no operator text, so
                        // "Name " becomes "Name".
                        resultantQuery = (resultantQuery + allText).trimEnd()
                        if (!TextUtils.isEmpty(searchValue)) {
                            // Quotes are dropped and the @zohocomma@ placeholder becomes a comma
                            // and a space, so a@zohocomma@b is shown as "a, b".
                            resultantQuery =
                                    resultantQuery + " " + searchValue.replace("\"", "")
                                        .replace("@zohocomma@", ", ")
                        }
                        // " and " goes between conditions, never after the last one.
                        if (searchHistoryStringBuilder.isNotEmpty()) {
                            searchHistoryStringBuilder.append(" and ")
                        }
                        searchHistoryStringBuilder.append(resultantQuery)
                    }

                    if (subcolumnString.length != 0) {
                        // Each closing sub-column tag becomes a newline, so the recursive call
                        // splits on it as separate conditions. The outer tags are then removed and
                        // the text is trimmed.
                        subcolumnString =
                                subcolumnString.replace("</zc_subcolumn>".toRegex(), "\n")
                        subcolumnString = subcolumnString.replaceFirst(
                            "<zc_subcolumns>".toRegex(),
                            ""
                        )
                        subcolumnString = subcolumnString.replaceFirst(
                            "</zc_subcolumns>".toRegex(),
                            ""
                        )
                        subcolumnString = subcolumnString.trim()
                        // This column's name becomes the prefix. Sub-column types are looked up in
                        // the same top-level column list, so names not found there give UNKNOWN.
                        val subcolumnText = getSearchHistoryString(context, list, subcolumnString, column_name)
                        // " and " is only added when both the text so far and the sub-column text
                        // are non-empty.
                        if (searchHistoryStringBuilder.isNotEmpty() && subcolumnText.isNotEmpty()) {
                            searchHistoryStringBuilder.append(" and ")
                        }
                        searchHistoryStringBuilder.append(subcolumnText)
                    }
                }
            }
            return searchHistoryStringBuilder.toString()
        }

        /**
         * Scans the list in order and returns the type of the first column whose display name
         * matches. A null list, a null name or no match gives UNKNOWN.
         */
        private fun getColumnType(
            zcColumns: List<ZCColumn>?,
            columnName: String?
        ): ZCFieldType {
            if (zcColumns != null && columnName != null) {
                for (zcColumn in zcColumns) {
                    if (columnName == zcColumn.displayName) {
                        return zcColumn.type
                    }
                }
            }
            return ZCFieldType.UNKNOWN
        }
    }
}
