/*
 * Stores report display properties in a map keyed by name. Setting a name again replaces its
 * earlier value, and a name never set reads as null.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.HashMap;

/**
 * Display properties handed to a report screen, read by name.
 */
public class ReportProperties {

    private final HashMap<String, Object> properties = new HashMap<>();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Returns defaultValue when the name is absent or holds a value that is not a Boolean, so the
     * string "true" still yields the default.
     */
    public boolean getBooleanProperty(String name, boolean defaultValue) {
        Object value = properties.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
