/*
 * Describes one form button: its label, link name, kind, where it is shown, its hidden and
 * disabled state, and the rule that acts on it. The link name and kind are fixed at construction.
 * Everything else, including the owning form, is set afterwards through setters.
 */
package com.zoho.creator.framework.model.components.form;

/** A form button: its label, link name, kind and the rule that acts on it. */
public class ZCButton {

    public enum ButtonDisplayType {
        FORM_BUTTON,
        TOOLBAR_BUTTON
    }

    private String displayName;
    private String linkName;
    /**
     * ZCButtonType.getButtonType returns null for an unknown code, so a button built from that
     * lookup can hold null here.
     */
    private ZCButtonType buttonType;
    /**
     * Defaults to FORM_BUTTON unless setButtonDisplayType says it is a toolbar button.
     */
    private ButtonDisplayType buttonDisplayType = ButtonDisplayType.FORM_BUTTON;
    private boolean onClickExists;
    /**
     * Hidden and disabled both start false.
     */
    private boolean hidden;
    private boolean disabled;
    private ZCRule buttonRule;
    /**
     * Null until setZcForm is called. The constructor takes no form.
     */
    private ZCForm zcForm;

    public ZCButton(String displayName, String linkName, ZCButtonType buttonType) {
        this.displayName = displayName;
        this.linkName = linkName;
        this.buttonType = buttonType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLinkName() {
        return linkName;
    }

    public ZCButtonType getButtonType() {
        return buttonType;
    }

    public ButtonDisplayType getButtonDisplayType() {
        return buttonDisplayType;
    }

    public void setButtonDisplayType(ButtonDisplayType buttonDisplayType) {
        this.buttonDisplayType = buttonDisplayType;
    }

    public boolean isOnClickExists() {
        return onClickExists;
    }

    public void setOnClickExists(boolean onClickExists) {
        this.onClickExists = onClickExists;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public ZCRule getButtonRule() {
        return buttonRule;
    }

    public void setButtonRule(ZCRule buttonRule) {
        this.buttonRule = buttonRule;
    }

    public ZCForm getZcForm() {
        return zcForm;
    }

    public void setZcForm(ZCForm zcForm) {
        this.zcForm = zcForm;
    }
}
