/*
 * Checks how linking-field JSON is built for a chain of lookup reports and then read back. The
 * fields build four list reports in one application, linked by three dropdown columns: column i
 * sits in report i, records base record r<i>, points to report i+1 as its lookup view, and becomes
 * that report's base lookup field. The last report holds record r3 and a Name column. json is made
 * from that last report, and the tests parse it, walk it from the first report, or break the chain
 * to get nulls.
 */
package com.zoho.creator.framework.businessusecase

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZCReportBusinessUtilTest {

    private val app = ZCApplication("owner", "App", "app", false, null)
    // base --Lk0--> l1 --Lk1--> l2 --Lk2--> dest, each lookup opened from record r<i>
    private val reports = listOf("base", "l1", "l2", "dest").map { ZCListReport(app, ZCComponentType.REPORT, it, it) }
    /**
     * Each column is linked both ways, forward through lookupView and back through
     * baseLookupField; the expected JSON names every level between the base and the destination.
     */
    private val links = (0..2).map { i ->
        ZCColumn("Lk$i", ZCFieldType.DROPDOWN, "Lk$i").also {
            reports[i].addColumns(listOf(it))
            it.baseLookupRecID = "r$i"
            it.lookupView = reports[i + 1]
            reports[i + 1].baseLookupField = it
        }
    }
    private val dest = reports[3].apply {
        records.add(ZCRecord("r3", ArrayList()))
        addColumns(listOf(ZCColumn("Name", ZCFieldType.SINGLE_LINE, "Name")))
    }
    /**
     * Built from the destination and its record id; JUnit creates a new instance for each test, so
     * one test breaking a link leaves the others unaffected.
     */
    private val json = ZCReportBusinessUtil.getJsonForLinkingField(dest, "r3")!!

    @Test
    fun linkingJsonNamesEveryLevelAndLeadsBackToTheReport() {
        // The first link and its record come first, the middle two links become level entries, and
        // the destination's app, report and record close the chain.
        assertEquals(LoadedReportInfo("Lk0", "r0",
            listOf(LinkedReportLevelInfo("app", "l1", "Lk1", "r1"), LinkedReportLevelInfo("app", "l2", "Lk2", "r2")),
            null, DestinationReportInfo("app", "dest", "r3")), ZCReportBusinessUtil.parseJsonForReport(json))
        assertSame(dest, ZCReportBusinessUtil.getReportFromBaseReport(reports[0], json))
        assertSame(dest.getColumn("Name"), ZCReportBusinessUtil.getSubFieldFromBaseReport(reports[0], json, "Name"))
    }

    @Test
    fun onlyLoadedLookupReportsAreWalked() {
        // With the middle lookup view cleared the chain stops at l1, so both walks give null.
        links[1].lookupView = null
        assertNull(ZCReportBusinessUtil.getReportFromBaseReport(reports[0], json))
        assertNull(ZCReportBusinessUtil.getSubFieldFromBaseReport(reports[0], json, "Name"))
        // With no JSON the walk stays on the base report, and fields are looked up there.
        assertSame(reports[0], ZCReportBusinessUtil.getReportFromBaseReport(reports[0], null))
        assertSame(links[0], ZCReportBusinessUtil.getSubFieldFromBaseReport(reports[0], null, "Lk0"))
    }

    @Test
    fun relatedBlockIsReadFromTheTopLevelAndRecordIdIsRequired() {
        // The related record and block come from the nested object, while the parent block and the
        // view id come from the top level.
        assertEquals(LoadedReportInfo(null, "1", null, RelatedDatablockInfo("rr", "bp", "b", "v"), null),
            ZCReportBusinessUtil.parseJsonForReport("{\"recordId\":\"1\",\"relatedViewId\":\"v\",\"blockidentifier\":\"bp\"," +
                "\"relatedblockinfo\":{\"relatedrecordid\":\"rr\",\"blockidentifier\":\"b\"}}"))
        // A record id alone yields null.
        assertNull(ZCReportBusinessUtil.parseJsonForReport("{\"recordId\":\"1\"}"))
        try {
            // Linked-view info without a record id is expected to throw IllegalStateException;
            // reaching the next line fails the test.
            ZCReportBusinessUtil.parseJsonForReport("{\"linkedviewinfo\":{}}")
            throw AssertionError("no IllegalStateException")
        } catch (expected: IllegalStateException) {
        }
    }
}
