/*
 * Hosts the approval task list: it themes the screen from the component's app, installs a titled
 * toolbar with a back action, and shows an ApprovalTasksListFragment that carries the component
 * session id. When an application is present, it also binds the environment layout to the app's
 * shared view model. Each time the demo-user refresh notifier ends in success or error, it swaps
 * in a new list fragment.
 */
package com.bralatec.sell.approval

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.bralatec.sell.R
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity

class ApprovalTasksActivity : ZCComponentBasedUIContainerActivity() {

    private var customToolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val zcApp: ZCApplication? = zcApplication
        // A missing component ends onCreate before any layout is set, so the non-null assertion on
        // the next line holds.
        val zcCompPublic: ZCComponent? = zcComponent ?: return
        ZCBaseUtil.setTheme(zcCompPublic!!.getZCApp().themeColor, this)
        setContentView(R.layout.activity_approval_tasks)
        customToolbar = findViewById<Toolbar>(R.id.toolBarStartScreen)

        setSupportActionBar(customToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, customToolbar,
                1, getString(R.string.approval_tasks))
        setListenerForToolBarButtons(customToolbar)

        // With no application, the environment layout stays unbound and no refresh observer is
        // registered.
        zcApp?.let {
            val zcAppVM = ZCAppViewModelStoreOwners.of(this, it).get(ZCAppViewModel::class.java)
            val environmentConfigureLayout = findViewById<EnvironmentConfigureLayout>(R.id.environment_configure_layout)
            environmentConfigureLayout.setViewModel(this, zcAppVM)
            zcAppVM.demoUserChangeRefreshNotifier.observe(this) { resource: Any ->
                val resource1 = resource as Resource<*>?
                if (resource1!!.status === ResourceStatus.SUCCESS || resource1!!.status === ResourceStatus.ERROR) {
                    // Only success and error trigger a rebuild, and any other status is ignored.
                    // Each rebuild uses a fresh fragment with new arguments rather than reusing an
                    // instance.
                    val refreshed = ApprovalTasksListFragment()
                    refreshed.arguments = Bundle().also { bundle -> addZCCompSessionId(bundle) }
                    supportFragmentManager.beginTransaction().replace(R.id.fragment_place, refreshed).commit()
                }
            }
        }

        // The initial list is committed after the observer is registered. Both commits replace the
        // same container, so the latest one is what shows.
        val fragment = ApprovalTasksListFragment()
        val bundle = Bundle()
        addZCCompSessionId(bundle)
        fragment.setArguments(bundle)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commit()
    }

    override fun onToggleOfflineAndOnlineMode(offline: Boolean, error: Boolean) {}

    fun setListenerForToolBarButtons(customToolbar: Toolbar?) {
        if (customToolbar != null) {
            val backLayout = customToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
            backLayout.setOnClickListener { view: View? -> onBackPressed() }
        }
    }
}
