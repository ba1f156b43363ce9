/*
 * Feeds app-list JSON to JSONParserNew.parseForApplicationListV2 and checks the application fields
 * it derives: icon text, category, environment and the production ID of sandbox apps. It also
 * checks how the response code decides between a list, null and an exception.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JSONParserNewAppListTest {

    /**
     * Wraps the given app objects in a code 3000 response; the !! fails a test if the parser
     * returns null.
     */
    private fun apps(vararg apps: String): List<ZCApplication> = JSONParserNew.parseForApplicationListV2(
        null, "{\"code\":3000,\"applications\":[${apps.joinToString(",")}]}")!!.appList

    @Test
    fun iconTextFallsBackToNameInitials() {
        val list = apps("{\"application_name\":\"Sales  Tracker\"}", "{\"application_name\":\"inventory\"}",
            "{\"application_name\":\"Sales Tracker\",\"app_icon_name\":\"Zz\"}")
        // The double space adds no empty word, so Sales  Tracker gives ST; a one-word name gives
        // its first two letters upper-cased; an explicit app_icon_name is used as given.
        assertEquals(listOf("ST", "IN", "Zz"), list.map { it.appIconText })
    }

    @Test
    fun sharedEditableAppIsListedAsCategoryTwo() {
        val app = apps("{\"application_name\":\"A\",\"category\":2,\"is_owner\":false,\"is_editable\":true}")[0]
        assertEquals(2, app.appCategory)
    }

    @Test
    fun currentEnvironmentIsMatchedExactly() {
        val list = apps("{\"application_name\":\"A\",\"current_environment\":\"development\"}",
            "{\"application_name\":\"B\",\"current_environment\":\"Development\"}")
        // The match is case-sensitive, and an unmatched value falls back to PRODUCTION.
        assertEquals(listOf(ZCEnvironment.DEVELOPMENT, ZCEnvironment.PRODUCTION), list.map { it.currentEnvironment })
    }

    @Test
    fun sandboxAppTakesTheIdOfItsProductionApp() {
        val list = apps("{\"application_name\":\"S\",\"link_name\":\"s_sb\",\"application_id\":\"13\",\"is_sandbox_app\":true,\"production_app_link_name\":\"s\"}",
            "{\"application_name\":\"P\",\"link_name\":\"s\",\"application_id\":\"11\"}")
        // The production app is listed after the sandbox app, so the lookup by
        // production_app_link_name covers the whole list.
        assertEquals("11", list[0].productionApplicationId)
    }

    @Test
    fun code3520WithoutAppsGivesAnEmptyListAndOtherCodesFail() {
        // 3520 with no applications key gives an empty list, while 3000 without it gives null;
        // 2945 throws ZCException even with an empty applications array.
        assertTrue(JSONParserNew.parseForApplicationListV2(null, "{\"code\":3520}")!!.appList.isEmpty())
        assertNull(JSONParserNew.parseForApplicationListV2(null, "{\"code\":3000}"))
        try {
            JSONParserNew.parseForApplicationListV2(null, "{\"code\":2945,\"applications\":[]}")
            fail()
        } catch (expected: ZCException) {
        }
    }
}
