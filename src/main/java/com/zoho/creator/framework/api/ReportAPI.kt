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
    }
}
