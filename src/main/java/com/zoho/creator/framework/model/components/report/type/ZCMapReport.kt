/*
 * Holds a map report's records and loads them with one MapReportQuery built from the report's
 * latitude, longitude, mapRadius and distanceUnit. reloadRecords fetches through the report
 * repository and appends the result without clearing first. internalObjectCacheClear is what
 * empties records and resets isLastReached before a fresh load. Records at a given point are
 * picked from memory by exact coordinate match.
 */
package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.MapReportQuery
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

class ZCMapReport(zcApp: ZCApplication, componentType: ZCComponentType, componentName: String, componentLinkName: String) : ZCReport(zcApp, componentType, componentName, componentLinkName) {

    private var recInSpecificLocOfMap: Boolean = false;
    var isLastReached: Boolean = false
    val records = ArrayList<ZCRecord>()

    /**
     * This flag is only stored and read here; nothing else in this class depends on it.
     */
    fun isGetRecInSpecificLocOFMap(): Boolean {
        return recInSpecificLocOfMap
    }

    fun setRecInSpecificLocOFMap(isGetRecInSpecificLocOFMap: Boolean) {
        this.recInSpecificLocOfMap = isGetRecInSpecificLocOFMap
    }

    /**
     * Compares with == on Double, so only records at exactly these coordinates are returned; the
     * list is empty when none match.
     */
    fun getRecords(latitude: Double, longitude: Double): List<ZCRecord> {
        return Companion.getRecordsForLocation(records, latitude, longitude)
    }

    /**
     * Leaves isLastReached untouched; that flag changes only through its setters and
     * internalObjectCacheClear.
     */
    override suspend fun reloadRecords(forceRefresh: Boolean, hasInternetConnection: Boolean, component: ZCComponent) {
        val reportDataParsedModel = getReloadRecords(forceRefresh, hasInternetConnection, component)
        addRecords(reportDataParsedModel)

    }

    suspend fun getReloadRecords(forceRefresh: Boolean, hasInternetConnection: Boolean, component: ZCComponent): ReportDataParsedModel {
        // The centre, radius and unit are read when this runs, so changes to them apply to the
        // next reload.
        val reportQuery = MapReportQuery(latitude, longitude, mapRadius, distanceUnit)
        return ZOHOCreator.daggerAppComponent.reportRepository.getRecords(component, this@ZCMapReport, reportQuery, forceRefresh, hasInternetConnection)
    }

    override fun internalObjectCacheClear() {
        super.internalObjectCacheClear()
        records.clear()
        // Together with clearing records, this lets the next reloadRecords start from an empty
        // list.
        isLastReached = false
    }

    override fun getRecord(recordId: String): ZCRecord? {
        return ZCReport.getRecordFromList(records, recordId)
    }

    override fun getAllRecords(): List<ZCRecord>? {
        return records
    }

    override fun clearRecords() {
        records.clear()
    }

    override fun isLastReachedForReport(): Boolean {
        return isLastReached
    }

    override fun setIsLastReachedForReport(isLastReached: Boolean) {
        this.isLastReached = isLastReached
    }

    companion object {
        /**
         * Builds a new list on each call and keeps the records in their stored order.
         */
        private fun getRecordsForLocation(records: List<ZCRecord>, latitude: Double, longitude: Double): List<ZCRecord> {
            val recordsInLocation = ArrayList<ZCRecord>()
            for (record in records) {
                if (record.latitude == latitude && record.longitude == longitude) {
                    recordsInLocation.add(record)
                }
            }
            return recordsInLocation
        }
    }
}
