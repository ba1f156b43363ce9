package com.bralatec.sell

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bralatec.sell.dynamicfeature.DynamicFeatureModuleManager
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper

/**
 * The app's side of the UI modules' hooks, registered by ZCAppConfiguration.
 */
class UIProjectHelperImpl : UIProjectHelper {

    override fun getFeatureModuleHelper(context: Context): FeatureModuleHelper {
        return DynamicFeatureModuleManager.getInstance(context)
    }

    /** The toolbar titles keep the default margin. */
    override fun getLeftMarginForToolbarTitle(activity: AppCompatActivity): Int {
        return 0
    }

    override fun reportErrorForKotlinCoroutine(activity: Activity, fragment: Fragment?, exception: ZCException) {
        MobileUtil.reportError(activity, fragment, null, exception, null, null)
    }

    /** The application dashboard screen (sectionlist) is not part of this build yet. */
    override fun isApplicationDashBoardActivity(activity: Activity): Boolean {
        return false
    }

    override fun makeBottomBarVisibileForApplicationDashBoard(activity: Activity) {
    }

    /** A shake offers the feedback form, unless the user turned shake feedback off. */
    override fun onShakeDetected(activity: Activity) {
        if (MobileUtil.isShakeFeedbackEnabledInSettings(activity)) {
            MobileUtil.doShakeAction(activity, activity.intent?.getBooleanExtra("IS_FEEDBACK_FORM", false) ?: false)
        }
    }

    override fun getAppDetailsForFeedbackForm(activity: Activity): String {
        return MobileUtil.getAppDetailsForFeedbackForm(activity, activity.intent.getBooleanExtra("FEEDBACK_FORM_ERROR_OCCURRED", false), false, null)
    }
}
