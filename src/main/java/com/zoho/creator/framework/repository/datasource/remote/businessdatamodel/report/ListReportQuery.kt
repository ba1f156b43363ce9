/*
 * A report query that asks for records by starting index and limit.
 */
package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

class ListReportQuery(val fromIndex: Int, val limit : Int) : ReportRequestQuery()
