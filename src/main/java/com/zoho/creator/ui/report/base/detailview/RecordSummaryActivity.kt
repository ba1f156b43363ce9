/*
 * Hosts the record-detail pager. On first creation the activity sets up the toolbar and passes its
 * intent extras, plus the component session id, to RecordSummaryFragment. The fragment initializes
 * a RecordSummaryViewModel, builds a ReportActionHandler with itself as the execution helper, and
 * gives SummaryPagerRecyclerAdapter the view model's record list. Page changes rebuild the options
 * menu, whose items are the current record's allowed actions, and selecting the page past the last
 * record loads more. Action and form results refresh the report, tell other screens its data
 * changed and redraw the pager.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.viewmodels.RecordSummaryViewModel

/**
 * The record-detail pager of a report: one page per record of the component session's report,
 * starting at RECORD_POSITION, loading further pages at the end. Record actions (edit, delete,
 * ...) run from the menu.
 */
class RecordSummaryActivity : ZCComponentBasedUIContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a component the activity shows nothing.
        if (zcComponent == null) {
            return
        }
        setContentView(R.layout.activity_report)
        com.zoho.creator.ui.report.base.ReportActivity.setUpToolbar(this, zcComponent?.componentName)
        title = zcComponent?.componentName
        // After a restore the fragment manager brings the fragment back, so adding one here would
        // duplicate it.
        if (savedInstanceState == null) {
            val fragment = RecordSummaryFragment()
            // All extras are copied, so RECORD_POSITION and COMMENT_ID reach the fragment along
            // with the resolved session id.
            val arguments = Bundle(intent.extras ?: Bundle())
            arguments.putString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, zcCompSessionId)
            fragment.arguments = arguments
            supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}

class RecordSummaryFragment : ReportBaseFragment<DetailViewCustomProperties>(), LayoutBuilderHelper {

    private lateinit var viewModel: RecordSummaryViewModel
    private var viewPager: ViewPager2? = null
    private var adapter: SummaryPagerRecyclerAdapter? = null

