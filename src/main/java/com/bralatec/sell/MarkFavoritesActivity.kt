package com.bralatec.sell

import android.app.Activity
import android.os.Bundle
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Lists the applications of ZCAPPLICATIONLIST; in an application, a tap on a component marks it
 * as favourite or removes the mark. Returns RESULT_OK once anything changed.
 */
class MarkFavoritesActivity : ComponentChooserActivity() {

    private var appList: List<ZCApplication> = emptyList()

    override fun getScreenTitle(): String = getString(R.string.favouritescreen_label_markfavorites)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appList = intent.getParcelableArrayListExtra<ZCApplication>("ZCAPPLICATIONLIST") ?: emptyList()
        if (appList.isEmpty()) {
            loadApplications { appList = it; showApplications() }
        } else {
            showApplications()
        }
    }

    private fun showApplications() {
        showRows(appList.map { app -> Row(app.appName, null, null) { showComponents(app) } },
            getString(R.string.creatordashboard_message_noappsfound))
    }

    private fun showComponents(zcApp: ZCApplication) {
        loadComponents(zcApp) { components ->
            val dbHelper = ZOHOCreator.getRecordDBHelper()
            val favorites = dbHelper?.getFavoriteComponents() ?: emptyList()
            backAction = { showApplications() }
            showRows(components.map { component ->
                Row(component.componentName, null, favorites.any { isSameComponent(it, component) }) { row ->
                    if (row.checked == true) {
                        dbHelper?.removeComponentFromFavorites(component)
                    } else {
                        dbHelper?.addComponentToFavorites(component)
                    }
                    row.checked = row.checked != true
                    setResult(Activity.RESULT_OK)
                    refreshRows()
                }
            }, getString(R.string.favouritescreen_label_nocomponents))
        }
    }

    private fun isSameComponent(first: ZCComponent, second: ZCComponent): Boolean {
        return first.appOwner == second.appOwner && first.appLinkName == second.appLinkName &&
                first.componentLinkName == second.componentLinkName
    }
}
