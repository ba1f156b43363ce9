package com.zoho.creator.framework.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Geocoder
import android.media.ExifInterface
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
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
}
