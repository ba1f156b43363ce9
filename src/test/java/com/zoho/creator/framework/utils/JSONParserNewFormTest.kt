/*
 * Checks how the parser turns field and form metadata JSON into model values, how it reads
 * open-URL window names, and how it orders and joins lookup display fields. Most tests go through
 * the field helper, which wraps a few extra JSON members into a field object and parses it with
 * parseFieldV2. The other tests call the parser's helper methods directly, with hand-built display
 * fields or a small form JSON string.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JSONParserNewFormTest {

    /**
     * One application, shared by every parse call in the class and built with the constructor
     * values shown.
     */
    private val app = ZCApplication("owner", "App", "app", false, null)

    /**
     * Splices the given text after fixed link_name, display_name and type 10 members, so json must
     * be comma-separated members without braces. is24Hour is passed in the user's clock position.
     * The result is asserted non-null, so a parse that returns null fails the test with a
     * NullPointerException.
     */
    private fun field(json: String, is24Hour: Boolean = true): ZCField = JSONParserNew.parseFieldV2(
        app, JSONObject("{\"link_name\":\"F\",\"display_name\":\"F\",\"type\":10,$json}"),
        "app", null, "owner", false, null, false, is24Hour, false, false)!!

    @Test
    fun allowedDaysFlagEachListedDay() {
        // "1,3" gives a seven-slot array with 1 at indexes 1 and 3 and 0 elsewhere, so each listed
        // day number is used directly as a 0-based index.
        assertArrayEquals(intArrayOf(0, 1, 0, 1, 0, 0, 0), field("\"allowed_days\":\"1,3\"").allowedDays)
    }

    @Test
    fun twelveHourUsersGetConvertedBoundsAndAnAmPmFormat() {
        // With is24Hour false, the bounds 02:30 PM and 12:15 AM come back as 24-hour text, "14:30"
        // to "00:15", so 12 AM becomes hour 00. The format becomes "hh:mm a" even though HH:mm was
        // given.
        val twelve = field("\"allowed_hours\":[{\"from\":\"02:30 PM\",\"to\":\"12:15 AM\"}],\"time_display_options\":\"HH:mm\"", false)
        assertEquals(mapOf("14:30" to "00:15"), twelve.allowedHours)
        assertEquals("hh:mm a", twelve.timeFormat)
        // The reverse case: a 24-hour user given the twelve-hour option hh:mm:ss gets HH:mm:ss.
        assertEquals("HH:mm:ss", field("\"time_display_options\":\"hh:mm:ss\"").timeFormat)
    }

    @Test
    fun imageInputTypeIsNormalisedToOneTwoOrThree() {
        // Inputs 1 to 3 pass through unchanged, 4 and 6 become 2, and 5 becomes 3.
        assertEquals(listOf(1, 2, 3, 2, 3, 2), listOf(1, 2, 3, 4, 5, 6).map { field("\"image_input_type\":$it").imageType })
    }

    @Test
    fun negativeMaximumRowsMeansAThousand() {
        // -1 is read as 1000, while a positive count such as 7 is kept as given.
        assertEquals(1000, field("\"maximum_rows\":-1").maximumRows)
        assertEquals(7, field("\"maximum_rows\":7").maximumRows)
    }

    @Test
    fun onValidateFlagComesFromItsOwnKey() {
        // parseForFormV2 suspends, so runBlocking waits for it. The meta sets has_on_load false
        // and has_on_validate true, so the two flags must come back different.
        val form = runBlocking {
            JSONParserNew.parseForFormV2(app, "{\"meta\":{\"link_name\":\"f\",\"has_on_load\":false,\"has_on_validate\":true}}",
                "app", "owner", "app", false, false)
        }!!
        assertTrue(form.isHasOnValidate)
        assertFalse(form.isHasOnLoad)
    }

    @Test
    fun windowTypeNamesIgnoreCaseAndDefaultToNewWindow() {
        // "POPUP WINDOW" and "Same window" both match, so case is ignored. An unknown name ("tab")
        // and null both fall back to NEW_WINDOW.
        assertEquals(listOf(WindowType.SAME_WINDOW, WindowType.POPUP_WINDOW, WindowType.PARENT_WINDOW, WindowType.IFRAME,
            WindowType.NEW_WINDOW, WindowType.NEW_WINDOW),
            listOf("Same window", "POPUP WINDOW", "parent window", "IFrame", "tab", null).map { JSONParserNew.parseOpenUrlWindowType(it) })
    }

    /**
     * Uses the label for both constructor arguments, then sets the order and separator after
     * construction.
     */
    private fun display(label: String, order: Int, separator: String = "") =
        DisplayFieldForSearch(label, label).apply { displayOrder = order; setSeparator(separator) }

    @Test
    fun displayFieldsAreOrderedByDisplayOrder() {
        val a = display("a", 1)
        val b = display("b", 2)
        // The order-0 entry is missing from the result and the other two come out ascending, so
        // sortDisplayFields leaves out displayOrder 0.
        assertEquals(listOf(a, b), JSONParserNew.sortDisplayFields(arrayListOf(b, display("zero", 0), a)))
    }

    @Test
    fun choiceValueJoinsDisplayFieldsWithTheirSeparators() {
        // A dropdown field whose display fields are a (empty separator) and b (separator " - ").
        val lookup = ZCField("L", ZCFieldType.DROPDOWN, "L")
        lookup.displayFieldsForSearch = listOf(display("a", 1), display("b", 2, " - "))
        // Values are looked up by label in the map. b's separator lands between A and B, giving "A
        // - B".
        assertEquals("A - B", JSONParserNew.getChoiceValueInOrder(hashMapOf("a" to "A", "b" to "B"), lookup))
    }
}
