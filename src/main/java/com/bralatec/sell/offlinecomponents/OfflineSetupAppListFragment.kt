/*
 * Lists the user's applications for offline setup, one header-style row per application. Tapping a
 * row hands that application to a component list fragment. The activity-scoped
 * OfflineSetupViewModel holds the list, so onCreate must bind it before onViewCreated observes it.
 * The list is fetched only when the view model has no data yet, so a fragment rebuilt from the
 * back stack reuses the earlier result. Each successful result rebuilds the adapter and switches
 * between the list and the empty message.
 */
package com.bralatec.sell.offlinecomponents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.bralatec.sell.viewmodel.OfflineSetupViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus

/**
 * The user's applications; choosing one opens its components for storing offline in place of
 * this fragment.
 */
class OfflineSetupAppListFragment : DashboardContainerFragment() {

    /**
     * Set in onCreate from requireActivity(); the cast throws ClassCastException when the host is
     * not a ZCBaseActivity.
     */
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Scoped to the activity rather than the fragment, so the fetched application list outlives
     * this fragment while the component list replaces it.
     */
    private lateinit var viewModel: OfflineSetupViewModel
    /**
     * Returned by getFragmentView; it stays null until onViewCreated runs.
     */
    private var fragmentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        viewModel = ViewModelProvider(mActivity).get(OfflineSetupViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is set on every view creation, so it is set again when back returns from the
        // component list; with no zcFragmentListener nothing happens.
        zcFragmentListener?.setTitleInToolbar(mActivity.getString(R.string.offlinesetup_label_chooseapplication))
        return inflater.inflate(R.layout.layout_for_offline_setup_components_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        val recyclerView = view.findViewById<CustomRecyclerView>(R.id.offline_setup_components_list_recyclerview)
        val emptyTextView = view.findViewById<ZCCustomTextView>(R.id.offline_setup_components_list_no_components_found_textView)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        ZCBaseUtilKt.initViewModel(mActivity, this, viewModel, view, null)
        // Observed with the view's lifecycle, so the observer stops when the view is destroyed on
        // replace; statuses other than SUCCESS change nothing in this block.
        viewModel.applicationList.observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.SUCCESS) {
                // A SUCCESS with null data counts as no applications and shows the empty message.
                val applications = it.data ?: emptyList()
                emptyTextView.text = mActivity.getString(R.string.creatordashboard_message_noapps)
                emptyTextView.visibility = if (applications.isEmpty()) View.VISIBLE else View.GONE
                recyclerView.visibility = if (applications.isEmpty()) View.GONE else View.VISIBLE
                // A new adapter is built for each result rather than updating the old one.
                recyclerView.adapter = AppListAdapter(applications)
            }
        }
        // LiveData redelivers the stored list to the new observer, so after returning via back no
        // new request is made; the fetch runs only when no data is held.
        if (viewModel.applicationList.value?.data == null) {
            val properties = asyncProperties(viewModel) {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
                // Inside the builder, this is the properties object being built, so a retry keeps
                // the same progress and error ids.
                retryFun = { this@OfflineSetupAppListFragment.viewModel.fetchApplicationList(this) }
            }
            viewModel.fetchApplicationList(properties)
        }
    }

    private fun openComponentList(application: ZCApplication) {
        val fragment = OfflineSetupComponentListFragment()
        // The chosen application is passed as a Parcelable argument under the key ZC_APPLICATION.
        fragment.arguments = Bundle().apply { putParcelable("ZC_APPLICATION", application) }
        // Replaces this fragment in its own container (id) and adds the change to the back stack
        // under Offline_Setup, so back brings the application list back. The four animations are
        // for enter, exit, pop enter and pop exit.
        mActivity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_to_left, R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_to_right)
            .replace(id, fragment)
            .addToBackStack("Offline_Setup")
            .commit()
    }

    /**
     * Reuses the header row holder for each application, so every row shows only the application
     * name.
     */
    private inner class AppListAdapter(private val applications: List<ZCApplication>) : RecyclerView.Adapter<OfflineSetupHeaderHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OfflineSetupHeaderHolder(parent)

        override fun getItemCount() = applications.size

        override fun onBindViewHolder(holder: OfflineSetupHeaderHolder, position: Int) {
            val application = applications[position]
            holder.title.text = application.appName
            // The click captures the application bound at this position, so a recycled holder
            // always opens the application it currently shows.
            holder.itemView.setOnClickListener { openComponentList(application) }
        }
    }

    override fun getFragmentView(): View? = fragmentView

    /**
     * Empty: a reload request does nothing. The list changes only through the fetch in
     * onViewCreated or its retry.
     */
    override fun reloadComponent() {
    }
}
