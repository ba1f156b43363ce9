/*
 * Groups the models of one AR set, which has a name, an id and a type of marker or markerless. The
 * model list is final and created empty, and getModels returns that list itself, so models are
 * added by appending to it.
 */
package com.zoho.creator.framework.model.ar;

import java.util.ArrayList;

public class ARSet {

    public enum Type {
        MARKER_SET, MARKERLESS_SET
    }

    private final String name;
    private final Type type;
    private final String id;
    private final ArrayList<ARModel> models = new ArrayList<>();

    public ARSet(String name, Type type, String id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ARModel> getModels() {
        return models;
    }
}
