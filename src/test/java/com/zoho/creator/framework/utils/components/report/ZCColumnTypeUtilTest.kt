/*
 * Checks which record values getDisplayValues picks from a fixed set of seven columns. The result
 * depends on list mode and on the names already displayed.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCReportRecordValueImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZCColumnTypeUtilTest {

    /**
     * Seven values, one per column, each using its name as both field name and display name and an
     * empty value. ID has no field type.
     */
    private val values = listOf<Pair<String, ZCFieldType?>>("ID" to null, "Name" to ZCFieldType.SINGLE_LINE,
        "Photo" to ZCFieldType.IMAGE, "Mail" to ZCFieldType.EMAIL, "Notes" to ZCFieldType.MULTI_LINE,
        "Day" to ZCFieldType.DATE, "Phone" to ZCFieldType.PHONE_NUMBER)
        .map { ZCReportRecordValueImpl(ZCColumn(it.first, it.second, it.first), "") }

    /**
     * Returns only the field names of the picked values, in order.
     */
    private fun picked(isList: Boolean, displayed: List<String>?) =
        ZCColumnTypeUtil.getDisplayValues(isList, values, displayed).map { it.field.fieldName }

    @Test
    fun listModeTakesTheFirstPrimaryFieldNotShownYet() {
        // With Name already displayed, list mode returns just Mail.
        assertEquals(listOf("Mail"), picked(true, listOf("Name")))
    }

    @Test
    fun otherModesSkipTheFirstPrimaryFieldAndTakeThreeSecondaryOnes() {
        // Outside list mode, with nothing displayed, the result is Mail, Notes and Day. Name,
        // Photo and Phone are not picked.
        assertEquals(listOf("Mail", "Notes", "Day"), picked(false, null))
    }
}
