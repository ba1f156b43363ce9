package com.zoho.creator.ui.base.interfaces

/**
 * Registered by the app for the report module; it has no hooks yet.
 */
interface ReportModuleUIHelper
