package com.zoho.creator.framework.model;

/**
 * A workspace id with the file name of the company logo stored for it (null when none is
 * stored yet), as needed to fetch the workspace's company logo.
 */
public class WorkSpacePair {

    private final String workSpaceId;
    private final String companyLogoFileName;

    public WorkSpacePair(String workSpaceId, String companyLogoFileName) {
        this.workSpaceId = workSpaceId;
        this.companyLogoFileName = companyLogoFileName;
    }

    public String getWorkSpaceId() {
        return workSpaceId;
    }

    public String getCompanyLogoFileName() {
        return companyLogoFileName;
    }
}
