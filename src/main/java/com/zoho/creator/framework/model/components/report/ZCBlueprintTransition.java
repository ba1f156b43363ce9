/*
 * Every value is final and given in the constructor, so a transition is read-only once built.
 * hasConfirmationMessage tells whether the optional confirmation applies, but the content and the
 * two button texts are stored regardless, and nothing here ties them to the flag.
 */
package com.zoho.creator.framework.model.components.report;

/**
 * One transition of a record's blueprint stage, with the texts of its optional confirmation.
 */
public class ZCBlueprintTransition {

    private final String transitionId;
    private final String displayName;
    /**
     * Whether this transition has already been done, as passed in.
     */
    private final boolean completed;
    private final String description;
    private final boolean hasConfirmationMessage;
    private final String confirmationContent;
    private final String primaryButtonText;
    private final String secondaryButtonText;

    /**
     * Several String parameters sit side by side. Swapping description and confirmationContent, or
     * the primary and secondary button texts, still compiles but mixes up the texts shown.
     */
    public ZCBlueprintTransition(String transitionId, String displayName, boolean completed, String description,
                                 boolean hasConfirmationMessage, String confirmationContent,
                                 String primaryButtonText, String secondaryButtonText) {
        this.transitionId = transitionId;
        this.displayName = displayName;
        this.completed = completed;
        this.description = description;
        this.hasConfirmationMessage = hasConfirmationMessage;
        this.confirmationContent = confirmationContent;
        this.primaryButtonText = primaryButtonText;
        this.secondaryButtonText = secondaryButtonText;
    }

    public String getTransitionId() {
        return transitionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Named after the field rather than with an "is" prefix; it returns the flag exactly as given.
     */
    public boolean hasConfirmationMessage() {
        return hasConfirmationMessage;
    }

    public String getConfirmationContent() {
        return confirmationContent;
    }

    public String getPrimaryButtonText() {
        return primaryButtonText;
    }

    public String getSecondaryButtonText() {
        return secondaryButtonText;
    }
}
