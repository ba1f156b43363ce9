/*
 * A widget task asking the app to navigate, holding one ZCOpenUrl that is set in the constructor
 * and read back unchanged.
 */
package com.zoho.creator.framework.model.components.page.jswidget;

import com.zoho.creator.framework.model.components.ZCOpenUrl;

public class ZCJSWidgetNavigationTask extends ZCJSWidgetTask {

    private final ZCOpenUrl navigationConfig;

    public ZCJSWidgetNavigationTask(ZCOpenUrl navigationConfig) {
        this.navigationConfig = navigationConfig;
    }

    public ZCOpenUrl getNavigationConfig() {
        return navigationConfig;
    }
}
