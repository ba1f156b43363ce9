/*
 * Shows the options for mapping one shortcut, identified by the key in the fragment arguments, to
 * a manually selected component, a favorite, or a recently accessed component. onCreate reads that
 * key and the host activity. onViewCreated wires three option rows and fills their secondary
 * labels from two private SharedPreferences files keyed by the shortcut key, with the component
 * name looked up in the record database. Tapping a row opens ShortcutSettingsActivity with request
 * code 1000. An OK result is passed up to the host activity and the labels are reread from
 * preferences.
 */
package com.bralatec.sell.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bralatec.sell.R
import com.bralatec.sell.ShortcutSettingsActivity
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView

class ShortcutActionMappingFragment : DashboardContainerFragment() {

    /**
     * Assigned in onCreate by casting the host activity, so any host that is not a ZCBaseActivity
     * throws a ClassCastException there.
     */
    private lateinit var mActivity: ZCBaseActivity
    /**
     * These secondary labels are assigned in onViewCreated. The label refresh writes to them, so
     * it must not run before that point.
     */
    private lateinit var firstActionSecondaryTextView : ZCCustomTextView
    private lateinit var secondActionSecondaryTextView : ZCCustomTextView
    private lateinit var thirdActionSecondaryTextView : ZCCustomTextView
    private lateinit var fourthActionSecondaryTextView : ZCCustomTextView
    private var actionKey: String? = null

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionKey = arguments?.getString("SHORTCUT_ACTION_KEY")
        mActivity = requireActivity() as ZCBaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_shortcut_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val firstActionLayout = view.findViewById<LinearLayout>(R.id.shortcuts_screen_first_action_layout)
        val secondActionLayout = view.findViewById<LinearLayout>(R.id.shortcuts_screen_second_action_layout)
        val thirdActionLayout = view.findViewById<LinearLayout>(R.id.shortcuts_screen_third_action_layout)
        val fourthActionLayout =
            view.findViewById<LinearLayout>(R.id.shortcuts_screen_fourth_action_layout)

        firstActionSecondaryTextView =
            view.findViewById(R.id.shortcuts_screen_first_action_layout_secondary_TextView)
        secondActionSecondaryTextView =
            view.findViewById(R.id.shortcuts_screen_second_action_layout_secondary_TextView)
        thirdActionSecondaryTextView =
            view.findViewById(R.id.shortcuts_screen_third_action_layout_secondary_TextView)
        fourthActionSecondaryTextView =
            view.findViewById(R.id.shortcuts_screen_fourth_action_layout_secondary_TextView)

        // Only three mapping options are offered, so the fourth row from the shared layout is
        // hidden.
        fourthActionLayout.visibility = View.GONE

        val firstActionPrimaryTextView : TextView =
            view.findViewById(R.id.shortcuts_screen_first_action_layout_primary_TextView)
        val secondActionPrimaryTextView: TextView =
            view.findViewById(R.id.shortcuts_screen_second_action_layout_primary_TextView)
        val thirdActionPrimaryTextView : TextView =
            view.findViewById(R.id.shortcuts_screen_third_action_layout_primary_TextView)

