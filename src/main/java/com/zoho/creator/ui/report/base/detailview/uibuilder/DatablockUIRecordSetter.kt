/*
 * Binds a record to the views of one datablock in a detail view. For block type 1 the record is
 * written straight into the holder's existing layout builder. For block type 2 the related records
 * are shown: if the report already holds them for this record they are reused; otherwise they are
 * fetched through the callback on the IO dispatcher. The related records are then drawn as rows
 * with dividers, a view-more link and an empty-state view, or a retry or error view if the fetch
 * fails. DataBlockUIHolder carries the state shared across bindings: the layout builder and the
 * lazily created extra views, which are reused rather than recreated.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.detailview.relatedrecords.RelatedRecordsListActivity
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractZmlLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewTableLayoutBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DatablockUIRecordSetter(private val context: Context,
                              private val layoutBuilderHelper: LayoutBuilderHelper,
                              private val datablockUIConstructor : DatablockUIConstructor,
                              private val config:LayoutBuilderConfig,
private val callback:DatablockUIBuilder.Callback) {

    /**
     * Must be set before a type 2 block is bound when config.runAsyncTaskSerially is false,
     * because the fetch is launched in this container's view lifecycle scope and the value is
     * unwrapped with !!.
     */
    var viewContainerInfo: DetailViewViewContainerInfo? = null

    fun setRecordToDatablock(baseRecordContextHolder:BaseRecordContextHolder,
                             dataBlockUIHolder: DataBlockUIHolder,
                             report: ZCReport,
                             record: ZCRecord)
    {
        val datablockSingleItemParentLinearLayout = dataBlockUIHolder.datablockSingleItemParentLinearLayout
        val datablock = dataBlockUIHolder.datablock

        // Retry and error views left visible by an earlier binding of this holder are hidden
        // first, so only the outcome of the current binding shows.
        val retryLayout = dataBlockUIHolder.retryLayout
        retryLayout?.visibility = View.GONE
        val errorTextView = dataBlockUIHolder.errorTextView
        errorTextView?.visibility = View.GONE

        if (datablock.blockType == 1)
        {
            // For type 1 the holder must already carry a layout builder; a null builder throws
            // here.
            val layoutBuilder = dataBlockUIHolder.layoutBuilder!!
            setRecordToLayoutBuilder(datablockSingleItemParentLinearLayout,
                report,record,layoutBuilder,datablock)
        }
        else if (datablock.blockType == 2)
        {
            // A cached related report for this view ID and record skips the network entirely and
            // is drawn at once.
            if (report.isRecordsFetchedForRelatedDatablock(datablock.viewID,record.getRecordId()))
            {
                val relatedReportForViewId = report.getRelatedReportForViewId(datablock.viewID,
                    record.getRecordId())
                setRecordForRelatedDatablock(dataBlockUIHolder,report, record,relatedReportForViewId!!)
            }
            else
            {
                // All existing rows are hidden while loading, so rows from an earlier record are
                // not shown under the progress bar.
                for (datablockSingleItemIndex in 0 until datablockSingleItemParentLinearLayout.childCount)
                {
                    val childAt = datablockSingleItemParentLinearLayout.getChildAt(datablockSingleItemIndex)
                    childAt.visibility = View.GONE
                }

                dataBlockUIHolder.progressBarLayout?.visibility = View.VISIBLE

                if (ZCBaseUtil.isNetworkAvailable(context))
                {
                    addDatablockViewAsync(baseRecordContextHolder,dataBlockUIHolder,report, record)
                }
                else
                {
                    // With no network the fetch is not attempted; the progress bar is hidden again
                    // and a retry footer is shown in its place.
                    dataBlockUIHolder.progressBarLayout?.visibility = View.GONE
                    showRetryLayoutForDatablock(baseRecordContextHolder,dataBlockUIHolder,report, record)
                }
            }
        }
    }

    /**
     * Fills one row layout with a record. Each row layout must contain both a TableLayout and a
     * zml LinearLayout, because both are looked up and cast without null checks.
     */
    protected fun setRecordToLayoutBuilder(
        datablockSingleRecordLayout: LinearLayout, report: ZCReport, record: ZCRecord,
        layoutBuilder: AbstractLayoutBuilder, datablock: ZCDatablock?
    ) {
        val layout =
            datablockSingleRecordLayout.findViewById<View>(R.id.tablelayoutInRelatedDataBlock) as TableLayout
        val layout1 = datablockSingleRecordLayout.findViewById<View>(R.id.zmlLayout) as LinearLayout
        // A table builder fills the table and the zml container is hidden; a zml builder fills the
        // first child of the zml container and the table is hidden. A builder of any other type
        // fills neither and leaves both visibilities unchanged.
        if (layoutBuilder is DetailViewTableLayoutBuilder) {
            layoutBuilder.setRecord(layout, record)
            layout.visibility = View.VISIBLE
            layout1.visibility = View.GONE
        } else if (layoutBuilder is AbstractZmlLayoutBuilder) {
            val viewToAddValues = layout1.getChildAt(0)
            layoutBuilder.setRecordValuesForViews(viewToAddValues, record, datablock, report)
            layout.visibility = View.GONE
            layout1.visibility = View.VISIBLE
        }

        // Tagging the row with its builder is what lets the clearing loop in the public
        // setRecordForRelatedDatablock recognise and remove this row on the next binding.
        datablockSingleRecordLayout.tag = layoutBuilder
    }

    private fun setRecordForRelatedDatablock(holder: DataBlockUIHolder, report: ZCReport,
                                             record: ZCRecord,
                                             report1: ZCRelatedReport
    ) {
        // The builder is created only on the first successful related binding and then cached on
        // the holder, so later bindings reuse the same row template.
        var layoutBuilder = holder.layoutBuilder
        if (layoutBuilder == null) {
            layoutBuilder = datablockUIConstructor.getLayoutBuilder(holder.datablockSingleItemParentLinearLayout,report,holder.datablock,report1,config)!!
            holder.layoutBuilder = layoutBuilder
        }
        holder.progressBarLayout?.visibility = View.GONE
        setRecordForRelatedDatablock(holder,record, layoutBuilder, report1)
    }

    fun setRecordForRelatedDatablock(
        dataBlockUIHolder: DataBlockUIHolder,
        baseRecord: ZCRecord,
        layoutBuilder: AbstractLayoutBuilder,
        reportToConstruct: ZCRelatedReport
    ) {
        val datablockSingleItemParentLinearLayout =
            dataBlockUIHolder.datablockSingleItemParentLinearLayout
        val datablock = dataBlockUIHolder.datablock
        val records = reportToConstruct.records
        // Only the first datablock of the related report is passed to the rows. If there is none,
        // the method returns before clearing, so the container keeps whatever it showed.
        val detailViewDatablocksList = reportToConstruct.detailViewDatablocksList as List<ZCDatablock>
        val datablock1 = detailViewDatablocksList.getOrNull(0) ?: return

        // Rows, dividers and the view-more link from an earlier binding are removed before new rows are added.
        for (childIndex in datablockSingleItemParentLinearLayout.childCount - 1 downTo 0) {
            val child = datablockSingleItemParentLinearLayout.getChildAt(childIndex)
            // Removing from the last index down keeps the indices of children not yet visited
            // valid as removeViewAt shifts later ones. Untagged children such as the progress bar,
            // the retry footer, the error view and the no-records view are kept.
            if (child.tag is AbstractLayoutBuilder || child.tag == DIVIDER_TAG || child === dataBlockUIHolder.viewMoreTextView) {
                datablockSingleItemParentLinearLayout.removeViewAt(childIndex)
            }
        }
        dataBlockUIHolder.viewMoreTextView = null

        for (recordIndex in records.indices) {
            val datablockSingleItemLayoutForLayoutBuilder: LinearLayout =
                datablockUIConstructor.getDatablockSingleItemLayoutForLayoutBuilder(layoutBuilder)

            datablockSingleItemParentLinearLayout.addView(datablockSingleItemLayoutForLayoutBuilder)
            val record = records[recordIndex]
            setRecordToLayoutBuilder(
                datablockSingleItemLayoutForLayoutBuilder,
                reportToConstruct,
                record,
                layoutBuilder,
                datablock1
            )
            // Dividers go only between records, never after the last one. When the loop stops at
            // the fifth record, a divider has already been added after it, so it sits above the
            // view-more link.
            if (recordIndex != records.size - 1) {
                val dividerView = datablockUIConstructor.getDividerView()
                dividerView.tag = DIVIDER_TAG
                datablockSingleItemParentLinearLayout.addView(dividerView)
            }

            // Unless all views are requested, only the first five records are shown inline; the rest open in a list
            if (config.constructAllViewForDatablock || records.size - 1 <= recordIndex || recordIndex != 4) {
                continue
            }
            // The view-more link is created and added once per binding. Its listener is reset on
            // every pass so it uses the current base record and related report.
            if (dataBlockUIHolder.viewMoreTextView == null) {
                dataBlockUIHolder.viewMoreTextView = datablockUIConstructor.getViewMoreRelatedRecordsView()
                datablockSingleItemParentLinearLayout.addView(dataBlockUIHolder.viewMoreTextView)
            }
            dataBlockUIHolder.viewMoreTextView?.setOnClickListener{
                ZOHOCreator.addJAnalyticsEvent(14000)
                val intentToViewMore = Intent(context, RelatedRecordsListActivity::class.java)
                // The list screen gets the linking JSON for this related report and base record,
                // the datablock's base identifier and the base record ID, and is started for a
                // result with request code 55.
                intentToViewMore.putExtra("LINKED_VIEW_JSON",ZCReportBusinessUtil.getJsonForLinkingField(reportToConstruct, baseRecord.getRecordId()),)
                intentToViewMore.putExtra("DATABLOCK_IDENTIFIER",datablock.baseIdentifier)
                intentToViewMore.putExtra("BASE_RECORD_ID",baseRecord.getRecordId())

                layoutBuilderHelper.startActivityForResultForSameComponent(intentToViewMore, 55)
                }

            // Example: with 8 records and constructAllViewForDatablock false, records 0 to 4 are
            // drawn, the link is added at index 4 because 4 < 7, and the loop stops. With exactly
            // 5 records index 4 is the last, so no link is added.
            break
        }

        if (records.isEmpty()) {
            // The no-records view is created once per holder and then only toggled below, so
            // repeated empty bindings do not stack copies.
            if (dataBlockUIHolder.noRecordsTextView == null) {
                dataBlockUIHolder.noRecordsTextView = datablockUIConstructor.getNoRecordsTextView()
                datablockSingleItemParentLinearLayout.addView(dataBlockUIHolder.noRecordsTextView)
            }
        }

        // When records exist, this hides a no-records view left from an earlier empty binding.
        dataBlockUIHolder.noRecordsTextView?.visibility = if(records.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showRetryLayoutForDatablock(holder: BaseRecordContextHolder, holder1: DataBlockUIHolder, report: ZCReport, record: ZCRecord) {

        // The retry footer is created at most once per holder and reused until a retry click
        // removes it. The click listener is replaced each time, so it always retries with the
        // latest record and report.
        var retryParentLayout = holder1.networkerrorfooterlayout

        if (retryParentLayout == null)
        {
            retryParentLayout = datablockUIConstructor.createRetryLayoutForParentRelativeLayout()
            holder1.networkerrorfooterlayout = retryParentLayout
            holder1.datablockSingleItemParentLinearLayout.addView(retryParentLayout)
        }
        val retryLayout = retryParentLayout!!.findViewById<View>(R.id.retryLayout)

        retryLayout.setOnClickListener {
            if (ZCBaseUtil.isNetworkAvailable(context)) {
                // The footer is removed and its reference cleared before refetching, so a later
                // failure creates a fresh one at the end of the container.
                holder1.datablockSingleItemParentLinearLayout.removeView(retryParentLayout)
                holder1.networkerrorfooterlayout = null
                holder1.progressBarLayout?.visibility = View.VISIBLE
                addDatablockViewAsync(holder,holder1,report, record)
            } else {
                // Without network the footer stays in place and only a toast is shown, so the user
                // can tap again.
                val toastMsg = context.resources.getString(R.string.commonerror_nonetwork)
                ZCToast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show(true)
            }
        }
    }

    private fun showErrorOccurredView(holder: DataBlockUIHolder, record: ZCRecord)
    {
        // Created once and stored on the holder; later calls only make it visible, and
        // setRecordToDatablock hides it on the next binding.
        var errorTextView = holder.errorTextView

        if (errorTextView == null)
        {
            errorTextView = datablockUIConstructor.createErrorOccurredView()
            holder.datablockSingleItemParentLinearLayout.addView(errorTextView)
            holder.errorTextView = errorTextView
        }

        errorTextView.visibility = View.VISIBLE
    }

    private fun addDatablockViewAsync(holder: BaseRecordContextHolder, holder1: DataBlockUIHolder,report: ZCReport, record: ZCRecord) {
        // With serial mode, runBlocking blocks the calling thread until the fetch and the UI
        // update finish. The network call still runs on Dispatchers.IO, and the result is applied
        // back on the calling thread.
        if (config.runAsyncTaskSerially)
        {
            runBlocking {
                fetchRelatedDatablock(holder, holder1, report, record)
            }
        }
        else
        {
            // The launched fetch is tied to the view lifecycle, so it is cancelled when that
            // lifecycle is destroyed and its result is then never applied.
            viewContainerInfo!!.viewLifecycleOwner.lifecycleScope.launch {
                fetchRelatedDatablock(holder, holder1, report, record)
            }
        }
    }

    private suspend fun fetchRelatedDatablock(holder: BaseRecordContextHolder, holder1: DataBlockUIHolder, report: ZCReport, record: ZCRecord)
    {
        // Only ZCException is caught and turned into a retry or error state; any other exception
        // from the fetch propagates to the coroutine.
        try {
            val datablockReport = withContext(Dispatchers.IO) {
                callback.fetchRelatedDatablockSync(holder1.datablock, record)
            }
            onRelatedDatablockReportFetched(holder, holder1, report, record, datablockReport, null)
        } catch (zce: ZCException) {
            zce.printStackTrace()
            onRelatedDatablockReportFetched(holder, holder1, report, record, null, zce)
        }
    }

    private fun onRelatedDatablockReportFetched(
        holder: BaseRecordContextHolder, holder1: DataBlockUIHolder, report: ZCReport, record: ZCRecord,
        relatedReport: ZCRelatedReport?, exception: ZCException?
    ) {
        // The holder may have been rebound to another record while the fetch ran. In that case the
        // result belongs to a row no longer shown and is dropped without touching the views.
        if (holder.getMappedRecord() != record)
        {
            return
        }

        if (exception != null)
        {
            holder1.progressBarLayout?.visibility = View.GONE

            // Exception type 1 leads to the retry footer, which refetches on click; every other
            // type shows the static error view, which has no retry action.
            if (exception.type == 1)
            {
                showRetryLayoutForDatablock(holder,holder1,report, record)
            }
            else
            {
                showErrorOccurredView(holder1,record)
            }
        }
        else
        {
            holder1.progressBarLayout?.visibility = View.GONE
            // A successful fetch is expected to return a related report; a null result with no
            // exception would throw here.
            setRecordForRelatedDatablock(holder1,report, record, relatedReport!!)
        }
    }

    private companion object {
        const val DIVIDER_TAG = "datablockDivider"
    }

}
