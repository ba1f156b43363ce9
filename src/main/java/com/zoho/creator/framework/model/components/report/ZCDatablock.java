package com.zoho.creator.framework.model.components.report;

import java.util.HashMap;

/**
 * A block of a record's quick or detail view. Type 1 shows the record's own fields; type 2 shows
 * the records of a related report (viewID). Its actions are keyed by gesture: 1 tap, 2 long press,
 * 3 and 4 the swipes, 6 the record menu.
 */
public class ZCDatablock {

    private final int blockType;
    private String title;
    private String viewID;
    private String appLinkName;
    private String viewLinkName;
    private String identifier;
    private String baseIdentifier;
    private HashMap<Integer, ZCRecordAction> datablockActionsMap = new HashMap<>();

    public ZCDatablock(int blockType, String title) {
        this.blockType = blockType;
        this.title = title;
    }

    public int getBlockType() {
        return blockType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViewID() {
        return viewID;
    }

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    /**
     * App of the related report of a type 2 block.
     */
    public String getAppLinkName() {
        return appLinkName;
    }

    public void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }

    /**
     * Link name of the related report of a type 2 block.
     */
    public String getViewLinkName() {
        return viewLinkName;
    }

    public void setViewLinkName(String viewLinkName) {
        this.viewLinkName = viewLinkName;
    }

    /**
     * The identifier of this block where it is shown.
     */
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * The identifier of the block as defined in its own report.
     */
    public String getBaseIdentifier() {
        return baseIdentifier;
    }

    public void setBaseIdentifier(String baseIdentifier) {
        this.baseIdentifier = baseIdentifier;
    }

    public HashMap<Integer, ZCRecordAction> getDatablockActionsMap() {
        return datablockActionsMap;
    }

    public void setDatablockActionsMap(HashMap<Integer, ZCRecordAction> datablockActionsMap) {
        this.datablockActionsMap = datablockActionsMap;
    }
}
