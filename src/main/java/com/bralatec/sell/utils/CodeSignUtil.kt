/*
 * Hands out a single code-sign helper, created lazily from a numeric type: 1 gives the creator-app
 * helper, 2 the portal-app helper, and any other type throws.
 */
package com.bralatec.sell.utils

import com.bralatec.sell.codesign.creatorservice.CreatorServiceCreatorAppCodeSignHelperImpl
import com.bralatec.sell.codesign.creatorservice.CreatorServicePortalAppCodeSignHelperImpl
import com.bralatec.sell.interfaces.CodeSignServiceHelper

object CodeSignUtil {
    /**
     * Volatile so a helper written inside the lock is seen by threads reading outside it.
     */
    @Volatile
    private var serviceHelper: CodeSignServiceHelper? = null

    /**
     * Double-checked locking: the helper is built once, from the type given on that first call.
     */
    fun getCodeSignAppServiceHelper(codesignType: Int): CodeSignServiceHelper {
        if (serviceHelper == null) {
            synchronized(this) {
                if (serviceHelper == null) {
                    serviceHelper = getCodeSignServiceHelper(codesignType)
                }
            }
        }
        return serviceHelper!!
    }

    private fun getCodeSignServiceHelper(codeSignType: Int): CodeSignServiceHelper {
        return getCodeSignServiceHelperForCreatorService(codeSignType)
    }

    private fun getCodeSignServiceHelperForCreatorService(codeSignType: Int): CodeSignServiceHelper {
        when (codeSignType) {
            1 -> {
                return CreatorServiceCreatorAppCodeSignHelperImpl()
            }
            2 -> {
                return CreatorServicePortalAppCodeSignHelperImpl()
            }
            else -> {
                // The helper stays null after this, so a later call can try again.
                throw IllegalArgumentException("CodeSign Type not known")
            }
        }
    }
}
