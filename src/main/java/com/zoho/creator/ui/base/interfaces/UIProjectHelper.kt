package com.zoho.creator.ui.base.interfaces

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleHelper

/**
 * Hooks the app project gives the UI modules; registered with ZCBaseDelegate.setUIModuleHelper.
 */
interface UIProjectHelper {
    fun getFeatureModuleHelper(context: Context): FeatureModuleHelper
    /** Left margin of a toolbar title in px; 0 or less for the default. */
    fun getLeftMarginForToolbarTitle(activity: AppCompatActivity): Int
    fun reportErrorForKotlinCoroutine(activity: Activity, fragment: Fragment?, exception: ZCException)
    fun isApplicationDashBoardActivity(activity: Activity): Boolean
    fun makeBottomBarVisibileForApplicationDashBoard(activity: Activity)
    /** Called when the device is shaken while shake feedback is registered. */
    fun onShakeDetected(activity: Activity)
    /** The text the feedback form [activity] shows starts with: the error's, app's and device's details. */
    fun getAppDetailsForFeedbackForm(activity: Activity): String
}
