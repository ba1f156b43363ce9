/*
 * Holds the HTML content of one app component together with what identifies it: the app owner and
 * app link name, the component type, and its display name and link name. All six values are final
 * and set once through the constructor, so an instance never changes after it is built, and each
 * getter returns its value exactly as given, null included.
 */
package com.zoho.creator.framework.model.components.page;

import com.zoho.creator.framework.model.components.ZCComponentType;

public class ZCHtmlView {

    private final String appOwner;
    private final String appLinkName;
    private final ZCComponentType type;
    private final String componentName;
    private final String componentLinkName;
    private final String htmlContent;

    public ZCHtmlView(String appOwner, String appLinkName, ZCComponentType type, String componentName, String componentLinkName, String htmlContent) {
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        this.type = type;
        this.componentName = componentName;
        this.componentLinkName = componentLinkName;
        this.htmlContent = htmlContent;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public ZCComponentType getType() {
        return type;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }

    /**
     * The content is returned as passed in; nothing in this class parses, escapes or checks it.
     */
    public String getHtmlContent() {
        return htmlContent;
    }
}
