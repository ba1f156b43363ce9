/*
 * Hosts the feedback flow in an activity built on DashboardContainerActivity. It marks the intent
 * as a feedback form, picks a theme from intent extras, and on first creation places
 * FeedbackFragment in the fragment container. A back-stack listener updates the toolbar title when
 * the visible fragment becomes FeedbackFragment or SelectFeedbackApplicationFragment. The
 * toolbar's back/cancel view and the system back action both pop the back stack before leaving the
 * activity.
 */
package com.bralatec.sell.feedback

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.bralatec.sell.R
import com.bralatec.sell.SelectFeedbackApplicationFragment
import com.bralatec.sell.zcmodelsession.DashboardContainerActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.setDashboardTheme

class FeedbackActivity : DashboardContainerActivity() {

    private lateinit var toolbar: Toolbar

    /**
     * Switching between offline and online modes needs no handling in this screen.
     */
    override fun onToggleOfflineAndOnlineMode(
        previousDeployMode: Boolean,
        currentDeployMode: Boolean
    ) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is set before super.onCreate, so it is already on the intent while the base
        // class creates itself.
        intent.putExtra("IS_FEEDBACK_FORM", true)
        super.onCreate(savedInstanceState)

        val isDashboardTheme = intent?.getBooleanExtra("IS_DASHBOARD_THEME", false)?: false
        // After a login error the fixed dashboard theme is used. Otherwise the app's theme colour
        // is used, falling back to 1 when zcApplication or its colour is null.
        if (intent.getBooleanExtra("IS_ERROR_OCCURRED_DURING_LOGIN", false)) {
            setTheme(R.style.ZohoCreatorDashboardActivityTheme)
            setDashboardTheme()
        }
        else {
            ZCBaseUtil.setTheme(zcApplication?.themeColor?: 1, this)
            if (isDashboardTheme) {
                setDashboardTheme()
            }
        }
        // The theme is applied before the layout is inflated, so the inflated views pick it up.
        setContentView(R.layout.activity_feedback)

        toolbar = findViewById<Toolbar>(R.id.toolBarStartScreen)
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.feedback_label_title))
        setListenerForToolBarButtons(toolbar)

        val feedbackFragment = FeedbackFragment.newInstance()
        // This runs only when the back stack changes. The first title is set above, and any other
        // fragment leaves the toolbar as it is.
        supportFragmentManager.addOnBackStackChangedListener {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            when (currentFragment) {
                is FeedbackFragment -> {
                    toolbar.setTitle(getString(R.string.feedback_label_title))
                    ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.feedback_label_title))
                }
                is SelectFeedbackApplicationFragment -> {
                    toolbar.setTitle(getString(R.string.feedback_title_selectapp))
                    ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.feedback_title_selectapp))
                }
                else -> {

                }
            }
        }
        // After a recreation the fragment manager restores the fragment it already had. Adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, feedbackFragment).commit()
        }
    }

    private fun setListenerForToolBarButtons(toolBar: Toolbar) {
        // The cast throws if the view is missing or is not a RelativeLayout.
        val cancelView = toolBar.findViewById<View?>(R.id.backCancelActionLayout) as RelativeLayout
        cancelView.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // With entries on the stack, one is popped, for example returning from app selection to
        // the feedback form. With none, the default behaviour closes the activity.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        }
        else {
            super.onBackPressed()
        }
    }

}
