/*
 * Holds the workspace name, application link name and display name of an app bound to one creator
 * application. All three are set once by the constructor and only read afterwards, and only the
 * display name is part of the AppConfig contract, so code that needs the workspace or link name
 * must know it has this type.
 */
package com.zoho.creator.framework.configuration.app;

import com.zoho.creator.framework.configuration.app.interfaces.AppConfig;

/**
 * The app is bound to one creator application of one workspace.
 */
public class IndividualCreatorAppConfig implements AppConfig {

    private final String workspaceName;
    private final String appLinkName;
    private final String appDisplayName;

    public IndividualCreatorAppConfig(String workspaceName, String appLinkName, String appDisplayName) {
        this.workspaceName = workspaceName;
        this.appLinkName = appLinkName;
        this.appDisplayName = appDisplayName;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    @Override
    public String getAppDisplayName() {
        return appDisplayName;
    }
}
