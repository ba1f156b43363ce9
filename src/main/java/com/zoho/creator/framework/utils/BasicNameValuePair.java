/*
 * Holds one request parameter. The name is fixed, while the value can be replaced through
 * setValue; equality and the hash cover both parts, and two nulls count as equal.
 */
package com.zoho.creator.framework.utils;

import java.io.Serializable;

/**
 * One request parameter: a name and its (unencoded) value.
 */
public class BasicNameValuePair implements Serializable {

    private final String name;
    private String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BasicNameValuePair)) return false;
        BasicNameValuePair other = (BasicNameValuePair) obj;
        return (name == null ? other.name == null : name.equals(other.name))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // A null part counts as 0, so ("a", null) hashes to "a".hashCode() * 31. Because setValue
        // changes the hash, a pair changed after being put in a hash set or map will no longer be
        // found there.
        return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        // A null value prints only the name, so ("page", null) gives "page". Otherwise the result
        // is name=value with no URL encoding.
        return value == null ? name : name + "=" + value;
    }
}
