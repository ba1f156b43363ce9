/*
 * Checks report behaviour that needs no server: which kanban columns are picked for reloading,
 * exact coordinate matching of map records, and when a list report counts its data as complete.
 * The kanban pick is read through reflection on a private method, while the map and list checks
 * use public calls.
 */
package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZCReportTypesTest {

    private val app = ZCApplication("owner", "App", "app", false, null)

    /**
     * Records with ids "1" to "count" and empty value lists.
     */
    private fun records(count: Int) = (1..count).map { ZCRecord("$it", ArrayList()) }

    @Suppress("UNCHECKED_CAST")
    private fun columnsToReload(report: ZCKanbanReport): List<ZCKanbanColumn> {
        // Its only caller, reloadRecords, fetches the picked columns from the server.
        val method = ZCKanbanReport::class.java.getDeclaredMethod("getKanbanColumnsToReload")
        method.isAccessible = true
        return method.invoke(report) as List<ZCKanbanColumn>
    }

    @Test
    fun kanbanReloadTakesTheCurrentColumnAndItsNearestNeighbours() {
        val report = ZCKanbanReport(app, ZCComponentType.KANBAN, "K", "k")
        // Ten columns with keys k0 to k9.
        val columns = (0..9).map { ZCKanbanColumn("c$it", "k$it", 1) }
        report.kanbanColumns = columns
        // With no current column set, the first three columns are picked.
        assertEquals(columns.subList(0, 3), columnsToReload(report))
        // Clears any fetch state the first pick set, so the later filter for 7011 sees only the
        // columns picked by the second call.
        columns.forEach { it.columnFetchState = 0 }
        report.setCurrentKanbanColumn(5)
        val picked = columnsToReload(report)
        // With column 5 current, the pick starts there and then takes neighbours alternately to
        // the right and left: 6, 4, 7.
        assertEquals(listOf(5, 6, 4, 7).map { columns[it] }, picked)
        // Every picked column except the current one, and no other column, ends with fetch state
        // 7011.
        assertEquals(picked.drop(1).toSet(), columns.filter { it.columnFetchState == 7011 }.toSet())
        assertSame(columns[3], report.getKanbanColumnWithKey("k3"))
        assertNull(report.getKanbanColumnWithKey(null))
    }

    @Test
    fun mapRecordsAtAPointMatchExactly() {
        val report = ZCMapReport(app, ZCComponentType.MAP, "M", "m")
        val (a, b, c) = records(3)
        a.latitude = 12.5; a.longitude = 77.5
        // b differs from the query by 0.00001 in longitude and is still left out, so no tolerance
        // is applied.
        b.latitude = 12.5; b.longitude = 77.50001
        c.latitude = 12.5; c.longitude = 77.5
        report.records.addAll(listOf(a, b, c))
        assertEquals(listOf(a, c), report.getRecords(12.5, 77.5))
        assertTrue(report.getRecords(0.0, 0.0).isEmpty())
    }

    @Test
    fun listPageShorterThanFiftyEndsTheDataAndMapTypeNeverPages() {
        val report = ZCListReport(app, ZCComponentType.REPORT, "L", "l")
        // A page of exactly 50 records leaves more to fetch; the next page of 49 marks the end,
        // and both pages are kept, 99 records.
        report.addRecords(records(50))
        assertFalse(report.isLastReached)
        report.addRecords(records(49))
        assertTrue(report.isLastReached)
        assertEquals(99, report.records.size)
        // A list report of MAP type counts as complete from the start.
        assertTrue(ZCListReport(app, ZCComponentType.MAP, "M", "m").isLastReached)
    }
}
