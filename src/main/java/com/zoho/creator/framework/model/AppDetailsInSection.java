/*
 * Holds five identifiers of one application and its workspace. The constructor sets them once, and
 * afterwards they are only read through the matching getters.
 */
package com.zoho.creator.framework.model;

/**
 * The identity of an application as the section list response gives it.
 */
public class AppDetailsInSection {

    private final String workspaceId;
    private final String workspaceName;
    private final String appId;
    private final String appLinkName;
    private final String appDisplayName;

    /**
     * Stores each argument as given without checks, so any value may be null or empty and stays
     * that way for the life of the object.
     */
    public AppDetailsInSection(String workspaceId, String workspaceName, String appId, String appLinkName, String appDisplayName) {
        this.workspaceId = workspaceId;
        this.workspaceName = workspaceName;
        this.appId = appId;
        this.appLinkName = appLinkName;
        this.appDisplayName = appDisplayName;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getAppDisplayName() {
        return appDisplayName;
    }
}
