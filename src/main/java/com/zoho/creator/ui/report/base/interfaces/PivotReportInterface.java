package com.zoho.creator.ui.report.base.interfaces;

/**
 * Registered by the app for pivot reports through ZCReportUIDelegate.
 */
public interface PivotReportInterface {
}
