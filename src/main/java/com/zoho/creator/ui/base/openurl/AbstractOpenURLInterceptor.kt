/*
 * Gives screens a do-nothing OpenUrlInterceptor to extend: each handle and intercept method
 * answers false, so the caller takes its own default route, and both current-object getters answer
 * null.
 */
package com.zoho.creator.ui.base.openurl

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.ZCFragment

/**
 * Handles nothing itself, so every url takes the default path; subclasses override what their
 * screen does differently. A reload reloads the fragment's component, or recreates the activity
 * when there is no attached ZCFragment.
 */
abstract class AbstractOpenURLInterceptor(private val activity: AppCompatActivity, private val fragment: Fragment?) : OpenUrlInterceptor {

    /**
     * Passes the list back as it came, so no url is dropped or reordered.
     */
    override fun handleOpenUrlList(openUrlList: List<ZCOpenUrl>): List<ZCOpenUrl> = openUrlList

    override fun handleOpenUrl(openUrl: ZCOpenUrl): Boolean = false

    override fun handleOpenURLComponentLoading(zcComponent: ZCComponent, windowType: ZCOpenUrl.WindowType, keyValueDataMap: Bundle, sectionList: MutableList<ZCSection>?): Boolean = false

    override fun handleOpenURLIntentExecution(newIntent: Intent, windowType: ZCOpenUrl.WindowType, requestCode: Int): Boolean = false

    override fun handleSameComponentLoading(zcComponent: ZCComponent, openUrlType: Int): Boolean = false

    override fun handleScriptCloseAction(animationStatus: Boolean): Boolean = false

    override fun interceptPerformScriptReloadAction(): Boolean = false

    override fun performReloadAction(isOpenedAsPopupWindow: Boolean, openUrlList: List<ZCOpenUrl>?) {
        val currentFragment = fragment
        // A ZCFragment that is not added, or a plain Fragment, falls through to recreating the
        // activity; reloadComponent is only called while the fragment is attached.
        if (currentFragment is ZCFragment && currentFragment.isAdded) {
            currentFragment.reloadComponent()
        } else if (!activity.isFinishing) {
            activity.recreate()
        }
    }

    override fun getCurrentLoadedComponent(): ZCComponent? = null

    override fun getCurrentLoadedApplication(): ZCApplication? = null
}
