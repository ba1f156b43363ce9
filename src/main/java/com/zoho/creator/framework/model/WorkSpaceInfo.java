/*
 * Mutable holder of the user's workspaces, filled through setters in any order; nothing here
 * checks that the default or own workspace appears in the list.
 */
package com.zoho.creator.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The workspaces of the user, with the default one and the user's own one when known.
 */
public class WorkSpaceInfo {

    private ZCWorkSpace defaultWorkSpace;
    private ZCWorkSpace myWorkSpace;
    /**
     * Starts as an empty list, so getWorkSpaceList returns non-null until setWorkSpaceList stores
     * another list or null.
     */
    private List<ZCWorkSpace> workSpaceList = new ArrayList<>();

    public ZCWorkSpace getDefaultWorkSpace() {
        return defaultWorkSpace;
    }

    public void setDefaultWorkSpace(ZCWorkSpace defaultWorkSpace) {
        this.defaultWorkSpace = defaultWorkSpace;
    }

    public ZCWorkSpace getMyWorkSpace() {
        return myWorkSpace;
    }

    public void setMyWorkSpace(ZCWorkSpace myWorkSpace) {
        this.myWorkSpace = myWorkSpace;
    }

    public List<ZCWorkSpace> getWorkSpaceList() {
        return workSpaceList;
    }

    public void setWorkSpaceList(List<ZCWorkSpace> workSpaceList) {
        this.workSpaceList = workSpaceList;
    }
}
