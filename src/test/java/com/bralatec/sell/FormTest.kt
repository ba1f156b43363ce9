/*
 * Drives FormActivity against the SignedIn server to add records through the required-field check
 * and then edit them, reading the server's live record JSON to confirm each save. openForm creates
 * a component session, applies any extra intent values such as edit mode and a record ID, and
 * waits until the rows are built; row() and type() then reach fields through their link-name tags.
 * The remaining tests build single field rows on a feedback-form fragment that needs no server,
 * and check the mandatory rules, click-to URLs, the default phone country and how search operator
 * labels map back to their conditions.
 */
package com.bralatec.sell

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.telephony.TelephonyManager
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.AdvancedLookUpSearchCondition as C
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.R as FormR
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.MandatoryCheckUtil
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.base.FormUtilBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Forms: add a record through FormActivity (required fields first), edit one, and the rules the rows rest on. */
@RunWith(RobolectricTestRunner::class)
class FormTest {

    /**
     * Set by the tests that start a server so stop() can shut it down; the local tests leave it
     * null.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    /**
     * The extras block runs after the session id is added, so callers can add edit-mode values on
     * top of it.
     */
    private fun openForm(session: SignedIn, component: ZCComponent, extras: Intent.() -> Unit = {}): FormActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FormActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(component).objSessionId)
            .apply(extras)
        val activity = Robolectric.buildActivity(FormActivity::class.java, intent).setup().get()
        // A visible submit button means the field rows exist, which row() needs.
        session.waitFor({ "no rows" }) { activity.findViewById<View?>(R.id.buttonSubmit)?.visibility == View.VISIBLE }
        return activity
    }

    private fun FormActivity.row(field: String): View =
        findViewById<LinearLayout>(R.id.linearlayout_scrollview).findViewWithTag(field)

    /**
     * Name fields keep their parts in separate EditTexts, so callers pass a part's id in place of
     * the default.
     */
    private fun FormActivity.type(field: String, text: String, id: Int = R.id.fieldValueEditText) =
        row(field).findViewById<EditText>(id).setText(text)

    private fun latestMessage() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun addWithRequiredFieldsThenEditARecord() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        // The server's live record array, so changes after a submit or an edit can be seen
        // directly.
        val records = session.server.data.objects("forms").first { it["link_name"].asString == "Add_Customer" }["records"].asJsonArray
        val before = records.size()
        val form = openForm(session, SignedIn.component("Add_Customer"))
        assertTrue(form.row("Company").isShown)
        val label = form.row("Company").findViewById<TextView>(FormR.id.fieldDisplayName).text as Spanned
        // A required field's label gets " *" added to its display name.
        assertEquals("Company *", label.toString())
        // The label carries exactly one color span.
        assertEquals(0xFFEA3030.toInt(), label.getSpans(0, label.length, ForegroundColorSpan::class.java).single().foregroundColor)

        form.type("Email", "buy@initech.example")
        form.findViewById<View>(R.id.buttonSubmit).performClick()
        session.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The resource is formatted with the display name and parsed as HTML so it can be compared
        // with the dialog's plain text.
        val required = Html.fromHtml(form.getString(R.string.form_label_pleaseenteravaluefor, "Company")).toString()
        assertEquals(required, latestMessage())
        // Gives a wrongly sent submit time to reach the server before checking that the record
        // count has not changed.
        Thread.sleep(300)
        assertEquals(before, records.size())
        // Dismissed so later dialog lookups don't find this alert.
        ShadowDialog.getLatestDialog().dismiss()

        form.type("Company", "Initech")
        form.type("Contact_Person", "Bill", FormR.id.fieldValueEditTextFirstName)
        form.type("Contact_Person", "Lumbergh", FormR.id.fieldValueEditTextLastName)
        form.row("Segment").findViewById<View>(FormR.id.fieldValueAfterSelect).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        form.findViewById<View>(R.id.buttonSubmit).performClick()
        session.waitFor({ records }) { records.size() == before + 1 }
        val added = records.last().asJsonObject
        assertEquals("Initech", added["Company"].asString)
        assertEquals("buy@initech.example", added["Email"].asString)
        assertEquals("Wholesale", added["Segment"].asString)
        // A name field is stored as an object with separate part keys, such as last_name.
        assertEquals("Lumbergh", added["Contact_Person"].asJsonObject["last_name"].asString)

        val edit = openForm(session, SignedIn.component("All_Customers")) {
            // The record with ID 3100001 is opened, which is the first in the array.
            putExtra("FORM_TYPE", "EDIT").putExtra("RECORD_ID", "3100001")
        }
        // Edit mode fills the rows from the stored record.
        assertEquals("contact@acme.example", edit.row("Email").findViewById<EditText>(R.id.fieldValueEditText).text.toString())
        edit.type("Email", "sales@acme.example")
        edit.findViewById<View>(R.id.buttonSubmit).performClick()
        val acme = records.first().asJsonObject
        // An edit changes the existing JSON object in place, and fields that were not touched keep
        // their values.
        session.waitFor({ acme }) { acme["Email"].asString == "sales@acme.example" }
        assertEquals("Acme", acme["Company"].asString)
        session.waitFor { edit.isFinishing }
    }

    @Test
    fun orderWithATwoPartNameIsStoredWithItsComputedTotal() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        val records = session.server.data.objects("forms").first { it["link_name"].asString == "Add_Order" }["records"].asJsonArray
        val before = records.size()
        val form = openForm(session, SignedIn.component("Add_Order"))
        val parts = listOf(FormR.id.fieldValueEditTextPrefix, FormR.id.fieldValueEditTextFirstName, FormR.id.fieldValueEditTextLastName, FormR.id.fieldValueEditTextSuffix)
        // Of the four name parts only first and last name are shown.
        assertEquals(listOf(false, true, true, false), parts.map { form.row("Contact_Name").findViewById<View>(it).isShown })

        form.type("Order_No", "2001")
        form.row("Customer").findViewById<View>(FormR.id.fieldValueAfterSelect).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        form.type("Quantity", "7")
        form.type("Unit_Price", "12.40")
        form.type("Discount", "10")
        form.row("Order_Date").findViewById<View>(R.id.fieldValueEditText).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted work that writes the chosen date into the field.
        shadowOf(Looper.getMainLooper()).idle()
        form.type("Contact_Name", "Ana", FormR.id.fieldValueEditTextFirstName)
        form.type("Contact_Name", "Lima", FormR.id.fieldValueEditTextLastName)
        form.findViewById<View>(R.id.buttonSubmit).performClick()
        // The latest dialog's text is passed as the detail for a timeout, so a rejected submit
        // shows its message.
        session.waitFor({ (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text }) { records.size() == before + 1 }
        val added = records.last().asJsonObject
        assertEquals("Lima", added["Contact_Name"].asJsonObject["last_name"].asString)
        // The total is computed from the inputs: 7 × 12.40 = 86.80, minus 10% = 78.12.
        assertEquals("78.12", added["Total"].asString)

        val edit = openForm(session, SignedIn.component("All_Orders")) {
            putExtra("FORM_TYPE", "EDIT").putExtra("RECORD_ID", added["ID"].asString)
        }
        edit.type("Quantity", "8")
        edit.findViewById<View>(R.id.buttonSubmit).performClick()
        // After the edit the total is computed again: 8 × 12.40 = 99.20, minus 10% = 89.28.
        session.waitFor({ added }) { added["Total"].asString == "89.28" }
    }

    /** A form screen with an attached FormFragment (the feedback form needs no server). */
    private fun fragment(): FormFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), FormActivity::class.java).putExtra("IS_FEEDBACK_FORM", true)
        val activity = Robolectric.buildActivity(FormActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.framelayout) as FormFragment
    }

    /**
     * Required by default; the value factory gets the field so the record value points back to it.
     */
    private fun field(name: String, type: ZCFieldType, required: Boolean = true, value: (ZCField) -> ZCRecordValue = { ZCRecordValue(it, "") }) =
        ZCField(name, type, name).also { it.isRequired = required; it.recordValue = value(it) }

    @Test
    fun mandatoryCheckRules() {
        val fragment = fragment()
        val context = fragment.requireContext()
        val layout = LinearLayout(context)
        // Rebuilds the layout for each call with a section holding inSection plus any top-level
        // fields, checks the section and the top-level fields, asserts that success goes with no
        // field being returned, and returns the message.
        fun check(inSection: List<ZCField>, topLevel: List<ZCField> = emptyList()): String? {
            val section = ZCField("S", ZCFieldType.SECTION, "").also { it.sectionFieldsObject = inSection }
            layout.removeAllViews()
            (listOf(section) + inSection + topLevel).forEach { layout.addView(ZCFieldlLayoutAndroid.getInstance(fragment, it, 1)) }
            val result = MandatoryCheckUtil.checkMandatoryFields(arrayListOf(section).apply { addAll(topLevel) }, layout, context)
            assertEquals(result.isSuccess, result.zcField == null)
            return result.errorMessage
        }
        fun enter(name: String) = context.getString(R.string.form_label_pleaseenteravaluefor, name)
        val ref = field("Ref", ZCFieldType.SINGLE_LINE)
        val note = field("Note", ZCFieldType.MULTI_LINE)
        // With two empty required fields the message names the first one, Ref.
        assertEquals(enter("Ref"), check(listOf(ref, note)))
        // Note's alert view is shown as well, so each empty required field is marked and not only
        // the one named.
        assertEquals(View.VISIBLE, layout.findViewWithTag<View>("Note").findViewById<View>(R.id.mandatoryAlertView).visibility)
        ref.recordValue.value = "R-1"
        note.recordValue.value = "n"
        // Once the section's fields are filled the check passes, even with an empty required field
        // given at top level.
        assertNull(check(listOf(ref, note), topLevel = listOf(field("Loose", ZCFieldType.SINGLE_LINE))))
        // The alert view is hidden again once the field has a value.
        assertEquals(View.GONE, layout.findViewWithTag<View>("Note").findViewById<View>(R.id.mandatoryAlertView).visibility)

        // Not required, but the error flag alone gives the invalid phone message.
        val phone = field("Phone", ZCFieldType.PHONE_NUMBER, required = false) { ZCRecordValue(it, "12", "+55") }
        phone.recordValue.isErrorOccured = true
        assertEquals(context.getString(R.string.form_field_phonenumber_enteravalidphonenumber), check(listOf(phone)))
        // An unchecked required decision box asks the user to check it, using its display name.
        assertEquals(context.getString(R.string.form_label_check, "Agree"),
            check(listOf(field("Agree", ZCFieldType.DECISION_CHECK_BOX) { ZCRecordValue(it, "false") })))
        assertEquals(context.getString(R.string.form_label_selectatleastonevaluefor, "Tags"),
            check(listOf(field("Tags", ZCFieldType.MULTISELECT) { ZCRecordValue(it, emptyList<ZCChoice>()) })))
        assertEquals(context.getString(R.string.form_label_selectvaluefor, "Kind"),
            check(listOf(field("Kind", ZCFieldType.DROPDOWN) { ZCRecordValue(it, null as ZCChoice?) })))
        val name = field("Who", ZCFieldType.NAME) { ZCRecordValue(it, "", "Ana", "", "") }
        name.isPrefix = false
        name.isSuffix = false
        name.lastNameDisplayName = "Surname"
        // With prefix and suffix off and first name filled, the missing last name is reported
        // under its own display name.
        assertEquals(enter("Surname"), check(listOf(name)))
        name.isLastName = false
        // Once the last name is turned off, the filled first name is enough.
        assertNull(check(listOf(name)))
    }

    @Test
    fun clickToOptionsUrlsAndTheDefaultCountry() {
        val fragment = fragment()
        val phone = field("Phone", ZCFieldType.PHONE_NUMBER, required = false) { ZCRecordValue(it, "", "") }
        val row = ZCFieldlLayoutAndroid.getInstance(fragment, phone, 1)
        // Reached through reflection because the method is not public.
        val options = ZCFieldlLayoutAndroid::class.java.getDeclaredMethod("isClickToOptionsUrl", String::class.java).apply { isAccessible = true }
        // Leading and trailing whitespace is ignored, the scheme match is case-sensitive, and
        // https, blank and null are all rejected.
        assertEquals(listOf(true, true, true, true, false, false, false, false),
            listOf("  tel:5 ", "mailto:a@b.co", "geo:1,2", "\tmaps:x", "TEL:5", "https://a.example", "   ", null).map { options.invoke(row, it) })

        fun country(default: String?, vararg allowed: String): String? {
            phone.defaultCountry = default
            phone.allowedCountries = arrayListOf(*allowed)
            return row.getDefaultCountryToDisplay()?.code?.uppercase()
        }
        // The default is matched without regard to case and is allowed, so it wins.
        assertEquals("IN", country("in", "US", "IN"))
        // A default outside the allowed list falls back to the first allowed country.
        assertEquals("US", country("FR", "US", "IN"))
        // An empty default also falls back to the first allowed country.
        assertEquals("DE", country("", "DE", "IN"))
        // An unknown code with no allowed list gives no country.
        assertNull(country("ZZ"))
        // With no allowed list, a valid default is used as it is.
        assertEquals("BR", country("br"))
        val telephony = shadowOf(fragment.requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setNetworkCountryIso("pt")
        // With no default, the network country is used.
        assertEquals("PT", country(null))
        telephony.setNetworkCountryIso("")
        // With no network country either, the resources' locale country is used.
        assertEquals(fragment.resources.configuration.locale.country.uppercase(), country(null))
    }

    @Test
    fun searchOperatorListsMapBackToTheirConditions() {
        val context = RuntimeEnvironment.getApplication()
        fun labels(type: ZCFieldType) = FormUtilBase.getSearchOperatorList(type, context)
        // Each label is mapped back to its condition, so the lists below check both the operators
        // offered and their order.
        fun conditions(type: ZCFieldType) = labels(type).map { FormUtilBase.getSearchOperatorFromKey(it, context) }
        assertEquals(listOf(C.EQUAL, C.NOT_EQUAL, C.EMPTY, C.NOT_EMPTY, C.CONTAINS, C.NOT_CONTAINS, C.STARTS_WITH, C.ENDS_WITH), conditions(ZCFieldType.SINGLE_LINE))
        assertEquals(conditions(ZCFieldType.SINGLE_LINE), conditions(ZCFieldType.DROPDOWN))
        assertEquals(listOf(C.EQUAL, C.NOT_EQUAL, C.GREATER_THAN, C.LESS_THAN, C.GREATER_EQUAL, C.LESS_EQUAL, C.EMPTY, C.NOT_EMPTY), conditions(ZCFieldType.CURRENCY))
        assertEquals(listOf(C.EQUAL, C.NOT_EQUAL, C.EMPTY, C.NOT_EMPTY), conditions(ZCFieldType.DATE_TIME))
        // Image fields offer no search operators.
        assertTrue(labels(ZCFieldType.IMAGE).isEmpty())
        for (type in listOf(ZCFieldType.SINGLE_LINE, ZCFieldType.NUMBER)) {
            // Turning each condition into its label gives back the same list, in order.
            assertEquals(labels(type), conditions(type).map { FormUtilBase.getSearchOperatorString(it, context) })
        }
        // A label that matches no operator maps to UNKNOWN.
        assertEquals(C.UNKNOWN, FormUtilBase.getSearchOperatorFromKey("roughly", context))
    }
}
