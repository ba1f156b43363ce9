package com.bralatec.sell;

/**
 * A component kept in the records database's components_table, used to find applications by the
 * names of their components.
 */
public class CachedComponent {

    private final String componentID;
    private final String componentLinkName;
    private final String componentName;
    private final String componentType;
    private final boolean isHidden;
    private final String applicationID;
    private final String appOwner;
    private final String appLinkName;
    private final String componentSpecificProperties;

    public CachedComponent(String componentID, String componentLinkName, String componentName, String componentType, boolean isHidden,
                           String applicationID, String appOwner, String appLinkName, String componentSpecificProperties) {
        this.componentID = componentID;
        this.componentLinkName = componentLinkName != null ? componentLinkName : "";
        this.componentName = componentName != null ? componentName : "";
        this.componentType = componentType;
        this.isHidden = isHidden;
        this.applicationID = applicationID;
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        this.componentSpecificProperties = componentSpecificProperties;
    }

    public String getComponentID() {
        return componentID;
    }

    /** Never null. */
    public String getComponentLinkName() {
        return componentLinkName;
    }

    /** Never null. */
    public String getComponentName() {
        return componentName;
    }

    public String getComponentType() {
        return componentType;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getComponentSpecificProperties() {
        return componentSpecificProperties;
    }
}
