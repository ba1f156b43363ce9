package com.bralatec.sell.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity
import com.zoho.creator.ui.report.base.ZCReportUIDelegate

/**
 * Helpers of the application dashboard (sections and components of one application).
 */
object ApplicationDashboardUtil {

    /** Link name of a section the app itself adds to an application's list (its settings). */
    const val SETTINGS_SECTION_LINK_NAME = "zc_app_settings_section"

    /** Fragment classes that show a component inside the dashboard, by type (reports come from the report helpers). */
    private val COMPONENT_FRAGMENTS = mapOf(
        ZCComponentType.FORM to "com.zoho.creator.ui.form.FormFragment",
        ZCComponentType.PAGE to "com.zoho.creator.ui.page.HTMLPageFragment"
    )

    private val REPORT_HELPERS = mapOf(
        ZCComponentType.REPORT to "ListReportInterface",
        ZCComponentType.CALENDAR to "CalendarReportInterface",
        ZCComponentType.MAP to "MapReportInterface",
        ZCComponentType.KANBAN to "KanbanReportInterface",
        ZCComponentType.PIVOT_CHART to "PivotReportInterface",
        ZCComponentType.PIVOT_TABLE to "PivotReportInterface"
    )

    /** The glyph of the default icon font for the component's type; "" for an unknown type. */
    fun getIconStringForComponentType(context: Context, zcComponent: ZCComponent): String {
        val stringId = when (zcComponent.type) {
            ZCComponentType.FORM -> R.string.dashboard_component_icon_form
            ZCComponentType.REPORT -> R.string.dashboard_component_icon_report
            ZCComponentType.CALENDAR -> R.string.dashboard_component_icon_calendar
            ZCComponentType.MAP -> R.string.dashboard_component_icon_map
            ZCComponentType.KANBAN -> R.string.dashboard_component_icon_kanban
            ZCComponentType.PIVOT_CHART, ZCComponentType.PIVOT_TABLE -> R.string.dashboard_component_icon_pivot
            ZCComponentType.PAGE -> R.string.dashboard_component_icon_page
            ZCComponentType.APPROVALS_PENDING, ZCComponentType.APPROVALS_COMPLETED -> R.string.dashboard_component_icon_approvals
            else -> return ""
        }
        return context.getString(stringId)
    }

