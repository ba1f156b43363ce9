/*
 * Base report query; criteriaParams stays null until a caller sets it.
 */
package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

import com.zoho.creator.framework.utils.BasicNameValuePair

open class ReportRequestQuery {
    var criteriaParams: MutableList<BasicNameValuePair>? = null
}
