package com.zoho.creator.ui.report.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The report type helpers the app registers (ListReportInterface, CalendarReportInterface, ...),
 * keyed by their interface.
 */
public class ZCReportUIDelegate {

    private static final Map<Class<?>, Object> REPORT_HELPERS = new HashMap<>();

    private ZCReportUIDelegate() {
    }

    public static synchronized <T> void setReportHelper(Class<T> helperClass, T helper) {
        REPORT_HELPERS.put(helperClass, helper);
    }

    /**
     * Throws IllegalStateException when no helper was registered for the class.
     */
    public static synchronized <T> T getReportHelper(Class<T> helperClass) {
        Object helper = REPORT_HELPERS.get(helperClass);
        if (helper == null) {
            throw new IllegalStateException("No report helper registered for " + helperClass.getName());
        }
        return helperClass.cast(helper);
    }

    public static synchronized boolean isReportHelperAvailable(Class<?> helperClass) {
        return REPORT_HELPERS.containsKey(helperClass);
    }
}
