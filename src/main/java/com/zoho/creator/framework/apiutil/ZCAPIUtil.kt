/*
 * Fetches the current Zoho user and wraps the outcome in a `ZCResult`, returning a `ZCException`
 * as the result's error instead of throwing it.
 */
package com.zoho.creator.framework.apiutil

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCResult
import com.zoho.creator.framework.utils.ZOHOCreator

object ZCAPIUtil {

    @JvmStatic
    suspend fun getZohoUser(): ZCResult<ZOHOUser?> {
        try {
            var user: ZOHOUser? = ZOHOCreator.getZohoUser(true)
            // With no user available, it registers an empty user set up for OAuth so later lookups
            // find one.
            if (user == null) {
                user = ZOHOUser("", "", ArrayList(1), "", "")
                user.setZohoUserDetailsForOAuth(true, true)
                ZOHOUser.setZOHOUser(user)
            }
            return ZCResult(user, null)
        } catch (e: ZCException) {
            return ZCResult(null, e)
        }
    }

}
