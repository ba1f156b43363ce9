/*
 * Shows an app's sections and their components as a one-column list, with a toolbar search filter,
 * pull-to-refresh and error screens, and opens a component when the user taps it. The section list
 * comes from the activity-scoped dashboard view model. setSectionList passes it through
 * constructAdapterDataSet into adapterDataSetHolder, which is the same list object handed to
 * whichever adapter getAdapterForRecyclerView builds. Search visibility is kept in
 * isMenuShouldShown, and every change is followed by invalidateOptionsMenu so that
 * onPrepareOptionsMenu applies it. Component loads and errors that arrive before the view exists
 * are parked on the view model and replayed by onViewCreated.
 */
package com.bralatec.sell.sectionlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.iterator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bralatec.sell.CreatorDashboardFragment
import com.bralatec.sell.CustomToolbarUtil
import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.bralatec.sell.viewmodel.WorkAppDashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragmentExtended
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observeUntilComplete
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel

/**
 * Fragment for the one-column section list; all its views are bound in onViewCreated, so methods
 * touching them assume that has run.
 */
class OneColumnComponentListFragmentKt : ZCFragmentExtended() {

    private lateinit var mActivity: ZCBaseActivity
    private lateinit var viewModel: ApplicationDashboardViewModel

    private var searchUIClientHelper: SearchUIClientHelper? = null

    internal lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var customRecyclerView: CustomRecyclerView

    private lateinit var noFormsOrReportsAvailableTextView : ZCCustomTextView
    private lateinit var messageLayout : ViewStub

    /**
     * Rows shown by the list, one per section that has at least one component after filtering;
     * rebuilt in place on every setSectionList call.
     */
    private val adapterDataSetHolder : ArrayList<OneColumnComponentsListAdapter.DataHolder> = ArrayList()


    /**
     * Whether the toolbar search icon should be visible; read by onPrepareOptionsMenu after each
     * invalidateOptionsMenu.
     */
    private var isMenuShouldShown: Boolean = false

    override fun reloadComponent() {}

    override fun getFragmentView(): View? = null


    /**
     * Layout type the current adapter and background were built for; -1 until onViewCreated reads
     * it from the app, and compared again in setSectionList to detect a change.
     */
    private var loadedSectionListLayoutType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as ZCBaseActivity

