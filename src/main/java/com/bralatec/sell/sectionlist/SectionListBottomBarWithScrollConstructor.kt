/*
 * Puts every component of every section on a horizontal bottom bar and keeps the bar's highlight,
 * its scroll position and the fragment in R.id.fragment_place in step. constructLayoutUI must run
 * first (through initLayout), because setOrRefreshData and loadComponent use the views it looks
 * up. Each data refresh builds a new bar adapter that highlights the loaded component. A tap goes
 * through loadComponent, which tells the view model, moves the highlight and then swaps the
 * fragment. interceptBackPress returns to the initial component before letting the screen close.
 */
package com.bralatec.sell.sectionlist

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Layout 100: every component on a bottom bar that scrolls sideways (BottomBarWithScrollingLayoutAdapter);
 * the picked one is shown in R.id.fragment_place.
 */
class SectionListBottomBarWithScrollConstructor(
    activity: ZCBaseActivity,
    viewModel: ApplicationDashboardViewModel,
    private val zcApp: ZCApplication,
    containerHelper: LayoutConstructorContainerHelper
) : SectionListLayoutConstructor(activity, viewModel, containerHelper) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var noComponentsAvailableTxtView: ZCCustomTextView
    /**
     * Stays null until data with at least one component arrives; until then loadComponent skips
     * the bar update.
     */
    private var adapter: BottomBarWithScrollingLayoutAdapter<ZCComponent>? = null

    override fun constructLayoutUI() {
        activity.findViewById<View>(R.id.layoutForTabMenuStartScreen).visibility = View.GONE
        recyclerView = activity.findViewById(R.id.bottomBarScrollingRecyclerView)
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        noComponentsAvailableTxtView = activity.findViewById(R.id.textview_to_display_no_components_available)
        // Converts 15 dp to pixels; with a density of 2.0 the elevation is 30 px.
        activity.findViewById<View>(R.id.bottomBarContainer).elevation = 15 * activity.resources.displayMetrics.density
    }

    override fun setOrRefreshData(sectionList: List<ZCSection>, shouldRefresh: Boolean) {
        val components = ArrayList<ZCComponent>()
        ApplicationDashboardUtil.fillAllComponentsFromSectionList(components, sectionList)
        val bottomBar = activity.findViewById<View>(R.id.bottomBarContainer)
        // With no components, the bar is hidden, the message is shown, and the method returns
        // before building an adapter.
        if (components.isEmpty()) {
            bottomBar.visibility = View.GONE
            noComponentsAvailableTxtView.text = activity.resources.getString(R.string.sectionlist_nocomponents)
            noComponentsAvailableTxtView.visibility = View.VISIBLE
            return
        }
        noComponentsAvailableTxtView.visibility = View.GONE
        // A single component needs no bar, so the bar stays hidden, but its adapter is still built
        // below.
        bottomBar.visibility = if (components.size == 1) View.GONE else View.VISIBLE
        val barAdapter = BottomBarWithScrollingLayoutAdapter(activity, zcApp, components)
        // The highlight follows the component the view model reports as loaded, with an empty key
        // when none is loaded.
        barAdapter.selectedIndexUniqueKey = viewModel.loadedComponentReference?.componentLinkName ?: ""
        barAdapter.setOnItemClickListener(object : BottomBarWithScrollingLayoutAdapter.OnItemClickListener<ZCComponent> {
            override fun onItemClick(item: ZCComponent) {
                loadComponent(item, false)
            }
        })
        adapter = barAdapter
        recyclerView.adapter = barAdapter
    }

    override fun loadComponent(zcComponent: ZCComponent, reload: Boolean) {
        viewModel.onOpeningComponent(zcComponent, true)
        adapter?.let {
            it.selectedIndexUniqueKey = zcComponent.componentLinkName
            // The whole bar is redrawn so the old highlight clears while the new one appears.
            it.notifyDataSetChanged()
            val position = it.getItemPosition(zcComponent.componentLinkName)
            // A negative position means the link name is not on the bar, so no scroll happens.
            if (position >= 0) {
                recyclerView.scrollToPosition(position)
            }
        }
        // Posted to the main looper, so the fragment swap runs after the current click or call has
        // returned.
        Handler(Looper.getMainLooper()).post {
            // When there is no fragment for this component, the current fragment is left in place.
            val fragment = ApplicationDashboardUtil.getFragmentForComponent(appContainerHelper, zcComponent, null, false) ?: return@post
            // Committed at once and allowed after the state is saved, so a swap that runs late
            // does not throw.
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_place, fragment)
                .commitNowAllowingStateLoss()
        }
    }

    override fun interceptBackPress(): Boolean {
        val initialComponent = viewModel.toLoadInitialComponent
        val loadedComponent = viewModel.loadedComponentReference
        // Example: with initial "home" and loaded "orders", back reopens "home" and is used up.
        // Once "home" is the loaded one, back returns false and is left to the activity.
        if (viewModel.shouldNavigateToFirstComponentBeforeExit && initialComponent != null && loadedComponent != null
            && initialComponent.componentLinkName != loadedComponent.componentLinkName) {
            loadComponent(initialComponent, false)
            return true
        }
        return false
    }
}
