/*
 * Exercises the list report under Robolectric against the session's server, and tests several of
 * its parts on their own. The main test pages through All_Products and stops and restarts the
 * server to reach the retry footer. It then searches, opens a record, deletes one and filters
 * All_Orders from the toolbar overflow. Smaller tests check that the footer helper maps positions
 * to view types and that a private search-history method turns criteria text into a sentence.
 * Others check that the export page settings format their slots, keep only valid margins and
 * scaling, and survive activity recreation.
 */
package com.zoho.creator.ui.report

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bralatec.sell.SignedIn
import com.bralatec.sell.SignedIn.Companion.overflow
import com.bralatec.sell.SignedIn.Companion.tap
import com.bralatec.sell.SignedIn.Companion.texts
import com.bralatec.sell.SignedIn.Companion.views
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.actions.ui.export.ExportPageSettingsFragment
import com.zoho.creator.ui.report.base.actions.ui.export.ExportSettingBottomSheetFragment
import com.zoho.creator.ui.report.base.actions.ui.export.ExportSettingsViewModel
import com.zoho.creator.ui.report.base.detailview.RecordSummaryActivity
import com.zoho.creator.ui.report.listreport.ListReportFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper.ItemType
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.actions.ui.SearchFilterHistoryAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

/**
 * The list report screen (paging, retry, search, details, delete), its footer mapping,
 * the search-history sentence and the export page settings; the report's toolbar
 * (title, back, Search, Filter) and the details screen's.
 */
