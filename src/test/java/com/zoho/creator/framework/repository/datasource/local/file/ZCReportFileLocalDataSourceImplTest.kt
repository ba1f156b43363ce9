/*
 * Checks that ZCReportFileLocalDataSourceImpl.getRecords restores a report's offline group-by
 * columns from a string kept in the records store under the report's cached table name. The store
 * is a dynamic proxy installed globally through ZOHOCreator.setRecordsDBHelper, so it is removed
 * again after the test.
 */
package com.zoho.creator.framework.repository.datasource.local.file

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZOHOCreator
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZCReportFileLocalDataSourceImplTest {

    /** A records store that knows only the saved group-by string of table "T". */
    private fun storeWithGroupBy(groupBy: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ZCRecordsDBHelper::class.java)) { _, method, args ->
        when {
            // Only this lookup, for table "T", returns data.
            method.name == "getValueOfColumnFromViewDetails" && args[0] == "GROUP_BY_COLUMNS" && args[1] == "T" -> groupBy
            // Boolean methods need a non-null answer, because a proxy that returns null for a
            // primitive return type throws NullPointerException.
            method.returnType == Boolean::class.javaPrimitiveType -> false
            else -> null
        }
    } as ZCRecordsDBHelper

    @After
    fun dropStore() = ZOHOCreator.setRecordsDBHelper(null)

    @Test
    fun savedGroupByIsRestoredAndOnlyDescFlipsTheOrder() {
        val report = ZCListReport(ZCApplication("owner", "App", "app", false, null), ZCComponentType.REPORT, "R", "r")
        val (region, owner) = listOf("Region", "Owner").map { ZCColumn(it, ZCFieldType.SINGLE_LINE, it) }
        owner.sortOrderForGroupByAscending = false
        report.addColumns(listOf(region, owner))
        // Must match the table name the proxy answers for.
        report.cachedTableName = "T"
        // Three entries, each a column name and an order: Gone ASC, Region DESC, Owner ASC.
        ZOHOCreator.setRecordsDBHelper(storeWithGroupBy("Gone@@zcGrpVal@@ASC@@zcgrpSep@@Region@@zcGrpVal@@DESC@@zcgrpSep@@Owner@@zcGrpVal@@ASC"))
        ZCReportFileLocalDataSourceImpl().getRecords(false, report, report, null)
        // Gone names no column of the report and is skipped; the others keep the stored order.
        assertEquals(listOf(region, owner), report.offlineGroupByColumns)
        // Region, stored as DESC, turns descending; Owner, stored as ASC but already descending,
        // stays that way, so ASC leaves an order as it was.
        assertEquals(listOf(false, false), listOf(region, owner).map { it.sortOrderForGroupByAscending })
    }
}