    /**
     * The view model is scoped to this fragment; onCreate casts containerViewModel back to this
     * type.
     */
    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(RecordSummaryViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = containerViewModel as RecordSummaryViewModel
        customProperties = DetailViewCustomProperties()
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_records_detail_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val asyncProperties = viewModel.asyncProperties { }
        // If initialization fails there is no report to page through, so the screen closes.
        if (!viewModel.initialize(asyncProperties)) {
            mActivity.finish()
            return
        }
        viewModel.setCommentId(arguments?.getString("COMMENT_ID"))
        val report = viewModel.requireReportFromLiveData()
        // The adapter below reads actionHandler with !!, so the handler must be set before the
        // adapter is built.
        actionHandler = provideActionHandler(report)
        val pager = view.findViewById<ViewPager2>(R.id.viewpager)
        viewPager = pager
        val pagerAdapter = SummaryPagerRecyclerAdapter(
            mActivity as ZCBaseActivity, this, viewModel, actionHandler!!, this, report, viewModel.getRecords(), customProperties
        )
        adapter = pagerAdapter
        pager.adapter = pagerAdapter
        val position = arguments?.getInt("RECORD_POSITION", 0) ?: 0
        // The start position is applied only on first creation, because a restored pager keeps its
        // own page, and only when it is in range. Position 7 with 5 pages is ignored, and the
        // pager stays at 0.
        if (savedInstanceState == null && position in 0 until pagerAdapter.itemCount) {
            pager.setCurrentItem(position, false)
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mActivity.invalidateOptionsMenu()
                // The page whose index equals the record count is the one past the last loaded
                // record. It loads more only when records remain, no load is running and the
                // network is up; actionID 1 tags this load.
                if (position == viewModel.getRecords().size && !viewModel.isAllRecordsLoaded
                    && viewModel.recordsUpdated.value?.peekContent()?.status != ResourceStatus.LOADING
                    && ZCBaseUtil.isNetworkAvailable(mActivity)
                ) {
                    viewModel.loadMoreRecords(true, viewModel.asyncProperties { actionID = 1 })
                }
            }
        })
        // Loading states are skipped, so the pager is redrawn only once data or an error has
        // arrived.
        viewModel.recordsUpdated.observerEvent(viewLifecycleOwner) { resource: Resource<*> ->
            if (resource.status != ResourceStatus.LOADING) {
                pagerAdapter.notifyDataSetChanged()
            }
        }
        viewModel.actionResultLiveData.observerEvent(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, resource)
            val holder = resource.data
            if (resource.status == ResourceStatus.SUCCESS && holder != null) {
                // The result is shown with the number of records the action ran on; a success must
                // carry a non-null actionResult.
                com.zoho.creator.ui.report.base.ZCReportUIUtil.handleActionResponse(mActivity, this, report, holder.action.type,
                    holder.recordIds.size, holder.actionResult!!, object : com.zoho.creator.ui.report.base.ZCReportUIUtil.HandleActionHandlingCallback {
                        override fun onSuccessBtnClick(isActionExecutionStarted: Boolean, doAlertDismiss: Boolean) {
                            // Nothing changes after an error result or once the fragment is
                            // detached.
                            if (!isAdded || holder.actionResult?.isError == true) {
                                return
                            }
                            // Records sent back are merged in before other screens are told the
                            // data changed. If no records remain, for example after the only
                            // record was deleted, the screen closes.
                            holder.refreshedRecords?.let { report.addRecords(it) }
                            dispatchReportDataChangeActionEvent(mActivity, report)
                            if (viewModel.getRecords().isEmpty()) {
                                mActivity.finish()
                            } else {
                                pagerAdapter.notifyDataSetChanged()
                            }
                        }

                        override fun isFromHtmlView(): Boolean = false

                        override fun beforeExecutingOpenUrl() {
                        }
                    })
            }
        }
    }

    /**
     * The record on the pager's current page, or null when there is no pager or the page lies past
     * the records.
     */
    private fun currentRecord(): ZCRecord? = viewModel.getRecords().getOrNull(viewPager?.currentItem ?: -1)

    override fun onCreateOptionsMenu(menu: android.view.Menu, inflater: android.view.MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val record = currentRecord() ?: return
        val handler = actionHandler ?: return
        val report = viewModel.reportFromLiveData ?: return
        // The record's own menu wins over the summary header menu, then the footer menu. Actions
        // the handler would refuse, and VIEW, are dropped. Each item keeps the record from when
        // the menu was built, which is why page changes invalidate the menu.
        val actions = (record.recordMenuAction ?: report.headerMenuActionInSummary ?: report.footerMenuActionInSummary)?.actions
            ?.filter { handler.canExecuteActionForRecord(it, record) && it.type != com.zoho.creator.framework.model.components.report.ZCActionType.VIEW }
            ?: return
        actions.forEachIndexed { index, action ->
            menu.add(0, index, index, action.actionDisplayName?.ifEmpty { null }
                ?: com.zoho.creator.ui.report.base.ZCViewUtil.getStringForActionType(action.type, mActivity))
                .setOnMenuItemClickListener {
                    // Uses the per-record overload directly, so any pending record in the handler
                    // is left alone.
                    handler.executeAction(action, record)
                    true
                }
        }
    }

    override fun startActivityForResultForSameComponent(intent: Intent, requestCode: Int) {
        // The session id lets the started screen use this report's component session.
        addZCCompSessionId(intent)
        startActivityForResult(intent, requestCode)
    }

    override fun provideActionHandler(report: ZCReport): ReportActionHandler =
        ReportActionHandler(mActivity, this, viewModel.zcComponent, report, this, customProperties)

    override fun getRecords(report: ZCReport): List<ZCRecord> = viewModel.getRecords()

    override fun executeReportActionAsync(action: ZCAction) {
        // Report-level actions run with loader type 999 and the current network state.
        viewModel.executeAction(action, viewModel.asyncProperties { loaderType = 999 }, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        val report = viewModel.reportFromLiveData
        val asyncProperties = viewModel.asyncProperties {
            loaderType = 999
            // The loader text comes from ZCReportUIUtil for this report and action type.
            loaderText = com.zoho.creator.ui.report.base.ZCReportUIUtil.getLoaderMessageForAction(mActivity, report, action.type)
        }
        viewModel.executeAction(action, records, asyncProperties, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    /**
     * The detail screen offers no bulk selection, so this does nothing.
     */
    override fun showOptionForBulkSelection(action: ZCAction) {
    }

    /**
     * The detail screen never blocks an action.
     */
    override fun canExecuteAction(): Boolean = true

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the edit (13) or add (11) form refreshes the report and pager.
        if (resultCode == android.app.Activity.RESULT_OK && (requestCode == 13 || requestCode == 11)) {
            viewModel.reportFromLiveData?.let { dispatchReportDataChangeActionEvent(mActivity, it) }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun getFragmentView(): View? = view

    /**
     * Only redraws the pager from the records already held; nothing is fetched.
     */
    override fun reloadComponent() {
        adapter?.notifyDataSetChanged()
    }
}
