/*
 * Wraps one customer portal as the app's configuration, answering the portal id and display name
 * by asking the wrapped portal on each call.
 */
package com.zoho.creator.framework.configuration.app;

import com.zoho.creator.framework.configuration.app.interfaces.AppConfig;
import com.zoho.creator.framework.model.ZCPortal;

/**
 * The app is bound to one customer portal.
 */
public class PortalAppConfig implements AppConfig {

    private final ZCPortal portal;

    public PortalAppConfig(ZCPortal portal) {
        this.portal = portal;
    }

    public ZCPortal getPortal() {
        return portal;
    }

    /**
     * Nothing checks the portal in the constructor, so this and getAppDisplayName throw
     * NullPointerException when it was built with null.
     */
    public long getPortalID() {
        return portal.getPortalID();
    }

    @Override
    public String getAppDisplayName() {
        return portal.getAppDisplayName();
    }
}
