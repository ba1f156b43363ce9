package com.zoho.creator.ui.report.base.interfaces;

/**
 * Registered by the app for kanban reports through ZCReportUIDelegate.
 */
public interface KanbanReportInterface {
}
