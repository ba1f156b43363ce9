package com.zoho.creator.ui.report.base.detailview

/**
 * Display switches of the record-detail view.
 */
class DetailViewCustomProperties {
    var showRecordPosition = true
    var showDatablockTitles = true
    /** Related-record blocks show every record instead of five and "view more". */
    var constructAllViewForDatablock = false
}
