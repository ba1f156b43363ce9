package com.zoho.creator.framework.model.components.form;

import android.location.Location;

/** The area a form may be submitted from: a centre, a radius in the given unit and a message. */
public class ZCGeoFence {

    private final Location location;
    private final double radius;
    private final String unit;
    private final String message;

    public ZCGeoFence(Location location, double radius, String unit, String message) {
        this.location = location;
        this.radius = radius;
        this.unit = unit;
        this.message = message;
    }

    public Location getLocation() {
        return location;
    }

    public double getRadius() {
        return radius;
    }

    public String getUnit() {
        return unit;
    }

    public String getMessage() {
        return message;
    }

    /** The radius in metres; unit "KM" is kilometres, "MI" miles, anything else metres. */
    public double getRadiusInMeters() {
        if ("KM".equalsIgnoreCase(unit)) {
            return radius * 1000;
        } else if ("MI".equalsIgnoreCase(unit)) {
            return radius * 1609.344;
        }
        return radius;
    }

    public boolean isInsideFence(Location current) {
        return current != null && location.distanceTo(current) <= getRadiusInMeters();
    }
}
