/*
 * Models one section of an application: its identity, visibility, modification time and icon, plus
 * the components it groups. The visible components live in a final list filled through
 * addComponent and addComponents. getComponents hands out a copy while
 * getComponentsWithSameInstance exposes the list itself, so only the latter lets a caller edit the
 * section's contents. Hidden components are kept in a separate list that stays null until
 * setHiddenComponents is called. allComponentsHidden is a flag the caller sets; it is not computed
 * from either list.
 */
package com.zoho.creator.framework.model;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A section of an application's section list with its visible and hidden components.
 */
public class ZCSection {

    private final ZCApplication zcApp;
    private final String sectionName;
    private final String sectionLinkName;
    private final boolean isHidden;
    private final String sectionID;
    private final Date modifiedTime;
    private final boolean isApprovalTasksSection;
    /**
     * Final and created here, so the reference never changes; only its contents grow, through the
     * add methods or through the list returned by getComponentsWithSameInstance.
     */
    private final List<ZCComponent> components = new ArrayList<>();
    private List<ZCComponent> hiddenComponents;
    private boolean allComponentsHidden;
    private String iconUnicodeValue;
    private int iconType;
    private String iconClassName;

    public ZCSection(ZCApplication zcApp, String sectionName, String sectionLinkName, boolean isHidden, String sectionID, Date modifiedTime) {
        // Delegates with isApprovalTasksSection set to false.
        this(zcApp, sectionName, sectionLinkName, isHidden, sectionID, modifiedTime, false);
    }

    public ZCSection(ZCApplication zcApp, String sectionName, String sectionLinkName, boolean isHidden, String sectionID,
                     Date modifiedTime, boolean isApprovalTasksSection) {
        this.zcApp = zcApp;
        this.sectionName = sectionName;
        this.sectionLinkName = sectionLinkName;
        this.isHidden = isHidden;
        this.sectionID = sectionID;
        this.modifiedTime = modifiedTime;
        this.isApprovalTasksSection = isApprovalTasksSection;
    }

    public ZCApplication getZcApp() {
        return zcApp;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionLinkName() {
        return sectionLinkName;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public String getSectionID() {
        return sectionID;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    /** Whether this is the section of approval tasks (pending and completed). */
    public boolean isApprovalTasksSection() {
        return isApprovalTasksSection;
    }

    public void addComponents(List<ZCComponent> components) {
        // Appends every element in order. A null list throws NullPointerException, and the same
        // component can be added more than once because nothing checks for duplicates.
        this.components.addAll(components);
    }

    public void addComponent(ZCComponent component) {
        components.add(component);
    }

    /** A copy of the visible components. */
    public List<ZCComponent> getComponents() {
        return new ArrayList<>(components);
    }

    /** The section's own list of visible components; changes to it change the section. */
    public List<ZCComponent> getComponentsWithSameInstance() {
        return components;
    }

    public List<ZCComponent> getHiddenComponents() {
        return hiddenComponents;
    }

    public void setHiddenComponents(List<ZCComponent> hiddenComponents) {
        this.hiddenComponents = hiddenComponents;
    }

    public boolean isAllComponentsHidden() {
        return allComponentsHidden;
    }

    public void setAllComponentsHidden(boolean allComponentsHidden) {
        this.allComponentsHidden = allComponentsHidden;
    }

    public String getIconUnicodeValue() {
        return iconUnicodeValue;
    }

    /** iconType tells the icon font: 1, 2 or 3. */
    public void setIconUnicodeValue(String iconUnicodeValue, int iconType) {
        this.iconUnicodeValue = iconUnicodeValue;
        // The value and its icon type are always set together, so this setter cannot leave one of
        // them out of step with the other.
        this.iconType = iconType;
    }

    public int getIconType() {
        return iconType;
    }

    public String getIconClassName() {
        return iconClassName;
    }

    public void setIconClassName(String iconClassName) {
        this.iconClassName = iconClassName;
    }
}
