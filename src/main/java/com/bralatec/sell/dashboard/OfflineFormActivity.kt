/*
 * Hosts OfflineEntriesFragment for one form under a themed toolbar and offers each back press to
 * that fragment first. onCreate takes the theme from the component's app and the title from the
 * component name. It adds the fragment with a copy of the intent extras as its arguments.
 */
package com.bralatec.sell.dashboard

import android.os.Bundle
import com.bralatec.sell.R
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity

/**
 * The offline (or, with ISFAILEDENTRIES, failed) entries of one form (ZC_COMPONENT_SESSION_ID),
 * opened from an application dashboard's offline-entries banner: the offline entries list narrowed
 * to that form.
 */
class OfflineFormActivity : ZCComponentBasedUIContainerActivity() {

    override fun canWorkWithoutCurrentObjects() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val zcComponent = zcComponent
        // With no component, the theme falls back to 1 and the title to the offline entries label.
        ZCBaseUtil.setTheme(zcComponent?.zcApp?.themeColor ?: 1, this)
        setContentView(R.layout.activity_offline_form)
        val toolbar = findViewById<CustomSupportToolbar>(R.id.toolBarStartScreen)
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, zcComponent?.componentName ?: getString(R.string.applicationlist_label_offlineentries))
        // After recreation the fragment manager restores the old fragment, so adding another here
        // would stack a second one.
        if (savedInstanceState == null) {
            val fragment = OfflineEntriesFragment()
            fragment.arguments = Bundle(intent.extras ?: Bundle())
            supportFragmentManager.beginTransaction().replace(R.id.offlineFormContainer, fragment).commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.offlineFormContainer)
        // A fragment that handles Back itself keeps the activity from acting on it.
        if (fragment is ZCFragment && fragment.interceptBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
