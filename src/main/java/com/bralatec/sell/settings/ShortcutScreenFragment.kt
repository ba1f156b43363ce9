/*
 * Lists the four launcher shortcut slots, each with a title and a line saying what the slot is
 * mapped to, read from two preference files. Slot i uses index i of actionKeys and of every id
 * array in onViewCreated, so these arrays must keep the same length and order. A tap opens
 * SettingsActivity on the mapping screen for that slot's key and waits for a result. An OK result
 * rereads the preferences and rewrites the secondary lines. initializeAppShortcuts runs in
 * onCreate, before the views are built.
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
import com.bralatec.sell.AppShortcutsUtil
import com.bralatec.sell.R
import com.bralatec.sell.SettingsActivity
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * The four launcher shortcut slots with what each is mapped to; a tap opens the slot's mapping
 * screen (ShortcutActionMappingFragment).
 */
class ShortcutScreenFragment : DashboardContainerFragment() {

    private lateinit var mActivity: ZCBaseActivity
    /**
     * These keys are shared by both preference files and sent as SHORTCUT_ACTION_KEY; their order
     * decides which layout each slot uses.
     */
    private val actionKeys = arrayOf("SHORTCUT_FIRST_ACTION", "SHORTCUT_SECOND_ACTION", "SHORTCUT_THIRD_ACTION", "SHORTCUT_FOURTH_ACTION")
    /**
     * Kept so setMappedActionTexts can rewrite the lines after the mapping screen returns, without
     * looking the views up again.
     */
    private val secondaryTextViews = arrayOfNulls<TextView>(4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host activity is not a ZCBaseActivity.
        mActivity = requireActivity() as ZCBaseActivity
        AppShortcutsUtil.initializeAppShortcuts(mActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_shortcut_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutIds = intArrayOf(R.id.shortcuts_screen_first_action_layout, R.id.shortcuts_screen_second_action_layout,
            R.id.shortcuts_screen_third_action_layout, R.id.shortcuts_screen_fourth_action_layout)
        val primaryIds = intArrayOf(R.id.shortcuts_screen_first_action_layout_primary_TextView, R.id.shortcuts_screen_second_action_layout_primary_TextView,
            R.id.shortcuts_screen_third_action_layout_primary_TextView, R.id.shortcuts_screen_fourth_action_layout_primary_TextView)
        val secondaryIds = intArrayOf(R.id.shortcuts_screen_first_action_layout_secondary_TextView, R.id.shortcuts_screen_second_action_layout_secondary_TextView,
            R.id.shortcuts_screen_third_action_layout_secondary_TextView, R.id.shortcuts_screen_fourth_action_layout_secondary_TextView)
        val titles = intArrayOf(R.string.shortcutscreen_message_firstaction, R.string.shortcutscreen_message_secondaction,
            R.string.shortcutscreen_message_thirdaction, R.string.shortcutscreen_message_fourthaction)
        for (i in actionKeys.indices) {
            val layout = view.findViewById<LinearLayout>(layoutIds[i])
            layout.background = ZCBaseUtil.getRippleDrawable(null)
            view.findViewById<TextView>(primaryIds[i]).setText(titles[i])
            secondaryTextViews[i] = view.findViewById(secondaryIds[i])
            // Copied inside each iteration, so each slot's listener sends its own key.
            val actionKey = actionKeys[i]
            layout.setOnClickListener {
                val intent = Intent(mActivity, SettingsActivity::class.java)
                intent.putExtra("LOAD_SCREEN", "settings_shortcuts_actionmapping")
                intent.putExtra("SHORTCUT_ACTION_KEY", actionKey)
                // Passes on the host activity's FROM_COMPONENTS flag, or false when the flag is
                // absent.
                intent.putExtra("FROM_COMPONENTS", mActivity.intent.getBooleanExtra("FROM_COMPONENTS", false))
                startActivityForResult(intent, ACTION_MAPPING_REQUEST_CODE)
            }
        }
        // Called after the loop, once secondaryTextViews has been filled.
        setMappedActionTexts()
    }

    private fun setMappedActionTexts() {
        val actionPrefs = mActivity.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE)
        val idPrefs = mActivity.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE)
        for (i in actionKeys.indices) {
            // A slot with no mapping reads as empty and falls through to the else branch.
            val mappedAction = actionPrefs.getString(actionKeys[i], "") ?: ""
            secondaryTextViews[i]?.text = when {
                // Example: "RECENTLY_ACCESSED_COMPONENT_2" shows the recently-accessed label
                // formatted with "2".
                mappedAction.startsWith("RECENTLY_ACCESSED_COMPONENT_") -> getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,
                    mappedAction.removePrefix("RECENTLY_ACCESSED_COMPONENT_"))
                // These two mappings need a shortcut id from the second file. The label falls back
                // to the map-an-action text when the id, the database helper, the stored info or
                // its display name is null.
                mappedAction == "FAVORITES" || mappedAction == "SELECT_COMPONENTS_MANUALLY" -> {
                    val shortcutId = idPrefs.getString(actionKeys[i], null)
                    shortcutId?.let { ZOHOCreator.getRecordDBHelper()?.getAppShortcutInfo(it)?.compDisplayName }
                        ?: getString(R.string.shortcutscreen_message_mapanaction)
                }
                else -> getString(R.string.shortcutscreen_message_mapanaction)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment may be detached when the result arrives; in that case nothing is updated.
        if (activity == null) {
            return
        }
        // Only an OK result for this fragment's own request refreshes the labels; a cancel leaves
        // them unchanged.
        if (requestCode == ACTION_MAPPING_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setMappedActionTexts()
        }
    }

    override fun reloadComponent() {
    }

    /**
     * Returns null before onCreateView and after the view is destroyed.
     */
    override fun getFragmentView(): View? = view

    companion object {
        /**
         * The request code passed to startActivityForResult and matched again in onActivityResult.
         */
        private const val ACTION_MAPPING_REQUEST_CODE = 1001
    }
}
