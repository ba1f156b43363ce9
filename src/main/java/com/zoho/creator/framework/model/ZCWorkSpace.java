/*
 * Holds a workspace's id and name and three flags describing the user's standing in it, all
 * changeable through setters. The two-argument constructor delegates to the five-argument one with
 * every flag false. A workspace built that way reports no super-admin rights and no install
 * permission until the setters say otherwise.
 */
package com.zoho.creator.framework.model;

/**
 * A workspace of the user and the user's rights in it.
 */
public class ZCWorkSpace {

    private String workSpaceId;
    private String name;
    private boolean isSuperAdmin;
    private boolean haveInstallAppPermission;
    private boolean isC6WorkSpace;

    public ZCWorkSpace(String workSpaceId, String name) {
        // All three flags are false: not super admin, no install permission, and isC6WorkSpace
        // false.
        this(workSpaceId, name, false, false, false);
    }

    public ZCWorkSpace(String workSpaceId, String name, boolean isSuperAdmin, boolean haveInstallAppPermission, boolean isC6WorkSpace) {
        this.workSpaceId = workSpaceId;
        this.name = name;
        this.isSuperAdmin = isSuperAdmin;
        this.haveInstallAppPermission = haveInstallAppPermission;
        this.isC6WorkSpace = isC6WorkSpace;
    }

    public String getWorkSpaceId() {
        return workSpaceId;
    }

    public void setWorkSpaceId(String workSpaceId) {
        this.workSpaceId = workSpaceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSuperAdmin() {
        return isSuperAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        isSuperAdmin = superAdmin;
    }

    public boolean getHaveInstallAppPermission() {
        return haveInstallAppPermission;
    }

    public void setHaveInstallAppPermission(boolean haveInstallAppPermission) {
        this.haveInstallAppPermission = haveInstallAppPermission;
    }

    public boolean isC6WorkSpace() {
        return isC6WorkSpace;
    }

    public void setC6WorkSpace(boolean c6WorkSpace) {
        isC6WorkSpace = c6WorkSpace;
    }
}
