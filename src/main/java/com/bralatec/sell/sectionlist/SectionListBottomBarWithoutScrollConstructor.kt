/*
 * Builds a fixed-width bottom tab bar for an application dashboard, with one tab per component
 * flattened out of the section list. When there are more than four components, the fourth tab
 * becomes "More" and opens a dialog listing the rest. constructLayoutUI must run first because it
 * binds the lateinit views that setOrRefreshData and reBuildUI use. setOrRefreshData refills the
 * components through setSectionList, then shows an empty message, hides the bar for a single
 * component, or rebuilds the tabs. Tab clicks, the dialog and back-press handling all end in
 * loadComponent, which swaps the fragment in the fragment_place container.
 */
package com.bralatec.sell.sectionlist

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class SectionListBottomBarWithoutScrollConstructor(
    activity: ZCBaseActivity,
    viewModel: ApplicationDashboardViewModel,
    private val zcApp: ZCApplication,
    containerHelper: LayoutConstructorContainerHelper
) : SectionListLayoutConstructor(
    activity, viewModel, containerHelper
) {

    /**
     * Flattened component list that drives the tabs: tab i shows zcComponents[i], and "More"
     * covers index 3 onward.
     */
    private val zcComponents: MutableList<ZCComponent> = ArrayList()
    private lateinit var bottomBarContainer: LinearLayout
    private lateinit var linearLayoutForTabMenu: LinearLayout
    private lateinit var fragmentContainer: FrameLayout
    private lateinit var noComponentsAvailableTxtView: ZCCustomTextView
    /**
     * Child index of the highlighted tab, used by click listeners to find which tab to
     * un-highlight; reBuildUI resets it to 0 to match the preselected first tab.
     */
    private var tabBarSelectionPosition = 0
    private var bottomBarItemList: MutableList<View> = ArrayList()
    private var sectionList: List<ZCSection>? = null

    fun setSectionList(sectionList: List<ZCSection>?) {
        this.sectionList = sectionList
        zcComponents.clear()
        // A null list throws a NullPointerException here, after the field has already been
        // assigned; callers must pass a non-null list.
        ApplicationDashboardUtil.fillAllComponentsFromSectionList(zcComponents, this.sectionList!!)
    }

    /**
     * Binds every lateinit view, so it must be called before setOrRefreshData or reBuildUI.
     */
    override fun constructLayoutUI() {
        fragmentContainer = activity.findViewById(R.id.fragment_place)
        bottomBarContainer = activity.findViewById(R.id.bottomBarContainer)
        linearLayoutForTabMenu = bottomBarContainer.findViewById(R.id.layoutForTabMenuStartScreen)
        noComponentsAvailableTxtView = activity.findViewById(R.id.textview_to_display_no_components_available)
        val scale = activity.resources.displayMetrics.density
        // Converts 15 dp to pixels; on a density of 2.0 this gives 30 px.
        bottomBarContainer.elevation = 15 * scale //shadow
        // With a BOUNDS outline the elevation shadow follows the container's rectangular bounds.
        bottomBarContainer.outlineProvider = ViewOutlineProvider.BOUNDS
        reBuildUI()
    }

    override fun setOrRefreshData(
        sectionList: List<ZCSection>,
        shouldRefresh: Boolean
    ) {
        setSectionList(sectionList)
        // Resets all views to the visible state first, so the branches below only need to hide
        // what their case doesn't use.
        bottomBarContainer.visibility = View.VISIBLE
        linearLayoutForTabMenu.visibility = View.VISIBLE
        fragmentContainer.visibility = View.VISIBLE
        noComponentsAvailableTxtView.visibility = View.GONE
        // With no components, both the tabs and the fragment area are hidden, the action bar shows
        // the app name, and a "no components" message is shown.
        if (zcComponents.size <= 0) {
            linearLayoutForTabMenu.visibility = View.GONE
            fragmentContainer.visibility = View.GONE
            (activity.findViewById<View>(R.id.actionBarTitle) as TextView).text =
                zcApp.appName
            noComponentsAvailableTxtView.text =
                activity.resources.getString(R.string.sectionlist_nocomponents)
            noComponentsAvailableTxtView.visibility = View.VISIBLE
        } else if (zcComponents.size == 1) {
            // A single component needs no tabs, so the whole bar is hidden.
            bottomBarContainer.visibility = View.GONE
            linearLayoutForTabMenu.visibility = View.GONE
        } else {
            // Rebuilds only when the tab count differs. With 6 components there are only 4
            // children, so every refresh rebuilds; a list of the same size keeps its existing
            // tabs.
            if (linearLayoutForTabMenu.childCount != zcComponents.size) {
                reBuildUI()
            }
        }
    }

    protected fun reBuildUI() {
        val width: Int
        val display = activity.windowManager.defaultDisplay
        val screenWidth = display.width
        var displayMore = false
        // Tab count is the component count capped at 4, e.g. 7 components give 4 tabs with
        // displayMore set. Zero components give 0 tabs, so the division below never runs.
        width = if (zcComponents.size > 4) {
            displayMore = true
            4
        } else {
            zcComponents.size
        }
        val linearLayoutWidth = IntArray(width)
        for (i in 0 until width) {
            // Integer division gives equal tabs; on a 1081 px screen with 4 tabs each tab is 270
            // px and 1 px is left unused.
            linearLayoutWidth[i] = screenWidth / width
        }
        val inflater = activity.layoutInflater
        // Clears the old tabs so repeated rebuilds don't append duplicates.
        linearLayoutForTabMenu.removeAllViews()
        tabBarSelectionPosition = 0
        val themeColor =
            ZCBaseUtil.getThemeColor(zcApp.themeColor, activity)
        for (i in 0 until width) {
            val singlecolumn =
                inflater.inflate(R.layout.layout_for_single_tab_menu, null) as LinearLayout
            singlecolumn.background = ContextCompat.getDrawable(activity,R.drawable.bottom_bar_ripple_background)
            val viewHolder =
                BottomBarViewHolder(singlecolumn)
            if (i == 0) {
                // Only the first tab starts highlighted, which agrees with tabBarSelectionPosition
                // being reset to 0.
                viewHolder.setSelected(true, themeColor)
            }
            singlecolumn.layoutParams = LinearLayout.LayoutParams(
                    linearLayoutWidth[i],
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Only the last of four tabs becomes "More", and only when more than 4 components
            // exist.
            if (i == width - 1 && displayMore) {
                //last tab is named "More" when there are more than 4 components
                viewHolder.nameTextView.text =
                    activity.resources.getString(R.string.ui_label_more) + " "
                viewHolder.iconTextView.visibility = View.VISIBLE
                viewHolder.iconTextView.text =
                    activity.resources.getString(R.string.icon_more_components)
            } else {
                viewHolder.nameTextView.text = zcComponents[i].componentName
                viewHolder.nameTextView.visibility = View.VISIBLE
                ApplicationDashboardUtil.setSectionOrComponentIconInTextView(
                    activity,
                    zcComponents[i], viewHolder.iconTextView
                )
            }
            // The tag stores the view holder so a later click can restyle this tab through
            // getChildAt(...).tag.
            singlecolumn.tag = viewHolder
            linearLayoutForTabMenu.addView(singlecolumn)

            // Captures the loop index for the listener, so each tab loads its own component.
            val indexLocal = i
            // Un-highlights the tab at the stored position, highlights this one, records its index
            // and then loads either the "More" dialog or the tab's component.
            singlecolumn.setOnClickListener { view ->
                //get viewholder of previously selected columns and setSelected false
                val previousSelectedView =
                    linearLayoutForTabMenu.getChildAt(tabBarSelectionPosition)
                (previousSelectedView.tag as BottomBarViewHolder).setSelected(
                    false,
                    themeColor
                )
                viewHolder.setSelected(true, themeColor)
                tabBarSelectionPosition = linearLayoutForTabMenu.indexOfChild(view)
                if (indexLocal == width - 1 && displayMore) {
                    loadMoreOptionFragment()
                } else {
                    loadComponent(zcComponents[indexLocal], false)
                }
            }
        }
    }

    /**
     * Caches a tab's child views and applies the selected or unselected colour and text size.
     */
    private class BottomBarViewHolder(parentLayout: LinearLayout) {
        val nameTextView: TextView = parentLayout.findViewById(R.id.textViewSec1)
        val iconTextView: ZCCustomTextView = parentLayout.findViewById(R.id.textViewSecIcon)
        private val imgView: ZCCustomTextView = parentLayout.findViewById(R.id.imgViewSec1)
        private val context: Context = parentLayout.context

        /**
         * Selected tabs use the app theme colour and a larger text size; unselected tabs fall back
         * to the colour and dimension resources.
         */
        fun setSelected(isSelected: Boolean, themeColor: Int) {
            if (isSelected) {
                nameTextView.setTextColor(themeColor)
                imgView.setTextColor(themeColor)
                iconTextView.setTextColor(themeColor)
                nameTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.seleceted_bottom_bar_textsize)
                )
            } else {
                nameTextView.setTextColor(ContextCompat.getColor(context, R.color.bottom_bar_text_color))
                imgView.setTextColor(ContextCompat.getColor(context, R.color.bottom_bar_text_icon_color_))
                iconTextView.setTextColor(ContextCompat.getColor(context, R.color.bottom_bar_text_icon_color_))
                nameTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.bottom_bar_textsize)
                )
            }
        }

    }

    /** "More": lists the components that have no tab of their own (index 3 on). */
    private fun loadMoreOptionFragment() {
        // With 6 components the tabs show indices 0 to 2, and the dialog lists indices 3, 4 and 5;
        // the dialog's which index points into moreComponents, not zcComponents.
        val moreComponents = zcComponents.drop(3)
        AlertDialog.Builder(activity)
            .setItems(moreComponents.map { it.componentName }.toTypedArray()) { _, which ->
                loadComponent(moreComponents[which], false)
            }
            .show()
    }

    override fun loadComponent(zcComponent: ZCComponent, isTemporaryNavigation: Boolean) {
        // The view model is told about the component before the fragment swap, which is posted to
        // run later.
        viewModel.onOpeningComponent(zcComponent, true)
        val handler = Handler(Looper.getMainLooper())
        // Posting to the main looper defers the fragment transaction until after the current call
        // returns. When no fragment is found for the component, nothing is replaced.
        handler.post {
            val appFragment = ApplicationDashboardUtil.getFragmentForComponent(
                appContainerHelper, zcComponent, null, false
            )?:return@post
            // commitNowAllowingStateLoss runs the replace right away and doesn't throw if the
            // activity state is already saved.
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_place, appFragment)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * Consumes the back press only when the flag is set, both components exist and their link
     * names differ. It then reloads the initial component; otherwise it returns false so normal
     * back handling continues.
     */
    override fun interceptBackPress(): Boolean {
        val initialPublicComponent = viewModel.toLoadInitialComponent
        val loadedPublicComponent = viewModel.loadedComponentReference
        if (viewModel.shouldNavigateToFirstComponentBeforeExit
            && initialPublicComponent!= null && loadedPublicComponent!= null
            && initialPublicComponent.getComponentLinkName() != loadedPublicComponent.getComponentLinkName()
        ) {
            loadComponent(initialPublicComponent, false);
            return true;
        }
        return false;
    }


    companion object {}
}
