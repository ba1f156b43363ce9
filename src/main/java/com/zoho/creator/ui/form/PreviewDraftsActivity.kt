/*
 * Hosts PreviewDraftsFragment in the fragment_place container under a toolbar that shows only
 * custom content. onCreate first reads the system font scale. If ZCBaseUtil reports that the app
 * was restarted through the splash screen, onCreate stops at that point. Otherwise it sets up the
 * toolbar and theme and hands the launching intent's extras to the fragment. Back presses go to
 * the fragment first.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity

class PreviewDraftsActivity : FormContainerActivity() {

    private var mToolbar: Toolbar? = null
    private var activityFontScale = 1f
    private var previewDraftsFragment : PreviewDraftsFragment? = null
    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityFontScale = Settings.System.getFloat(this.contentResolver, Settings.System.FONT_SCALE, 1f)
        // Returning here leaves the activity without a layout, toolbar or fragment; this happens
        // after super.onCreate, so the return is allowed.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        ZCBaseUtil.createSearchOperatorMap(this)
        setContentView(R.layout.activity_preview_draft)
        mToolbar = findViewById(R.id.activity_toolBar) as Toolbar
        setSupportActionBar(mToolbar)
        if (ZCBaseUtil.getIsStandAloneApp()) {
            supportActionBar!!.setDisplayShowHomeEnabled(false)
        }
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayUseLogoEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.elevation = 0f
        val zcApplication = zcApplication
        // Falls back to theme colour 1 when no application object is available.
        ZCBaseUtil.setTheme(zcApplication?.themeColor ?: 1, this)
        previewDraftsFragment = PreviewDraftsFragment()
        // The fragment receives the intent extras unchanged as its arguments.
        previewDraftsFragment!!.arguments = intent.extras
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // On recreation this replaces any fragment restored by the system with a new instance.
        fragmentTransaction.replace(R.id.fragment_place, previewDraftsFragment!!)
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(R.id.fragment_place)
        // When the fragment reports that it consumed the press, the activity does not run the
        // default back handling.
        if ((f is PreviewDraftsFragment) && (f as PreviewDraftsFragment).interceptBackPressed()) return
        super.onBackPressed()
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }


}
