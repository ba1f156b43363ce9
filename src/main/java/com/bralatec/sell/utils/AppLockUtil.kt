package com.bralatec.sell.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.github.orangegangsters.lollipin.lib.PinActivity
import com.github.orangegangsters.lollipin.lib.PinCompatActivity
import com.github.orangegangsters.lollipin.lib.PinFragmentActivity
import com.github.orangegangsters.lollipin.lib.interfaces.LifeCycleInterface
import com.github.orangegangsters.lollipin.lib.managers.LockManager

object AppLockUtil {

    /** True when a PIN is stored, so the app asks for it on return. */
    @JvmStatic
    fun isAppLockEnabled(context: Context): Boolean {
        return LockManager.getInstance().appLock?.isPasscodeSet == true
    }

    /**
     * The lock library learns of screens coming and going only from its own Pin*Activity classes;
     * this reports every other screen of the app to it, so the PIN is asked for on return.
     */
    @JvmStatic
    fun registerLockLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private fun lockListener(activity: Activity): LifeCycleInterface? {
                if (activity is PinActivity || activity is PinCompatActivity || activity is PinFragmentActivity) {
                    return null
                }
                return LockManager.getInstance().appLock as? LifeCycleInterface
            }

            override fun onActivityResumed(activity: Activity) {
                lockListener(activity)?.onActivityResumed(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                lockListener(activity)?.onActivityPaused(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
