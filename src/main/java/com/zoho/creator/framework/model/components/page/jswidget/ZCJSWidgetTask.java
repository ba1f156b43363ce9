package com.zoho.creator.framework.model.components.page.jswidget;

/**
 * A task a JS widget hands to the app.
 */
public abstract class ZCJSWidgetTask {
}
