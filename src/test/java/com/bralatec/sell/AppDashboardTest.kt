package com.bralatec.sell

import com.bralatec.sell.sectionlist.OneColumnComponentListFragmentKt
import com.bralatec.sell.sectionlist.OneColumnComponentsListAdapter
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The one-column section list's data set rules. */
@RunWith(RobolectricTestRunner::class)
class AppDashboardTest {

    private fun section(name: String, vararg components: String) = ZCSection(null, name, name, false, name, null).apply {
        components.forEachIndexed { i, c -> addComponent(ZCComponent("bralatec", "sales-tracker", ZCComponentType.FORM, c, c, i)) }
    }

    @Test
    fun searchKeepsMatchingComponentsIgnoringCaseAndDropsEmptySections() {
        val fragment = OneColumnComponentListFragmentKt()
        val build = fragment.javaClass.getDeclaredMethod("constructAdapterDataSet", List::class.java, String::class.java).apply { isAccessible = true }
        val holders = fragment.javaClass.getDeclaredField("adapterDataSetHolder").apply { isAccessible = true }
        val sections = listOf(section("Orders", "Add Order", "All Orders"), section("Customers", "Customer Map"), section("Empty"))
        val dataSet = { search: String? ->
            build.invoke(fragment, sections, search)
            (holders.get(fragment) as List<*>).map { h -> h as OneColumnComponentsListAdapter.DataHolder
                h.section.sectionName to h.componentList.map { it.componentName } }
        }
        assertEquals(listOf("Orders" to listOf("Add Order", "All Orders"), "Customers" to listOf("Customer Map")), dataSet(null))
        assertEquals(listOf("Orders" to listOf("All Orders")), dataSet("ALL"))
        assertEquals(listOf("Customers" to listOf("Customer Map")), dataSet("map"))
        assertEquals(emptyList<Any>(), dataSet("nothing"))
    }
}
