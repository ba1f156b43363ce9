/*
 * Holds one connection of an application: its link name, its kind of authentication, and flags for
 * whether it is connected, kept per environment and allowed to be authorized, along with display
 * details of its service. The link name, type and workspace flag are fixed by the constructor.
 * Every other field can change and starts at a default (not connected, authorization allowed,
 * empty strings) until its setter is called. The static mapper turns a numeric type code into the
 * enum.
 */
package com.zoho.creator.framework.model.connection;

public class ZCConnection {

    public enum ConnectionType {
        OAUTH2, API_KEY, BASIC_AUTH, NO_AUTH, UNKNOWN
    }

    private final String linkName;
    private final ConnectionType type;
    private final boolean isC6Workspace;
    private boolean isConnected;
    private boolean isEnvironmentBased;
    /**
     * The service details start as empty strings rather than null, so their getters return ""
     * until a setter is called.
     */
    private String serviceLinkName = "";
    private String serviceDisplayName = "";
    private String serviceLogoUrl = "";
    /**
     * Starts true, so a connection counts as authorizable until a caller turns this off, and the
     * reason stays empty in that case.
     */
    private boolean isAuthorizationAllowed = true;
    private String authorizationNotAllowedReason = "";

    public ZCConnection(String linkName, ConnectionType type, boolean isC6Workspace) {
        this.linkName = linkName;
        this.type = type;
        this.isC6Workspace = isC6Workspace;
        // Connections of C6 workspaces are kept per environment unless the server says otherwise.
        this.isEnvironmentBased = isC6Workspace;
    }

    /**
     * Maps the numeric code to the enum: 1 gives OAUTH2 and 4 gives NO_AUTH. Any code outside 1 to
     * 4, such as 0 or 7, gives UNKNOWN instead of failing.
     */
    public static ConnectionType getConnectionType(int type) {
        switch (type) {
            case 1:
                return ConnectionType.OAUTH2;
            case 2:
                return ConnectionType.API_KEY;
            case 3:
                return ConnectionType.BASIC_AUTH;
            case 4:
                return ConnectionType.NO_AUTH;
            default:
                return ConnectionType.UNKNOWN;
        }
    }

    public String getLinkName() {
        return linkName;
    }

    public ConnectionType getType() {
        return type;
    }

    public boolean isC6Workspace() {
        return isC6Workspace;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isEnvironmentBased() {
        return isEnvironmentBased;
    }

    public void setEnvironmentBased(boolean environmentBased) {
        isEnvironmentBased = environmentBased;
    }

    public String getServiceLinkName() {
        return serviceLinkName;
    }

    public void setServiceLinkName(String serviceLinkName) {
        this.serviceLinkName = serviceLinkName;
    }

    public String getServiceDisplayName() {
        return serviceDisplayName;
    }

    public void setServiceDisplayName(String serviceDisplayName) {
        this.serviceDisplayName = serviceDisplayName;
    }

    public String getServiceLogoUrl() {
        return serviceLogoUrl;
    }

    public void setServiceLogoUrl(String serviceLogoUrl) {
        this.serviceLogoUrl = serviceLogoUrl;
    }

    public boolean isAuthorizationAllowed() {
        return isAuthorizationAllowed;
    }

    public void setAuthorizationAllowed(boolean authorizationAllowed) {
        isAuthorizationAllowed = authorizationAllowed;
    }

    public String getAuthorizationNotAllowedReason() {
        return authorizationNotAllowedReason;
    }

    public void setAuthorizationNotAllowedReason(String authorizationNotAllowedReason) {
        this.authorizationNotAllowedReason = authorizationNotAllowedReason;
    }
}
