package com.zoho.creator.framework.model.components.report;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One action of a report or record. Every instance gets its own id, which a clone keeps, so an
 * action can be removed from a copied action list by id.
 */
public class ZCAction implements Cloneable {

    private static final AtomicLong ID_GENERATOR = new AtomicLong(1);

    private long id = ID_GENERATOR.getAndIncrement();
    private ZCActionType type;
    private String actionDisplayName;
    private String linkName;
    private long customActionId = -1;
    private boolean criteriaConfigured;
    private String confirmationMessage;

    public ZCAction(ZCActionType type, String actionDisplayName, String linkName) {
        this.type = type;
        this.actionDisplayName = actionDisplayName;
        this.linkName = linkName;
    }

    public long getId() {
        return id;
    }

    public ZCActionType getType() {
        return type;
    }

    public void setType(ZCActionType type) {
        this.type = type;
    }

    public String getActionDisplayName() {
        return actionDisplayName;
    }

    public void setActionDisplayName(String actionDisplayName) {
        this.actionDisplayName = actionDisplayName;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public long getCustomActionId() {
        return customActionId;
    }

    public void setCustomActionId(long customActionId) {
        this.customActionId = customActionId;
    }

    /**
     * True for a custom action shown only on records that satisfy its criteria.
     */
    public boolean isCriteriaConfigured() {
        return criteriaConfigured;
    }

    public void setCriteriaConfigured(boolean criteriaConfigured) {
        this.criteriaConfigured = criteriaConfigured;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public void setConfirmationMessage(String confirmationMessage) {
        this.confirmationMessage = confirmationMessage;
    }

    @Override
    public ZCAction clone() throws CloneNotSupportedException {
        return (ZCAction) super.clone();
    }
}
