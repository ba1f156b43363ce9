package com.zoho.creator.ui.base;

/**
 * The weights a custom text view can take. styleName is the key the server's font style list uses
 * for the weight ("Regular", "Light", "SemiBold", "Bold").
 */
public enum ZCCustomTextStyle {
    NORMAL("Regular"), LIGHT("Light"), SEMI_BOLD("SemiBold"), BOLD("Bold");

    private final String styleName;

    ZCCustomTextStyle(String styleName) {
        this.styleName = styleName;
    }

    public String getStyleName() {
        return styleName;
    }
}
