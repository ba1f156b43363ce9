/*
 * Drives the calendar, kanban, map and pivot report screens under Robolectric against the
 * session's server, then tests calendar helpers directly. Each screen check opens a component
 * through a component-session id, forces a 1080 by 1920 layout pass and waits on texts. The
 * grouping test feeds records to addRecordToGroupForCalendar and reads back the day keys of
 * eventRecordsMap. The week test sets a view model into a bare CalendarWeekViewFragment by
 * reflection and calls its private week methods.
 */
package com.zoho.creator.ui.report

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.bralatec.sell.SignedIn
import com.bralatec.sell.SignedIn.Companion.overflow
import com.bralatec.sell.SignedIn.Companion.tap
import com.bralatec.sell.SignedIn.Companion.texts
import com.bralatec.sell.SignedIn.Companion.views
import com.google.gson.JsonObject
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.parser.components.report.ReportParserUtil
import com.zoho.creator.ui.report.calendarreport.CalendarDayViewTimeInterpreter
import com.zoho.creator.ui.report.calendarreport.CalendarReportUtils
import androidx.lifecycle.SavedStateHandle
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.calendarreport.CalendarReportViewModel
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.R as FormR
import com.zoho.creator.ui.report.base.R as BaseR
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.detailview.RecordSummaryActivity
import com.zoho.creator.ui.report.calendarreport.CalendarDayViewFragment
import com.zoho.creator.ui.report.calendarreport.CalendarMonthViewFragment
import com.zoho.creator.ui.report.calendarreport.CalendarReportFragment
import com.zoho.creator.ui.report.calendarreport.CalendarWeekViewFragment
import com.zoho.creator.ui.report.calendarreport.R as CalR
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Calendar, kanban, map and pivot screens; the calendar's day grouping of events and its
 * time labels; the calendar's toolbar items, and an event's details.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarRulesTest {

    /**
     * Kept so stop() can shut the server down after a failing test too.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    /**
     * Looks through hidden components as well as visible ones and takes the first with the link
     * name; a missing name makes first throw NoSuchElementException.
     */
    private fun open(session: SignedIn, appLinkName: String, linkName: String): ReportActivity {
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == appLinkName }
        val component = runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }
            .sectionList!!.flatMap { section -> section.components + (section.hiddenComponents ?: emptyList()) }.first { it.componentLinkName == linkName }
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(component).objSessionId)
        return Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
    }

    private fun shown(activity: ReportActivity): List<String> {
        val root = activity.window.decorView
        // An exact 1080 by 1920 measure and layout lets lists and grids create their rows before
        // texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return texts(root)
    }

    @Test
    fun calendarStepsMonthsSwitchesViewsOpensAnEventAndAddsOnADayKanbanMovesARecordMapAndPivotShowRecords() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        ZOHOCreator.isAppMemoryNotCleared = true // as the splash screen sets it
        val today = java.util.Date()
        // The records array is the server's own data, so adding to it seeds an order that the
        // calendar then finds.
        val orders = session.server.data.objects("forms").first { it["link_name"].asString == "Add_Order" }.getAsJsonArray("records")
        orders.add(JsonObject().apply {
            addProperty("ID", "3000099"); addProperty("Order_No", "2001"); addProperty("Status", "New")
            // Delivery_Slot is today at 10:00, written as day, English month abbreviation and
            // year.
            addProperty("Delivery_Slot", SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(today) + " 10:00:00")
        })

        val calendar = open(session, "sales-tracker", "Order_Calendar")
        val report = calendar.supportFragmentManager.findFragmentById(CalR.id.fragment_place) as CalendarReportFragment
        // These helpers re-read the child fragment on every call, because switching views replaces
        // it.
        fun child() = report.childFragmentManager.findFragmentById(CalR.id.calendar_child_container)
        fun title() = child()?.view?.findViewById<TextView>(CalR.id.titleCal)?.text?.toString()
        // Builds the expected month title offset months from now, in the MMMM yyyy form the title
        // uses, so month(1) names the next month.
        val month = { offset: Int -> java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, offset) }.let { android.text.format.DateFormat.format("MMMM yyyy", it).toString() } }
        session.waitFor({ shown(calendar) }) { child() is CalendarMonthViewFragment && title() == month(0) }
        // Stepping next and then previous must land back on the current month's title.
        child()!!.requireView().findViewById<View>(CalR.id.nextMnth).performClick()
        session.waitFor({ title() }) { title() == month(1) }
        child()!!.requireView().findViewById<View>(CalR.id.previousMnth).performClick()
        session.waitFor({ title() }) { title() == month(0) }

        // today's cell of the "New" group has the seeded event: its list opens the record
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today)
        val grids = views(child()!!.requireView()).filterIsInstance<GridView>()
        // Pairs every grid with every position and takes the first cell whose dayString is today
        // and whose event indicator is visible; a today cell without the indicator is passed over.
        val (grid, position) = grids.flatMap { g -> (0 until g.adapter.count).map { g to it } }.first { (g, i) ->
            (g.adapter as com.examples.android.calendar.CalendarAdapter).dayString[i] == day &&
                g.adapter.getView(i, null, g).findViewById<View>(CalR.id.eventIndicat).visibility == View.VISIBLE
        }
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
        // Clicking a day that has events opens an AlertDialog listing them, and it must be the
        // latest dialog shown.
        val events = ShadowDialog.getLatestDialog() as AlertDialog
        val eventList = views(events.window!!.decorView).filterIsInstance<android.widget.ListView>().single()
        // The item strings are the failure message, so if 2001 is missing the output shows what
        // was listed instead.
        assertTrue((0 until eventList.adapter.count).map { eventList.adapter.getItem(it).toString() }.toString(),
            (0 until eventList.adapter.count).any { eventList.adapter.getItem(it).toString().endsWith("2001") })
        val index = (0 until eventList.adapter.count).first { eventList.adapter.getItem(it).toString().endsWith("2001") }
        shadowOf(eventList).performItemClick(index)
        // The event list starts the details screen for a result, and its RECORD_ID must be the
        // seeded record's ID.
        val details = shadowOf(calendar).nextStartedActivityForResult.intent
        assertEquals(RecordSummaryActivity::class.java.name to "3000099", details.component!!.className to details.getStringExtra("RECORD_ID"))
        val summary = Robolectric.buildActivity(RecordSummaryActivity::class.java, details).setup().get()
        session.waitFor({ texts(summary.window.decorView) }) { texts(summary.window.decorView).contains("2001") }

        // the toolbar: title, back, Add on it, Week and Day in its overflow
        val toolbar = calendar.findViewById<Toolbar>(BaseR.id.toolBarStartScreen)
        assertEquals("Order Calendar", toolbar.findViewById<TextView>(BaseR.id.actionBarTitle).text.toString())
        assertTrue(toolbar.findViewById<View>(BaseR.id.backCancelActionLayout).isShown)
        // Add on the toolbar starts a form for a result, seeded with a start date and the start
        // field.
        tap(toolbar, calendar.getString(CalR.string.calendar_label_add))
        val add = shadowOf(calendar).nextStartedActivityForResult.intent
        // EXTRA_START_DATE is read as epoch milliseconds; a missing extra reads as 0, whose date
        // is not today, so the check fails.
        assertEquals(day, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(java.util.Date(add.getLongExtra(CalendarReportFragment.EXTRA_START_DATE, 0))))
        assertEquals("Delivery_Slot", add.getStringExtra(CalendarReportFragment.EXTRA_START_FIELD))
        val form = Robolectric.buildActivity(FormActivity::class.java, add).setup().get()
        // Waits until the submit button is visible before reading the texts of the Delivery_Slot
        // field.
        session.waitFor({ texts(form.window.decorView) }) { form.findViewById<View?>(FormR.id.buttonSubmit)?.visibility == View.VISIBLE }
        val slot = texts(form.findViewById<View>(FormR.id.linearlayout_scrollview).findViewWithTag("Delivery_Slot"))
        // Only the day part is compared, so whatever time the form puts in the slot does not
        // matter.
        assertTrue(slot.toString(), slot.any { it.startsWith(SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(today)) })

        overflow(toolbar, calendar.getString(CalR.string.calendar_label_week))
        // The week view must replace the child fragment and show the seeded order.
        session.waitFor({ shown(calendar) }) { child() is CalendarWeekViewFragment && shown(calendar).any { it.contains("2001") } }
        overflow(toolbar, calendar.getString(CalR.string.calendar_label_day))
        session.waitFor({ shown(calendar) }) { child() is CalendarDayViewFragment && child()!!.view != null }

        // kanban: a card moved to another column changes the record's group field on the server
        val kanban = open(session, "sales-tracker", "Order_Stages")
        session.waitFor({ shown(kanban) }) { shown(kanban).any { it.contains("1026") } }
        // The first card view whose texts mention order 1026 is the one that gets moved.
        val card = views(kanban.window.decorView).first { it is androidx.cardview.widget.CardView && texts(it).any { t -> t.contains("1026") } }
        card.performLongClick()
        val targets = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The long-press dialog lists the target columns, and Packed is picked by its label, not
        // by its position.
        val packed = (0 until targets.adapter.count).first { targets.adapter.getItem(it) == "Packed" }
        shadowOf(targets).performItemClick(packed)
        // Success is read from the server's data, not from the screen: record 3000003 must now
        // have Status Packed. shown(kanban) runs a layout pass on each check.
        session.waitFor({ orders.first { it.asJsonObject["ID"].asString == "3000003" } }) {
            shown(kanban); orders.first { it.asJsonObject["ID"].asString == "3000003" }.asJsonObject["Status"].asString == "Packed" }

        val map = open(session, "sales-tracker", "Customer_Map")
        session.waitFor({ shown(map) }) { shown(map).any { it.contains("Acme") } }
        val pivot = open(session, "inventory", "Stock_Pivot")
        // The pivot screen counts as loaded once any web view in it has loaded a URL containing
        // /pivot/.
        session.waitFor({ shown(pivot) }) { views(pivot.window.decorView).filterIsInstance<WebView>().any { shadowOf(it).lastLoadedUrl?.contains("/pivot/") == true } }
    }

    /**
     * Shared parser and formatter for the unit tests, with minute precision and an English locale.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)

    /**
     * Builds a ZCRecord with no values; a null start or end string leaves that time null.
     */
    private fun record(id: String, start: String?, end: String?) = ZCRecord(id, ArrayList()).apply {
        startTime = start?.let { format.parse(it) }
        endTime = end?.let { format.parse(it) }
    }

    /**
     * Lists the day keys whose records include the given one, formatted and sorted; this pattern
     * sorts as text in date order.
     */
    private fun days(group: ZCGroup, record: ZCRecord) =
        group.eventRecordsMap.filterValues { record in it }.keys.map { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(it) }.sorted()

    @Test
    fun oneEventPerDayTheRecordTouches() {
        val group = ZCGroup(listOf("All"))
        // Runs from 22:00 on one day to 01:00 two days later, so it touches three days.
        val threeDays = record("1", "2027-01-30 22:00", "2027-02-01 01:00")
        val sameDay = record("2", "2027-01-31 08:00", "2027-01-31 09:30")
        // With no end time, the record lands on no day at all.
        val noEnd = record("3", "2027-01-31 08:00", null)
        // threeDays goes in twice to check that a repeat adds no second entry.
        for (r in listOf(threeDays, sameDay, noEnd, threeDays)) {
            ReportParserUtil.addRecordToGroupForCalendar(group, r)
        }
        // Each key is a day's midnight, whatever hours the record covers.
        assertEquals(listOf("2027-01-30 00:00", "2027-01-31 00:00", "2027-02-01 00:00"), days(group, threeDays))
        assertEquals(listOf("2027-01-31 00:00"), days(group, sameDay))
        assertEquals(emptyList<String>(), days(group, noEnd))
        // added twice, still one event that day; the day holds both records
        assertEquals(listOf(threeDays, sameDay), group.eventRecordsMap[format.parse("2027-01-31 00:00")])
        // the month view finds a day's events from any time of that day
        assertEquals(listOf(threeDays, sameDay), CalendarReportUtils.getRecordsFromMonthEvents(group.eventRecordsMap, format.parse("2027-01-31 17:45")!!))
        // A day without events gives an empty list rather than null.
        assertEquals(emptyList<ZCRecord>(), CalendarReportUtils.getRecordsFromMonthEvents(group.eventRecordsMap, format.parse("2027-02-02 00:00")!!))
    }

    @Test
    fun dayViewTimeAndDateLabels() {
        // false gives 12-hour labels: 0 reads 12 AM, 12 reads 12 PM and 13 reads 1 PM.
        val interpreter = CalendarDayViewTimeInterpreter(false)
        assertEquals(listOf("12 AM", "1 AM", "11 AM", "12 PM", "1 PM", "11 PM"), listOf(0, 1, 11, 12, 13, 23).map { interpreter.interpretTime(it) })
        // GregorianCalendar months count from 0, so month 0 here is January.
        val day = GregorianCalendar(2027, 0, 15)
        val locale = Locale.getDefault()
        // The default locale is forced to English for the date labels and restored in finally, so
        // later tests see the original.
        try {
            Locale.setDefault(Locale.ENGLISH)
            assertEquals("Fri, Jan 15", interpreter.interpretDate(day))
            // true shortens the date label to the weekday alone.
            assertEquals("Fri", CalendarDayViewTimeInterpreter(true).interpretDate(day))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun weekStartsOnTheReportsDayAndPreviousOrNextLandsInTheNeighbouringWeek() {
        // The fragment is never attached; its view model and fields are set and read through
        // reflection.
        val fragment = CalendarWeekViewFragment()
        val model = CalendarReportViewModel(RuntimeEnvironment.getApplication(), SavedStateHandle())
        val report = ZCCalendarReport(ZCApplication("o", "A", "a", false, null), ZCComponentType.CALENDAR, "C", "c")
        // The report goes in as a successful Resource, so the fragment can read weekStartsOnValue
        // from it.
        model.reportLiveData.value = Resource.success(ReportBaseViewModel.ReportObjectHolder(report, false), AsyncProperties(model))
        fun member(name: String) = CalendarWeekViewFragment::class.java.getDeclaredField(name).apply { isAccessible = true }
        member("viewModel").set(fragment, model)
        val setWeek = CalendarWeekViewFragment::class.java.getDeclaredMethod("setCurrentWeek").apply { isAccessible = true }
        val step = CalendarWeekViewFragment::class.java.getDeclaredMethod("setPreviousOrNextWeek", Boolean::class.java).apply { isAccessible = true }
        // Recomputes the week from model.cal, then keeps the first ten characters, yyyy-MM-dd, of
        // each date.
        fun week(): List<String> { setWeek.invoke(fragment); return (member("weekDatesList").get(fragment) as List<*>).map { format.format(it).take(10) } }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        for (startsOn in 0..6) {
            report.weekStartsOnValue = startsOn
            for (date in 1..14) { // 1 Feb 2027 is a Monday
                // Month 1 is February; dates 1 to 14 put each weekday in every position of the
                // week.
                model.cal = GregorianCalendar(2027, 1, date)
                val shown = week()
                val first = GregorianCalendar().apply { time = day.parse(shown[0])!! }
                // Calendar.DAY_OF_WEEK counts Sunday as 1, so startsOn 0 must start the week on
                // Sunday and 1 on Monday.
                assertEquals(startsOn + 1, first.get(java.util.Calendar.DAY_OF_WEEK))
                assertEquals((0..6).map { i -> day.format((first.clone() as GregorianCalendar).apply { add(java.util.Calendar.DATE, i) }.time) }, shown)
                assertTrue(shown.contains(String.format("2027-02-%02d", date)))
                // false steps forward: the next week must begin on the day after the shown week's
                // last day.
                step.invoke(fragment, false)
                val next = week()
                assertEquals(day.format(GregorianCalendar().apply { time = day.parse(shown[6])!!; add(java.util.Calendar.DATE, 1) }.time), next[0])
                // true steps back, and the week recomputed afterwards must equal the one first
                // shown.
                step.invoke(fragment, true)
                assertEquals("starts on $startsOn, from $date", shown, week())
            }
        }
    }
}
