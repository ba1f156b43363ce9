package com.zoho.creator.ui.report.calendarreport.model

import com.zoho.creator.framework.model.components.report.ZCGroup
import java.util.Date

/**
 * A range chosen on the day view for a new record, in the given group (null when ungrouped).
 */
class AddEventActionInfo(val startDate: Date, val endDate: Date, val group: ZCGroup?)
