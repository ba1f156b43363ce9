package com.bralatec.sell

import android.content.Context

/**
 * Whether the signed-in token lacks scopes that this version asks for: the flags are those
 * CreatorOAuthUtil.setLoginComplete / setTokenEnhanced write once the scopes are granted.
 */
object AppAPIScopeEnhanceUtil {

    @JvmStatic
    fun isEnhancementRequired(context: Context): Boolean {
        val preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        if (!preferences.getBoolean("IS_LOGGED_IN_WITH_V2_API_SCOPES", false)) {
            return true
        }
        if (MobileUtil.isBookingsService() && !preferences.getBoolean("IS_USER_LOGGED_IN_BOOKINGS_SCOPE", false)) {
            return true
        }
        if (MobileUtil.isConnectionsFeatureEnabled() && !preferences.getBoolean("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_CONNECTIONS_FEATURE", false)) {
            return true
        }
        return MobileUtilNew.isStratusAPIScopeEnhancementRequiredForARFeature(context) &&
                !preferences.getBoolean("IS_LOGGED_IN_WITH_STRATUS_SCOPE_FOR_AR_FEATURE", false)
    }
}
