package com.zoho.creator.ui.base.openurl

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity

/**
 * Last in every interceptor chain. It knows the component and application of the hosting
 * container activity, if it is one.
 */
class DefaultOpenUrlInterceptor(private val activity: AppCompatActivity, fragment: Fragment?) : AbstractOpenURLInterceptor(activity, fragment) {

    override fun getCurrentLoadedComponent(): ZCComponent? {
        return (activity as? ZCComponentBasedUIContainerActivity)?.zcComponent
    }

    override fun getCurrentLoadedApplication(): ZCApplication? {
        return getCurrentLoadedComponent()?.zCApp ?: (activity as? ZCAppBasedUIContainerActivity)?.zcApplication
    }
}
