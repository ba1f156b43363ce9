/*
 * Hosts the approval summary screen: after the base onCreate it applies the app theme, installs a
 * themed toolbar whose back layout triggers back navigation, and places an ApprovalSummaryFragment
 * into fragment_place with the app session id in its arguments.
 */
package com.bralatec.sell.approval

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.bralatec.sell.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

class ApprovalSummaryActivity : ZCAppBasedUIContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When this helper returns true, setup stops here, so no layout, toolbar or fragment is
        // created.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        // Without an application, the activity returns with no content view set.
        val zcApp = zcApplication ?: return
        ZCBaseUtil.setTheme(zcApp.themeColor, this)
        setContentView(R.layout.activity_mcrecord)
        val customToolbar = findViewById<Toolbar>(R.id.toolBarStartScreen)
        customToolbar.setTitle("")
        setSupportActionBar(customToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, customToolbar, 1, "")
        setListenerForToolbarButtons(customToolbar)

        val fragment: Fragment = ApprovalSummaryFragment()
        val bundle = Bundle()
        // The session id goes into the arguments before the commit, so the fragment has it when it
        // is created.
        addZCAppSessionId(bundle)
        fragment.setArguments(bundle)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_place, fragment).commit()
    }

    override fun onToggleOfflineAndOnlineMode(offline: Boolean, error: Boolean) {}

    fun setListenerForToolbarButtons(customToolbar: Toolbar?) {
        customToolbar?.let {
            val backLayout = it.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
            backLayout.setOnClickListener { onBackPressed() }
        }
    }
}
