/*
 * Shows a scrollable list of approval tasks for a pending or completed approvals component, with
 * loading and paging done through ApprovalTasksViewModel. onCreate resolves the component and sets
 * the view model up with a status string. onViewCreated wires the list, observes the view model's
 * resource and starts the first fetch, tagged with action id 1000. Each successful resource
 * refreshes the adapter and a title header that works as a form filter; picking an entry stores
 * the filter in the view model and reloads. Scrolling to the last row loads more, and an OK result
 * from the summary screen reloads the current form.
 */
package com.bralatec.sell.approval

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.bralatec.sell.approval.adapters.ApprovalTasksListAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.ZCApprovalTask
import com.zoho.creator.framework.model.components.ZCApprovalTaskList
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment

class ApprovalTasksListFragment : ZCComponentBasedUIContainerFragment(){

    private lateinit var mActivity : ZCBaseActivity
    private lateinit var recyclerView : CustomRecyclerView
    private lateinit var noRecordsView : ZCCustomTextView

    /**
     * Sets up the title view in onCreate; later receives the header list, the selected position
     * and the selection callback.
     */
    private lateinit var containerUIBuilderHelper : ApprovalContainerUIBuilderHelper

    /**
     * Stays null when getZCComponent returns null; onCreate then stops before creating the view
     * model, so every method that checks viewModel returns without work.
     */
    private var zcComponent : ZCComponent?=null
    private var viewModel : ApprovalTasksViewModel ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        containerUIBuilderHelper = ApprovalContainerUIBuilderHelper(mActivity)
        // Returning here leaves viewModel null, which makes onViewCreated skip all list setup.
        zcComponent = this.getZCComponent()?:return

        viewModel = ViewModelProvider(this)[ApprovalTasksViewModel::class.java]
        // When the component type is not an approvals list, the title view is never initialized.
        if (!init()) return

