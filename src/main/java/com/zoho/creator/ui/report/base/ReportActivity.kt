/*
 * Hosts one report screen for the session's component, chosen by component type. onCreate reuses
 * the fragment the fragment manager already holds after the activity is recreated. Otherwise it
 * builds a new fragment from the type's helper, passes the intent extras plus the session id as
 * its arguments, and places it in the container. The activity keeps that fragment so it can send
 * back presses and offline or online changes to it, and it copies title changes into the custom
 * toolbar.
 */
package com.zoho.creator.ui.report.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.ZCFragmentListener
import com.zoho.creator.ui.base.util.CustomToolBarUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface
import com.zoho.creator.ui.report.base.interfaces.ReportBaseInterface

/**
 * Shows the report of the ZC_COMPONENT_SESSION_ID extra with the fragment of the report type's
 * registered helper (ZCReportUIDelegate). The intent's extras become the fragment's arguments.
 */
class ReportActivity : ZCComponentBasedUIContainerActivity(), ZCFragmentListener {

    private var reportFragment: ZCFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no component, onCreate stops here, before any layout or fragment is set up.
        val component = zcComponent ?: return
        setContentView(R.layout.activity_report)
        setUpToolbar(this, component.componentName)
        title = component.componentName
        // After recreation, the restored fragment is still in the container, so it is kept and
        // given this activity instance as its listener instead of adding a second fragment.
        val existing = supportFragmentManager.findFragmentById(R.id.fragment_place) as? ZCFragment
        if (existing != null) {
            reportFragment = existing
            existing.zcFragmentListener = this
            return
        }
        val fragment = getReportHelper(component.type).getFragment(component.type)
        // The extras are copied into a new Bundle, so adding the session id leaves the intent
        // unchanged. Missing extras give an empty bundle.
        val arguments = Bundle(intent.extras ?: Bundle())
        // putString replaces any value the extras already hold under this key, so the fragment
        // always gets this activity's session id.
        arguments.putString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, zcCompSessionId)
        fragment.arguments = arguments
        fragment.zcFragmentListener = this
        reportFragment = fragment
        // replace removes anything already in fragment_place, so the container holds only this
        // report.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commit()
    }

    override fun setTitleInToolbar(titleText: String) {
        title = titleText
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // If there is no toolbar, the new title only goes through the default title handling in
        // super.
        activityToolbar?.let { CustomToolBarUtil.changeTitleInToolbar(it, title?.toString()) }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The fragment handles back first. When it returns true, the activity stays open; false or
        // a null fragment falls through to the normal back behaviour.
        if (reportFragment?.interceptBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun toggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        super.toggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable)
        // The fragment is told after super has handled the mode change.
        reportFragment?.onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /** The app's themed toolbar (application_dashboard_toolbar) as the action bar, with [title] and back. */
        @JvmStatic
        fun setUpToolbar(activity: ZCBaseActivity, title: String?): Toolbar = activity.findViewById<Toolbar>(R.id.toolBarStartScreen).also {
            activity.setSupportActionBar(it)
            // The toolbar's default title display is turned off, and the title is passed to
            // setTitleBarFromTheme instead.
            activity.supportActionBar?.setDisplayShowTitleEnabled(false)
            ZCBaseUtil.setTitleBarFromTheme(activity, it, 1, title)
        }

        @JvmStatic
        fun getReportHelper(type: ZCComponentType): ReportBaseInterface {
            // For example, PIVOT_TABLE and PIVOT_CHART share the pivot helper, and any type not
            // listed here, such as a plain list report, gets the list helper.
            return when (type) {
                ZCComponentType.CALENDAR -> ZCReportUIDelegate.getReportHelper(CalendarReportInterface::class.java)
                // These helpers give their screens through ReportBaseInterface.
                ZCComponentType.MAP -> ZCReportUIDelegate.getReportHelper(MapReportInterface::class.java) as ReportBaseInterface
                ZCComponentType.KANBAN -> ZCReportUIDelegate.getReportHelper(KanbanReportInterface::class.java) as ReportBaseInterface
                ZCComponentType.PIVOT_CHART, ZCComponentType.PIVOT_TABLE -> ZCReportUIDelegate.getReportHelper(PivotReportInterface::class.java) as ReportBaseInterface
                else -> ZCReportUIDelegate.getReportHelper(ListReportInterface::class.java)
            }
        }
    }
}
