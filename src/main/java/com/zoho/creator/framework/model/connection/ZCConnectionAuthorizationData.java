/*
 * Holds one authorization entry, its name and id, tagged by Type as either an account or a
 * connection. All three values are fixed by the constructor.
 */
package com.zoho.creator.framework.model.connection;

public class ZCConnectionAuthorizationData {

    public enum Type {
        ACCOUNT, CONNECTION
    }

    private final String name;
    private final String id;
    private final Type type;

    public ZCConnectionAuthorizationData(String name, String id, Type type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }
}
