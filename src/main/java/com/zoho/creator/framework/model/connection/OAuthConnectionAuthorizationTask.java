package com.zoho.creator.framework.model.connection;

import com.zoho.creator.framework.model.workflow.Task;

/**
 * Opens url for the user to authorize a connection. The handling type tells how the result comes
 * back: by intercepting the redirect url, or by a window post message from the page.
 */
public class OAuthConnectionAuthorizationTask implements Task {

    public enum HandlingType {
        TYPE_INTERCEPTION, TYPE_POST_MESSAGE
    }

    private final String url;
    private final HandlingType handlingType;

    public OAuthConnectionAuthorizationTask(String url, HandlingType handlingType) {
        this.url = url;
        this.handlingType = handlingType;
    }

    public String getUrl() {
        return url;
    }

    public HandlingType getHandlingType() {
        return handlingType;
    }
}
