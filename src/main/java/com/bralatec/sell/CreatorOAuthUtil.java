/*
 * Chooses which OAuth provider the app uses and records, in the private "Login" preferences, which
 * login scopes the current session has. getOAuthProvider() builds a default provider from the
 * application delegate on first use and caches it. setDefaultOAuthProvider(appType) replaces that
 * cache with the provider picked for an app type, so later no-argument calls return it.
 * setLoginComplete and setTokenEnhanced write overlapping sets of true flags, two of them only
 * when their feature checks pass.
 */
package com.bralatec.sell;

import android.content.Context;
import android.content.SharedPreferences;

public class CreatorOAuthUtil {

    /**
     * Cached default provider; null until it is first requested or set by app type.
     */
    private static CreatorOAuthProvider defaultProvider;

    public static boolean usePortalDomainAsAccountsDomain = true;

    /**
     * Builds the default provider only while the cache is null and returns the cached one
     * afterwards.
     */
    public static CreatorOAuthProvider getOAuthProvider() {
        if (defaultProvider == null) {
            defaultProvider = ZCreatorApplicationExtension.provideOAuthProvider(ZCreatorApplication.delegate);
        }
        return defaultProvider;
    }

    /**
     * Maps an app type to a provider without touching the cache: 3 gives the automation singleton,
     * 2 the client portal provider, and any other value, including 0 or negatives, the standard
     * provider.
     */
    public static CreatorOAuthProvider getOAuthProvider(int appType)  {
        if(appType == 3) {
            return AutomationOAuthProvider.Companion.getINSTANCE();
        } else if(appType == 2) {
            return ZCreatorApplicationExtension.provideClientPortalOAuthProvider(ZCreatorApplication.delegate);
        } else {
            return ZCreatorApplicationExtension.provideOAuthProvider(ZCreatorApplication.delegate);
        }
    }

    /**
     * Overwrites the cache, so after setDefaultOAuthProvider(2) a later getOAuthProvider() returns
     * the client portal provider instead of building the standard one.
     */
    public synchronized static void setDefaultOAuthProvider(int appType){
        defaultProvider = getOAuthProvider(appType);
    }

    /**
     * Marks a fresh login as holding every scope flag; commit() writes synchronously, so the flags
     * are stored before this method returns.
     */
    public static void setLoginComplete(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true);
        editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true);
        editor.putBoolean("IS_USER_LOGGED_IN_BOOKINGS_SCOPE", true);
        // Set only when the feature check passes, so a later scope check can still find this flag
        // missing.
        if(MobileUtil.isConnectionsFeatureEnabled()) {
            editor.putBoolean("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_CONNECTIONS_FEATURE", true);
        }
        editor.putBoolean("IS_LOGGED_IN_WITH_V2_API_SCOPES", true);
        if(MobileUtilNew.INSTANCE.isStratusAPIScopeEnhancementRequiredForARFeature(context)){
            editor.putBoolean("IS_LOGGED_IN_WITH_STRATUS_SCOPE_FOR_AR_FEATURE", true);
        }
        editor.commit();
    }

    /**
     * Marks an existing session whose token gained extra scopes; unlike setLoginComplete it sets
     * the V2-update scope flag and leaves the two update login flags untouched.
     */
    public static void setTokenEnhanced(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_USER_LOGGED_IN_BOOKINGS_SCOPE", true);
        editor.putBoolean("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_V2_UPDATE", true);
        editor.putBoolean("IS_LOGGED_IN_WITH_V2_API_SCOPES", true);
        if(MobileUtil.isConnectionsFeatureEnabled()) {
            editor.putBoolean("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_CONNECTIONS_FEATURE", true);
        }
        if(MobileUtilNew.INSTANCE.isStratusAPIScopeEnhancementRequiredForARFeature(context)){
            editor.putBoolean("IS_LOGGED_IN_WITH_STRATUS_SCOPE_FOR_AR_FEATURE", true);
        }
        editor.commit();
    }

}
