/*
 * Loads a file the user picked for a form's file field off the main thread, then shows it in that
 * field's layout. The constructor finds the fragment's progress view. onPreExecute shows that view
 * and disables the field's value box. doInBackground reads the name, size and type from the URI;
 * under the size limit it prepares a rotated preview bitmap and a stored copy for images, or keeps
 * an open stream for other files. onPostExecute then switches the field's layout to a preview or
 * shows an alert. Data passes between these steps through the fields and the returned status code,
 * and on success the fragment is asked to upload and to handle the user's input.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.AsyncTask
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashMap

/**
 * Status codes flow from doInBackground to onPostExecute: result_success (0), error_occured (1)
 * and file_size_limit_exceed (2). The activity is read on the background thread and the layouts on
 * the main thread, so all must stay alive until onPostExecute runs.
 */
class FileUploadTask(private val selectedFileUri: Uri, private val recordValue: ZCRecordValue, private var mActivity: Activity?,
    private var fragment: FormFragment, private var fieldsLinearLayout: LinearLayout?) : AsyncTask<Any, Void, Int>() {
    /**
     * Set in doInBackground from the detected type and read by onPostExecute to choose between the
     * image preview and the file-name preview.
     */
    private var isImageFileSelected: Boolean = false
    private var bitmap: Bitmap? = null
    private var parentlayout: LinearLayout? = null
    private var result_success = 0
    private var fileName: String? = ""
    private val error_occured = 1
    private val file_size_limit_exceed = 2
    /**
     * Holds the status that doInBackground returns; it starts as success and is changed only by a
     * failure.
     */
    private var flag = result_success
    /**
     * Size in bytes, or -1 when the URI gives none; -1 / 1000000 is 0, so an unknown size passes
     * the size check.
     */
    private var size: Long = -1
    private val selectedzcfield: ZCField
    private val progressBar: RelativeLayout
    /**
     * Disabled in onPreExecute and re-enabled in onPostExecute whatever the result, so the user
     * can't change the field while the file loads.
     */
    private var fieldValueEditText: ZCCustomEditText? = null

    init {
        this.selectedzcfield = recordValue.getField()
        val fragmentView = fragment.getFragmentView()
        // The fragment's view must already exist when the task is built, or the !! throws here on
        // the calling thread.
        progressBar = fragmentView!!.findViewById<View>(fragment.getProgressBarId()) as RelativeLayout
    }

    @SuppressLint("NewApi")
    override fun doInBackground(vararg params: Any?): Int {
        // Each branch below fills fileName, size and filetype. Any other scheme leaves them at
        // their defaults (size -1, filetype empty), so the file is handled as a non-image.
        val contentResolver = mActivity!!.getContentResolver()
        var filetype = ""
        val scheme = selectedFileUri.getScheme()
        if (scheme == ContentResolver.SCHEME_FILE) {
            fileName = selectedFileUri.getLastPathSegment()
            if (fileName != null) {
                // A limit of 0 drops trailing empty parts, so "photo." splits into one part and
                // gets no type.
                val extension = fileName!!.split("\\.".toRegex(), 0).toTypedArray()
                // The last segment is the extension, so "a.b.jpg" yields "jpg".
                val type = if (extension.size > 1) extension[extension.size - 1] else null
                if (type != null && ZCBaseUtil.supportedImageFormats.contains(type)) {
                    filetype = "image"
                }
                try {
                    val filestream = contentResolver.openInputStream(selectedFileUri)
                    // The byte count the stream reports as available is taken as the size, and use
                    // closes the stream. Any failure, including a null stream, marks an error, but
                    // the steps below still run.
                    val bytes = filestream!!.use { it.available() }
                    size = bytes.toLong()
                } catch (e: Exception) {
                    flag = error_occured
                }
            }
        } else if (scheme == ContentResolver.SCHEME_CONTENT) {
            // For content URIs the MIME type, not the name, decides whether the file is an image.
            val type = contentResolver.getType(selectedFileUri)
            val cursor = contentResolver.query(selectedFileUri, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (nameIndex >= 0) {
                    fileName = cursor.getString(nameIndex)
                }
                if (sizeIndex >= 0) {
                    size = cursor.getLong(sizeIndex)
                }
                // A missing or empty display name is kept as an empty string, so the non-image
                // path in onPostExecute still accepts it.
                if (fileName.isNullOrEmpty()) {
                    fileName = ""
                }
                cursor.close()
            } else {
                // A null or empty cursor ends the task at once with an error, skipping the size
                // check.
                cursor?.close()
                flag = error_occured
                return flag
            }
            if (type != null) {
                // Only the part before the slash is kept, so "image/png" gives "image".
                filetype = type.split("/".toRegex(), 0).toTypedArray()[0]
            }
        }
        // Integer division compares whole millions of bytes: 50,999,999 bytes gives 50 and passes,
        // while 51,000,000 gives 51 and is refused.
        if (size / 1000000 <= 50) {
            if (filetype == "image") {
                isImageFileSelected = true
                // The path may be null; in that case the original path is not recorded and the
                // copy is made from the URI instead.
                val path: String? = ZCFormUtil.getPath(mActivity!!, selectedFileUri)
                //Rotate image if necessary
                var orientation = 0
                var filePath: String? = null
                if (path != null) {
                    recordValue.setOrgFilePath(path)
                    try {
                        val ei = ExifInterface(path)
                        // If the EXIF data can't be read, orientation stays 0 and rotateBitmap is
                        // called with 0.
                        orientation = ei.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                    } catch (e: IOException) {
                    }

                    filePath = ZCFormUtil.storeImagefromPath(path, mActivity!!)
                    if (filePath != null) {
                        recordValue.setFilePath(filePath)
                    }
                }
                // Fall back to copying from the URI when no copy could be made from the path
                if (filePath == null) {
                    filePath = ZCFormUtil.storeImageFromURI(selectedFileUri, mActivity!!)
                    if (filePath != null) {
                        recordValue.setFilePath(filePath)
                    }
                }
                // The preview bitmap is decoded from the URI with 900 by 900 bounds, separately
                // from the stored copy; a null bitmap makes onPostExecute show an alert.
                bitmap = ZCFormUtil.decodeBitMapFromURI(mActivity!!, selectedFileUri, 900, 900)
                if (bitmap != null) {
                    bitmap = ZCFormUtil.rotateBitmap(bitmap!!, orientation)
                }

            } else {
                isImageFileSelected = false
                try {
                    val filestream = contentResolver.openInputStream(selectedFileUri)
                    // The opened stream itself becomes the field's file value and isn't closed
                    // here. onPostExecute treats a null value as a failure to read the file.
                    recordValue.setFileValue(filestream as Any)
                } catch (e: FileNotFoundException) {
                    flag = error_occured
                }

            }
        } else {
            flag = file_size_limit_exceed
        }
        return flag
    }

    override fun onPostExecute(result: Int) {
        // Any result other than success hides the progress view and shows an alert that matches
        // the status code.
        if (result == result_success) {
            if (isImageFileSelected) {
                if (bitmap != null) {
                    // The flag is set on the record value held by the field, which the code
                    // reaches separately from the recordValue passed in.
                    selectedzcfield.getRecordValue()!!.setFileUploadImageType(true)
                    recordValue.setFileSelected(true)
                    recordValue.setValue("")

                    val zcField = recordValue.getField()
                    val parent = if (zcField.isSubformField()) {
                        // For subform fields the layout comes from a shared user object keyed by
                        // the field name, which is then removed. onPreExecute read the same key
                        // without removing it, so it must run first.
                        val layout = ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT" + zcField.getFieldName()) as LinearLayout
                        ZCBaseUtil.removeUserObject("FILE_UPLOAD_UI_OBJECT" + zcField.getFieldName())
                        layout
                    } else fieldsLinearLayout!!.findViewWithTag(zcField.getFieldName()) as LinearLayout

                    val fieldValueBeforeSelectLayout = parent.findViewById<View>(R.id.fieldValueBeforeSelect) as RelativeLayout
                    val selectedFileLayout = parent.findViewById<View>(R.id.previewLayoutAfterSelect) as RelativeLayout
                    val imagePreviewLayout = parent.findViewById<View>(R.id.previewImageLayout) as RelativeLayout
                    val filePreviewLayout = parent.findViewById<View>(R.id.filePreviewLayout) as LinearLayout

                    fieldValueBeforeSelectLayout.visibility = View.GONE
                    selectedFileLayout.visibility = View.VISIBLE
                    filePreviewLayout.visibility = View.GONE
                    imagePreviewLayout.visibility = View.VISIBLE

                    val imagePreview = parent.findViewById<View>(R.id.previewImageView) as ImageView
                    imagePreview.setImageBitmap(bitmap)
                    // The bitmap is kept both as the preview layout's tag and as the record's file
                    // value.
                    selectedFileLayout.tag = bitmap
                    recordValue.setFileValue(bitmap)

                    // Focus moves to the parent only when some view in the activity holds focus.
                    if (mActivity!!.currentFocus != null) {
                        fragment.requestFocusToParent()
                    }

                    fileName?.let {
                        recordValue.setFileName(it)
                    }
                    progressBar.visibility = View.GONE
                    // The fragment takes over from here: it may start the upload, then runs its
                    // user-input handling for the field.
                    fragment.checkAndDoUploadFile(recordValue.field, recordValue)
                    fragment.checkAndCallOnUserInput(zcField)
                } else {
                    ZCBaseUtil.showAlertDialog(mActivity!!, mActivity!!.resources.getString(R.string.could_not_retrieve_file), "")
                }
            } else if (fileName != null && recordValue.getFileValue() != null) {
                selectedzcfield.getRecordValue()!!.setFileUploadImageType(false)
                recordValue.setFileSelected(true)
                var filename = fileName
                // Spaces become underscores before the length check, so "my file.pdf" becomes
                // "my_file.pdf".
                if (filename!!.contains(" ")) {
                    filename = filename.replace(" ", "_")
                }
                // A long name with dots keeps its first segment, cut so that the name with its last
                // extension has at most 49 characters, and that extension. For example,
                // "<60 x a>.b.pdf" becomes "<45 x a>.pdf". A long name without a dot is cut to its
                // first 49 characters.
                if (filename.length > 50) {
                    if (filename.contains(".")) {
                        val split = filename.split("\\.".toRegex(), 0).toTypedArray()
                        if (split.isNotEmpty()) {
                            // At least one character of the first segment is kept, even when the
                            // extension has 48 or more characters.
                            val tempName = split[0].take((48 - split[split.size - 1].length).coerceAtLeast(1))
                            if (split.size > 2) {
                                filename = tempName + "." + split[split.size - 1]
                            } else if (split.size > 1) {
                                // With two segments, split[1] is the extension.
                                filename = tempName + "." + split[1]
                            }
                        }
                    } else {
                        // A 60-character name without dots keeps its first 49 characters.
                        filename = filename.substring(0, 49)
                    }
                }
                fileName = filename
                val fileExtension = filename.substring(filename.lastIndexOf(".") + 1)
                if (selectedzcfield.isSubformField()) {
                    parentlayout = ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT" + selectedzcfield.getFieldName()) as LinearLayout
                    ZCBaseUtil.removeUserObject("FILE_UPLOAD_UI_OBJECT" + selectedzcfield.getFieldName())
                } else {
                    parentlayout = fieldsLinearLayout!!.findViewWithTag(selectedzcfield.getFieldName()) as LinearLayout
                }
                val fieldValueBeforeSelectLayout = parentlayout!!.findViewById<View>(R.id.fieldValueBeforeSelect) as RelativeLayout
                val selectedFileLayout = parentlayout!!.findViewById<View>(R.id.previewLayoutAfterSelect) as RelativeLayout

                fieldValueBeforeSelectLayout.visibility = View.GONE
                selectedFileLayout.visibility = View.VISIBLE

                val previewImageLayout = parentlayout!!.findViewById<View>(R.id.previewImageLayout) as RelativeLayout
                val filePreviewLayout = parentlayout!!.findViewById<View>(R.id.filePreviewLayout) as LinearLayout

                previewImageLayout.visibility = View.GONE
                filePreviewLayout.visibility = View.VISIBLE

                val filenametextView = parentlayout!!.findViewById<View>(R.id.filePreviewTextView) as ZCCustomTextView
                filenametextView.text = filename

                val filetype: TextView = parentlayout!!.findViewById<View>(R.id.imgViewForFileIconAfterFileUploaded) as ZCCustomTextView

                // With no dot, lastIndexOf gives -1, so the whole name is passed as the extension.
                val fileImage = ZCFormUtil.getFileTypeIconString(filename.substring(filename.lastIndexOf(".") + 1), mActivity!!)
                filetype.text = fileImage
                recordValue.setFileName(filename)
                progressBar.visibility = View.GONE
                fragment.checkAndDoUploadFile(recordValue.field, recordValue)
                fragment.checkAndCallOnUserInput(selectedzcfield)
            } else {
                ZCBaseUtil.showAlertDialog(mActivity!!, mActivity!!.resources.getString(R.string.could_not_retrieve_file), "")
            }
            // The progress view is hidden here as well, so the alert branches also clear it.
            progressBar.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            if (result == error_occured) {
                ZCBaseUtil.showAlertDialog(mActivity!!, mActivity!!.getString(R.string.file_cannot_be_loaded), "")
            } else if (result == file_size_limit_exceed) {
                // The refused size, in bytes, goes into the analytics event before the alert is
                // shown.
                val informationMap = HashMap<String, String>(2)
                informationMap.put("File size of the file tried to upload", size.toString())
                ZOHOCreator.addJAnalyticsEvent(4020, informationMap)
                ZCBaseUtil.showAlertDialog(mActivity!!, mActivity!!.getString(R.string.form_label_filesizeexceeds), "")
            }
        }
        // Runs for every result, undoing the disable done in onPreExecute.
        fieldValueEditText?.isEnabled = true
    }

    override fun onPreExecute() {
        // Runs on the main thread before doInBackground, so the progress view is shown before any
        // file work starts.
        progressBar.visibility = View.VISIBLE

        val zcField = recordValue.getField()
        val parent = if (zcField.isSubformField()) {
            // The user object is only read here; the image and non-image success paths in
            // onPostExecute remove it.
            ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT" + zcField.getFieldName()) as LinearLayout
        } else fieldsLinearLayout!!.findViewWithTag(zcField.getFieldName()) as LinearLayout
        fieldValueEditText = parent.findViewById<View>(R.id.mediaFieldValueEditText) as ZCCustomEditText
        fieldValueEditText!!.isEnabled = false
    }
}
