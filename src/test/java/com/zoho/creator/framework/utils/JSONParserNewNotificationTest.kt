/*
 * Checks notification-list parsing: received time, environment and category values, and bold
 * styling of text between star markers. The list helper wraps raw notification objects in a
 * response envelope and returns the parsed notifications. The styling tests call the parser's own
 * helpers directly.
 */
package com.zoho.creator.framework.utils

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JSONParserNewNotificationTest {

    /**
     * Joins the given objects into a notifications array under code 3000. The parsed response is
     * asserted non-null.
     */
    private fun list(vararg notifications: String) = JSONParserNew.parseForNotificationsListV2(
        "{\"code\":3000,\"notifications\":[${notifications.joinToString(",")}]}")!!.notifications

    @Test
    fun timeAtHalfPastTwelveIsReadInTwentyFourHourForm() {
        // The hour 12 has to stay 12 rather than becoming 0, so this shows the time pattern reads
        // a 24-hour clock.
        val n = list("{\"notification_id\":\"n\",\"notification_time\":\"Mon Jan 06 12:30:00 GMT 2025\"}")[0]
        assertEquals(Instant.parse("2025-01-06T12:30:00Z").toEpochMilli(), n.receivedTime)
    }

    @Test
    fun environmentStringsMatchExactlyElseProduction() {
        // Only exact lower-case "stage" and "development" match. "Stage" falls through to
        // PRODUCTION.
        val n = list("{\"environment\":\"stage\"}", "{\"environment\":\"development\"}", "{\"environment\":\"Stage\"}")
        assertEquals(listOf(ZCEnvironment.STAGE, ZCEnvironment.DEVELOPMENT, ZCEnvironment.PRODUCTION), n.map { it.environment })
    }

    @Test
    fun categoryCodesMapToCategories() {
        val expected = listOf(ZCNotificationCategory.UNKNOWN, ZCNotificationCategory.RECORD_MENTIONS,
            ZCNotificationCategory.APPROVAL, ZCNotificationCategory.BLUE_PRINT_TRANSITION, ZCNotificationCategory.RECORD,
            ZCNotificationCategory.RECORD, ZCNotificationCategory.ANNOUNCEMENT, ZCNotificationCategory.RECORD,
            ZCNotificationCategory.UNKNOWN)
        // Codes 0 to 8 in order: 0 and 8 give UNKNOWN, and 4, 5 and 7 all give RECORD.
        assertEquals(expected, (0..8).map { JSONParserNew.parseNotificationCategory(it) })
    }

    @Test
    fun textBetweenStarsIsBold() {
        // The stars are removed, so "a*bc*d" becomes "abcd". One bold span covers indexes 1 to 3,
        // which is "bc". A null input returns null.
        val styled = JSONParserNew.applyStyleToNotificationMarkersNullable("a*bc*d")!!
        assertEquals("abcd", styled.toString())
        val spans = styled.getSpans(0, styled.length, StyleSpan::class.java)
        assertEquals(1, spans.size)
        assertEquals(Typeface.BOLD, spans[0].style)
        assertEquals(1, styled.getSpanStart(spans[0]))
        assertEquals(3, styled.getSpanEnd(spans[0]))
        assertNull(JSONParserNew.applyStyleToNotificationMarkersNullable(null))
    }
}
