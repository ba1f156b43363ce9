package com.zoho.creator.ui.report.base.layoutbuilder

import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * Lays out the values of a report's records in the detail view.
 */
abstract class AbstractLayoutBuilder(val report: ZCReport)
