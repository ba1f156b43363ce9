package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.OpenableColumns
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.OfflineHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

/**
 * Helpers of the form screen: files and bitmaps of media fields, keyboard heights, phone numbers,
 * and storing a form for offline entry.
 */
object ZCFormUtil {

    private var keyboardHeight = 0
    private var keyboardHeightForNumberPad = 0

    /** The soft keyboard's height last measured by the form screen; 0 until then. */
    @JvmStatic
    fun getKeyboardHeight(context: Context): Int = keyboardHeight

    @JvmStatic
    fun getKeyboardHeightForNumberPad(context: Context): Int = keyboardHeightForNumberPad

    @JvmStatic
    fun setKeyboardHeight(height: Int, isNumberPad: Boolean) {
        if (isNumberPad) keyboardHeightForNumberPad = height else keyboardHeight = height
    }

    /**
     * Stores the form for entry while offline: its metadata is fetched (the service must have the
     * form) and the component is marked stored with the time of storing. With verify set, a form
     * the service does not give raises ZCException.
     */
    @Throws(ZCException::class)
    suspend fun saveFormOffline(context: Context, application: ZCApplication, component: ZCComponent, helper: OfflineHelper, verify: Boolean) {
        val linkName = component.componentLinkName ?: ""
        helper.initialDownloadStarted(linkName, 1, true)
        try {
            val form = ZOHOCreatorFormUtil.getForm(component)
            if (form == null) {
                helper.setFinished(linkName, false)
                if (verify) {
                    throw ZCException(context.getString(R.string.commonerror_erroroccured), 5, "")
                }
                return
            }
            val db = ZOHOCreator.getRecordDBHelper()
            db?.updateComponentOfflineStoringInfo(application.appLinkName, application.appOwner, linkName, component.componentID, true)
            db?.updateComponentLastMetaModifiedTime(application.appLinkName, application.appOwner, linkName, component.componentID, System.currentTimeMillis())
            helper.setProgress(linkName, 100, true)
            helper.setFinished(linkName, true)
        } catch (e: ZCException) {
            helper.setErrorOccurred(linkName, e)
            throw e
        }
    }

