/*
 * Hosts CreatorAppSettingsFragment for the current application, under a toolbar in that
 * application's theme. The intent extras are passed on as the fragment's arguments.
 * executeTranslationChanges sets RESULT_OK and rebuilds the activity, and back presses are offered
 * to the fragment first.
 */
package com.bralatec.sell

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.bralatec.sell.dashboard.CreatorAppSettingsFragment
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.zcmodelsession.DashboardContainerActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment

/**
 * The settings of the application in use (ZC_APP_SESSION_ID), in the application's theme. A
 * language chosen here (MobileUtil.showLanguageDialog) is applied by executeTranslationChanges.
 */
class ApplicationSettingsActivity : DashboardContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app has to restart from the splash screen, onCreate returns before any view is
        // set up.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        // The theme is set before setContentView so that the layout inflates with it; without an
        // application, the default app theme is used.
        ZCBaseUtil.setTheme(zcApplication?.themeColor ?: MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP, this)
        setContentView(R.layout.activity_settings)
        val toolbar = findViewById<Toolbar>(R.id.activityToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.ui_label_settings))
        toolbar.findViewById<View>(R.id.backCancelActionLayout)?.setOnClickListener { onBackPressed() }
        setSupportActionBar(toolbar)
        // Only a first creation adds the fragment; after recreate the fragment manager restores
        // it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = CreatorAppSettingsFragment()
            // The fragment gets a copy of the extras rather than the intent's own bundle.
            fragment.arguments = Bundle(intent.extras ?: Bundle())
            supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commit()
        }
    }

    /** The translation of the chosen language is loaded and the screen is built again in it. */
    fun executeTranslationChanges() {
        ApplicationDashboardUtil.doTranslationRelatedWork(this, zcApplication)
        // The result is set before recreate, so the caller sees RESULT_OK when this activity
        // finishes.
        setResult(RESULT_OK)
        recreate()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
        // The fragment can consume the back press, for example to close something of its own
        // first.
        if (fragment is ZCFragment && fragment.interceptBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * This screen does not react to switches between offline and online mode.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }
}
