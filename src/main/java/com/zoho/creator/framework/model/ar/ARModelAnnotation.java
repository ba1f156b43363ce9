/*
 * Holds an annotation's title and description, both defaulting to empty strings, and two
 * positions. The Vector3D fields are final and start at (0, 0, 0), so callers change them through
 * the returned vectors' setters rather than replacing them.
 */
package com.zoho.creator.framework.model.ar;

public class ARModelAnnotation {

    private String title = "";
    private String description = "";
    private final Vector3D geometryPosition = new Vector3D();
    private final Vector3D cameraPosition = new Vector3D();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Vector3D getGeometryPosition() {
        return geometryPosition;
    }

    public Vector3D getCameraPosition() {
        return cameraPosition;
    }
}
