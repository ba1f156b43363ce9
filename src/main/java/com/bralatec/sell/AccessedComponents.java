/*
 * Holds one recently visited component: its app and component identity, type, visit count,
 * last-visit time as text, environment, ids, offline flag and a JSON string of component settings.
 * Most members are plain getters and setters that carry the record as it is read or written.
 * getDateValue and getTimeStamp both work from lastAccessedTime: one cuts the text at its first
 * space, the other parses it with Timestamp.valueOf. setComponentSpecificPropertiesInZCComponent
 * parses the JSON string and copies form and map settings onto a ZCComponent.
 */
package com.bralatec.sell;

import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;

import org.json.JSONException;
import org.json.JSONObject;

import java.sql.Timestamp;

/**
 * One recently visited component, as kept in ZCAccessedComponentsDb.
 */
public class AccessedComponents {

    private String appName;
    private String appLinkName;
    private String appOwner;
    private String componentName;
    private String componentLinkName;
    /**
     * Starts as UNKNOWN, so a record whose type was never set still returns a non-null type.
     */
    private ZCComponentType componentType = ZCComponentType.UNKNOWN;
    private int accessedCount;
    /**
     * Kept as text; getDateValue and getTimeStamp parse it again on every call instead of caching
     * a parsed value.
     */
    private String lastAccessedTime;
    private ZCEnvironment currentEnvironment;
    private String demoUserId;
    private String componentId;
    private String applicationId;
    private boolean isStoredOffline;
    private String componentSpecificProperties;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public void setAppOwner(String appOwner) {
        this.appOwner = appOwner;
    }

    /** The name as shown, with the quotes doubled for the database undone. */
    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }

    public void setComponentLinkName(String componentLinkName) {
        this.componentLinkName = componentLinkName;
    }

    public ZCComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(ZCComponentType componentType) {
        this.componentType = componentType;
    }

    /** Visits after the first one. */
    public int getAccessedCount() {
        return accessedCount;
    }

    public void setAccessedCount(int accessedCount) {
        this.accessedCount = accessedCount;
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getLastAccessedTime() {
        return lastAccessedTime;
    }

    public void setLastAccessedTime(String lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
    }

    /** The day of the last visit, "yyyy-MM-dd". */
    public String getDateValue() {
        // A null time gives an empty string rather than an exception.
        if (lastAccessedTime == null) {
            return "";
        }
        // Text with no space is returned whole; text with a space yields only the part before the
        // first space.
        int index = lastAccessedTime.indexOf(' ');
        return index == -1 ? lastAccessedTime : lastAccessedTime.substring(0, index);
    }

    /** The time of the last visit; the epoch when it cannot be read. */
    public Timestamp getTimeStamp() {
        try {
            // Timestamp.valueOf needs both date and time, so null, a date alone, or any text it
            // rejects falls through to the catch.
            return Timestamp.valueOf(lastAccessedTime);
        } catch (Exception e) {
            // A Timestamp of 0 is the epoch, so an unreadable time compares earlier than any real
            // visit time.
            return new Timestamp(0);
        }
    }

    public ZCEnvironment getCurrentEnvironment() {
        return currentEnvironment;
    }

    public void setCurrentEnvironment(ZCEnvironment currentEnvironment) {
        this.currentEnvironment = currentEnvironment;
    }

    public String getDemoUserId() {
        return demoUserId;
    }

    public void setDemoUserId(String demoUserId) {
        this.demoUserId = demoUserId;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public boolean isStoredOffline() {
        return isStoredOffline;
    }

    public void setStoredOffline(boolean storedOffline) {
        isStoredOffline = storedOffline;
    }

    /** JSON with the section list's keys (see ZCAccessedComponentsDb.getComponentSpecificPropertiesForDb). */
    public String getComponentSpecificProperties() {
        return componentSpecificProperties;
    }

    public void setComponentSpecificProperties(String componentSpecificProperties) {
        this.componentSpecificProperties = componentSpecificProperties;
    }

    /**
     * Gives the component the stored form and map settings; nothing changes when none were stored.
     */
    public void setComponentSpecificPropertiesInZCComponent(ZCComponent zcComponent) {
        // With nothing stored, the method returns before parsing and the component keeps its own
        // values.
        if (componentSpecificProperties == null || componentSpecificProperties.isEmpty()) {
            return;
        }
        try {
            // Parsing happens before any setter runs, so malformed JSON changes nothing on the
            // component.
            JSONObject properties = new JSONObject(componentSpecificProperties);
            // Each opt call falls back to its default when a key is absent or has the wrong type,
            // so missing keys overwrite the component's values with defaults. For example,
            // {"is_stateless":true} sets stateless true, custom location false, radius "100",
            // latitude and longitude 0.0 and units 1.
            zcComponent.setStateLessForm(properties.optBoolean("is_stateless", false));
            zcComponent.setCustomLocation(properties.optBoolean("is_custom_location", false));
            zcComponent.setMapRadius(properties.optString("radius", "100"));
            zcComponent.setLatitude(properties.optDouble("latitude", 0.0));
            zcComponent.setLongitude(properties.optDouble("longitude", 0.0));
            zcComponent.setDistanceUnit(properties.optInt("units", 1));
        } catch (JSONException e) {
            // Only JSONException is caught; it is printed and the method returns normally.
            e.printStackTrace();
        }
    }
}
