/*
 * All four values are final and given once in the constructor. The transitions list is stored by
 * reference rather than copied, so the getter returns the same list the caller passed in, and a
 * change made to it from either side shows in both.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.List;

/**
 * Blueprint state of a record: the blueprint, its field, the current stage and the transitions
 * available from it.
 */
public class ZCBlueprintInfo {

    private final String blueprintId;
    private final String blueprintField;
    private final String currentStage;
    /**
     * Each entry is a transition offered from currentStage. This is null if the caller passed
     * null.
     */
    private final List<ZCBlueprintTransition> transitions;

    public ZCBlueprintInfo(String blueprintId, String blueprintField, String currentStage, List<ZCBlueprintTransition> transitions) {
        this.blueprintId = blueprintId;
        this.blueprintField = blueprintField;
        this.currentStage = currentStage;
        this.transitions = transitions;
    }

    public String getBlueprintId() {
        return blueprintId;
    }

    public String getBlueprintField() {
        return blueprintField;
    }

    public String getCurrentStage() {
        return currentStage;
    }

    public List<ZCBlueprintTransition> getTransitions() {
        return transitions;
    }
}
