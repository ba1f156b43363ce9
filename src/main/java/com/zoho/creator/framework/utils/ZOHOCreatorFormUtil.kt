package com.zoho.creator.framework.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Geocoder
import android.media.ExifInterface
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

object ZOHOCreatorFormUtil {

    private const val LOOKUP_CHOICES_PAGE_SIZE = 50

    @Volatile
    private var isBulkSubmissionRunning = false

    @JvmStatic
    fun setBulkSubmissionRunning(isRunning: Boolean) {
        isBulkSubmissionRunning = isRunning
    }

    @JvmStatic
    fun isBulkSubmissionRunning(): Boolean = isBulkSubmissionRunning

    /**
     * Reads the input stream held by the value into memory. The value gets a fresh stream over the
     * bytes and another one is returned, so the file can be read again after an upload.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyInputStream(value: ZCRecordValue): InputStream? {
        val inputStream = value.getFileValue() as? InputStream ?: return null
        val bytes = inputStream.use { it.readBytes() }
        value.setFileValue(ByteArrayInputStream(bytes))
        return ByteArrayInputStream(bytes)
    }

    /**
     * The image at the path, turned upright as its EXIF orientation says; null when the file is not
     * a readable image.
     */
    @JvmStatic
    fun getFinalImageFromPath(filePath: String): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(filePath) ?: return null
        val degrees = try {
            when (ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: IOException) {
            0f
        }
        if (degrees == 0f) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * The record of an external (CRM) lookup field with the given id, as choices (key = record id);
     * empty when the service has no such record.
     */
    @Throws(ZCException::class)
    suspend fun getCRMRecordByID(field: ZCField, recordId: String): List<ZCChoice> {
        val urlPair = ZCURLNew.getCRMRecordURL(field, recordId)
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "CRM V2 Lookup")
        val choices = ArrayList<ZCChoice>()
        if (response.isEmpty()) {
            return choices
        }
        try {
            val responseJson = JSONObject(response)
            val choicesArray = responseJson.optJSONArray("choices")
            if (choicesArray != null) {
                for (i in 0 until choicesArray.length()) {
                    val choiceObject = choicesArray.optJSONObject(i) ?: continue
                    choices.add(ZCChoice(choiceObject.optString("key"), choiceObject.optString("value")))
                }
            }
            val dataArray = responseJson.optJSONArray("data")
            if (dataArray != null) {
                for (i in 0 until dataArray.length()) {
                    val dataObject = dataArray.optJSONObject(i) ?: continue
                    choices.add(ZCChoice(dataObject.optString("id"), dataObject.optString("text")))
                }
            }
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message ?: "")
                .setApiDetails("CRM record by ID", urlPair.zcApi)
        }
        return choices
    }

    /**
     * Submits an entry made offline: an "update" action edits the form's record
     * (viewForEditRecordID) through the report it was made from; any other action adds a record.
     * Returns the server's answer.
     */
    @Throws(ZCException::class)
    suspend fun getOfflineSubmitResponseV2(
        appOwner: String?,
        appLinkName: String?,
        jsonData: String,
        addOrEdit: String,
        formType: Int,
        relatedViewLinkName: String?,
        geoLocationList: List<BasicNameValuePair>?,
        form: ZCForm
    ): String {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("formAccessType", formType.toString()))
        if (geoLocationList != null) {
            params.addAll(geoLocationList)
        }
        return if (addOrEdit.equals("update", ignoreCase = true) && !relatedViewLinkName.isNullOrEmpty()) {
            val urlPair = FormAPI.V2.updateRecordURL(appOwner, appLinkName, relatedViewLinkName, form.viewForEditRecordID, params, form.zCApp)
            NetworkUtil.postURLUsingPatchMethod(urlPair, "Offline Edit Record", jsonData)
        } else {
            val urlPair = FormAPI.V2.addRecordURL(appOwner, appLinkName, form.componentLinkName, params, form.zCApp)
            NetworkUtil.postURLUsingPostMethod(urlPair, "Offline Add Record", jsonData)
        }
    }

    /** Download URL of a file (model or thumbnail) of an AR field's asset: "<form>/field/<field>/arasset/<key>". */
    @JvmStatic
    fun arAssetFileDownloadURL(field: ZCField, fileKey: String?): String {
        val form = field.baseForm
        return ZCURLNew.getComponentBaseURL(form?.appOwner, form?.appLinkName, "form", form?.componentLinkName) +
                "/field/" + ZCURL.encodePathSegment(field.fieldName) + "/arasset/" + ZCURL.encodePathSegment(fileKey)
    }

    /**
     * Geocodes an address to "lat, lng"; "" when it cannot be resolved.
     */
    @JvmStatic
    fun getCoordinates(address: String): String {
        val context = ZOHOCreator.applicationContext
        if (context == null || address.isBlank() || !Geocoder.isPresent()) {
            return ""
        }
        return try {
            val location = Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1)?.firstOrNull()
            if (location == null) "" else "${location.latitude}, ${location.longitude}"
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Server-side scripts triggered from a form response may run, except for a response to a form
     * refresh.
     */
    @JvmStatic
    fun checkIfBackEndDelugeExecutionAllowed(isRefreshCall: Boolean, form: ZCForm): Boolean {
        return !isRefreshCall
    }

    /**
     * One page of a lookup field's choices from the server, starting after the fromIndex choices
     * already loaded and filtered by searchString when given; empty when there are no more. Blocks
     * the calling thread.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun loadLookupChoices(form: ZCForm, recordValue: ZCRecordValue, searchString: String?, fromIndex: Int): List<ZCChoice> = runBlocking {
        val urlPair = FormAPI.V2.lookupChoicesURL(form, recordValue.getField(), searchString, fromIndex, LOOKUP_CHOICES_PAGE_SIZE)
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "Lookup Choices API")
        val choices = ArrayList<ZCChoice>()
        try {
            val responseJson = JSONObject(response)
            val code = responseJson.optInt("code", 3000)
            if (code != 3000) {
                throw ZCException(responseJson.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")), 5, "Error code: $code")
                    .setApiDetails("Lookup choices", urlPair.zcApi)
            }
            val choicesArray = responseJson.optJSONArray("choices")
            if (choicesArray != null) {
                for (i in 0 until choicesArray.length()) {
                    val choiceObject = choicesArray.optJSONObject(i) ?: continue
                    choices.add(ZCChoice(choiceObject.optString("key"), choiceObject.optString("value")))
                }
            }
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message ?: "")
                .setApiDetails("Lookup choices", urlPair.zcApi)
        }
        choices
    }

    /**
     * Runs the subform's on-delete-row script on the server for the row at the field's
     * subFormEntryPosition, and applies the tasks it returns to the form. Blocks the calling thread.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun callOnDeleteRowForSubForm(form: ZCForm, subFormField: ZCField) {
        runBlocking {
            val body = JSONObject()
            body.put("field_name", subFormField.fieldName)
            body.put("row_number", subFormField.subFormEntryPosition)
            body.put("data", form.getFieldValuesJson(false))
            val urlPair = FormAPI.V2.onDeleteRowURL(form, subFormField)
            val response = NetworkUtil.postURLUsingPostMethod(urlPair, "Subform On Delete Row API", body.toString())
            JSONParserNew.parseAndCallFormEventsV2(response, form, false, true, false, false, false)
        }
    }

    /**
     * Runs the field's on-user-input script on the server and applies the tasks it returns to the
     * form (the threads those tasks start are waited for by the caller's pool).
     */
    @Throws(ZCException::class)
    suspend fun callOnUserInput(zcForm: ZCForm, zcField: ZCField, isParallelForked: Boolean): ZCActionResult? {
        val body = zcField.recordValue?.preBuiltRequestBody ?: zcField.delugeRequestBodyJson
        val urlPair = FormAPI.V2.onUserInputURL(zcForm, zcField)
        val response = NetworkUtil.postURLUsingPostMethod(urlPair, "On User Input API", body)
        return JSONParserNew.parseAndCallFormEventsV2(response, zcForm, false, false, false, false, isParallelForked)
    }

    /**
     * The form component's metadata from the service, as a form with an empty value per field. For
     * a report component it is the report's add/edit form, and the form keeps the report as its
     * viewLinkName.
     */
    @Throws(ZCException::class)
    suspend fun getForm(component: ZCComponent): ZCForm? {
        val app = component.zcApp
        val isForm = component.type == ZCComponentType.FORM
        val urlPair = if (isForm) {
            FormAPI.V2.formMetaURL(component.appOwner, component.appLinkName, component.componentLinkName, app)
        } else {
            FormAPI.V2.reportFormMetaURL(component.appOwner, component.appLinkName, component.componentLinkName, app)
        }
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "Form Meta API")
        val form = JSONParserNew.parseForFormV2(app, response, component.appLinkName ?: "", component.appOwner ?: "",
            component.appLinkName ?: "", false, false)
        if (isForm) {
            form?.setComponentID(component.componentID)
        } else {
            form?.setViewLinkName(component.componentLinkName)
        }
        return form
    }

    /**
     * Loads the report's record into the form's fields for editing; the form then updates that
     * record (viewForEditRecordID, viewLinkName).
     */
    @Throws(ZCException::class)
    suspend fun loadRecordForEdit(form: ZCForm, reportLinkName: String, recordId: String) {
        val urlPair = FormAPI.V2.recordURL(form.appOwner, form.appLinkName, reportLinkName, recordId, form.zCApp)
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "Record For Edit API")
        try {
            val responseJson = JSONObject(response)
            val code = responseJson.optInt("code", 3000)
            if (code != 3000) {
                throw ZCException(responseJson.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")), 5, "Error code: $code")
                    .setApiDetails("Record for edit", urlPair.zcApi)
            }
            JSONParserNew.parseAndSetFieldValuesV2(responseJson.optJSONObject("data") ?: JSONObject(), form.fields, false)
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message ?: "")
                .setApiDetails("Record for edit", urlPair.zcApi)
        }
        form.setViewLinkName(reportLinkName)
        form.setViewForEditRecordID(recordId)
    }

    /**
     * Submits the form's values: adds a record, or updates the record being edited when the form
     * has one (viewForEditRecordID other than "-1" and a report). The answer's message is the
     * success message; its errors mark the result as failed.
     */
    @Throws(ZCException::class)
    suspend fun submitForm(form: ZCForm, formAccessType: Int): ZCActionResult? {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
        val body = JSONObject().put("data", form.getFieldValuesJson(false)).toString()
        val isUpdate = form.viewForEditRecordID != "-1" && !form.viewLinkName.isNullOrEmpty()
        val response = if (isUpdate) {
            NetworkUtil.postURLUsingPatchMethod(FormAPI.V2.updateRecordURL(form.appOwner, form.appLinkName, form.viewLinkName,
                form.viewForEditRecordID, params, form.zCApp), "Edit Record", body)
        } else {
            NetworkUtil.postURLUsingPostMethod(FormAPI.V2.addRecordURL(form.appOwner, form.appLinkName, form.componentLinkName,
                params, form.zCApp), "Add Record", body)
        }
        val result = JSONParserNew.parseForZCActionResultV2(response)
        val data = try { JSONObject(response).optJSONObject("data") } catch (e: JSONException) { null }
        if (result != null && data != null) {
            result.setSuccessRecordID(data.optString("ID").toLongOrNull() ?: -1L)
            result.setSuccessMessage(result.actionsSuccessMessage)
        }
        return result
    }

    /** The drafts of a form for the drafts screen (values named by the form's fields when given). */
    @JvmStatic
    @Throws(ZCException::class)
    fun getDraftsForPreview(appOwner: String?, appLinkName: String?, formLinkName: String?, form: ZCForm?): List<DraftForPreview> = runBlocking {
        val response = NetworkUtil.postURLUsingGETMethod(FormAPI.V2.draftsURL(appOwner, appLinkName, formLinkName, form?.zCApp), "Drafts API")
        JSONParserNew.parsePreviewDrafts(response, form)
    }

    /** Deletes one draft, or all of the form's drafts when [draftId] is null; true when done. */
    @JvmStatic
    @Throws(ZCException::class)
    fun deleteDraft(appOwner: String?, appLinkName: String?, formLinkName: String?, draftId: String?, form: ZCForm?): Boolean = runBlocking {
        val urlPair = if (draftId == null) FormAPI.V2.draftsURL(appOwner, appLinkName, formLinkName, form?.zCApp)
        else FormAPI.V2.draftURL(appOwner, appLinkName, formLinkName, draftId, form?.zCApp)
        val response = NetworkUtil.postUrlHttpMethod(urlPair, "Delete Draft API", "DELETE", null, false).response
        JSONParserNew.parseDeleteDraftResponse(response ?: "") != null
    }

    /** Saves the form's current values as a draft ([draftId] overwrites that draft). */
    @JvmStatic
    @Throws(ZCException::class)
    fun saveDraft(form: ZCForm, draftId: String?): ZCActionResult? = runBlocking {
        val urlPair = FormAPI.V2.draftsURL(form.appOwner, form.appLinkName, form.componentLinkName, form.zCApp)
        if (!draftId.isNullOrEmpty()) {
            urlPair.nvPair.add(BasicNameValuePair("draft_id", draftId))
        }
        val body = JSONObject().put("data", form.getFieldValuesJson(false)).toString()
        JSONParserNew.parseSaveDraftResponse(NetworkUtil.postURLUsingPostMethod(urlPair, "Save Draft API", body))
    }

    /** Puts a saved draft's values into the form's fields. */
    @JvmStatic
    @Throws(ZCException::class)
    fun loadDraft(form: ZCForm, draftId: String) = runBlocking {
        val urlPair = FormAPI.V2.draftURL(form.appOwner, form.appLinkName, form.componentLinkName, draftId, form.zCApp)
        JSONParserNew.parseSingleDraft(NetworkUtil.postURLUsingGETMethod(urlPair, "Draft API"), form)
    }

    /** The searchable display fields of a lookup (also kept on the field). */
    @JvmStatic
    @Throws(ZCException::class)
    fun getLookupDisplayFields(form: ZCForm, field: ZCField): List<DisplayFieldForSearch> = runBlocking {
        val response = NetworkUtil.postURLUsingGETMethod(FormAPI.V2.lookupDisplayFieldsURL(form, field), "Lookup Display Fields API")
        try {
            JSONParserNew.parseDisplayFieldsForSearch(response, field)
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message ?: "")
        }
    }

    /** One page of a lookup's choices meeting the search fields' conditions. */
    @JvmStatic
    @Throws(ZCException::class)
    fun loadLookupChoicesForAdvancedSearch(form: ZCForm, field: ZCField, conditions: List<DisplayFieldForSearch>, fromIndex: Int): List<ZCChoice> = runBlocking {
        val criteria = org.json.JSONArray()
        for (condition in conditions) {
            val operator = condition.zcCondition ?: continue
            criteria.put(JSONObject().put("field", condition.labelName).put("operator", operator.operator).put("value", condition.searchValue ?: ""))
        }
        val urlPair = FormAPI.V2.lookupAdvancedSearchURL(form, field, criteria.toString(), fromIndex, LOOKUP_CHOICES_PAGE_SIZE)
        val responseJson = try {
            JSONObject(NetworkUtil.postURLUsingGETMethod(urlPair, "Lookup Search API"))
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message ?: "")
        }
        if (responseJson.optInt("code", 3000) != 3000) {
            throw ZCException(responseJson.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")), 5, "")
        }
        val choices = ArrayList<ZCChoice>()
        val array = responseJson.optJSONArray("choices")
        for (i in 0 until (array?.length() ?: 0)) {
            val choice = array!!.optJSONObject(i) ?: continue
            choices.add(ZCChoice(choice.optString("key"), choice.optString("value")))
        }
        choices
    }

    /**
     * Reads the annotation JSON of an annotated image of a record into the field's value (nothing
     * without network or for a new record).
     */
    @JvmStatic
    fun downloadAnnotatedJsonForImageSync(isNetworkAvailable: Boolean, recordId: String?, formComponent: ZCComponent?, viewLinkName: String?,
                                          zcField: ZCField, annotatedFileName: String) {
        if (!isNetworkAvailable || formComponent == null || recordId.isNullOrEmpty() || recordId == "-1") {
            return
        }
        val urlPair = ZCURLNew.getFileDownloadURLV2(formComponent.appOwner, formComponent.appLinkName, viewLinkName, recordId, zcField.fieldName,
            annotatedFileName, null, "annotate", null, formComponent.getZCApp())
        try {
            val json = runBlocking { NetworkUtil.postURLUsingGETMethod(urlPair, "Annotation JSON API") }
            if (json.isNotBlank() && json.trim().startsWith("{") && !JSONObject(json).has("code")) {
                zcField.recordValue?.setAnnotateJson(json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The download URL of an annotated image's original, without the annotation. */
    @JvmStatic
    fun getFileDownloadURLForNonAnnotatedOrigImage(recordId: String?, annotatedFileName: String, appOwner: String?, appLinkName: String?,
                                                   viewLinkName: String?, fieldLinkName: String?, httpMethodName: String?, zcApp: ZCApplication?): URLPair {
        return ZCURLNew.getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recordId, fieldLinkName, annotatedFileName, null,
            "nonAnnotatedOrigImg", null, zcApp)
    }

    /** The authorisation form of an application's connection (the service's parameters). */
    @JvmStatic
    @Throws(ZCException::class)
    fun getConnectionForm(zcApp: ZCApplication, connection: ZCConnection): ZCConnectionForm = runBlocking {
        val url = ZCURLNew.getComponentBaseURL(zcApp.appOwner, zcApp.appLinkName, "connections", connection.linkName) + "/authparams"
        val response = NetworkUtil.postURLUsingGETMethod(ZCURLNew.urlPair(url, ArrayList(), ZCURLNew.getHeadersForApplication(zcApp)), "Connection Form API")
        JSONParserNew.parseServiceAuthParamsResponseForConnection(response, zcApp)
    }

    /**
     * Authorises the connection with the values entered in its form (body {"data": {field: value}});
     * the result carries the OAuth page to open, if the service needs one.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun authorizeConnection(zcApp: ZCApplication, connection: ZCConnection, connectionForm: ZCConnectionForm): ZCActionResult = runBlocking {
        val data = JSONObject()
        for (field in connectionForm.fields) {
            val value = field.recordValue ?: continue
            if (ZCFieldType.isMultiChoiceField(field.type)) {
                val keys = org.json.JSONArray()
                value.choiceValues.forEach { keys.put(it.key) }
                data.put(field.fieldName, keys)
            } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                data.put(field.fieldName, value.choiceValue?.key ?: "")
            } else {
                data.put(field.fieldName, value.value ?: "")
            }
        }
        val url = ZCURLNew.getComponentBaseURL(zcApp.appOwner, zcApp.appLinkName, "connections", connection.linkName) + "/authorize"
        val response = NetworkUtil.postURLUsingPostMethod(ZCURLNew.urlPair(url, ArrayList(), ZCURLNew.getHeadersForApplication(zcApp)),
            "Connection Authorization API", JSONObject().put("data", data).toString())
        val result = JSONParserNew.parseAuthorizationCreationResponseForConnection(response)
        if (!result.isError) {
            connection.isConnected = result.connectionsTaskActions.isNullOrEmpty()
        }
        result
    }
}
