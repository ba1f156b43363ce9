/*
 * Shows a report's records as swipeable pages, each a full detail layout, with an extra footer
 * page while more records remain to be loaded. Each item page has its views built once when
 * inflated, by a single DetailViewBuilder shared by every page. Each bind then only fills in the
 * record, its 1-based position and the total count. getItemCount and getItemViewType both read
 * viewModel.isAllRecordsLoaded, so the footer appears and disappears together in both. The
 * attached RecyclerView is kept so the comment count on an on-screen page can be refreshed in
 * place.
 */
package com.zoho.creator.ui.report.base.detailview

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.uibuilder.DatablockUIBuilder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewViewContainerInfo
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewBuilder
import com.zoho.creator.ui.report.base.viewmodels.RecordSummaryViewModel

class SummaryPagerRecyclerAdapter(
    private val mActivity: ZCBaseActivity,
    private val fragment: ZCFragment,
    private val viewModel: RecordSummaryViewModel,
    private val actionHandler: ReportActionHandler,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val report: ZCReport,
    private val records: List<ZCRecord>,
    private val customProperties: DetailViewCustomProperties,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(mActivity)

    /**
     * Hands related-datablock fetches to the view model; the "as" cast throws ClassCastException
     * if the returned value is not a ZCRelatedReport.
     */
    private val callback = object : DatablockUIBuilder.Callback {
        override suspend fun fetchRelatedDatablockSync(
            datablock: ZCDatablock,
            record: ZCRecord,
        ): ZCRelatedReport {
            return viewModel.fetchRelatedDatablockSync(datablock, record) as ZCRelatedReport
        }
    }
    /**
     * fragment.viewLifecycleOwner throws while the fragment has no view, so this adapter can only
     * be built between the fragment's view creation and destruction.
     */
    private val viewContainerInfo = DetailViewViewContainerInfo(
        viewLifecycleOwner = fragment.viewLifecycleOwner,
        fragmentManager = fragment.childFragmentManager
    )

    /**
     * requireContext also requires the fragment to be attached when the adapter is constructed.
     */
    private val detailViewBuilder: DetailViewBuilder = DetailViewBuilder(
        context = fragment.requireContext(),
        zcReport = report,
        actionHandler = actionHandler,
        layoutBuilderHelper = layoutBuilderHelper,
        imageViewClick = null,
        viewContainerInfo = viewContainerInfo,
        callback = callback
    ).apply {
        setDetailsViewCustomProperties(customProperties)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 2 gets the footer layout; every other type gets the detail layout, whose views are
        // built here once per holder rather than on each bind.
        return if (viewType == 2) {
            val view = inflater.inflate(R.layout.progressar_for_pager, parent, false)
            LoadMoreViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.myfragmentsummary_layout, parent, false)
            detailViewBuilder.buildViews(view)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val record = records[position]
            val scrollView = holder.scrollView
            // A recycled page would otherwise keep the scroll offset of the record it showed
            // before.
            scrollView.scrollTo(0, 0)
            // -1 means the total is still unknown. For example, binding position 0 with all 25
            // records loaded calls setRecord(view, record, 1, 25); while more remain, it calls
            // setRecord(view, record, 1, -1).
            val totalRecordCount: Int
            if (viewModel.isAllRecordsLoaded) {
                totalRecordCount = viewModel.getTotalRecordsCount()
            } else {
                totalRecordCount = -1
            }
            detailViewBuilder.setRecord(holder.itemView, record, position + 1, totalRecordCount)
            // The id is read and cleared in one call, so the comments screen opens only on the
            // first bind after an id is set, for whichever record is bound then.
            val commentId = viewModel.getAndResetCommentId()
            if (!commentId.isNullOrEmpty()) {
                detailViewBuilder.openCommentsScreen(record, commentId)
            }
        } else if (holder is LoadMoreViewHolder) {
            // The listener is set again on every bind and checks the network at tap time: online
            // swaps the retry views for the progress bar and asks for the next page, offline keeps
            // the retry views shown.
            holder.imageViewReloadForNetworkBtn.setOnClickListener {
                if (ZCBaseUtil.isNetworkAvailable(mActivity)) {
                    holder.imageViewReloadForNetworkBtn.visibility = View.GONE
                    holder.networkErrorMessageTextView.visibility = View.GONE
                    holder.progressBarView.visibility = View.VISIBLE
                    val asyncProperties = viewModel.asyncProperties { }
                    viewModel.loadMoreRecords(
                        ZCBaseUtil.isNetworkAvailable(mActivity),
                        asyncProperties
                    )
                } else {
                    holder.imageViewReloadForNetworkBtn.visibility = View.VISIBLE
                    holder.networkErrorMessageTextView.visibility = View.VISIBLE
                    holder.progressBarView.visibility = View.GONE
                }
            }

            // peekContent reads the last update without consuming the event. The reload page is
            // shown only when offline and a last update exists whose actionID is not 1.
            val result: ViewModelEvent<Resource<ReportDataParsedModel>>? = viewModel.recordsUpdated.value
            if (!ZCBaseUtil.isNetworkAvailable(mActivity) && result != null
                && result.peekContent().asyncProperties.actionID != 1
            ) {
                holder.showReloadPage()
            }
        }
    }

    // View type 2 is the load-more footer shown after the last record
    override fun getItemViewType(position: Int): Int {
        // The footer sits just past the last record: with 10 records and more to load, position 10
        // has type 2 and getItemCount returns 11.
        return if (position == records.size && !viewModel.isAllRecordsLoaded) 2 else 1
    }

    override fun getItemCount(): Int {
        return if (viewModel.isAllRecordsLoaded) {
            records.size
        } else {
            records.size + 1
        }
    }

    /**
     * Does nothing when the adapter is not attached or no view holder is currently laid out at
     * that position.
     */
    fun updateComments(position: Int) {
        recyclerView?.let { recyclerView ->
            recyclerView.findViewHolderForAdapterPosition(position)?.let { holder ->
                detailViewBuilder.updateCommentsCount(holder.itemView)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clears the reference only for the same RecyclerView, so a late detach from an old view
        // does not drop a newer attachment.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null
        }
    }

    private var recyclerView: RecyclerView? = null

    companion object

    private class ItemViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val scrollView: NestedScrollView = itemView.findViewById(R.id.layoutScroll)

    }

    private class LoadMoreViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val retryLinearLayout: LinearLayout = itemView.findViewById(R.id.retryLinLayout)
        val imageViewReloadForNetworkBtn: View = itemView.findViewById(R.id.imageViewReloadForNetwork)
        val networkErrorMessageTextView: ZCCustomTextView = itemView.findViewById(R.id.networkerrormessage)
        val progressBarView: ProgressBar = itemView.findViewById(R.id.progressBarLBE)

        init {
            val context = itemView.context
            val gradient = GradientDrawable().apply {
                // Converts 2dp to pixels; at density 3 the radius is 6px.
                cornerRadius = 2 * context.resources.displayMetrics.density
                setColor(ZCBaseUtil.getThemeColor(context))
            }
            retryLinearLayout.background = gradient

            itemView.tag = "emptyview"
        }

        /**
         * Puts the footer into the same state as the offline branch of the retry click.
         */
        fun showReloadPage() {
            imageViewReloadForNetworkBtn.visibility = View.VISIBLE
            networkErrorMessageTextView.visibility = View.VISIBLE
            progressBarView.visibility = View.GONE
        }

    }

}
