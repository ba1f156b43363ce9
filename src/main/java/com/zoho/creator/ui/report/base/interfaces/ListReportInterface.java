package com.zoho.creator.ui.report.base.interfaces;

/**
 * Registered by the app for list reports through ZCReportUIDelegate.
 */
public interface ListReportInterface extends ReportBaseInterface {
}
