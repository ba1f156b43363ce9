/*
 * Gives a dashboard screen's fragments access to the host activity's toolbar for the title and the
 * search layout. The toolbar is looked up lazily and cached. A lookup that finds nothing is
 * retried on the next call, so the methods work even when called before the activity's layout
 * exists.
 */
package com.bralatec.sell.dashboard.container

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bralatec.sell.CustomToolbarUtil
import com.bralatec.sell.R
import com.bralatec.sell.interfaces.SearchSupportedContainer
import com.bralatec.sell.zcmodelsession.DashboardFragmentContainer
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

/**
 * What a dashboard screen's fragments reach of their host: the title and the search layout of the
 * host's toolbar (R.id.activityToolBar).
 */
open class DashboardFragmentContainerImpl(private val activity: AppCompatActivity) :
    DashboardFragmentContainer, SearchSupportedContainer {

    /**
     * Null until found, so getToolbar keeps retrying.
     */
    private var toolbar: Toolbar? = null

    /**
     * Searches the current content view; before setContentView it finds nothing and the field
     * stays null.
     */
    fun initViews() {
        toolbar = activity.findViewById(R.id.activityToolBar)
    }

    private fun getToolbar(): Toolbar? {
        if (toolbar == null) {
            initViews()
        }
        return toolbar
    }

    private fun getTitleTextView(): ZCCustomTextView? = getToolbar()?.findViewById(R.id.actionBarTitle)

    /**
     * With no toolbar or title view this returns an empty string rather than null.
     */
    override fun getTitleText(): String = getTitleTextView()?.text?.toString() ?: ""

    override fun setTitleText(titleText: String?) {
        getTitleTextView()?.text = titleText ?: ""
    }

    override fun configureSearchLayout(fragment: ZCFragment, searchUICallback: SearchUICallback, hintText: String): SearchUIClientHelper {
        // This requires the toolbar to exist; without one, !! throws a NullPointerException.
        return CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(activity, fragment, getToolbar()!!, searchUICallback, hintText)
    }
}
