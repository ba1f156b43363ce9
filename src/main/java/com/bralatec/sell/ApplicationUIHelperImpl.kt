/*
 * Supplies the UI library's application hooks. Progress bars do not use the default colour, and
 * offline-service callbacks are registered with and removed from
 * OfflineComponentSyncingServiceApplicationBindingHelper.
 */
package com.bralatec.sell

import android.content.Context
import com.bralatec.sell.offlinecomponents.OfflineComponentSyncingServiceApplicationBindingHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper

class ApplicationUIHelperImpl : ApplicationUIHelper {

    /** Progress bars take each application's theme colour. */
    override fun isDefaultColorForProgressbar(context: Context): Boolean {
        return false
    }

    /**
     * Registration and removal go to the same helper, so each registered callback must be removed
     * through unRegisterOfflineServiceCallback.
     */
    override fun registerOfflineServiceCallback(callback: OfflineServiceClientCallback) {
        OfflineComponentSyncingServiceApplicationBindingHelper.registerCallback(callback)
    }

    override fun unRegisterOfflineServiceCallback(callback: OfflineServiceClientCallback) {
        OfflineComponentSyncingServiceApplicationBindingHelper.unRegisterCallback(callback)
    }
}
