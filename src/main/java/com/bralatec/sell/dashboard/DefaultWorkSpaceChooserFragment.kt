/*
 * Lets the user pick a default workspace from a RecyclerView list. The fragment shares
 * DashboardOptionViewModel with its host activity and observes two streams. The workspace-list
 * stream toggles a progress view and either builds the adapter or shows a reload page. A separate
 * change event finishes the activity with RESULT_OK on success. Tapping an item only records the
 * choice and enables the toolbar's Done button; Done calls setDefaultWorkSpace, whose result comes
 * back through that change event. The list is fetched only when the view model holds no value yet.
 */
package com.bralatec.sell.dashboard

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bralatec.sell.R
import com.bralatec.sell.dashboard.adapters.WorkSpaceListAdapter
import com.bralatec.sell.viewmodel.DashboardOptionViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus

class DefaultWorkSpaceChooserFragment : DashboardContainerFragment() {

    /**
     * Obtained from the activity's provider, so the list and chosen workspace outlive this
     * fragment's view and are returned to any caller using the same activity.
     */
    lateinit var viewModel: DashboardOptionViewModel
    /**
     * Stays null when the activity has no toolbar, which makes setDoneLayoutEnabled do nothing.
     */
    private var doneLayoutInToolbar : RelativeLayout? = null
    private lateinit var mActivity : ZCBaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as ZCBaseActivity
        viewModel = ViewModelProviders.of(activity!!).get(DashboardOptionViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_default_workspace_chooser,container,false)
    }

    override fun reloadComponent() {

    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Wiring the toolbar before observing the list disables Done before any item can be
        // tapped.
        setListenerForToolbarButtons(mActivity.getActivityToolbar())

        val progressLayout = view.findViewById<RelativeLayout>(R.id.workspace_list_progressbar)
        val networkErrorLayout = view.findViewById<RelativeLayout>(R.id.workspace_list_network_error_layout)
        val workSpaceListRecycler = view.findViewById<CustomRecyclerView>(R.id.workspace_list_recyclerview)
        workSpaceListRecycler.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)

        // Bound to viewLifecycleOwner so the observer is removed with the view and not added twice
        // when the view is recreated.
        viewModel.getWorkSpaceList().observe(this.viewLifecycleOwner, Observer {
            workSpaceInfo ->
            if(workSpaceInfo.status!=ResourceStatus.LOADING){
                progressLayout.visibility = View.GONE
            }

            when(workSpaceInfo.status){
                ResourceStatus.LOADING->{
                    progressLayout.visibility = View.VISIBLE
                }
                ResourceStatus.SUCCESS->{
                    // Shadows the lambda parameter; !! throws if a SUCCESS emission carries no
                    // data.
                    val workSpaceInfo = workSpaceInfo.data!!
                    val workSpaceList = workSpaceInfo.getWorkSpaceList()
                    val defaultWorkSpace = viewModel.getCurrentDefaultWorkSpace()
                    // A new adapter is built on each SUCCESS emission and receives the view
                    // model's current default workspace.
                    val adapter = WorkSpaceListAdapter(mActivity,
                        workSpaceList,defaultWorkSpace)
                    adapter.setOnItemClickListener(object : WorkSpaceListAdapter.OnItemClickListener{
                        // Updates both the view model and the adapter, then redraws every row so
                        // the previously chosen row is refreshed too; nothing is saved until Done
                        // is pressed.
                        override fun onItemClick(workSpace: ZCWorkSpace) {
                            viewModel.setCurrentDefaultWorkSpace(workSpace)
                            adapter.currentWorkSpace = workSpace
                            setDoneLayoutEnabled(true)
                            adapter.notifyDataSetChanged()
                        }

                    })
                    workSpaceListRecycler.adapter = adapter

                }
                ResourceStatus.ERROR->{
                    val zcException = workSpaceInfo.zcException!!
                    // An exception of type 5 shows the reload page in the general message
                    // container; every other type uses the network-error layout.
                    if(zcException.type == 5) {
                        ZCBaseUtil.showReloadPageForKotlinCoroutine(
                            mActivity,
                            this,
                            view.findViewById(R.id.relativelayoutformessagedisplay),
                            workSpaceInfo.zcException,
                            workSpaceInfo.asyncProperties
                        )
                    }else{
                        ZCBaseUtil.showReloadPageForKotlinCoroutine(mActivity,
                            this,networkErrorLayout,
                            workSpaceInfo.zcException,workSpaceInfo.asyncProperties)
                    }
                }
                else->{
                }

            }

        })

        // Reports the result of the Done request: SUCCESS closes the activity with RESULT_OK,
        // ERROR goes to default error handling, and any other status is ignored.
        viewModel.getDefaultWorkSpaceChangeLiveDataEvent().observe(this.viewLifecycleOwner, Observer {
            val zcEvent = it!!
            if(zcEvent.status==ResourceStatus.SUCCESS){
                mActivity.setResult(Activity.RESULT_OK)
                mActivity.finish()
            }else if(zcEvent.status==ResourceStatus.ERROR){
                val zcException = zcEvent.zcException!!
                ZCBaseUtilKt.doDefaultHandlingForError(mActivity,this,view,zcException,networkErrorLayout,zcEvent.asyncProperties)
            }
        })

         // Because the view model lives with the activity, a recreated view reuses the list
         // already loaded instead of fetching it again.
         if(viewModel.getWorkSpaceList().value==null){
            viewModel.fetchWorkSpaceList()
        }

    }

    private fun setListenerForToolbarButtons(toolbar : Toolbar?){
        toolbar?.let {
            val backCancelActionLayout =
                it.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
            // Back or cancel hands off to the activity without calling setDefaultWorkSpace.
            backCancelActionLayout.setOnClickListener {
                mActivity.onBackPressed()
            }

            // The cast throws if the view is missing or is not a RelativeLayout; Done starts
            // disabled until an item is tapped.
            doneLayoutInToolbar = it.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
            setDoneLayoutEnabled(false)
            doneLayoutInToolbar?.setOnClickListener {
                // Each press builds fresh async properties with loader type 999 and an alert
                // dialog on error; the outcome arrives through
                // getDefaultWorkSpaceChangeLiveDataEvent.
                val asyncProperties = viewModel.asyncProperties {
                    this.setLoaderType(999)
                    this.showAlertDialogForErrorOccurredCase = true
                }
                viewModel.setDefaultWorkSpace(asyncProperties)
            }
        }

    }

    /**
     * The disabled state is shown by dimming rather than hiding: before any tap Done sits at alpha
     * 0.54 and ignores clicks, and after a tap it is at 1.0 and clickable.
     */
    fun setDoneLayoutEnabled(enabled : Boolean){
        doneLayoutInToolbar?.let {
            it.isEnabled=enabled
            if(enabled){
                it.alpha = 1f
            }else{
                it.alpha=0.54f
            }
        }
    }

}
