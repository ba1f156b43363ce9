/*
 * Adds a title row and header actions around a report fragment placed inside another screen.
 * onFragmentViewCreated inserts a TextView at the top of a vertical LinearLayout root once and
 * keeps it in titleView, which configureTitleView later updates. updateInlineViewHeaderMenuActions
 * connects the given action and overflow icons to the navigation actions through the
 * ReportFragmentHelper. The remaining open methods do nothing here and are left for subclasses.
 */
package com.zoho.creator.ui.report.base.container

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

/**
 * The frame of a report embedded in another screen (a page): a title row above the report and
 * the report's navigation actions in that row. P is the report type's display properties.
 */
abstract class AbstractEmbedContainerUIBuilderForReport<P>(
    private val context: Context,
    protected val fragment: ZCFragment,
    protected val zcComponent: ZCComponent
) {

    /**
     * Null until onFragmentViewCreated adds the row; configureTitleView does nothing while it is
     * null.
     */
    protected var titleView: TextView? = null

    /**
     * Subclasses turn the report's properties into their own type; the base returns none.
     */
    open fun getReportCustomProperties(properties: ReportProperties): P? = null

    /**
     * Puts the title row above the report when the report's root is a vertical LinearLayout.
     */
    open fun onFragmentViewCreated(fragmentView: View, parent: ViewGroup?) {
        // Stops a second title from being added when the view is created again with the same
        // builder.
        if (titleView != null) {
            return
        }
        // Any other root, or a horizontal one, gets no title row.
        val root = fragmentView as? LinearLayout ?: return
        if (root.orientation != LinearLayout.VERTICAL) {
            return
        }
        val title = TextView(context)
        val padding = ZCBaseUtil.dp2px(12, context)
        title.setPadding(padding, padding, padding, padding)
        title.gravity = Gravity.CENTER_VERTICAL
        title.text = zcComponent.componentName
        // Index 0 puts the title above the report's own views.
        root.addView(title, 0)
        titleView = title
    }

    open fun configureTitleView(title: String?) {
        // A null title falls back to the component name.
        titleView?.text = title ?: zcComponent.componentName
    }

    open fun toggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    /**
     * The first navigation action goes on the action icon, the others into the overflow menu.
     */
    open fun updateInlineViewHeaderMenuActions(
        fragmentView: View,
        component: ZCComponent,
        report: ZCReport?,
        inlineViewHeaderLayout: View,
        inlineViewActionIcon: ZCCustomTextView,
        inlineViewOverflowIcon: ZCCustomTextView,
        reportFragmentHelper: ReportFragmentHelper
    ) {
        // Custom navigation actions from the helper take precedence over the report's own. When
        // neither has any actions, both icons are hidden.
        val actions = (reportFragmentHelper.getCustomNavigationMenuAction() ?: report?.navigationMenuAction)?.actions ?: emptyList()
        if (actions.isEmpty()) {
            inlineViewActionIcon.visibility = View.GONE
            inlineViewOverflowIcon.visibility = View.GONE
            return
        }
        val first = actions[0]
        inlineViewActionIcon.text = ZCViewUtil.getStringForActionType(first.type, context)
        inlineViewActionIcon.visibility = View.VISIBLE
        inlineViewActionIcon.setOnClickListener { reportFragmentHelper.onClickForActionExecution(first) }
        // A single action leaves nothing for the overflow menu.
        if (actions.size == 1) {
            inlineViewOverflowIcon.visibility = View.GONE
            return
        }
        inlineViewOverflowIcon.visibility = View.VISIBLE
        inlineViewOverflowIcon.setOnClickListener { anchor ->
            val popup = PopupMenu(context, anchor)
            for (index in 1 until actions.size) {
                // Each menu item's id is its index in actions, starting at 1, so the click handler
                // reads actions[item.itemId] directly; index 0 stays on the action icon.
                popup.menu.add(0, index, index, actions[index].actionDisplayName)
            }
            popup.setOnMenuItemClickListener { item ->
                reportFragmentHelper.onClickForActionExecution(actions[item.itemId])
                true
            }
            popup.show()
        }
    }

    open fun onResourceStatusUpdate(resource: Resource<*>) {
    }
}
