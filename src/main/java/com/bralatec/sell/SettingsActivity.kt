/*
 * Hosts one settings screen, chosen by the LOAD_SCREEN intent extra (default settings_privacy), in
 * the fragment_place container under a themed toolbar. onCreate sets the theme before
 * setContentView, configures the toolbar and commits the screen's fragment. The offline setup
 * screen also creates an OfflineSetupViewModel and registers for sync job callbacks, which
 * onDestroy unregisters. Those job events go to the view model, which stays null on other screens,
 * so there they do nothing.
 */
package com.bralatec.sell

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bralatec.sell.dashboard.DefaultWorkSpaceChooserFragment
import com.bralatec.sell.offlinecomponents.OfflineComponentSyncingServiceApplicationBindingHelper
import com.bralatec.sell.offlinecomponents.OfflineSetupComponentListFragment
import com.bralatec.sell.offlinecomponents.OfflineSetupInitialFragment
import com.bralatec.sell.offlinecomponents.OfflineSyncingFragmentListener
import com.bralatec.sell.utils.CreatorAppSettingsUtil
import com.bralatec.sell.viewmodel.OfflineSetupViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.ZCFragmentListener
import com.zoho.creator.ui.base.theme.setDashboardTheme

class SettingsActivity : DashboardContainerActivity(), OfflineSyncingFragmentListener,
    ZCFragmentListener, OfflineServiceClientCallback {
    private var isDashBoardTheme = false
    private var offlineViewModel: OfflineSetupViewModel?=null
    private lateinit var screenType:String
    private var mToolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default applies both when the extra is absent and when the intent has no extras at
        // all.
        screenType = intent?.extras?.getString("LOAD_SCREEN", "settings_privacy")?:"settings_privacy"
        isDashBoardTheme = intent?.extras?.getBoolean("IS_DASHBOARD_THEME")?:false
        // FROM_COMPONENTS, when present, overrides IS_DASHBOARD_THEME: true selects the app theme
        // and false the dashboard theme.
        if (intent?.hasExtra("FROM_COMPONENTS") == true)
            isDashBoardTheme = !(intent?.extras?.getBoolean("FROM_COMPONENTS")?:false)

        val shortCutKey = intent?.extras?.getString("SHORTCUT_ACTION_KEY")

        // The theme must be set before setContentView below so the inflated layout uses it; the
        // dashboard theme also stops this activity from switching to offline mode.
        if (isDashBoardTheme){
            setTheme(R.style.ZohoCreatorDashboardActivityTheme)
            super.setIsActivityCanChangeToOfflineMode(false)
            setDashboardTheme(this)
        } else {
            // Falls back to the default app theme colour when zcApplication is null.
            ZCBaseUtil.setTheme(zcApplication?.themeColor ?: MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP, this)
        }
        setContentView(R.layout.activity_settings)
        mToolbar = findViewById(R.id.activityToolbar)
        mToolbar!!.visibility = View.VISIBLE
        val bundle = Bundle()
        val transaction = supportFragmentManager.beginTransaction()
        // Every branch replaces the container with a new fragment carrying the same bundle; only
        // the shortcut branch puts anything in it.
        when(screenType){
            "settings_default_workspace" -> {
                configureToolbar(mToolbar, 4, resources.getString(R.string.creatordashboard_settings_label_defaultworkspace))
                val fragment: Fragment = DefaultWorkSpaceChooserFragment()
                fragment.arguments = bundle
                transaction.replace(R.id.fragment_place, fragment)
                transaction.commit()
            }

            "settings_shortcuts_actionmapping"->{
                // The title uses this key or an empty string, while the bundle gets the nullable
                // shortCutKey read earlier from the same extra.
                val shortActionKey = intent?.extras?.getString("SHORTCUT_ACTION_KEY")?:""
                bundle.putString("SHORTCUT_ACTION_KEY", shortCutKey)
                configureToolbar(mToolbar, 1, CreatorAppSettingsUtil.getShortcutsActionScreenTitle(this, shortActionKey))
                val fragment = CreatorAppSettingsUtil.getFragmentForSettings(screenType)
                fragment.arguments = bundle
                transaction.replace(R.id.fragment_place, fragment)
                transaction.commit()
            }

            "settings_offline_setup" ->{
                offlineViewModel = ViewModelProviders.of(this).get(OfflineSetupViewModel::class.java)
                configureToolbar(mToolbar, 1, resources.getString(R.string.creatordashboard_settings_label_offlinesetup))
                // Registering after offlineViewModel is set lets the job callbacks below reach it.
                OfflineComponentSyncingServiceApplicationBindingHelper.registerCallback(this)
                val fragment: Fragment = OfflineSetupInitialFragment()
                fragment.arguments = bundle
                transaction.replace(R.id.fragment_place, fragment)
                transaction.commit()
            }
            else ->{
                configureToolbar(mToolbar, 1, CreatorAppSettingsUtil.getSettingOptionTitle(this, screenType))
                val fragment: Fragment = CreatorAppSettingsUtil.getFragmentForSettings(screenType)
                fragment.arguments = bundle
                transaction.replace(R.id.fragment_place, fragment)
                transaction.commit()
            }
        }
    }

    private fun configureToolbar(toolbar: Toolbar?, type: Int, title: String) {
        if (toolbar == null) {
            return
        }
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, type, title)
        setListenerForToolbarButtons(toolbar)
        setSupportActionBar(toolbar)
    }

    private fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        if (toolbar != null) {
            (toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout).setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
        // When the current fragment consumes the back press, the activity does nothing further.
        if (fragment is ZCFragment && fragment.interceptBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        OfflineComponentSyncingServiceApplicationBindingHelper.unRegisterCallback(this)
    }

    /**
     * Listeners are wired on attach, so fragments the system recreates also get them.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is ZCFragment) {
            fragment.setZcFragmentListener(this)
        }
        if (fragment is OfflineSetupInitialFragment)
        {
            fragment.mActivityListener = this
        }
        else if (fragment is OfflineSetupComponentListFragment)
        {
            fragment.mActivityListener = this
        }
    }


    override fun setTitleInToolbar(titleText: String) {
        mToolbar?.let { (it.findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView).setText(titleText) }
    }

    override fun stopDownload(zcApplication: ZCApplication, zcComponent: ZCComponent) {
        // A job is identified by app owner, app link name and component link name; the !! throws
        // if the application has no owner or link name.
        OfflineComponentSyncingServiceApplicationBindingHelper.stopJob(zcApplication.appOwner!!, zcApplication.appLinkName!!, zcComponent.componentLinkName)
    }

    override fun onInitializedFromDB() {
        // Seeds the in-progress list with the jobs returned by the helper once it reports
        // initialisation from the database.
        offlineViewModel?.addToInProgressList(OfflineComponentSyncingServiceApplicationBindingHelper.getAllJobs())
    }

    override fun onJobFinished(zcApp: ZCApplication, zcComp: ZCComponent, e: Exception?) {
        // Forwards the exception, null when there is none, with the component details; the !!
        // throws if the component's type is null.
        offlineViewModel?.markAsCompleted(zcApp, zcComp.componentLinkName, zcComp.componentName, zcComp.type!!, e)
    }

    override fun onJobCancelled(zcApp: ZCApplication, zcComp: ZCComponent) {
        offlineViewModel?.markAsCancelled(zcApp, zcComp)
    }

    companion object{
    }

    override fun onToggleOfflineAndOnlineMode(isOffline: Boolean, isOnline:Boolean) {

    }
}
