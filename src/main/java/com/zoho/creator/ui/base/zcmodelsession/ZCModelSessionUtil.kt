/*
 * Finds the application or component a screen shows by checking which container types its fragment
 * and activity are, and asks the matching container. Each container answers from its own session,
 * so these helpers only pick the container and never load anything themselves.
 */
package com.zoho.creator.ui.base.zcmodelsession

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment

/**
 * The application and component a screen shows, asked first of the fragment, then of the activity.
 */
object ZCModelSessionUtil {

    @JvmStatic
    fun getApplication(activity: Activity?, fragment: Fragment?): ZCApplication? {
        // The fragment is asked first; the activity is asked only when the fragment is null or
        // gives no application.
        return getApplication(fragment) ?: getApplication(activity)
    }

    @JvmStatic
    fun getComponent(activity: Activity?, fragment: Fragment?): ZCComponent? {
        // Only containers that implement ZCCompBasedContainerHelper can give a component; an
        // app-based container yields null here.
        return (fragment as? ZCCompBasedContainerHelper)?.getZCComponent()
            ?: (activity as? ZCCompBasedContainerHelper)?.getZCComponent()
    }

    private fun getApplication(container: Any?): ZCApplication? {
        // The branch order matters: a fragment that both implements ZCCompBasedContainerHelper and
        // extends ZCAppBasedUIContainerFragment answers through the component helper.
        return when (container) {
            is ZCCompBasedContainerHelper -> container.getZCApplication()
            is ZCAppBasedUIContainerFragment -> container.getZCApplication()
            is ZCAppBasedUIContainerActivity -> container.getZCApplication()
            else -> null
        }
    }
}