        firstActionPrimaryTextView.text = resources.getString(R.string.shortcutscreen_message_selectacomponent)
        secondActionPrimaryTextView.text = resources.getString(R.string.creatordashboard_label_Favorites)
        thirdActionPrimaryTextView.text =
            resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponent)

        // Copied once so every click listener passes the key that was read from the arguments in
        // onCreate.
        val shortcutActionKey = actionKey

        setComponentNamesInCorrespondingLayoutInShortcutMappingScreen()

        firstActionLayout.setOnClickListener {
            // The map type strings sent here are the same codes that the label refresh compares
            // against when it reads preferences back.
            setOnClickEventForActionInMapShortcutScreen("SELECT_COMPONENTS_MANUALLY", shortcutActionKey)
        }

        secondActionLayout.setOnClickListener {
            setOnClickEventForActionInMapShortcutScreen("FAVORITES", shortcutActionKey)
        }

        thirdActionLayout.setOnClickListener {
            setOnClickEventForActionInMapShortcutScreen("RECENTLY_ACCESSED_COMPONENT", shortcutActionKey)
        }
    }

    private fun setOnClickEventForActionInMapShortcutScreen(mapType: String, actionKey: String?) {
        val intent = Intent(mActivity, ShortcutSettingsActivity::class.java)
        intent.putExtra("SHORTCUT_MAP_TYPE", mapType)
        intent.putExtra("SHORTCUT_ACTION_KEY", actionKey)
        // Forwards the host's own FROM_COMPONENTS flag. It is false when the host was started
        // without that extra.
        intent.putExtra("FROM_COMPONENTS", requireActivity().intent.getBooleanExtra("FROM_COMPONENTS", false))
        // Request code 1000 is the only code that onActivityResult acts on.
        startActivityForResult(intent, 1000)
    }

    private fun setComponentNamesInCorrespondingLayoutInShortcutMappingScreen(){
        // Both files are keyed by the same shortcut key. The first holds the mapped action code
        // and the second holds the shortcut id used for the database lookup.
        val sharedPreferencesActionCodeKeys = mActivity.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE)
        val sharedPreferencesIdKeys = mActivity.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE)

        // A missing entry becomes "", which matches no branch below and so reaches the else that
        // finishes the host.
        val mappedAction = sharedPreferencesActionCodeKeys.getString(actionKey,"")!!
        val shortcutId = sharedPreferencesIdKeys.getString(actionKey, null)
        // Keeps the "map an action" prompt unless a shortcut id is stored and the database returns
        // info for it.
        var componentName : String? = resources.getString(R.string.shortcutscreen_message_mapanaction)

        if(shortcutId != null){
            // The !! throws if no record DB helper is available.
            val appShortcutInfo = ZOHOCreator.getRecordDBHelper()!!.getAppShortcutInfo(shortcutId)
            if (appShortcutInfo != null) {
                componentName = appShortcutInfo.compDisplayName
            }
        }

        when {
            // Each mapped branch shows only the label of its own row and hides the other two, so
            // at most one secondary label is visible.
            mappedAction == "SELECT_COMPONENTS_MANUALLY" ->{
                firstActionSecondaryTextView.visibility = View.VISIBLE
                setTextForSecondaryTextViewInAction(firstActionSecondaryTextView,mappedAction,componentName)
                secondActionSecondaryTextView.visibility = View.GONE
                thirdActionSecondaryTextView.visibility = View.GONE
            }

            mappedAction == "FAVORITES" ->{
                secondActionSecondaryTextView.visibility = View.VISIBLE
                setTextForSecondaryTextViewInAction(secondActionSecondaryTextView,mappedAction,componentName)
                firstActionSecondaryTextView.visibility = View.GONE
                thirdActionSecondaryTextView.visibility = View.GONE
            }

            // Stored as RECENTLY_ACCESSED_COMPONENT_<n>
            mappedAction.contains("RECENTLY_ACCESSED_COMPONENT") ->{
                thirdActionSecondaryTextView.visibility = View.VISIBLE
                setTextForSecondaryTextViewInAction(thirdActionSecondaryTextView,mappedAction,componentName)
                firstActionSecondaryTextView.visibility = View.GONE
                secondActionSecondaryTextView.visibility = View.GONE
            }

            // A stored SHORTCUT_MAP_ACTION means no mapping has been chosen yet, so all three
            // secondary labels stay hidden.
            mappedAction == "SHORTCUT_MAP_ACTION" ->{
                firstActionSecondaryTextView.visibility = View.GONE
                secondActionSecondaryTextView.visibility = View.GONE
                thirdActionSecondaryTextView.visibility = View.GONE
            }

            else -> {
                // Any other code, including the "" used for a missing entry, closes the host
                // activity.
                requireActivity().finish()
            }
        }
    }

    private fun setTextForSecondaryTextViewInAction(secondaryTextView : ZCCustomTextView, mappedActionCode : String, componentName : String?){
        // For the favorites and manual codes the label is the looked-up name. For
        // RECENTLY_ACCESSED_COMPONENT_2, for example, the label is the numbered string formatted
        // with "2". Only numbers 1 to 4 are handled, so a code such as
        // RECENTLY_ACCESSED_COMPONENT_5 shows the "map an action" prompt instead.
        when(mappedActionCode){
            "FAVORITES" ->{
                secondaryTextView.text =  componentName
            }
            "SELECT_COMPONENTS_MANUALLY" ->{
                secondaryTextView.text =  componentName
            }

            "RECENTLY_ACCESSED_COMPONENT_1"->{
                secondaryTextView.text = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"1")
            }

            "RECENTLY_ACCESSED_COMPONENT_2"->{
                secondaryTextView.text = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"2")
            }

            "RECENTLY_ACCESSED_COMPONENT_3"->{
                secondaryTextView.text = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"3")
            }

            "RECENTLY_ACCESSED_COMPONENT_4"->{
                secondaryTextView.text = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"4")
            }

            else -> {
                secondaryTextView.text =   resources.getString(R.string.shortcutscreen_message_mapanaction)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns early when the fragment is no longer attached, because the steps below call
        // requireActivity.
        if (activity == null) {
            return
        }

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Sets OK on the host so the host's own caller also sees the change. The labels are
            // then reread, since the settings screen may have changed the stored mapping.
            requireActivity().setResult(resultCode)
            setComponentNamesInCorrespondingLayoutInShortcutMappingScreen()
        }
    }

    /**
     * Left empty, so a reload request from the dashboard container does not refresh the labels
     * here.
     */
    override fun reloadComponent() {
    }

    /**
     * This is null before onCreateView has run and after the view is destroyed.
     */
    override fun getFragmentView(): View? = view
}
