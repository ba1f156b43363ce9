/*
 * Wraps a single marker value string that cannot change after construction; an ARModel keeps a
 * list of these as its markers.
 */
package com.zoho.creator.framework.model.ar;

public class ARMarker {

    private final String value;

    public ARMarker(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