    /**
     * Shows the icon the application gave the section or component; a component without one gets
     * the icon of its type, a section without one no icon.
     */
    @JvmStatic
    fun setSectionOrComponentIconInTextView(context: Context, sectionOrComponent: Any?, textView: TextView) {
        val iconValue = when (sectionOrComponent) {
            is ZCSection -> sectionOrComponent.iconUnicodeValue
            is ZCComponent -> sectionOrComponent.iconUnicodeValue
            else -> null
        }
        if (!iconValue.isNullOrEmpty()) {
            textView.typeface = MobileUtil.getTypeFaceForSectionOrComponentIcon(context, sectionOrComponent)
            textView.text = iconValue
            textView.visibility = View.VISIBLE
        } else if (sectionOrComponent is ZCComponent && getIconStringForComponentType(context, sectionOrComponent).isNotEmpty()) {
            textView.typeface = TypefaceManager.getInstance().getFontIconTypeface(context)
            textView.text = getIconStringForComponentType(context, sectionOrComponent)
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /** Requests for the application go in the language the user picked for it. */
    @JvmStatic
    fun doTranslationRelatedWork(context: Context, zcApp: ZCApplication?) {
        zcApp ?: return
        val language = MobileUtil.getUserSelectedLanguageFromSharedPreferences(context, zcApp)
        ZOHOCreator.setSelectedLanguageForApplication(zcApp.appLinkName, zcApp.appOwner, language)
    }

    /** The application of the list with this owner and link name; else a new one with these names. */
    @JvmStatic
    fun getZCApplicationObjectForCurrentApplication(appList: List<ZCApplication>?, appOwner: String?, appLinkName: String?, appName: String?): ZCApplication {
        appList?.firstOrNull { it.appOwner == appOwner && it.appLinkName == appLinkName }?.let { return it }
        return ZCApplication(appOwner, appName, appLinkName, false, null)
    }

    /** Records a visit of the component (recently visited list). */
    @JvmStatic
    fun insertAccessedComponents(context: Context, zcComponent: ZCComponent) {
        val zcApp = zcComponent.zcApp
        MobileUtil.insertAccessedComponents(context, zcApp?.appName, zcApp?.currentEnvironment, zcApp?.currentDemoUser?.id, zcComponent)
    }

    @JvmStatic
    fun fillAllComponentsFromSectionList(components: MutableList<ZCComponent>, sectionList: List<ZCSection>) {
        for (section in sectionList) {
            components.addAll(section.componentsWithSameInstance)
        }
    }

    /** The component of the list with the same link name; the given one when the list has none. */
    @JvmStatic
    fun getComponentFromSectionList(sectionList: List<ZCSection>, zcComponent: ZCComponent): ZCComponent {
        for (section in sectionList) {
            section.componentsWithSameInstance.firstOrNull { it.componentLinkName == zcComponent.componentLinkName }?.let { return it }
        }
        return zcComponent
    }

    /** The component with this link name (and its query string, when one is given); null when none. */
    @JvmStatic
    fun getComponentFromLinkName(sectionList: List<ZCSection>, componentLinkName: String?, queryString: String?): ZCComponent? {
        for (section in sectionList) {
            val component = section.componentsWithSameInstance.firstOrNull { it.componentLinkName == componentLinkName } ?: continue
            if (!queryString.isNullOrEmpty()) {
                return ZCComponent(component.zcApp, component.type, component.componentName, component.componentLinkName, -1, queryString)
            }
            return component
        }
        return null
    }

    @JvmStatic
    fun isSettingsSectionAdded(sectionList: List<ZCSection>): Boolean {
        return sectionList.any { it.sectionLinkName == SETTINGS_SECTION_LINK_NAME }
    }

    /** Drops the sections that have no component to show. */
    @JvmStatic
    fun removeEmptySection(sectionList: MutableList<ZCSection>) {
        sectionList.removeAll { it.componentsWithSameInstance.isEmpty() }
    }

    /**
     * The sections of the application for this user: from the server when there is network and
     * the cache is not wanted (or empty), else from the cache. Offline, only the components stored
     * offline remain.
     */
    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getSectionListForUser(context: Context, zcApp: ZCApplication?, isNetworkAvailable: Boolean, loadFromCache: Boolean): MutableList<ZCSection> {
        if (zcApp == null) {
            throw ZCException(context.getString(R.string.commonerror_erroroccured), 2)
        }
        val repository = ZOHOCreator.getSectionListRepository()
        val fetchFromServer = isNetworkAvailable && (!loadFromCache || !repository.isSectionListAvailableInCache(zcApp))
        if (!isNetworkAvailable && !repository.isSectionListAvailableInCache(zcApp)) {
            throw ZCException(context.getString(R.string.commonerror_nonetwork), 1)
        }
        val sectionList = repository.getSectionList(zcApp, fetchFromServer) ?: emptyList()
        return MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isNetworkAvailable, zcApp, sectionList.toMutableList()).toMutableList()
    }

    /** Offline (unsynced) entries without network, failed entries with; null when there are none to count. */
    @JvmStatic
    fun getOfflineEntriesDetails(context: Context): ApplicationDashboardViewModel.OfflineEntryDataModel? {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return null
        if (!recordsDBHelper.isTableAvailable("offline_action")) {
            return null
        }
        val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(context)
        val count = try {
            if (isNetworkAvailable) recordsDBHelper.allFailedEntriesCount else recordsDBHelper.offlineUnsyncedEntriesCount
        } catch (e: android.database.SQLException) {
            return null
        }
        return ApplicationDashboardViewModel.OfflineEntryDataModel(count, isNetworkAvailable).takeIf { count > 0 }
    }

    /**
     * The fragment that shows the component inside the dashboard, with the component's session in
     * its arguments; null when the app has no such fragment for the type.
     */
    @JvmStatic
    fun getFragmentForComponent(appContainerHelper: ZCAppBasedUIContainerActivity?, zcComponent: ZCComponent, arguments: Bundle?, isTemporaryNavigation: Boolean): Fragment? {
        val fragment = try {
            val reportHelper = REPORT_HELPERS[zcComponent.type]
            if (reportHelper != null) {
                val helperClass = Class.forName("com.zoho.creator.ui.report.base.interfaces.$reportHelper")
                @Suppress("UNCHECKED_CAST")
                val helper = ZCReportUIDelegate.getReportHelper(helperClass as Class<Any>) ?: return null
                helper.javaClass.getMethod("getFragment", ZCComponentType::class.java).invoke(helper, zcComponent.type) as? Fragment
            } else {
                val className = COMPONENT_FRAGMENTS[zcComponent.type] ?: return null
                Class.forName(className).getDeclaredConstructor().newInstance() as? Fragment
            }
        } catch (e: ReflectiveOperationException) {
            null
        } ?: return null
        val bundle = arguments ?: Bundle()
        appContainerHelper?.addZCAppSessionId(bundle)
        bundle.putString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(zcComponent).objSessionId)
        bundle.putBoolean("IS_TEMPORARY_NAVIGATION", isTemporaryNavigation)
        fragment.arguments = bundle
        return fragment
    }

    /** Opens the component as its own screen (form, report, page, approvals). */
    @JvmStatic
    fun startComponentIntent(activity: Activity, fragment: Fragment?, sectionList: List<ZCSection>, zcComponent: ZCComponent, zohoUser: ZOHOUser?, isPendingCall: Boolean) {
        val activityClass = ZCBaseUtil.chooseActivity(zcComponent.type) ?: return
        val component = getComponentFromSectionList(sectionList, zcComponent)
        if (component !== zcComponent && zcComponent.formZCNextUrl != null) {
            component.formZCNextUrl = zcComponent.formZCNextUrl
        }
        doTranslationRelatedWork(activity, component.zcApp)
        val intent = Intent(activity, activityClass)
        intent.putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(component).objSessionId)
        intent.putExtra("ISCACHED", activity.intent.getBooleanExtra("ISCACHED", false))
        intent.putExtra("IS_PENDING_CALL", isPendingCall)
        if (zohoUser != null) {
            intent.putExtra("ZOHOUSER", zohoUser)
        }
        if (fragment != null) {
            fragment.startActivity(intent)
        } else {
            activity.startActivity(intent)
        }
    }
}
