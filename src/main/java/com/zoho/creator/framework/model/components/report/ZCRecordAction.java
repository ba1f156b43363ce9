package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions bound to one gesture or menu, and how they are offered.
 */
public class ZCRecordAction implements Cloneable {

    private ZCRecordActionType recordActionType;
    private List<ZCAction> actions = new ArrayList<>();

    public ZCRecordAction(ZCRecordActionType recordActionType) {
        this.recordActionType = recordActionType;
    }

    public ZCRecordActionType getRecordActionType() {
        return recordActionType;
    }

    public void setRecordActionType(ZCRecordActionType recordActionType) {
        this.recordActionType = recordActionType;
    }

    public List<ZCAction> getActions() {
        return actions;
    }

    public void addAction(ZCAction action) {
        actions.add(action);
    }

    public void addActions(List<ZCAction> actions) {
        this.actions.addAll(actions);
    }

    /**
     * Removes the first action with this id. Returns false when there is none.
     */
    public boolean removeAction(long actionId) {
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getId() == actionId) {
                actions.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The copy has its own action list, so removing from it leaves this object's list as it is.
     */
    @Override
    public ZCRecordAction clone() throws CloneNotSupportedException {
        ZCRecordAction clone = (ZCRecordAction) super.clone();
        clone.actions = new ArrayList<>(actions);
        return clone;
    }
}
