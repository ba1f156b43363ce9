/*
 * Groups authorization entries into two lists, one of authorizations and one of connections.
 */
package com.zoho.creator.framework.model.connection;

import java.util.ArrayList;
import java.util.List;

public class ZCConnectionAuthorizations {

    /**
     * Both lists start empty rather than null. The getters return the held list itself, so a
     * caller's changes show here, and the setters replace the list outright.
     */
    private List<ZCConnectionAuthorizationData> authorizations = new ArrayList<>();
    private List<ZCConnectionAuthorizationData> connections = new ArrayList<>();

    public List<ZCConnectionAuthorizationData> getAuthorizations() {
        return authorizations;
    }

    public void setAuthorizations(List<ZCConnectionAuthorizationData> authorizations) {
        this.authorizations = authorizations;
    }

    public List<ZCConnectionAuthorizationData> getConnections() {
        return connections;
    }

    public void setConnections(List<ZCConnectionAuthorizationData> connections) {
        this.connections = connections;
    }
}
