package com.zoho.creator.framework.utils.parser.components.report.model;

import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery;

/**
 * Data fetched with a report request query; null when the data was read without one.
 */
public class RequestQueryState extends DataState {

    private final ReportRequestQuery requestQuery;

    public RequestQueryState(ReportRequestQuery requestQuery) {
        this.requestQuery = requestQuery;
    }

    public ReportRequestQuery getRequestQuery() {
        return requestQuery;
    }
}
