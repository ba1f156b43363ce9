package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

/**
 * Records within radius (in the report's distance unit) of a point, on top of the shared criteria.
 */
class MapReportQuery(val latitude: Double, val longitude: Double, val radius: String?, val unit: Int) : ReportRequestQuery()
