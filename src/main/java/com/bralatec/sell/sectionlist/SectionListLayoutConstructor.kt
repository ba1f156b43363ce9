package com.bralatec.sell.sectionlist

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

/**
 * Builds the application dashboard in one of the section list layouts (drawer, bottom bar) inside
 * the activity's views, and shows the chosen component in R.id.fragment_place.
 */
abstract class SectionListLayoutConstructor(
    @JvmField val activity: ZCBaseActivity,
    @JvmField val viewModel: ApplicationDashboardViewModel,
    @JvmField val containerHelper: LayoutConstructorContainerHelper
) {

    @JvmField
    val appContainerHelper: ZCAppBasedUIContainerActivity? = activity as? ZCAppBasedUIContainerActivity

    @JvmField
    var mToolbar: CustomSupportToolbar? = null

    private val defaultSectionListLayoutHandler = DefaultSectionListLayoutHandler(activity, viewModel, object : DefaultUIHandlerCallback {
        override fun sendOfflineEntryDataUpdateCallback(model: ApplicationDashboardViewModel.OfflineEntryDataModel?) {
            onOfflineEntryDataUpdate(model)
        }
    })

    fun interface DefaultUIHandlerCallback {
        fun sendOfflineEntryDataUpdateCallback(model: ApplicationDashboardViewModel.OfflineEntryDataModel?)
    }

    fun initLayout() {
        defaultSectionListLayoutHandler.initUIObjects()
        constructLayoutUI()
    }

    protected abstract fun constructLayoutUI()

    abstract fun setOrRefreshData(sectionList: List<ZCSection>, shouldRefresh: Boolean)

    abstract fun loadComponent(zcComponent: ZCComponent, reload: Boolean)

    /** True when back was used up by the layout. */
    open fun interceptBackPress(): Boolean = false

    fun configureToolbar(toolbar: CustomSupportToolbar) {
        mToolbar = toolbar
        if (!internalConfigureToolbar(toolbar)) {
            ZCBaseUtil.setTitleBarFromTheme(activity, toolbar, 0, viewModel.loadedComponentReference?.componentName ?: viewModel.zcApp?.appName ?: "")
        }
    }

    /** True when the layout has set the toolbar up itself. */
    protected open fun internalConfigureToolbar(toolbar: CustomSupportToolbar): Boolean = false

    open fun onOfflineEntryDataUpdate(model: ApplicationDashboardViewModel.OfflineEntryDataModel?) {}

    open fun onToggleOfflineAndOnlineSectionList(isOnline: Boolean) {
        mToolbar?.let { ZCBaseUtil.setTitleBarFromTheme(activity, it, 0, getCurrentTitle()) }
    }

    open fun getEnvironmentConfigureLayout(): EnvironmentConfigureLayout? = null

    open fun updateNotificationCount(count: Int) {}

    fun handleError(errorData: ErrorData) {
        defaultSectionListLayoutHandler.handleError(errorData)
    }

    protected fun configureOfflineEntriesLayout(offlineEntriesLayout: RelativeLayout?) {
        defaultSectionListLayoutHandler.configureOfflineEntriesLayout(offlineEntriesLayout)
    }

    /** Shows the title again (a search may have hidden it). */
    protected fun resetActionBarTitle() {
        mToolbar?.findViewById<View>(R.id.actionBarTitle)?.visibility = View.VISIBLE
    }

    private fun getCurrentTitle(): String {
        return mToolbar?.findViewById<android.widget.TextView>(R.id.actionBarTitle)?.text?.toString() ?: ""
    }

    /** The notification icon: not for the bookings service, which has no notification list. */
    protected fun isShowNotificationLayout(context: Context): Boolean {
        return !MobileUtil.isBookingsService()
    }

    /** The settings footer: shown where the app opens straight into this dashboard. */
    protected fun isShowSettingsLayout(context: Context): Boolean {
        return ZCBaseUtil.isCustomerPortalApp(context) || ZCBaseUtil.isIndividualMobileCreatorApp(context)
    }

    /** The offline-entries banner: for an application that supports offline. */
    protected fun isShowOfflineLayout(context: Context): Boolean {
        return viewModel.zcApp?.isOfflineSupported == true
    }
}