        // zcComponent cannot be null here, because the return above runs otherwise.
        containerUIBuilderHelper.initializeTitleView(zcComponent!!)
    }

    // Returns false when the component is neither a pending nor a completed approvals list
    private fun init(): Boolean {
        val viewModel = viewModel?: return false
        val zcComponent = zcComponent ?: return false

        // Only the two approvals types map to a status; any other type returns false before
        // viewModel.init is called.
        val status = if (zcComponent.type === ZCComponentType.APPROVALS_PENDING) {
            "zc_pending"
        } else if (zcComponent.type === ZCComponentType.APPROVALS_COMPLETED) {
            "zc_completed"
        } else {
            return false
        }

        viewModel.init(zcComponent.zcApp, zcComponent, status)

        // This checks the link name, not the type; when it matches, the first successful initial
        // load switches straight to the first form.
        if (zcComponent.componentLinkName == "zc_completed") {
            viewModel.initCompletedLoad = true
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView : View = inflater.inflate(R.layout.fragment_approval_tasks_list,
            container, false)
        return rootView
    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Continues only with a view model that has a status; otherwise the lateinit views are
        // never assigned and no observer or fetch is set up.
        viewModel?.takeIf { it.status != null }?:return

        recyclerView = view.findViewById(R.id.recyclerView)
        noRecordsView = view.findViewById(R.id.norecordsTextView)

        recyclerView.layoutManager = LinearLayoutManager(mActivity,
            RecyclerView.VERTICAL, false)

        // Paging trigger: more data is requested when the last visible position equals
        // adapter.itemCount - 1, the data is not marked last-reached and no load is running. For
        // example, with 20 items and row 19 visible, one load-more call is made.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager: LinearLayoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                val adapter = recyclerView.adapter as ApprovalTasksListAdapter

                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Before any data has arrived there is nothing to page from.
                val data = viewModel!!.approvalTasksListViewModel.value?.data ?: return
                if (!data.isLastReached) {
                    if (lastVisibleItem == adapter.itemCount - 1) {
                        if (viewModel!!.approvalTasksListViewModel.value?.status != ResourceStatus.LOADING) {
                            initiateLoadMore()
                        }
                    }
                }
            }
        })
        // The observer is registered before the first fetch starts.
        addObservers(view)
        viewModel?.let{ viewModel ->
            val asyncProperties = viewModel.asyncProperties {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
                loaderType = 998
                // Action id 1000 marks the initial load;
                // performActionAfterApprovalTaskListModelUpdate uses it to decide on the
                // first-form redirect.
                actionID = 1000
            }
            viewModel.fetchApprovalTasksList(asyncProperties)
        }

    }

    private fun addObservers(view: View){
        val viewModel = viewModel ?: return

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.approvalTasksListViewModel.observe(getViewLifecycleOwner()) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, resource, null)
            // Every status goes through default screen handling, but only SUCCESS rebuilds the
            // list; its data is taken as non-null.
            if (resource.status == ResourceStatus.SUCCESS) {
                performActionAfterApprovalTaskListModelUpdate(resource.data!!, resource.asyncProperties.actionID)
            }
        }
    }

    private fun initiateLoadMore(){
        viewModel?.let{ viewModel ->
            val asyncProperties = viewModel.asyncProperties {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
                loaderType = 998
                // Paging sets showLoading to false and sets no action id, so it never triggers the
                // initial-load redirect.
                showLoading = false
            }
            viewModel.loadMoreApprovalTaskList(asyncProperties)
        }
    }

    private fun performActionAfterApprovalTaskListModelUpdate(approvalTaskListModel: ApprovalTasksViewModel.ApprovalTaskListModel, actionId : Int){
        val viewModel = viewModel ?: return
        setAdapter(approvalTaskListModel)

        // Index 0 is the all-forms label and each later entry is a form display name, so position
        // p above 0 maps to formLinkNames[p - 1]. With forms A and B the list is [all, A, B], and
        // picking 2 selects formLinkNames[1].
        val headerList = ArrayList<String>()

        if (!approvalTaskListModel.approvalTaskList.isNullOrEmpty()) {
            headerList.add(getString(R.string.approval_message_allforms))
            headerList.addAll(approvalTaskListModel.formDisplayNames!!)
        }

        // A size of exactly 2 means the tasks come from a single form.
        viewModel.singleFormCase = headerList.size == 2

        // On the initial load, jump straight to the first form when needed
        if (actionId == 1000 && (viewModel.initCompletedLoad || viewModel.singleFormCase)) {
            // Both flags are cleared so the redirect below happens only once.
            viewModel.initCompletedLoad = false
            viewModel.singleFormCase = false
            // Position 1 is the first form entry in headerList.
            viewModel.currentFormFilter = 1
            viewModel.currentFormLinkName = approvalTaskListModel.formLinkNames?.first()
            initiateLoadApprovalTaskListForForm()
        }
        // The header shows the current filter as selected; choosing position 0 clears the form
        // link name so tasks from all forms are loaded.
        containerUIBuilderHelper.configureTitleView(headerList, viewModel.currentFormFilter
        ) { pos ->
            viewModel.currentFormFilter = pos
            if (viewModel.currentFormFilter == 0) {
                viewModel.currentFormLinkName = null
            } else {
                viewModel.currentFormLinkName =
                    approvalTaskListModel.formLinkNames!![viewModel.currentFormFilter - 1]
            }
            initiateLoadApprovalTaskListForForm()
        }
    }

    /**
     * A null or empty list hides the recycler view and shows the no-records text. Otherwise the
     * adapter is created on the first call and reused after that, with its items and its
     * header/footer model replaced.
     */
    private fun setAdapter(approvalTaskListModel: ApprovalTasksViewModel.ApprovalTaskListModel){
        val viewModel = viewModel?: return
        val approvalTasks : List<ZCApprovalTaskList>? = approvalTaskListModel.approvalTaskList

        if (approvalTasks.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            noRecordsView.visibility = View.VISIBLE
            if (viewModel.status == "zc_pending") {
                noRecordsView.setText(R.string.approval_message_noapprovaltask)
            } else {
                noRecordsView.setText(R.string.approval_message_noapprovaltask)
            }
        } else {
            recyclerView.visibility = View.VISIBLE
            noRecordsView.visibility = View.GONE
            
            if(recyclerView.adapter == null){
                // The click listener and header/footer helper are attached only here, when the
                // adapter is created.
                recyclerView.adapter = ApprovalTasksListAdapter(mActivity, approvalTasks).also {
                    it.setOnItemClickListener(object : ApprovalTasksListAdapter.OnItemClickListener{
                        override fun onItemClick(item: ZCApprovalTask) {
                            performListViewOnItemClick(item)
                        }
                    })
                    it.setHeaderFooterHelper(ApprovalTasksListHeaderFooterImpl(mActivity, approvalTaskListModel) )
                }

            } else {
                (recyclerView.adapter as ApprovalTasksListAdapter).also {
                    // The header/footer helper is given the new model so it matches the replaced
                    // items.
                    it.setItems(approvalTasks)
                    (it.headerFooterHelper as ApprovalTasksListHeaderFooterImpl).approvalTaskListModel = approvalTaskListModel
                }
            }
        }
    }

    /**
     * Opens the summary screen for one task with request code 1000; onActivityResult handles its
     * result.
     */
    private fun performListViewOnItemClick(zcApprovalTask : ZCApprovalTask){
        val intent = Intent(mActivity, ApprovalSummaryActivity::class.java)
        // Passes the component session so the summary screen can share it.
        this.addZCCompSessionId(intent)
        // The summary screen is app based: it reads the application session, the parent of the component's.
        getComponentSessionInfo()?.let { intent.putExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID, it.appSessionInfo.objSessionId) }
        intent.putExtra("appOwnerName", zcApprovalTask.appOwnerName)
        intent.putExtra("appLinkName", zcApprovalTask.appLinkName)
        intent.putExtra("formLinkName", zcApprovalTask.formLinkName)
        intent.putExtra("approval_recordId", zcApprovalTask.recordId)
        intent.putExtra("approvalId", zcApprovalTask.approvalId)
        intent.putExtra("IS_FROM_APPROVAL_SECTION", true)
        startActivityForResult(intent, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the summary screen reloads the list, using the current form
        // filter; any other result leaves the list as it is.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            initiateLoadApprovalTaskListForForm()
        }
    }

    /**
     * Takes no form argument; callers set currentFormFilter and currentFormLinkName on the view
     * model before calling it.
     */
    private fun initiateLoadApprovalTaskListForForm(){
        viewModel?.let{ viewModel ->
            val asyncProperties = viewModel.asyncProperties {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
                loaderType = 998
            }
            viewModel.loadApprovalTaskListForForm(asyncProperties)
        }

    }

    override fun reloadComponent() {}

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }


    companion object {

    }
}
