/*
 * Holds what is known about a customer portal: its addresses, id, owning workspace, the
 * application it serves, and its sign-up and sign-in settings. The two-argument constructor
 * instead builds only the status and error message of a lookup. Most string fields start as empty
 * strings, so their getters return "" rather than null when that constructor is used. workspaceId,
 * creatorServerDomain and the client id and secret start null and are filled by setters.
 * getStatusInt turns the status text into a number callers can switch on.
 */
package com.zoho.creator.framework.model;

/**
 * A customer portal: where it is reached and which application it serves.
 */
public class ZCPortal {

    /**
     * These empty-string defaults survive only when the two-argument constructor runs; the
     * nine-argument constructor overwrites them with whatever it is passed, including null.
     */
    private String mobilePortalURL = "";
    private long portalID;
    private String portalDomainWithoutPrefix = "";
    private String sharedBy = "";
    private String appLinkName = "";
    private String subDomain = "";
    private String applicationId = "";
    private boolean selfSignUp;
    private String appDisplayName = "";
    private String workspaceId;
    private String creatorServerDomain;
    private boolean hasSAMLAuth;
    private String status = "";
    private String errorMessage = "";
    private String clientID;
    private String clientSecret;

    /**
     * @param mobilePortalURL the portal address the user entered
     * @param portalDomainWithoutPrefix the portal's own address without "https://"
     * @param sharedBy the workspace that owns the portal
     */
    public ZCPortal(String mobilePortalURL, long portalID, String portalDomainWithoutPrefix, String sharedBy,
                    String appLinkName, String subDomain, String applicationId, boolean selfSignUp, String appDisplayName) {
        // status stays "" here, so getStatusInt returns 0 until setStatus is called.
        this.mobilePortalURL = mobilePortalURL;
        this.portalID = portalID;
        this.portalDomainWithoutPrefix = portalDomainWithoutPrefix;
        this.sharedBy = sharedBy;
        this.appLinkName = appLinkName;
        this.subDomain = subDomain;
        this.applicationId = applicationId;
        this.selfSignUp = selfSignUp;
        this.appDisplayName = appDisplayName;
    }

    /** A portal lookup result without portal data, such as ("error", message). */
    public ZCPortal(String status, String errorMessage) {
        // Leaves portalID at 0, selfSignUp and hasSAMLAuth false, and every address and
        // application field empty.
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public String getMobilePortalURL() {
        return mobilePortalURL;
    }

    public long getPortalID() {
        return portalID;
    }

    public String getPortalDomainWithoutPrefix() {
        return portalDomainWithoutPrefix;
    }

    public String getSharedBy() {
        return sharedBy;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public boolean isSelfSignUp() {
        return selfSignUp;
    }

    public String getAppDisplayName() {
        return appDisplayName;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getCreatorServerDomain() {
        return creatorServerDomain;
    }

    public void setCreatorServerDomain(String creatorServerDomain) {
        this.creatorServerDomain = creatorServerDomain;
    }

    public boolean getHasSAMLAuth() {
        return hasSAMLAuth;
    }

    public void setHasSAMLAuth(boolean hasSAMLAuth) {
        this.hasSAMLAuth = hasSAMLAuth;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** 1 for "success", 2 for "error", 0 otherwise. */
    public int getStatusInt() {
        // The string literal is the receiver, so a null status falls through to 0 instead of
        // throwing. Matching is case-sensitive: "Success" also gives 0.
        if ("success".equals(status)) {
            return 1;
        } else if ("error".equals(status)) {
            return 2;
        }
        return 0;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setClientIDAndClientSecret(String clientID, String clientSecret) {
        // Both values are set together; there is no setter for only one of them.
        this.clientID = clientID;
        this.clientSecret = clientSecret;
    }

    public String getClientID() {
        return clientID;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
