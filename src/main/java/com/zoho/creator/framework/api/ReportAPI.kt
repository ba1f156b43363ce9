package com.zoho.creator.framework.api

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURLNew

object ReportAPI {

    object V2 {

        /**
         * POST (form parameters: paging, criteria, grouping …): the report's metadata together
         * with a page of its records ("data" / "kanbanData", "submeta").
         */
        @JvmStatic
        fun viewURL(zcApp: ZCApplication?, reportLinkName: String?): URLPair {
            return ZCURLNew.urlPair(
                ZCURLNew.getComponentBaseURL(zcApp!!.appOwner, zcApp.appLinkName, "report", reportLinkName),
                headers = ZCURLNew.getHeadersForApplication(zcApp)
            )
        }

        /**
         * POST (form parameters: criteria, and "ID" with comma-separated record ids for record
         * actions): "count" = the records count; "delete", "duplicate" and "customaction/{id}" act
         * on the given records.
         */
        @JvmStatic
        fun reportActionURL(zcApp: ZCApplication?, reportLinkName: String?, action: String): URLPair {
            return ZCURLNew.urlPair(
                ZCURLNew.getComponentBaseURL(zcApp!!.appOwner, zcApp.appLinkName, "report", reportLinkName) + "/" + action,
                headers = ZCURLNew.getHeadersForApplication(zcApp)
            )
        }
    }
}