        // Scoped to the activity rather than this fragment, so the search string and pending calls
        // it holds survive this fragment's view being recreated.
        viewModel = ViewModelProvider(mActivity).get(ApplicationDashboardActivityKt.viewModelClass)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        return inflater.inflate(R.layout.one_column_component_frag_layout_new, container, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a loaded app nothing below is wired up, so the view stays blank.
        val zcApp = viewModel.zcApp ?: return

        loadedSectionListLayoutType = zcApp.getSectionListLayoutType()

        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        swipeRefreshLayout = view.findViewById<View>(R.id.swiperefreshlayout) as SwipeRefreshLayout
        noFormsOrReportsAvailableTextView = view.findViewById<View>(R.id.noFormsOrReportsAvailableTextView) as ZCCustomTextView
        customRecyclerView = view.findViewById<View>(R.id.sectionsCustomRecyclerView) as CustomRecyclerView
        messageLayout = view.findViewById<View>(R.id.message_layout_container) as ViewStub

        val zcAppViewModel = ZCAppViewModelStoreOwners.of(mActivity, zcApp)
            .get(ZCAppViewModel::class.java)

        val configureLayout = view.findViewById<View>(R.id.environment_configure_layout) as EnvironmentConfigureLayout
        configureLayout.setViewModel(viewLifecycleOwner,zcAppViewModel)

        swipeRefreshLayout.isEnabled = true

        swipeRefreshLayout.setColorSchemeColors(ZCBaseUtil.getThemeColor(zcApp.getThemeColor(),
            activity))

        val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

        customRecyclerView.setLayoutManager(linearLayoutManager)

        // Needs the view already inflated, because updateLayout finds its target through the
        // fragment's view.
        updateLayout()


        // Pull-to-refresh is allowed only while the first item is fully visible; for example, once
        // the user scrolls so that item 1 is the first complete row, refresh is disabled. The
        // state is left alone during a refresh so an active spinner is not cut off.
        customRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                if (!swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isEnabled = visibleItemPosition == 0
                }

            }
        })

        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = true

            // Turns off the view model's own loading indicator so the swipe spinner is the only
            // progress shown.
            val coroutineActionProperties = viewModel.asyncProperties {
                showLoading = false
            }

            viewModel.fetchSectionList(ZCBaseUtil.isNetworkAvailable(mActivity), false, coroutineActionProperties)
                .observeUntilComplete(this) {
                    // Any final status, success or error, stops the spinner; only LOADING keeps it
                    // running.
                    if (it.status != ResourceStatus.LOADING) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
        }

        configureSearchLayout()

        // Draws any list the view model already holds, which is the case when the view is
        // recreated.
        val sectionList = viewModel.sectionList.value as? List<ZCSection>

        if(sectionList != null) {
            setSectionList(sectionList)
        }

        // Replays a component open that was requested before the view existed, then clears it so
        // it runs only once.
        viewModel.pendingLoadComponentCall?.let {
            loadComponent(it, true)
            viewModel.pendingLoadComponentCall = null
        }

        viewModel.pendingErrorCall?.let {
            handleError(it)
            viewModel.pendingErrorCall = null
        }

        if(viewModel is WorkAppDashboardViewModel) {
            val workAppDashboardViewModel = viewModel as WorkAppDashboardViewModel
            // A null setup state does not count as incomplete; only an explicit false shows the
            // setup message.
            if(workAppDashboardViewModel.getWorkAppSetupCompleted().value == false) {
                handleError(WorkAppSetupInCompleteError())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.sectionlist_menu, menu)
        // Converts 38 dp to pixels for the search icon width; for example, density 2.0 gives 76
        // px. The height of -1 is MATCH_PARENT.
        val scale = resources.displayMetrics.density

        val searchMenuItem = menu.findItem(R.id.sectionlist_search)
        val searchTextView = CreatorDashboardFragment.getTextViewForFontIconInMenu(mActivity, mActivity.resources
            .getString(R.string.icon_search))
        searchTextView.layoutParams = androidx.appcompat.app.ActionBar.LayoutParams((38 * scale).toInt(), -1)
        searchMenuItem.actionView = searchTextView
        searchTextView.setOnClickListener{onClickForSearchMenuItem()}
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Only the search item is affected; any other menu items keep their default visibility.
        for (menuItem in menu) {
            if (menuItem.itemId == R.id.sectionlist_search) {
                menuItem.isVisible = isMenuShouldShown
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.sectionlist_search) {
            onClickForSearchMenuItem()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Attaches a search box to the activity toolbar and restores any search text kept in the view
     * model. When the toolbar is not a CustomSupportToolbar, searchUIClientHelper stays null and
     * the search icon stays hidden.
     */
    private fun configureSearchLayout() {
        val toolbar = mActivity.getActivityToolbar()

        if(toolbar !is CustomSupportToolbar) {
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
            return
        }

        val searchUICallBack = object : SearchUICallback {
            override fun onTextChanged(searchString: String) {
                // Skips redundant refreshes. Stored null with new "" returns, as does stored "a"
                // with new "a". Stored null with new "a", stored "a" with new "b", and stored "a"
                // with new "" all store the text and refilter.
                if (viewModel.searchString == null || viewModel.searchString == searchString) {
                    if (viewModel.searchString != null || searchString.isEmpty()) {
                        return
                    }
                }

                viewModel.searchString = searchString

                setSectionList(viewModel.sectionList.value)
            }

            override fun onBackIconPressed() {
                // Leaving search brings back the search icon.
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
            }

            override fun onEditorActionPerformed() {}
        }

        searchUIClientHelper = CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(mActivity, this,
            toolbar, searchUICallBack, mActivity.getString(R.string.ui_label_search))


        // Reopens the search box with the saved text but without focusing it, so no keyboard pops
        // up on recreation.
        if(!viewModel.searchString.isNullOrEmpty()) {
            val searchUIShown = searchUIClientHelper?.showSearchUI(this, viewModel.searchString, shouldFocusEditText = false) ?: false

            if(searchUIShown) {
                isMenuShouldShown = false
                mActivity.invalidateOptionsMenu()
            }
        }
    }

    private fun updateLayout() {

        val parentView = view
        val layout = parentView?.findViewById<LinearLayout>(R.id.componentsParentLayout)


        // Layout type 6 is the card layout and gets its own background color; every other type
        // uses the normal one.
        if (loadedSectionListLayoutType == 6) {
            layout?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.sectionlist_one_column_card_layout_bg))
        } else {
            layout?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.sectionlist_one_column_normal_layout_bg))
        }
    }

    /**
     * Rebuilds the list for the given sections filtered by the current search string, switching
     * between the list and the empty message. Requires viewModel.zcApp to be non-null.
     */
    fun setSectionList(sectionList: List<ZCSection>?) {
        swipeRefreshLayout.isRefreshing = false

        // When the app's layout type has changed since the adapter was built, the adapter is
        // dropped so a new one of the matching class is created below.
        if(loadedSectionListLayoutType != viewModel.zcApp!!.getSectionListLayoutType()) {
            loadedSectionListLayoutType = viewModel.zcApp!!.getSectionListLayoutType()

            updateLayout()

            customRecyclerView.adapter = null
        }

        constructAdapterDataSet(sectionList, viewModel.searchString)

        // Even with a non-empty section list, a search matching no component leaves the data set
        // empty and shows the empty message.
        if(adapterDataSetHolder.isNotEmpty() && sectionList.isNullOrEmpty().not()) {

            // The menu is only touched when the search box exists and is closed; with a null
            // helper the comparison is false and nothing changes.
            if(searchUIClientHelper?.isSearchUIShowing == false) {
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
            }

            customRecyclerView.visibility = View.VISIBLE

            noFormsOrReportsAvailableTextView.visibility = View.GONE

            val adapter = customRecyclerView.adapter

            if(adapter == null) {
                customRecyclerView.adapter = getAdapterForRecyclerView()
            } else {
                // Both adapter classes receive the same rebuilt data set before the full redraw
                // below.
                if(adapter is OneColumnComponentsListNewCardLayoutAdapter) {
                    adapter.setSectionList(adapterDataSetHolder)
                } else if(adapter is OneColumnComponentsListAdapter) {
                    adapter.setSectionList(adapterDataSetHolder)
                }

                adapter.notifyDataSetChanged()
            }
        } else {
            customRecyclerView.visibility = View.GONE
            noFormsOrReportsAvailableTextView.text = mActivity.resources.getString(R.string
                .sectionlist_nocomponents)
            noFormsOrReportsAvailableTextView.visibility = View.VISIBLE

            if(searchUIClientHelper?.isSearchUIShowing == false) {
                isMenuShouldShown = false
                mActivity.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Filters each section's components by a case-insensitive substring of the search text. For
     * example, "ord" keeps "Orders" and drops "Invoices", and a section left with no components
     * gets no row.
     */
    private fun constructAdapterDataSet(sectionList : List<ZCSection>?, searchString : String?) {
        // Cleared in place because the adapters were given this same list object.
        adapterDataSetHolder.clear()

        sectionList?.let {
            for(section in it) {
                val componentList : List<ZCComponent>

                if (searchString.isNullOrEmpty()) {
                    componentList = section.componentsWithSameInstance
                } else {
                    val filteredComponents = ArrayList<ZCComponent>()

                    for (component in section.componentsWithSameInstance) {
                        if (component.componentName.contains(searchString, ignoreCase = true)) {
                            filteredComponents.add(component)
                        }
                    }

                    componentList = filteredComponents
                }

                if(componentList.isNotEmpty()) {
                    val holder = OneColumnComponentsListAdapter.DataHolder(section, componentList)
                    adapterDataSetHolder.add(holder)
                }
            }
        }
    }

    /**
     * Builds the adapter for loadedSectionListLayoutType: type 6 gets the card adapter, and any
     * other type gets the plain adapter, which receives showStartLetter = true only for type 1.
     */
    private fun getAdapterForRecyclerView() : AbstractBaseAdapter<*>{

        val adapter : AbstractBaseAdapter<*>

        val itemClickListener = object : OneColumnComponentsListAdapter.OnItemClickListener {
            // Section taps are ignored; only component taps open anything.
            override fun onSectionClick(section: ZCSection) {

            }

            override fun onComponentClick(section: ZCSection, component: ZCComponent) {
                // A direct tap, so isPendingCall is false.
                loadComponent(component, false)
            }
        }

        if (loadedSectionListLayoutType == 6) {
            adapter = OneColumnComponentsListNewCardLayoutAdapter(mActivity, adapterDataSetHolder)
            adapter.setItemClickListener(itemClickListener)
        } else {
            val showStartLetter = loadedSectionListLayoutType == 1
            adapter = OneColumnComponentsListAdapter(mActivity, adapterDataSetHolder, showStartLetter)
            adapter.setItemClickListener(itemClickListener)
        }

        return adapter
    }

    /**
     * Shows the screen for an error. If called before the view is bound, it stores the error for
     * onViewCreated to replay.
     */
    fun handleError(errorData: ErrorData) {

        if(!this::noFormsOrReportsAvailableTextView.isInitialized) {
            viewModel.pendingErrorCall = errorData

            return
        }

        // A generic error only sets and shows the message text; the list visibility is left
        // unchanged.
        if (errorData is GenericError) {
            noFormsOrReportsAvailableTextView.text = errorData.message
            noFormsOrReportsAvailableTextView.visibility = View.VISIBLE
        } else if(errorData is WorkAppSetupInCompleteError) {
            customRecyclerView.visibility = View.GONE
            noFormsOrReportsAvailableTextView.visibility = View.GONE
            messageLayout.visibility = View.VISIBLE
            view?.findViewById<ZCCustomTextView>(R.id.title_msg_textview)?.setText(R.string.sectionlist_workapp_incompletesetup_titlemsg)
            view?.findViewById<ZCCustomTextView>(R.id.description_msg_textview)?.setText(R.string.sectionlist_workapp_incompletesetup_errormsg)
        } else if(errorData is ZCExceptionError) {
            customRecyclerView.visibility = View.GONE
            noFormsOrReportsAvailableTextView.visibility = View.GONE
            messageLayout.visibility = View.GONE

            // Type 5 exceptions are drawn in the message-display container and all others in the
            // network-error container; both containers are looked up in the activity, not in this
            // fragment's view.
            if(errorData.exception.type == 5) {
                ZCBaseUtil.showReloadPageForKotlinCoroutine(mActivity, this, mActivity
                    .findViewById<View>(R.id.relativelayoutformessagedisplay) as RelativeLayout, errorData.exception,
                    errorData.asyncProperties)
            } else {
                ZCBaseUtil.showReloadPageForKotlinCoroutine(mActivity, this, mActivity.findViewById<View>(R
                    .id.networkerrorlayout) as RelativeLayout, errorData.exception,
                    errorData.asyncProperties)
            }

        }


        // Any error ends an active pull-to-refresh.
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Opens the component, records it with the view model and may close the dashboard. Requires
     * the view model's section list to be non-null, because the cast does not allow null.
     */
    fun loadComponent(zcComponent: ZCComponent, isPendingCall: Boolean) {
        val list = viewModel.sectionList.value as List<ZCSection>

        ApplicationDashboardUtil.startComponentIntent(mActivity, this, list,
            zcComponent, viewModel.zohoUser, isPendingCall)

        // Passes false as the second argument, while the click path passes isPendingCall to
        // startComponentIntent.
        viewModel.onOpeningComponent(zcComponent, false)

        val isSingleCreatorWorkApp = viewModel.isSingleCreatorWorkApp

        // Close the dashboard when the app holds a single component and has no environments to switch to
        if (isSingleCreatorWorkApp || ZCBaseUtil.isCustomerPortalApp(mActivity)

            || ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)
            || list.size != 1
            || list[0].componentsWithSameInstance.size != 1
            || (viewModel.zcApp?.getListOfEnvironments() != null &&
            viewModel.zcApp?.getListOfEnvironments()?.isEmpty() != true)) {
            // Reaching finish() needs every condition false: for example, not a single-creator
            // work app, portal or individual app, one section holding one component, and an
            // environment list that is null or empty.
            return
        }

        mActivity.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The toolbar belongs to the activity and outlives this view, so the search box is closed
        // and removed here.
        hideSearchUIIfShowing()
        searchUIClientHelper?.removeSearchUI(this)
    }

    private fun onClickForSearchMenuItem() {
        // Opens an empty search box; the icon hides only if the box actually appeared.
        if (searchUIClientHelper?.showSearchUI(this, "") == true) {
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Returns true only when a search box was open and is now hidden, restoring the search icon.
     */
    private fun hideSearchUIIfShowing(): Boolean {
        if (searchUIClientHelper?.hideSearchUI(this) == true) {
            isMenuShouldShown = true
            mActivity.invalidateOptionsMenu()

            return true
        }
        return false
    }

    override fun interceptBackPressed(): Boolean {

        // Back closes an open search first and consumes the press; otherwise the default handling
        // runs.
        if (hideSearchUIIfShowing()) {
            return true
        }

        return super.interceptBackPressed()
    }

}
