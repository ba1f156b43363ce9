package com.zoho.creator.ui.report

import android.view.View
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper.ItemType
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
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
import java.util.Date

/** Issue 12: the list report's footer mapping and search-history sentence. */
@RunWith(RobolectricTestRunner::class)
class ReportListRulesTest {

    @Test
    fun footerPositionsMapToTheEnabledFootersInOrder() {
        val report = ZCReport(ZCApplication("bralatec", "Inventory", "inventory", false, Date()), ZCComponentType.REPORT, "All Products", "All_Products")
        val footers = RecordListAdapterHeaderFooterImpl(RuntimeEnvironment.getApplication(), report)
        fun types() = (0 until footers.footerCount).map { footers.getViewType(ItemType.FOOTER, it) }
        assertEquals(emptyList<Int>(), types())
        footers.isLoadMoreFooterEnabled = true
        footers.isNetworkErrorFooterEnabled = true
        footers.setZiaSearchBtnFooterEnabled(true)
        assertEquals(listOf(6001, 6002, 6003), types())
        footers.isLoadMoreFooterEnabled = false
        assertEquals(listOf(6002, 6003), types())
        footers.isNetworkErrorFooterEnabled = false
        assertEquals(listOf(6003), types())
        footers.isLoadMoreFooterEnabled = true
        assertEquals(listOf(6001, 6003), types())
        assertEquals(0, footers.headerCount)
        footers.setHeaderView(View(RuntimeEnvironment.getApplication()))
        assertEquals(1, footers.headerCount)
        assertEquals(5001, footers.getViewType(ItemType.HEADER, 0))
    }

    @Test
    fun searchHistorySentence() {
        val context = RuntimeEnvironment.getApplication()
        ZCBaseUtil.createSearchOperatorMap(context)
        val companion = SearchFilterHistoryAdapter::class.java.declaredClasses.first { it.simpleName == "Companion" }
        val method = (companion.declaredMethods + SearchFilterHistoryAdapter::class.java.declaredMethods)
            .first { it.name.startsWith("getSearchHistoryString") }.apply { isAccessible = true }
        val receiver = if (method.declaringClass == companion) SearchFilterHistoryAdapter::class.java.getDeclaredField("Companion").get(null) else null
        fun sentence(criteria: String) = method.invoke(receiver, context, null, criteria, null) as String

        assertEquals("Name contains pen", sentence("Name\tcontains \"pen\""))
        assertEquals("Name contains pen and Stock is 5", sentence("Name\tcontains \"pen\"\nStock\tis \"5\""))
        assertEquals("Price is empty", sentence("Price\tis empty"))
        assertEquals("Tags is a, b", sentence("Tags\tis \"a@zohocomma@b\""))
        // an unknown operator leaves its condition out, and its neighbours keep one separator
        assertEquals("Name contains pen and Stock is 5", sentence("Name\tcontains \"pen\"\nSKU\tresembles \"x\"\nStock\tis \"5\""))
        // sub-column conditions are named parent.child
        assertEquals("Customer is empty and Customer.City contains Rio",
            sentence("Customer\tis empty<zc_subcolumns>City\tcontains \"Rio\"</zc_subcolumn></zc_subcolumns>"))
        assertEquals("", sentence(""))
    }
}
