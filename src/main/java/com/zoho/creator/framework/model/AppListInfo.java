/*
 * Bundles one response's application list with the user's default workspace and two permission
 * flags, all fixed at construction and exposed through getters only.
 */
package com.zoho.creator.framework.model;

import java.util.List;

/**
 * The application list of a workspace with the user's rights in that workspace.
 */
public class AppListInfo {

    private final ZCWorkSpace defaultWorkSpace;
    private final boolean isSuperAdmin;
    private final boolean isC6WorkSpace;
    private final List<ZCApplication> appList;

    public AppListInfo(ZCWorkSpace defaultWorkSpace, boolean isSuperAdmin, boolean isC6WorkSpace, List<ZCApplication> appList) {
        this.defaultWorkSpace = defaultWorkSpace;
        this.isSuperAdmin = isSuperAdmin;
        this.isC6WorkSpace = isC6WorkSpace;
        this.appList = appList;
    }

    public ZCWorkSpace getDefaultWorkSpace() {
        return defaultWorkSpace;
    }

    public boolean isSuperAdmin() {
        return isSuperAdmin;
    }

    public boolean isC6WorkSpace() {
        return isC6WorkSpace;
    }

    /**
     * Returns the same list object passed to the constructor, so changes made through either
     * reference show up in both.
     */
    public List<ZCApplication> getAppList() {
        return appList;
    }
}
