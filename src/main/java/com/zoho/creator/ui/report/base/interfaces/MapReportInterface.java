package com.zoho.creator.ui.report.base.interfaces;

/**
 * Registered by the app for map reports through ZCReportUIDelegate.
 */
public interface MapReportInterface {
}