@RunWith(RobolectricTestRunner::class)
class ReportListRulesTest {

    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone wide enough for two toolbar items beside the overflow
    fun listReportPagesSearchesShowsARecordDeletesOneAndOffersRetryWhenTheServerIsDown() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        ZOHOCreator.isAppMemoryNotCleared = true // as the splash screen sets it
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "inventory" }
        // Only visible components are searched here; first throws if All_Products is missing.
        val products = runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }
            .sectionList!!.flatMap { section -> section.components.toList() }.first { it.componentLinkName == "All_Products" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(products).objSessionId)
        val activity = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as ListReportFragment
        val list = fragment.recyclerView
        // measure(0, 0) passes an unspecified spec, and the layout gives a 1080 by 1920 area, so
        // the recycler binds rows before texts are read.
        fun shown(): List<String> { list.measure(0, 0); list.layout(0, 0, 1080, 1920); return texts(list) }
        session.waitFor({ texts(activity.window.decorView) }) { shown().any { it.startsWith("Cable 1") } }
        assertEquals(50 + 1, list.adapter!!.itemCount) // the first page and the load-more footer

        // server down: scrolling to the end fails to load the next page and shows the retry footer
        session.server.stop()
        // Scrolling to the footer asks for the next page, which fails while the server is stopped.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Yields null unless the retry layout exists and is shown.
        val retry = { activity.findViewById<View?>(R.id.retryLayout)?.takeIf { it.isShown } }
        // Calling shown() inside the condition keeps layout passes going while the test waits.
        session.waitFor({ shown() }) { shown(); retry() != null }
        // The server comes back before retry is clicked, so the retried load can succeed.
        session.start()
        retry()!!.performClick()
        // The count grows from 51 to 62 once the second page arrives.
        session.waitFor({ list.adapter!!.itemCount }) { shown(); list.adapter!!.itemCount == 62 }
        // Position 61 is the last item, where Router 6 must appear after a layout pass.
        list.scrollToPosition(61)
        assertTrue(shown().contains("Router 6"))

        // search from the toolbar, which shows the report's title and back
        val toolbar = activity.findViewById<Toolbar>(R.id.toolBarStartScreen)
        assertEquals("All Products", toolbar.findViewById<TextView>(R.id.actionBarTitle).text.toString())
        assertTrue(toolbar.findViewById<View>(R.id.backCancelActionLayout).isShown)
        // The Search item opens an AlertDialog with a single EditText for the search term.
        tap(toolbar, "Search")
        val search = ShadowDialog.getLatestDialog() as AlertDialog
        views(search.window!!.decorView).filterIsInstance<EditText>().single().setText("cable")
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Six items and six Cable names mean the search result has no footer row.
        session.waitFor({ shown() }) { list.adapter!!.itemCount == 6 }
        assertEquals((1..6).map { "Cable $it" }, shown().filter { it.startsWith("Cable") })

        // a record's details
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a row starts the details screen for a result.
        val details = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RecordSummaryActivity::class.java.name, details.component!!.className)
        val summary = Robolectric.buildActivity(RecordSummaryActivity::class.java, details).setup().get()
        session.waitFor({ texts(summary.window.decorView) }) { texts(summary.window.decorView).contains("SKU-1001") }
        assertTrue(texts(summary.window.decorView).contains("Notes")) // a rich-text field, whose value cell is not a text view
        // The details screen keeps the report's title, and its back control finishes it.
        assertEquals("All Products", summary.findViewById<TextView>(R.id.actionBarTitle).text.toString())
        summary.findViewById<View>(R.id.backCancelActionLayout).performClick()
        assertTrue(summary.isFinishing)

        // delete the record from its menu and see it gone
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val menuDialog = ShadowDialog.getLatestDialog() as AlertDialog
        val items = menuDialog.listView
        // The long-press menu's Delete entry is found by its label; the confirm dialog's positive
        // button then deletes the record.
        val delete = (0 until items.adapter.count).first { items.adapter.getItem(it) == "Delete" }
        shadowOf(items).performItemClick(delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        session.waitFor({ shown() }) { list.adapter!!.itemCount == 5 }
        // Cable 1 was the first row, so Cable 2 to Cable 6 remain.
        assertEquals((2..6).map { "Cable $it" }, shown().filter { it.startsWith("Cable") })
        // The server's data must have lost record 3200001 as well.
        assertTrue(session.server.data.objects("forms").first { it["link_name"].asString == "Add_Product" }
            .getAsJsonArray("records").none { it.asJsonObject["ID"].asString == "3200001" })

        // All Orders: title and Search on the toolbar, Filter in its overflow; a custom filter narrows the list and names it
        val orders = Robolectric.buildActivity(ReportActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(SignedIn.component("All_Orders")).objSessionId)).setup().get()
        val ordersList = (orders.supportFragmentManager.findFragmentById(R.id.fragment_place) as ListReportFragment).recyclerView
        // Keeps only texts that are wholly four digits starting with 10, such as 1024; SKU-1001 is
        // dropped because matches needs the whole string.
        fun orderNumbers(): List<String> { ordersList.measure(0, 0); ordersList.layout(0, 0, 1080, 1920); return texts(ordersList).filter { it.matches(Regex("10\\d\\d")) } }
        // All eight orders, 1024 to 1031, must appear in ascending order.
        session.waitFor({ orderNumbers() }) { orderNumbers() == (1024..1031).map { "$it" } }
        val ordersBar = orders.findViewById<Toolbar>(R.id.toolBarStartScreen)
        // The texts are the failure message, so a missing toolbar item shows what is there
        // instead.
        assertTrue(texts(ordersBar).toString(), texts(ordersBar).containsAll(listOf("All Orders", "Search")))
        // Picks Filter in the overflow, then the custom filter Open orders.
        overflow(ordersBar, "Filter", "Open orders")
        session.waitFor({ orderNumbers() }) { orderNumbers() == listOf("1024", "1025", "1026", "1027", "1028", "1031") } // 1029, 1030 delivered
        // The applied filter's name replaces the report title.
        assertEquals("Open orders", ordersBar.findViewById<TextView>(R.id.actionBarTitle).text.toString())
    }

    @Test
    fun ordersWhoseStatusIsTheOtherChoiceLoad() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        ZOHOCreator.isAppMemoryNotCleared = true
        // Every stored order gets the other-choice key as its Status before the report is opened.
        session.server.data.objects("forms").first { it["link_name"].asString == "Add_Order" }["records"].asJsonArray
            .forEach { it.asJsonObject.addProperty("Status", ZCRecordValue.allowOtherChoiceKey) }
        val orders = Robolectric.buildActivity(ReportActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(SignedIn.component("All_Orders")).objSessionId)).setup().get()
        val list = (orders.supportFragmentManager.findFragmentById(R.id.fragment_place) as ListReportFragment).recyclerView
        // Passes once the first and last order numbers both show.
        session.waitFor({ texts(orders.window.decorView) }) { list.measure(0, 0); list.layout(0, 0, 1080, 1920); texts(list).containsAll(listOf("1024", "1031")) }
    }

    @Test
    fun footerPositionsMapToTheEnabledFootersInOrder() {
        // Only the report model is needed; the footer helper is tested without a list.
        val report = ZCReport(ZCApplication("bralatec", "Inventory", "inventory", false, Date()), ZCComponentType.REPORT, "All Products", "All_Products")
        val footers = RecordListAdapterHeaderFooterImpl(RuntimeEnvironment.getApplication(), report)
        // Reads the view type at each footer position, from 0 up to footerCount.
        fun types() = (0 until footers.footerCount).map { footers.getViewType(ItemType.FOOTER, it) }
        // With no footer enabled there are no positions.
        assertEquals(emptyList<Int>(), types())
        footers.isLoadMoreFooterEnabled = true
        footers.isNetworkErrorFooterEnabled = true
        footers.setZiaSearchBtnFooterEnabled(true)
        // Three enabled footers give three positions in a fixed order.
        assertEquals(listOf(6001, 6002, 6003), types())
        footers.isLoadMoreFooterEnabled = false
        // Turning one footer off shifts the rest down, so position 0 now gives 6002.
        assertEquals(listOf(6002, 6003), types())
        footers.isNetworkErrorFooterEnabled = false
        assertEquals(listOf(6003), types())
        footers.isLoadMoreFooterEnabled = true
        // Load-more, enabled after the third footer, still comes first, so the order follows the
        // kind of footer rather than when it was enabled.
        assertEquals(listOf(6001, 6003), types())
        assertEquals(0, footers.headerCount)
        footers.setHeaderView(View(RuntimeEnvironment.getApplication()))
        assertEquals(1, footers.headerCount)
        // A header view adds one header position, which has its own view type.
        assertEquals(5001, footers.getViewType(ItemType.HEADER, 0))
    }

    @Test
    fun searchHistorySentence() {
        val context = RuntimeEnvironment.getApplication()
        // Called first, so the operator map exists before the sentence method runs.
        ZCBaseUtil.createSearchOperatorMap(context)
        val companion = SearchFilterHistoryAdapter::class.java.declaredClasses.first { it.simpleName == "Companion" }
        // The method may sit on the companion or on the outer class; the first method whose name
        // starts with getSearchHistoryString is used and made accessible.
        val method = (companion.declaredMethods + SearchFilterHistoryAdapter::class.java.declaredMethods)
            .first { it.name.startsWith("getSearchHistoryString") }.apply { isAccessible = true }
        // A companion method needs the Companion instance as its receiver, while a static one
        // takes null.
        val receiver = if (method.declaringClass == companion) SearchFilterHistoryAdapter::class.java.getDeclaredField("Companion").get(null) else null
        // Passes four arguments: the context, null, the criteria text and null.
        fun sentence(criteria: String) = method.invoke(receiver, context, null, criteria, null) as String

        // Each criterion is a field, a tab, then the operator and a quoted value, and the quotes
        // are dropped in the sentence.
        assertEquals("Name contains pen", sentence("Name\tcontains \"pen\""))
        // Conditions on separate lines are joined with "and".
        assertEquals("Name contains pen and Stock is 5", sentence("Name\tcontains \"pen\"\nStock\tis \"5\""))
        assertEquals("Price is empty", sentence("Price\tis empty"))
        // The comma marker inside a value becomes a comma and a space, giving "a, b".
        assertEquals("Tags is a, b", sentence("Tags\tis \"a@zohocomma@b\""))
        // an unknown operator leaves its condition out, and its neighbours keep one separator
        assertEquals("Name contains pen and Stock is 5", sentence("Name\tcontains \"pen\"\nSKU\tresembles \"x\"\nStock\tis \"5\""))
        // sub-column conditions are named parent.child
        assertEquals("Customer is empty and Customer.City contains Rio",
            sentence("Customer\tis empty<zc_subcolumns>City\tcontains \"Rio\"</zc_subcolumn></zc_subcolumns>"))
        // Empty criteria give an empty sentence.
        assertEquals("", sentence(""))
    }

    @Test
    fun exportSlotsColourTheValueAndMarginsOrScalingAreKeptOnlyWhenValid() {
        // No intent is needed, because the activity only hosts the fragment.
        val activity = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        val page = ExportPageSettingsFragment(activity)
        // commitNow creates the fragment's view at once, so its fields exist for the edits below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The export config comes from the activity-scoped view model, the same instance the page
        // writes to.
        val config = androidx.lifecycle.ViewModelProvider(activity)[ExportSettingsViewModel::class.java].exportConfig
        // Each slot holds a pair of kind and value.
        config.headers["left"] = "page" to "3"
        config.headers["center"] = "title" to "Stock"
        config.headers["right"] = "other" to "v"
        config.footers["left"] = "date" to "1 May"
        val pageLabel = page.getDisplayString("page")
        fun spans(text: android.text.Spanned) = text.getSpans(0, text.length, Any::class.java).map { text.getSpanStart(it) to text.getSpanEnd(it) }
        val left = page.getSpannedHeader("left")
        assertEquals("$pageLabel \u00b7 3", left.toString())
        // Only the value is spanned: with a label of length L, the separator " · " fills L to L+3
        // and the value 3 is spanned from L+3 to L+4.
        assertEquals(listOf(pageLabel.length + 3 to pageLabel.length + 4), spans(left))
        // A title slot shows its value alone, without a span.
        assertEquals("Stock" to emptyList<Any>(), page.getSpannedHeader("center").let { it.toString() to spans(it) })
        // An other slot has an empty label, so the value's span starts at 3.
        assertEquals(" \u00b7 v" to listOf(3 to 4), page.getSpannedHeader("right").let { it.toString() to spans(it) })
        assertEquals("${page.getDisplayString("date")} \u00b7 1 May", page.getSpannedFooter("left").toString())
        // Slots that were never set give empty text.
        assertEquals("", page.getSpannedFooter("center").toString() + page.getSpannedHeader("top"))

        val root = page.requireView()
        // The fields come in left, top, right, bottom order, matching the config values compared
        // below.
        val margins = listOf(R.id.edittext_left, R.id.edittext_top, R.id.edittext_right, R.id.edittext_bottom).map { root.findViewById<EditText>(it) }
        margins.forEachIndexed { i, field -> field.setText(if (i == 3) "0.9" else "0.2") }
        // All four valid values are stored as typed.
        assertEquals(listOf(0.2, 0.2, 0.2, 0.9), listOf(config.marginLeft, config.marginTop, config.marginRight, config.marginBottom))
        margins[0].setText("")   // one empty field stores none
        margins[1].setText("0.7")
        margins[2].setText("3")  // over 1: the filter refuses it
        // With one field empty, the others are not stored either, so 0.7 never replaces top's 0.2.
        assertEquals(listOf(0.2, 0.2, 0.2, 0.9), listOf(config.marginLeft, config.marginTop, config.marginRight, config.marginBottom))
        val scaling = root.findViewById<EditText>(R.id.scaling_edittext)
        scaling.setText("80"); scaling.setText("0"); scaling.setText("150")
        // Of 80, 0 and 150, only 80 is kept; the other two are refused.
        assertEquals(80, config.scalingValue)
    }

    @Test
    fun exportPageSettingsAndAnOpenSlotChoiceComeBackWhenTheActivityIsRecreated() {
        val controller = Robolectric.buildActivity(ReportActivity::class.java).setup()
        // Added under the tag "page" so it can be found again after recreation.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, ExportPageSettingsFragment(controller.get()), "page").commitNow()
        // Looked up on each call, because recreation puts a new fragment in place.
        fun page() = controller.get().supportFragmentManager.findFragmentByTag("page")!!.requireView()
        page().findViewById<EditText>(R.id.edittext_left).setText("0.5")
        page().findViewById<View>(R.id.header_checkbox_layout).performClick()
        // The header checkbox row opens the header options, and the left slot opens the
        // headerFooterSettings sheet.
        page().findViewById<View>(R.id.header_left_layout).performClick()
        // Idling the main looper runs the pending fragment transactions before and after recreate.
        ShadowLooper.idleMainLooper()
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertEquals("0.5", page().findViewById<EditText>(R.id.edittext_left).text.toString())
        assertEquals(View.VISIBLE, page().findViewById<View>(R.id.header_options_layout).visibility)
        // The slot sheet is restored with the activity under its tag.
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("headerFooterSettings") as ExportSettingBottomSheetFragment
        (sheet.requireView() as ListView).performItemClick(null, 2, 2) // Date
        ShadowLooper.idleMainLooper()
        val date = controller.get().getString(R.string.report_print_settings_label_date)
        // Picking Date in the restored sheet still reaches the page: the left header now reads
        // Date followed by the separator.
        assertTrue(page().findViewById<TextView>(R.id.header_left_choice_text).text.startsWith("$date \u00b7 "))
    }
}
