/*
 * Decides how a request to open a component is shown on the application dashboard, reading the
 * application from the view model and acting through the dashboard activity. For same-window and
 * parent-window requests, the result of isSameApplicationComponent picks the path. When it is
 * true, the component loads in place, but only for the listed layout types. When it is false, a
 * new dashboard activity is started with session ids and flags, and the current one is finished.
 * Every other case goes to the base class. The view model's zcApp must be set before loading or
 * close handling, or the forced unwrap throws.
 */
package com.bralatec.sell.openurl

import android.content.Intent
import android.os.Bundle
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

class ApplicationDashboardOpenUrlInterceptor(activity: ApplicationDashboardActivityKt, private val viewModel: ApplicationDashboardViewModel) : AbstractOpenURLInterceptor(activity, null) {

    private val activity: ApplicationDashboardActivityKt

    init {
        this.activity = activity
    }

    /**
     * @return true if the open url component loading is handled here,
     * otherwise the result of the default handling
     */
    override fun handleOpenURLComponentLoading(component: ZCComponent, windowType: ZCOpenUrl.WindowType, extras: Bundle, zcFormComponentDataUpdateList: MutableList<ZCSection>?): Boolean {
        // Throws if the view model has no application yet; its layout type decides whether
        // in-place loading is allowed.
        var zcApp : ZCApplication = viewModel.zcApp!!
        val sectionListLayoutType = zcApp.sectionListLayoutType
        val currentLoadedApplication = activity.isSameApplicationComponent(component)

        if (windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW) {
            if (currentLoadedApplication) {
                // Layouts 3, 5 and 100 can load the component inside the current screen
                if (sectionListLayoutType == 3 || sectionListLayoutType == 5 || sectionListLayoutType == 100) {
                    // Only layout types 3, 5 and 100 reach this point; for any other type the
                    // request falls through to the base handling below.
                    component.formZCNextUrl = extras.getString("zc_NextUrl");
                    activity.loadComponent(component);
                    return true;
                }
            }
            else {
                component.formZCNextUrl = extras.getString("zc_NextUrl");
                // Removed after copying to the component so that putExtras below does not carry it
                // into the new activity's intent.
                extras.remove("zc_NextUrl");
                // The new activity is given both session ids from this session, the application's
                // and the component's.
                val sessionInfo = ZCAppSessionManagement.createZCComponentSession(component);
                val intent = Intent(activity, ApplicationDashboardActivityKt::class.java);
                val updatedBundle = Bundle();
                intent.putExtra("ZC_APP_SESSION_ID", sessionInfo.appSessionInfo.objSessionId);
                intent.putExtra("LOAD_COMPONENT_SESSION_ID", sessionInfo.objSessionId);
                intent.putExtra("ISCACHED", activity.intent.getBooleanExtra("ISCACHED", false));
                intent.putExtra("ISFROMDASHBOARD", activity.intent.getBooleanExtra("ISFROMDASHBOARD", false));
                intent.putExtra("IS_SECTION_LIST_LOADED_IN_OFFLINE_MODE", false);
                intent.putExtra("LOAD_SECTIONLIST_FROM_CACHE", true);
                intent.putExtra("LOAD_COMPONENT_FROM_STATIC", true);
                intent.putExtra("OpenUrl window type", windowType);
                // Added after the explicit extras, so a caller key with the same name overwrites
                // the value set above.
                intent.putExtras(extras);
                intent.putExtras(updatedBundle);
                activity.startActivity(intent);
                // Finishing replaces the current dashboard with the new one instead of leaving
                // both on the back stack.
                activity.finish();
                return true;
            }
        }
        return super.handleOpenURLComponentLoading(component, windowType, extras, zcFormComponentDataUpdateList);
    }

    override fun getCurrentLoadedComponent(): ZCComponent? {
        return viewModel.loadedComponentReference
    }

    override fun handleScriptCloseAction(closeAction: Boolean): Boolean {

        val zcApp : ZCApplication = viewModel.zcApp!!
        val sectionListLayoutType = zcApp.sectionListLayoutType
        // Unlike in-place loading, layout 100 is not listed here, so for it this returns false.
        if (sectionListLayoutType == 3 || sectionListLayoutType == 5) {
            return true
        }
        return false
    }

    /**
     *  Returns the currently loaded application
     */
    override fun getCurrentLoadedApplication():ZCApplication?{
        return viewModel.zcApp
    }
}
