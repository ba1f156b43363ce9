/*
 * Describes one 3D model of an AR set. Its name, ids, file keys and URL are fixed at construction.
 * Annotations, markers, a camera position and a flag saying render details still need fetching are
 * all set later. Annotations start null and markers start as an empty list, so callers must
 * null-check getAnnotations, and getMarkers only after setMarkers was given null. hasAnnotations
 * combines the constructor's flag with whatever annotations have been set.
 */
package com.zoho.creator.framework.model.ar;

import java.util.ArrayList;
import java.util.List;

public class ARModel {

    private final String name;
    private final String fileId;
    private final String modelFileKey;
    private final String modelFileURL;
    private final String thumbnailFileKey;
    private final boolean hasAnnotation;
    private ArrayList<ARModelAnnotation> annotations;
    private List<ARMarker> markers = new ArrayList<>();
    /**
     * Null until setCameraPosition is called.
     */
    private Vector3D cameraPosition;
    private boolean renderDetailsFetchRequired;

    public ARModel(String name, String fileId, String modelFileKey, String modelFileURL, String thumbnailFileKey, boolean hasAnnotation) {
        this.name = name;
        this.fileId = fileId;
        this.modelFileKey = modelFileKey;
        this.modelFileURL = modelFileURL;
        this.thumbnailFileKey = thumbnailFileKey;
        this.hasAnnotation = hasAnnotation;
    }

    public String getName() {
        return name;
    }

    /**
     * The model id ("model_id"); "-1" when the server sent none.
     */
    public String getFileId() {
        return fileId;
    }

    public String getModelFileKey() {
        return modelFileKey;
    }

    public String getModelFileURL() {
        return modelFileURL;
    }

    public String getThumbnailFileKey() {
        return thumbnailFileKey;
    }

    /**
     * True when the server flags the model as annotated or annotations have been loaded for it.
     */
    public boolean hasAnnotations() {
        // Either source is enough. With hasAnnotation false and an annotation list that is null or
        // empty, the result is false. A single loaded annotation makes it true even when the flag
        // was false.
        return hasAnnotation || (annotations != null && !annotations.isEmpty());
    }

    public ArrayList<ARModelAnnotation> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(ArrayList<ARModelAnnotation> annotations) {
        this.annotations = annotations;
    }

    public List<ARMarker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<ARMarker> markers) {
        this.markers = markers;
    }

    public Vector3D getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(Vector3D cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public boolean isRenderDetailsFetchRequired() {
        return renderDetailsFetchRequired;
    }

    public void setRenderDetailsFetchRequired(boolean renderDetailsFetchRequired) {
        this.renderDetailsFetchRequired = renderDetailsFetchRequired;
    }
}