    /** Links of the text view keep working but lose their underline. */
    @JvmStatic
    fun stripUnderlines(textView: TextView) {
        val text = SpannableString(textView.text)
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(object : URLSpan(span.url) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, 0)
        }
        textView.setText(text, TextView.BufferType.SPANNABLE)
    }

    /** The edit-text cursor drawable of a theme colour; -1 keeps the platform cursor. */
    @JvmStatic
    fun getCursorDrawableId(themeColor: Int): Int = -1

    @JvmStatic
    fun deleteFileFromPath(filePath: String?) {
        FormUtilBase.deleteFileFromPath(filePath)
    }

    /** A new file for an audio recording in the form's media folder; null when it cannot be made. */
    @JvmStatic
    fun getOutputAudioFile(context: Context, fileName: String): File? {
        val directory = FormUtilBase.getImageFileDirectory(context).parentFile ?: return null
        val audioDirectory = File(directory, "audios")
        if (!audioDirectory.exists() && !audioDirectory.mkdirs()) {
            return null
        }
        val file = File(audioDirectory, fileName)
        return try {
            if (file.exists() || file.createNewFile()) file else null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Local path of a picked file: the path of a file uri, else the data column of a content uri;
     * null when the provider gives none.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            try {
                context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
                    val index = cursor.getColumnIndex("_data")
                    if (index >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(index)
                    }
                }
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    /** The image at the path decoded to about the given size; null when it is no image. */
    @JvmStatic
    fun decodeBitmapFromFile(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    @JvmStatic
    fun decodeBitMapFromURI(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            null
        }
    }

    /** The image at the path, upright as its EXIF orientation says. */
    @JvmStatic
    fun getImageFromPath(path: String): Bitmap? = ZOHOCreatorFormUtil.getFinalImageFromPath(path)

    /** Turns the bitmap as an EXIF orientation value says. */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Saves the bitmap as a JPEG in the form's image folder and gives its path. */
    @JvmStatic
    fun storeBitmapToPath(bitmap: Bitmap, context: Context): String? {
        val file = FormUtilBase.getOutputImageFile(context) ?: return null
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.path
        } catch (e: IOException) {
            null
        }
    }

    /** Copies the image at the path into the form's image folder and gives the copy's path. */
    @JvmStatic
    fun storeImagefromPath(path: String, context: Context): String? {
        val source = File(path)
        if (!source.exists()) {
            return null
        }
        val file = FormUtilBase.getOutputImageFile(context) ?: return null
        return try {
            source.inputStream().use { FormUtilBase.copyInputStreamToFile(it, file) }
            file.path
        } catch (e: IOException) {
            null
        }
    }

    @JvmStatic
    fun storeImageFromURI(uri: Uri, context: Context): String? {
        val file = FormUtilBase.getOutputImageFile(context) ?: return null
        return try {
            context.contentResolver.openInputStream(uri)?.use { FormUtilBase.copyInputStreamToFile(it, file) } ?: return null
            file.path
        } catch (e: Exception) {
            null
        }
    }

    /** The display name of a content uri, else its last path segment. */
    @JvmStatic
    fun getFileName(context: Context, uri: Uri): String? {
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return cursor.getString(0)
                }
            }
        } catch (e: Exception) {
        }
        return uri.lastPathSegment
    }

    /** The icon glyph shown for a file of this extension. */
    @JvmStatic
    fun getFileTypeIconString(extension: String, context: Context): String {
        val resId = when (extension.lowercase(Locale.ENGLISH)) {
            "jpg", "jpeg", "png", "gif", "bmp", "webp" -> R.string.icon_Camera
            "mp3", "m4a", "aac", "wav", "ogg", "amr" -> R.string.icon_form_audiomp3
            "mp4", "3gp", "mkv", "mov", "webm" -> R.string.icon_form_video
            "pdf" -> R.string.icon_form_pdf
            "doc", "docx" -> R.string.icon_form_docx
            "xls", "xlsx" -> R.string.icon_form_xlsx
            "ppt", "pptx" -> R.string.icon_form_pptx
            "zip" -> R.string.icon_form_zip
            else -> R.string.icon_form_unknown
        }
        return context.getString(resId)
    }

    /**
     * Shows the field's image full size. Annotated images show the annotated copy held in the
     * value when there is one.
     */
    @JvmStatic
    fun previewImageFromThumb(activity: AppCompatActivity, thumbView: ImageView, recValue: ZCRecordValue?, bitmap: Bitmap?,
                              appOwner: String?, formLinkName: String?, viewLinkName: String?, zcApp: ZCApplication?) {
        val path = recValue?.filePath
        val image = if (!path.isNullOrEmpty() && File(path).exists()) getImageFromPath(path) ?: bitmap else bitmap
        if (image == null) {
            return
        }
        val imageView = ImageView(activity)
        imageView.adjustViewBounds = true
        imageView.setImageBitmap(image)
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(imageView)
        imageView.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Scanner of QR codes and bar codes (stand-in: the device camera scanner is not part of this
     * build, so the code is typed in). The value goes into the field and its on-user-input runs.
     */
    @JvmStatic
    fun callQRCodeBarCodeScannerActivity(zcField: ZCField, activity: Activity, fragment: FormFragment) {
        val input = EditText(activity)
        input.setText(zcField.recordValue?.value ?: "")
        AlertDialog.Builder(activity)
            .setTitle(zcField.displayName)
            .setView(input)
            .setPositiveButton(activity.getString(R.string.ui_label_done)) { _, _ ->
                zcField.recordValue?.value = input.text.toString()
                fragment.reBuildUI()
                fragment.checkAndCallOnUserInput(zcField)
            }
            .setNegativeButton(activity.getString(R.string.ui_label_cancel), null)
            .show()
    }

    /**
     * A phone number with its dial code ("+91" + digits): 4 to 15 digits in all, only digits,
     * spaces, dashes, dots and brackets after an optional leading +.
     */
    @JvmStatic
    fun validatePhoneNumber(phoneNumber: String): Boolean {
        val number = phoneNumber.trim()
        if (!Regex("^\\+?[0-9 ()\\-.]+$").matches(number)) {
            return false
        }
        val digits = number.count { it.isDigit() }
        return digits in 4..15
    }

    /** The country of an ISO region code ("in" or "IN"); null for an unknown or empty code. */
    @JvmStatic
    fun getCountryFromRegionCode(regionCode: String?): Country? {
        if (regionCode.isNullOrEmpty()) {
            return null
        }
        return ZCCountries.COUNTRIES.firstOrNull { it.code.equals(regionCode, ignoreCase = true) }
    }

    /**
     * The form component's form from the service (blocking; call off the main thread). With a
     * report and a record id the record is loaded into it for editing.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun loadForm(component: ZCComponent, reportLinkName: String?, recordId: String?): ZCForm? = runBlocking {
        // Without a network a new entry is made on the form's metadata stored offline (saveFormOffline).
        val meta = ZCOfflineUtil.getOfflineFormMetaFile(component.appLinkName, component.appOwner, component.componentLinkName)
        if (isOffline() && recordId.isNullOrEmpty() && meta.exists()) {
            return@runBlocking JSONParserNew.parseForFormV2(component.zcApp, ZOHOCreator.readResponseFromFile(meta), component.appLinkName ?: "",
                component.appOwner ?: "", component.appLinkName ?: "", false, false)?.apply { setComponentID(component.componentID) }
        }
        val form = ZOHOCreatorFormUtil.getForm(component)
        if (form != null && !reportLinkName.isNullOrEmpty() && !recordId.isNullOrEmpty() && recordId != "-1") {
            ZOHOCreatorFormUtil.loadRecordForEdit(form, reportLinkName, recordId)
        }
        form
    }

    /** Adds or updates the form's record (blocking). */
    @JvmStatic
    @Throws(ZCException::class)
    fun submitForm(form: ZCForm, formAccessType: Int): ZCActionResult? = runBlocking {
        if (isOffline() && ZCOfflineUtil.getOfflineFormMetaFile(form.appLinkName, form.appOwner, form.componentLinkName).exists()) {
            return@runBlocking saveRecordOffline(form, formAccessType)
        }
        ZOHOCreatorFormUtil.submitForm(form, formAccessType)
    }

    private fun isOffline(): Boolean = ZOHOCreator.applicationContext?.let { !ZCBaseUtil.isNetworkAvailable(it) } ?: false

    /**
     * Keeps an entry made without a network as a row of the form's table "zc_<app>_<owner>_<form>"
     * (ID, APP_LINK_NAME, FORM_TYPE and a column a field) and of "offline_action", the way
     * MobileUtilNew.updateOfflinePerformedActions reads them to send it later.
     */
    private fun saveRecordOffline(form: ZCForm, formAccessType: Int): ZCActionResult {
        val db = ZOHOCreator.getRecordDBHelper()!!.getWritableDatabase()
        val table = "[zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "]"
        val recId = System.nanoTime().toString()
        val row = ContentValues()
        row.put("ID", recId)
        row.put("APP_LINK_NAME", form.appLinkName)
        row.put("FORM_TYPE", formAccessType.toString())
        for (field in form.fields) {
            val value = field.recordValue
            row.put(field.fieldName, when {
                value == null -> null
                ZCFieldType.isMultiChoiceField(field.type) -> value.choiceValues.joinToString("#@zc_comma@#") { it.key }
                ZCFieldType.isSingleChoiceField(field.type) -> value.choiceValue?.key
                else -> value.value
            })
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS $table(" + row.keySet().joinToString(", ") { "[$it] text" } + ", SYNC_STATUS text, ERROR_MES text)")
        db.insert(table, SQLiteDatabase.CONFLICT_NONE, row)
        val action = ContentValues()
        action.put("REC_ID", recId)
        action.put("ACTION", "add")
        action.put("COMP_LINK_NAME", form.componentLinkName)
        action.put("COMP_DISP_NAME", form.componentName)
        action.put("COMP_ID", form.componentID)
        action.put("APP_OWNER", form.appOwner)
        action.put("APP_LINK_NAME", form.appLinkName)
        action.put("APP_DISPLAY_NAME", form.zCApp?.appName)
        db.insert("offline_action", SQLiteDatabase.CONFLICT_NONE, action)
        return ZCActionResult().apply { setSuccessMessage(form.successMessage) }
    }

    /** Runs the field's on-user-input script and applies its tasks to the form (blocking). */
    @JvmStatic
    @Throws(ZCException::class)
    fun callOnUserInput(form: ZCForm, field: ZCField): ZCActionResult? = runBlocking {
        ZOHOCreatorFormUtil.callOnUserInput(form, field, false)
    }
}
