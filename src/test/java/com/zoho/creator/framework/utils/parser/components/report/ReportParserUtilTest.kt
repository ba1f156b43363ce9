/*
 * Checks two report helpers. One spreads a calendar record over each day it covers. The other
 * builds address display values from JSON, with HTML escaping and map links for several addresses
 * and coordinate checks for one.
 */
package com.zoho.creator.framework.utils.parser.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import java.util.Date
import java.util.GregorianCalendar
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportParserUtilTest {

    /**
     * GregorianCalendar months start at 0, so 2 is March. Without an hour the date is midnight of
     * that day.
     */
    private fun at(day: Int, hour: Int = 0): Date = GregorianCalendar(2025, 2, day, hour, 0).time

    @Test
    fun calendarEventIsAddedToEveryDayItTouches() {
        val group = ZCGroup(listOf("g"))
        // Runs from 22:00 on the 3rd to 01:00 on the 5th. The expected keys are the midnights of
        // the 3rd, 4th and 5th.
        val record = ZCRecord("1", ArrayList()).apply { startTime = at(3, 22); endTime = at(5, 1) }
        ReportParserUtil.addRecordToGroupForCalendar(group, record)
        assertEquals(setOf(at(3), at(4), at(5)), group.eventRecordsMap.keys)
        val backwards = ZCGroup(listOf("g"))
        // The end is before the start, so only the start day gets the record.
        ReportParserUtil.addRecordToGroupForCalendar(backwards, ZCRecord("2", ArrayList()).apply { startTime = at(5, 9); endTime = at(3) })
        assertEquals(setOf(at(5)), backwards.eventRecordsMap.keys)
    }

    @Test
    fun severalAddressesBecomeEscapedHtmlWithMapLinks() {
        // Map links are turned on for this column, so addresses with coordinates become anchors.
        val column = ZCColumn("Addr", ZCFieldType.ADDRESS, "Addr").apply { isLinkToMapEnabled = true }
        // An array of two entries makes the value multiple. The first entry becomes an anchor
        // whose href is latitude, longitude and escaped address joined by @ZCSep@. The second has
        // no coordinates and stays plain escaped text. The two are joined by <br><br>.
        val value = ReportParserUtil.parseAndGetAddressFieldValue(column, JSONArray(
            "[{\"address\":\"A<1>\",\"latitude\":\"12.5\",\"longitude\":\"77.25\"},{\"address\":\"B & \\\"C\\\"\"}]"))
        assertTrue(value.isMultipleAddress)
        assertEquals("<a href=\"12.5@ZCSep@77.25@ZCSep@A&lt;1&gt;\" >A&lt;1&gt;</a><br><br>B &amp; &quot;C&quot;", value.value)
    }

    @Test
    fun oneAddressKeepsOnlyValidCoordinates() {
        // A single object keeps the address unescaped. Latitude -33.9 is kept, but longitude 200
        // lies outside the longitude range and comes back empty.
        val value = ReportParserUtil.parseAndGetAddressFieldValue(ZCColumn("Addr", ZCFieldType.ADDRESS, "Addr"),
            JSONObject("{\"address\":\"A<1>\",\"latitude\":\"-33.9\",\"longitude\":\"200\"}"))
        assertFalse(value.isMultipleAddress)
        assertEquals("A<1>", value.value)
        assertEquals("-33.9", value.latitude)
        assertEquals("", value.longitude)
    }
}
