/*
 * Shows a chooser whose rows depend on the map type extra and stores the user's pick for one
 * shortcut action key. onCreate reads both extras and picks one listing. Recent positions are
 * listed at once, while favourites and applications wait for the inherited loadApplications. A
 * picked position is saved in the private preferences under the action key, and a picked component
 * goes to AppShortcutsUtil.addAppShortcutsToAppLauncher. Both paths end in finishWithResult. The
 * application listing has two levels, and backAction leads from a component list back to the app
 * list.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Maps the launcher shortcut SHORTCUT_ACTION_KEY the way SHORTCUT_MAP_TYPE names: to a component
 * the user picks (SELECT_COMPONENTS_MANUALLY), to one of the favourites (FAVORITES) or to the n-th
 * recently accessed component (RECENTLY_ACCESSED_COMPONENT). Returns RESULT_OK after a choice.
 */
class ShortcutSettingsActivity : ComponentChooserActivity() {

    /**
     * Set in onCreate. A missing extra becomes SELECT_COMPONENTS_MANUALLY, so the else branches
     * below cover it.
     */
    private lateinit var mapType: String
    /**
     * This is both the preference key and the shortcut key the choice is saved under. It is empty
     * when the extra is missing.
     */
    private var actionKey: String = ""

    override fun getScreenTitle(): String {
        // Reads the extra itself instead of mapType, so the title does not need onCreate to have
        // set that lateinit field. A missing or unknown type gets the select-a-component title.
        return when (intent.getStringExtra("SHORTCUT_MAP_TYPE")) {
            "FAVORITES" -> getString(R.string.creatordashboard_label_Favorites)
            "RECENTLY_ACCESSED_COMPONENT" -> getString(R.string.shortcutscreen_label_recentlyaccessedcomponent)
            else -> getString(R.string.shortcutscreen_message_selectacomponent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapType = intent.getStringExtra("SHORTCUT_MAP_TYPE") ?: "SELECT_COMPONENTS_MANUALLY"
        actionKey = intent.getStringExtra("SHORTCUT_ACTION_KEY") ?: ""
        when (mapType) {
            "RECENTLY_ACCESSED_COMPONENT" -> showRecentPositions()
            "FAVORITES" -> loadApplications { apps -> showFavorites(apps) }
            else -> loadApplications { apps -> showApplications(apps) }
        }
    }

    private fun showRecentPositions() {
        // The saved mapping marks its own row as checked. The default "" matches none of the four
        // values, so with no mapping no row is checked.
        val current = getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE).getString(actionKey, "")
        // Positions 1 to 4 give the values RECENTLY_ACCESSED_COMPONENT_1 to _4. For example,
        // tapping the second row saves "RECENTLY_ACCESSED_COMPONENT_2" under actionKey. The list
        // is never empty, so the empty-text argument is "".
        showRows((1..4).map { position ->
            val value = "RECENTLY_ACCESSED_COMPONENT_$position"
            Row(getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, position.toString()), null, current == value) {
                // commit writes before it returns, so the new mapping is stored before the
                // shortcuts are rebuilt on the next line.
                getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE).edit().putString(actionKey, value).commit()
                AppShortcutsUtil.reInitializeRecentlyVisitedAppShortcuts(this)
                finishWithResult()
            }
        }, "")
    }

    private fun showFavorites(apps: List<ZCApplication>) {
        // If there is no record DB helper, the list is empty and only the no-favourites message
        // shows.
        val favorites = ZOHOCreator.getRecordDBHelper()?.getFavoriteComponents() ?: emptyList()
        showRows(favorites.map { favorite ->
            Row(favorite.componentName, favorite.zcApp?.appName, null) {
                // Finds the matching ZCApplication among the loaded apps by owner and link name,
                // so the new ZCComponent carries a full application and not only the favourite's
                // stored fields.
                val zcApp = ApplicationDashboardUtil.getZCApplicationObjectForCurrentApplication(apps, favorite.appOwner,
                    favorite.appLinkName, favorite.zcApp?.appName)
                mapComponent("FAVORITES", ZCComponent(zcApp, favorite.type, favorite.componentName, favorite.componentLinkName, -1))
            }
        }, getString(R.string.favouritescreen_label_nofavorites))
    }

    private fun showApplications(apps: List<ZCApplication>) {
        // At the app level there is nothing to go back to inside this screen. The component level
        // sets its own backAction.
        backAction = null
        showRows(apps.map { app ->
            Row(app.appName, null, null) {
                loadComponents(app) { components ->
                    backAction = { showApplications(apps) }
                    showRows(components.map { component ->
                        Row(component.componentName, null, null) { mapComponent("SELECT_COMPONENTS_MANUALLY", component) }
                    }, getString(R.string.favouritescreen_label_nocomponents))
                }
            }
        }, getString(R.string.creatordashboard_message_noappsfound))
    }

    private fun mapComponent(userChooseComponentFrom: String, component: ZCComponent) {
        AppShortcutsUtil.addAppShortcutsToAppLauncher(this, actionKey, userChooseComponentFrom, component)
        finishWithResult()
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
