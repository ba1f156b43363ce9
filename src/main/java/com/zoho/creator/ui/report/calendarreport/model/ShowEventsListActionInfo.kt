package com.zoho.creator.ui.report.calendarreport.model

import com.zoho.creator.framework.model.components.ZCComponent
import java.util.Date

/**
 * The events of one day of one group. eventId picks the day-view block whose records are listed;
 * scrollPosition is the index of the first record to bring into view.
 */
class ShowEventsListActionInfo @JvmOverloads constructor(
    val zcComponent: ZCComponent?,
    val date: Date,
    val groupPosition: Int,
    val eventId: Long? = null,
    val scrollPosition: Int? = null
)
