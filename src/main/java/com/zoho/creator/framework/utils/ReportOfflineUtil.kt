package com.zoho.creator.framework.utils

object ReportOfflineUtil {

    /**
     * Date format and time zone of a report, used to store its date values as epoch milliseconds.
     */
    class ReportPropertyParams(val dataFormat: String?, val timeZone: String?)
}
