package com.bralatec.sell

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

/**
 * Feeds the usage counters: every move of the app to the foreground counts as an app open (night use),
 * and each resumed screen records whether it runs in multi-window mode.
 */
class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities++ == 0) {
            MobileUtil.checkAndIncrementCountForAccessingAppInNight(activity, false)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) {
            startedActivities--
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MobileUtil.checkAndStoreMultiWindowModeAccessInPref(activity.isInMultiWindowMode)
            MobileUtil.checkAndNotifyMultiWindowModePref(activity, false)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
