/*
 * Shows a themed splash for the application in the session while its view model fetches what the
 * dashboard needs. onCreate themes the views, gives the view model the application and subscribes
 * to requiredInfoFetchLiveData, and only then starts the first fetch. Success opens the dashboard
 * and closes this screen. An error hides the spinner and shows the reload page, whose retry runs
 * fetchRequiredInfo again.
 */
package com.bralatec.sell.sectionlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.bralatec.sell.R
import com.bralatec.sell.viewmodel.ApplicationSplashViewModel
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

/**
 * Opens an application picked on the account dashboard (ZC_APP_SESSION_ID): loads its sections,
 * then hands over to ApplicationDashboardActivityKt, which shows them from the cache.
 */
class ApplicationSplashScreen : ZCAppBasedUIContainerActivity() {

    private lateinit var viewModel: ApplicationSplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an application in the session, the screen stops here: no content view is set and
        // no fetch starts.
        val zcApp = zcApplication ?: return
        ZCBaseUtil.setTheme(zcApp.themeColor, this)
        setContentView(R.layout.activity_application_splash)
        findViewById<ZCCustomTextView>(R.id.splashAppNameTextView).text = zcApp.appName
        findViewById<View>(R.id.splashLayout).setBackgroundColor(ZCBaseUtil.getThemeColor(zcApp.themeColor, this))

        viewModel = ViewModelProvider(this).get(ApplicationSplashViewModel::class.java)
        // Assigned before the observer is attached and before the first fetch is started below.
        viewModel.zcApp = zcApp
        viewModel.requiredInfoFetchLiveData.observerEvent(this) { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> startApplicationDashboard()
                ResourceStatus.ERROR -> {
                    findViewById<View>(R.id.relativelayout_progressbar).visibility = View.GONE
                    ZCBaseUtil.showReloadPageForKotlinCoroutine(this, null, findViewById<RelativeLayout>(R.id.networkerrorlayout),
                        resource.zcException, resource.asyncProperties)
                }
                // Nothing to do here, because fetchRequiredInfo has already shown the spinner.
                ResourceStatus.LOADING -> {}
            }
        }
        fetchRequiredInfo()
    }

    private fun fetchRequiredInfo() {
        // Runs for the first load and for every retry, so it resets the error page and the spinner
        // each time.
        findViewById<View>(R.id.networkerrorlayout).visibility = View.GONE
        findViewById<View>(R.id.relativelayout_progressbar).visibility = View.VISIBLE
        val properties = asyncProperties(viewModel) {
            it.fallbackToScreenResource = false
            it.retryFun = { fetchRequiredInfo() }
        }
        viewModel.fetchRequiredInfo(properties)
    }

    private fun startApplicationDashboard() {
        val intent = Intent(this, ApplicationDashboardActivityKt::class.java)
        addZCAppSessionId(intent)
        intent.putExtra("LOAD_SECTIONLIST_FROM_CACHE", true)
        intent.putExtra("ISFROMDASHBOARD", true)
        // The dashboard is marked as cached when no network is available at the moment of
        // hand-over.
        intent.putExtra("ISCACHED", !ZCBaseUtil.isNetworkAvailable(this))
        startActivity(intent)
        // Finishing here keeps the back button from returning to the splash.
        finish()
    }
}
