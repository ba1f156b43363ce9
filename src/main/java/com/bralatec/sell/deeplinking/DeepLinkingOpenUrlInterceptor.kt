package com.bralatec.sell.deeplinking

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor

/**
 * Open urls started from a deep link on the launcher screen: the screen the link opens replaces
 * the launcher, so back leaves the app instead of returning to the loader.
 */
class DeepLinkingOpenUrlInterceptor(private val activity: AppCompatActivity) : AbstractOpenURLInterceptor(activity, null) {

    override fun handleOpenURLIntentExecution(newIntent: Intent, windowType: ZCOpenUrl.WindowType, requestCode: Int): Boolean {
        activity.startActivity(newIntent)
        activity.finish()
        return true
    }

    override fun getCurrentLoadedComponent(): ZCComponent? = null

    override fun getCurrentLoadedApplication(): ZCApplication? = ZOHOCreator.getZCApplicationFromAppConfig(false)
}
