/*
 * Builds a placeholder application object with empty strings and a fixed theme color.
 */
package com.bralatec.sell.utils

import com.zoho.creator.framework.model.ZCApplication

object BookingsAppUtil {
    fun getDummyApplicationObject(): ZCApplication {
        return ZCApplication("", "", "", true, null).apply { setThemeColor(10) }
    }

}
