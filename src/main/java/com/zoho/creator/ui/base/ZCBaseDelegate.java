package com.zoho.creator.ui.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the app project hands to the UI modules: the application context, the current
 * language and the module helpers (UIProjectHelper, ApplicationUIHelper, ...), keyed by their
 * interface.
 */
public class ZCBaseDelegate {

    public static String currentLanguage;

    private static Context applicationContext;

    private static final Map<Class<?>, Object> UI_MODULE_HELPERS = new HashMap<>();

    private ZCBaseDelegate() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized <T> void setUIModuleHelper(Class<T> helperClass, T helper) {
        UI_MODULE_HELPERS.put(helperClass, helper);
    }

    /**
     * Throws IllegalStateException when no helper was registered for the class.
     */
    public static synchronized <T> T getHelper(Class<T> helperClass) {
        Object helper = UI_MODULE_HELPERS.get(helperClass);
        if (helper == null) {
            throw new IllegalStateException("No UI module helper registered for " + helperClass.getName());
        }
        return helperClass.cast(helper);
    }

    public static synchronized boolean isHelperAvailable(Class<?> helperClass) {
        return UI_MODULE_HELPERS.containsKey(helperClass);
    }
}
