/*
 * Checks how offline-stored strings are read back into record values for multi-select, external,
 * image, audio and address fields. Each test registers its field in both the shared form and the
 * report behind the offline helper, then reads a stored string with getRecordValueForOfflineValue.
 */
package com.zoho.creator.framework.utils.offline

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.components.report.ReportRecordValueHelperForOffline
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonOfflineUtilTest {

    /**
     * The form, report and helper are built per test instance, so fields added in one test do not
     * carry over to another.
     */
    private val form = ZCForm("owner", "app", "F", "f", -1, false, false, "", "", false, "", "", false, "", false)
    private val report = ZCListReport(ZCApplication("owner", "App", "app", false, null), ZCComponentType.REPORT, "R", "r")
    private val helper = ReportRecordValueHelperForOffline(report)

    /**
     * The field gets an empty record value before setUp runs, so setUp can add choices to it. The
     * field is then added to the form and a same-named column to the report.
     */
    private fun field(name: String, type: ZCFieldType, setUp: ZCField.() -> Unit = {}): ZCField {
        val field = ZCField(name, type, name)
        field.recordValue = ZCRecordValue(field, "")
        field.setUp()
        form.addFields(listOf(field))
        report.addColumns(listOf(ZCColumn(name, type, name)))
        return field
    }

    /**
     * Passes the stored string together with the form, the field and the helper.
     */
    private fun read(value: String, field: ZCField) = CommonOfflineUtil.getRecordValueForOfflineValue(value, form, field, helper)

    @Test
    fun multiChoiceKeysAreSplitAndUnknownKeysDropped() {
        val tags = field("Tags", ZCFieldType.MULTISELECT) { recordValue!!.addChoices(listOf(ZCChoice("a", "A"), ZCChoice("b", "B"))) }
        // The stored string is split on "#@zc_comma@#". "zz" is not one of the field's choices and
        // is dropped. Stored order is kept, so the result is b then a.
        assertEquals(listOf("b", "a"), read("b#@zc_comma@#zz#@zc_comma@#a", tags).choiceValues.map { it.key })
    }

    @Test
    fun externalFieldValueIsKeyThenValue() {
        // "#split#" separates the key from the display value.
        val choice = read("k1#split#Value 1", field("Crm", ZCFieldType.EXTERNAL_FIELD)).choiceValue
        assertEquals("k1", choice.key)
        assertEquals("Value 1", choice.value)
    }

    @Test
    fun annotatedImagePartsAreFileNameStyleAndLocalPath() {
        // Sets annotation on with image type 3 so the four-part image form is read.
        val photo = field("Photo", ZCFieldType.IMAGE) { isAnnotate = true; imageType = 3 }
        // Four "@zcfp@" parts. The first ("x") is not checked here, then come file name,
        // annotation JSON and local path. The local path becomes the value.
        val value = read("x@zcfp@pic.jpg@zcfp@{\"s\":1}@zcfp@/data/p/pic.jpg", photo)
        assertEquals("/data/p/pic.jpg", value.value)
        assertEquals("pic.jpg", value.fileName)
        assertEquals("{\"s\":1}", value.annotateJson)
    }

    @Test
    fun mediaPartsAreFileNameAndLocalPath() {
        // Audio takes two parts: file name, then local path.
        val value = read("clip.mp3@zcfp@/data/p/clip.mp3", field("Clip", ZCFieldType.AUDIO))
        assertEquals("clip.mp3", value.fileName)
        assertEquals("/data/p/clip.mp3", value.filePath)
    }

    @Test
    fun addressLatLongIsSplitAtTheComma() {
        // Address JSON keys fill the matching parts, and LatLong "12.9,77.6" is split at the comma
        // into latitude and longitude.
        val value = read("{\"Address_Line_1\":\"L1\",\"City\":\"C\",\"LatLong\":\"12.9,77.6\"}", field("Addr", ZCFieldType.ADDRESS))
        assertEquals(listOf("L1", "C", "12.9", "77.6"), listOf(value.addressLine1, value.districtCity, value.latitude, value.longitude))
    }

    @Test
    fun emptyExternalTextAndEmptyLatLongAreRead() {
        // Nothing after "#split#" gives an empty value instead of failing.
        val choice = read("k1#split#", field("Crm", ZCFieldType.EXTERNAL_FIELD)).choiceValue
        assertEquals(listOf("k1", ""), listOf(choice.key, choice.value))
        // An empty LatLong gives empty latitude and longitude.
        val value = read("{\"Address_Line_1\":\"L1\",\"LatLong\":\"\"}", field("Addr", ZCFieldType.ADDRESS))
        assertEquals(listOf("L1", "", ""), listOf(value.addressLine1, value.latitude, value.longitude))
    }
}
