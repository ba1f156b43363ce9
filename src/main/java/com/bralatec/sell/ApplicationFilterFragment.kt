/*
 * Builds a radio list from the fragment arguments: one entry per available filter, then a header
 * and one entry per workspace name. Each tap ends the activity at once with RESULT_OK and an
 * Intent carrying the choice; there is no separate confirm step. labelOf turns filter numbers into
 * label strings and falls back to "all my applications".
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment

/**
 * The application filter screen: one choice per filter the app list offers ("Available_Filters"),
 * and one per workspace ("WorkspaceNameList", filter 5). Choosing returns "Selected_Option" and,
 * for filter 5, "Selected_Workspace_Name".
 */
class ApplicationFilterFragment : DashboardContainerFragment() {

    private var fragmentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = arguments ?: Bundle()
        // Missing arguments default to filter 1 and an empty workspace name.
        val selectedOption = args.getInt("Selected_Option", 1)
        val selectedWorkspaceName = args.getString("Selected_Workspace_Name")
        // Without this argument only filter 1 is offered, which labelOf labels as all my
        // applications.
        val filters = args.getIntegerArrayList("Available_Filters") ?: arrayListOf(1)
        val workspaceNames = args.getStringArrayList("WorkspaceNameList") ?: arrayListOf()
        // 16 dp in pixels; for example, density 2.0 gives 32 px, and the half padding is 16 px.
        val padding = (16 * resources.displayMetrics.density).toInt()

        val group = RadioGroup(context)
        group.setPadding(padding, padding / 2, padding, padding / 2)
        for (filter in filters) {
            val button = RadioButton(context)
            button.text = getString(labelOf(filter))
            button.isChecked = filter == selectedOption
            button.setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
            button.setOnClickListener { finishWithResult(filter, null) }
            group.addView(button)
        }
        // The header and workspace entries are added only when there is at least one name; the
        // header is a plain TextView inside the RadioGroup.
        if (workspaceNames.isNotEmpty()) {
            val header = TextView(context)
            header.text = getString(R.string.creatordashboard_label_workspaces)
            header.setPadding(0, padding, 0, padding / 2)
            group.addView(header)
            for (name in workspaceNames) {
                val button = RadioButton(context)
                button.text = name
                // A workspace is checked only when the selected filter is 5 and its name matches
                // the selected workspace name.
                button.isChecked = selectedOption == 5 && name == selectedWorkspaceName
                button.setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
                // Every workspace tap returns filter 5 together with that workspace's name.
                button.setOnClickListener { finishWithResult(5, name) }
                group.addView(button)
            }
        }
        val scrollView = ScrollView(context)
        scrollView.addView(group, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        fragmentView = scrollView
        fragmentContainer?.setTitleText(getString(R.string.creatordashboard_label_filter))
        return scrollView
    }

    private fun finishWithResult(filter: Int, workspaceName: String?) {
        // A tap after the fragment has detached does nothing.
        val activity = activity ?: return
        val data = Intent()
        data.putExtra("Selected_Option", filter)
        // Only workspace taps carry a workspace name extra.
        if (workspaceName != null) {
            data.putExtra("Selected_Workspace_Name", workspaceName)
        }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /**
     * Null until onCreateView has run.
     */
    override fun getFragmentView(): View? = fragmentView

    /**
     * The list comes only from the arguments, so there is nothing to reload.
     */
    override fun reloadComponent() {
    }

    companion object {
        /**
         * Any number not listed, such as 1 or 7, falls to the all-my-applications label.
         */
        fun labelOf(filter: Int): Int = when (filter) {
            2 -> R.string.creatordashboard_label_ownedbyme
            3 -> R.string.creatordashboard_label_sharedwithme
            4 -> R.string.creatordashboard_label_sharedwithmygroupes
            5 -> R.string.creatordashboard_label_workspaces
            6 -> R.string.creatordashboard_label_createdbyme
            else -> R.string.creatordashboard_label_allmyapplications
        }
    }
}
