/*
 * Copies the parts of an android.location.Address into final fields, so a search result can be
 * kept and read after the geocoder call. The constructor joins every address line into
 * addressLine. The display text is that joined line, or, when the address has no lines, joinParts
 * over the feature name and the area fields.
 */
package com.zoho.creator.ui.base;

import android.location.Address;

/**
 * One geocoder match for an address search: the text shown in the suggestion list and the parts
 * an address field is filled with.
 */
public class SearchedAddress {

    private final String displayAddress;
    private final String addressLine;
    private final String locality;
    private final String adminArea;
    private final String postalCode;
    private final String countryName;
    private final double latitude;
    private final double longitude;

    public SearchedAddress(Address address) {
        StringBuilder builder = new StringBuilder();
        // getMaxAddressLineIndex is the last valid index, hence the <=. It is -1 when there are no
        // lines, so the loop does not run and addressLine stays empty. Lines "A" and "B" give "A,
        // B".
        for (int index = 0; index <= address.getMaxAddressLineIndex(); index++) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(address.getAddressLine(index));
        }
        this.addressLine = builder.toString();
        this.locality = address.getLocality();
        this.adminArea = address.getAdminArea();
        this.postalCode = address.getPostalCode();
        this.countryName = address.getCountryName();
        // A missing coordinate is stored as 0, so here it looks the same as a real zero.
        this.latitude = address.hasLatitude() ? address.getLatitude() : 0;
        this.longitude = address.hasLongitude() ? address.getLongitude() : 0;
        this.displayAddress = addressLine.isEmpty() ? joinParts(address.getFeatureName(), locality, adminArea, postalCode, countryName) : addressLine;
    }

    /**
     * Joins the non-null, non-empty parts with ", " and skips gaps without doubling commas. For
     * example, (null, "City", "", "1234") gives "City, 1234", and all-empty parts give an empty
     * string.
     */
    private static String joinParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getLocality() {
        return locality;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
