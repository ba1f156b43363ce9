/*
 * Loads the bitmap for an image, signature or file-upload form field on a background thread and
 * then applies it to the field's views and record value. onPreExecute shows the progress bar and
 * the disabled overlay, and marks the layout as loading. doInBackground picks a source: for file
 * uploads it builds a download URL from the stored display value. For other types it reuses a
 * bitmap already on the record value, decodes a local "/data/" path, or resolves the value into a
 * URLPair and downloads it. The flags and paths set in the background (isImageLink, isAnnotated,
 * the rewritten value, the original-image path) decide how onPostExecute stores the result before
 * it clears the loading flags.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

import java.net.MalformedURLException
import java.util.ArrayList

/**
 * Parameters passed to execute are ignored; the result is a Bitmap, or null when no source could
 * be resolved or the download produced nothing.
 */
internal class BitmapDownloaderTask : AsyncTask<Any?, Any?, Any?> {
    /**
     * Set when the value turns out to be a link rather than a stored file. onPostExecute then does
     * not store the bitmap as the file value, and for IMAGE fields with no bitmap it shows the
     * link editor instead.
     */
    private var isImageLink = false
    /**
     * True only for a "/sharedBy/" path whose record value has non-empty annotateJson; it makes
     * doInBackground fetch the unannotated original as well.
     */
    private var isAnnotated = false
    /**
     * Stays null until onPreExecute looks it up, and onPostExecute dereferences it with !!, so
     * onPreExecute must run first.
     */
    private var imageDisabledView: View? = null
    private var zcFieldlLayoutAndroid: ZCFieldlLayoutAndroid? = null
    /**
     * The "-1" default is always replaced in the constructor by the fragment's recordID.
     */
    private var recordId: String = "-1"
    private var mActivity: AppCompatActivity? = null
    private var zcField: ZCField
    private var recValue: ZCRecordValue
    private var viewLinkName: String
    private var view: View
    private var formComponent: ZCComponent? = null
    private var progressBar: ProgressBar
    private var imageView: ImageView
    /**
     * Mutable because doInBackground may replace it with an img tag's src or strip the export
     * server domain from it; onPostExecute sees the rewritten form.
     */
    private var value: String?
    private var nonAnnotatedImageUrlPair: URLPair? = null
    /**
     * Stays empty unless the original image was downloaded and stored; onPostExecute uses the
     * annotated path only when this is non-empty.
     */
    private var nonAnnotatedOriginalImagePath: String = ""

    constructor(
        formComponent: ZCComponent,
        recValue: ZCRecordValue,
        zcField: ZCField,
        viewLinkName: String,
        view: View,
        progressBar: ProgressBar,
        imageView: ImageView,
        value: String?,
        zcFieldlLayoutAndroid: ZCFieldlLayoutAndroid,
    ) {
        this.formComponent = formComponent
        this.zcField = zcField
        this.viewLinkName = viewLinkName
        this.view = view
        this.progressBar = progressBar
        this.imageView = imageView
        this.recValue = recValue
        this.value = value
        this.zcFieldlLayoutAndroid = zcFieldlLayoutAndroid
        // A null activity is kept, and in that case the step that stores the unannotated original
        // is skipped.
        this.mActivity = zcFieldlLayoutAndroid.fragment.activity as AppCompatActivity?
        this.recordId = zcFieldlLayoutAndroid.fragment.recordID
    }

    override fun doInBackground(vararg params: Any?): Any? {
        var returnBitmapObject: Bitmap? = null
        if (zcField.type == ZCFieldType.FILE_UPLOAD) {
            if (viewLinkName.isNotEmpty()) {
                var creatorURLPair: URLPair? = null
                try {
                    // The display value holds the stored path; when it starts with "/", only its
                    // last segment is sent as the file name.
                    val pathVal: String = zcField.recordValue!!.displayValue!!
                    var fieldApiName: String = zcField.fieldName
                    // A subform field is addressed through its parent, e.g. parent "items" and
                    // field "photo" give "items.photo".
                    if (zcField.isSubformField && zcField.baseForm!!.baseSubFormField != null) {
                        fieldApiName = zcField.baseForm!!.baseSubFormField!!.fieldName +"."+fieldApiName
                    }
                    if (pathVal.startsWith("/")) {
                        // For "/a/b/pic.png" the split gives ["", "a", "b", "pic.png"], so
                        // fileName is "pic.png".
                        val arrayPathVal = pathVal.split("/".toRegex()).toTypedArray()
                        val fileName: String = arrayPathVal.get(arrayPathVal.size - 1)
                        creatorURLPair =
                            ZOHOCreator.getFileDownloadURLPair(fileName,formComponent!!.appOwner, formComponent!!.appLinkName, viewLinkName, true, fieldApiName,null,null,recordId,formComponent!!.getZCApp())
                    } else if (pathVal.isNotEmpty()) {
                        creatorURLPair =
                            ZOHOCreator.getFileDownloadURLPair(zcField.recordValue!!.displayValue!!, formComponent!!.appOwner, formComponent!!.appLinkName, viewLinkName, true, fieldApiName,null,null,recordId,formComponent!!.getZCApp())
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
                // Runs after the catch, so after a MalformedURLException this line is still
                // reached, with a null pair.
                returnBitmapObject = ZCBaseUtil.downloadBitmapFromUrl(creatorURLPair, false, false, true, false)
            }
        } else {
            // A bitmap already held on the record value is returned as is, and no download
            // happens.
            var currentValue: Bitmap? = null
            try {
                // If the file value is not a Bitmap, the ClassCastException is only printed and
                // currentValue stays null, so the code goes on to download.
                if (zcField.recordValue!!.getFileValue() != null) {
                    currentValue = zcField.recordValue!!.getFileValue() as Bitmap
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
            // A local path containing "/data/" is decoded from disk and returned at once, even if
            // currentValue was already set; IMAGE fields pass 600, 600 to the decoder.
            if(!value.isNullOrEmpty() && value!!.contains("/data/")) {
                return (if (zcField.type == ZCFieldType.IMAGE) {
                   ZCFormUtil.decodeBitmapFromFile(value!!, 600, 600)
                } else {
                    ZCFormUtil.getImageFromPath(value!!)
                }
                        )
            }
            if (currentValue == null) {
                var creatorURLPair: URLPair? = null
                try {
                    var paramList: ArrayList<BasicNameValuePair> = ArrayList()
                    val pathVal = zcField.recordValue!!.displayValue!!
                    val arrayPathVal = pathVal.split("/".toRegex()).toTypedArray()
                    try {
                        // For annotated images the annotation JSON is fetched synchronously before
                        // any URL is built; the file name falls back to "" if taking the last
                        // segment throws.
                        if (zcField.type == ZCFieldType.IMAGE && zcField.isAnnotate) {
                            val annotatedFileName = try {
                                arrayPathVal.get(arrayPathVal.size - 1)
                            } catch (e: Exception) {
                                ""
                            }
                            ZOHOCreatorFormUtil.downloadAnnotatedJsonForImageSync(ZCBaseUtil.isNetworkAvailable(mActivity), recordId, formComponent,viewLinkName,zcField,annotatedFileName)
                        }
                        var imageTransformQueryParameter: String? = null
                        if (zcField.type == ZCFieldType.IMAGE) {
                            // Only IMAGE fields carry this transform parameter; it is passed on
                            // only for unannotated "/sharedBy/" downloads.
                            imageTransformQueryParameter = "1310"
                        }
                        try {
                            // An HTML img tag is reduced to its src, and the value is then handled
                            // as a link.
                            if (value!!.contains("<img src")) {
                                value = FormFragment.getSrcFromImageTag(value!!)
                                isImageLink = true
                            }
                            // Link as it was before the export server domain is stripped below
                            val imageUrl = value!!
                            var isCreatorUrl = false
                            // Decided on the unstripped value, so a full export or live URL still
                            // counts as a creator URL after value becomes a relative path.
                            if (ZOHOCreator.isCreatorLiveUrl(imageUrl) || value!!.contains(ZCURL.getCreatorExportServerURLWithoutPrefix()) || value!!.contains("creator.localzoho.com") || value!!.contains("creatorexport.localzoho.com")) {
                                isCreatorUrl = true
                            }
                            if (value!!.contains(ZOHOCreator.getCreatorExportServerDomain())) {
                                isImageLink = true
                                value = value!!.substring(value!!.indexOf(ZOHOCreator.getCreatorExportServerDomain(), 0, ignoreCase = false) +ZOHOCreator.getCreatorExportServerDomain().length)
                            }
                            // For shared paths the file name comes from the display value's last
                            // segment, not from value, and the method name is prefixed with the
                            // subform field name when there is one.
                            if(value!!.startsWith("/sharedBy/")){
                                var httpDownloadURLMethodName = zcField.fieldName
                                val fileName: String = arrayPathVal.get(arrayPathVal.size - 1)
                                var originalImageFieldName = ""
                                if (zcField.baseForm!!.baseSubFormField != null) {
                                    originalImageFieldName = zcField.baseForm!!.baseSubFormField!!.fieldName
                                    httpDownloadURLMethodName = originalImageFieldName +"."+httpDownloadURLMethodName
                                }
                                // Annotated images are requested without the transform parameter.
                                var conditionToUseType: String? = null
                                if (!zcField.isAnnotate) {
                                    conditionToUseType = imageTransformQueryParameter
                                }
                                creatorURLPair = ZOHOCreator.getFileDownloadURLPair(fileName,formComponent!!.appOwner, formComponent!!.appLinkName, viewLinkName, true, httpDownloadURLMethodName, conditionToUseType,null,recordId,formComponent!!.getZCApp())
                                // A non-empty annotateJson switches to the annotated flow and also
                                // builds the URL of the unannotated original, addressed by the
                                // same file name.
                                if(zcField.recordValue!!.annotateJson != null && zcField.recordValue!!.annotateJson.isNotEmpty()){
                                    isAnnotated= true;
                                    val annotatedFileName =  arrayPathVal.get(arrayPathVal.size - 1)
                                    nonAnnotatedImageUrlPair = ZOHOCreatorFormUtil.getFileDownloadURLForNonAnnotatedOrigImage (recordId,annotatedFileName,formComponent!!.appOwner,formComponent!!.appLinkName,viewLinkName,originalImageFieldName,httpDownloadURLMethodName,formComponent!!.getZCApp())
                                }
                            } else if (value!!.contains("/")) {
                                // Creator URLs and relative paths are resolved through the JSON
                                // parser helper using the full imageUrl; any other link is
                                // downloaded directly as given.
                                if (isCreatorUrl || value!!.startsWith("/")) {
                                    isImageLink = true
                                    creatorURLPair =
                                        JSONParserKt.getCreatorFileDownloadUrlPair(imageUrl,null)
                                } else {
                                    creatorURLPair = URLPair(value!!, null, null)
                                    isImageLink = true
                                }
                            } else {

                                // Values with no "/" produce a URL only for SIGNATURE fields; for
                                // other types creatorURLPair stays null and the task returns null.
                                if (ZCFieldType.SIGNATURE == zcField.type) {
                                    if (viewLinkName.isEmpty()) {
                                        // Returning null here skips the rest of the method;
                                        // onPostExecute handles it as a missing bitmap.
                                        return null
                                    } else {

                                            var fileName = arrayPathVal.get(arrayPathVal.size - 1)
                                            // The default name comes from recValue's field; inside
                                            // a subform it is replaced by parent name plus "."
                                            // plus zcField's own name.
                                            var httpDownloadURLMethodName = recValue.field.fieldName
                                            if (zcField.baseForm!!.baseSubFormField != null) {
                                                var name = zcField.baseForm!!.baseSubFormField!!.fieldName
                                                httpDownloadURLMethodName = name + "." + zcField.fieldName
                                            }
                                            creatorURLPair =
                                                ZOHOCreator.getFileDownloadURLPair(fileName,formComponent!!.appOwner, formComponent!!.appLinkName, viewLinkName, true, httpDownloadURLMethodName, imageTransformQueryParameter,null,recordId,formComponent!!.getZCApp())
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            if (e is IndexOutOfBoundsException) {
                                ZOHOCreator.addJAnalyticsNonFatelException("BitmapDownloaderTask, pathVal : " + pathVal, e)
                            }
                        }
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    }
                    if (creatorURLPair != null) {
                        creatorURLPair.addParamsToParamList(paramList)
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
                // Without a pair, currentValue stays null, and so does the result.
                if (creatorURLPair != null) {
                    if (zcField.type == ZCFieldType.SIGNATURE) {
                        val downloadBitmap=ZCBaseUtil.downloadBitmapFromUrl(creatorURLPair, true, false, true, false)
                        // Signatures are scaled to exactly 600x200 with filtering, whatever their
                        // original aspect ratio.
                        downloadBitmap?.let {currentValue = Bitmap.createScaledBitmap(it, 600, 200, true) }
                    } else {
                        // The unannotated original is downloaded, written to a file and then
                        // recycled, so only its path is kept; the path stays empty if there is no
                        // activity or the store returns null.
                        if(isAnnotated){
                            val isDownloadAnnotatedImage = true
                            val downloadBitmap=ZCBaseUtil.downloadBitmapFromUrl(nonAnnotatedImageUrlPair, isDownloadAnnotatedImage, false, true, false)

                            downloadBitmap?.let {
                                mActivity?.let {
                                    val filePath = ZCFormUtil.storeBitmapToPath(downloadBitmap,mActivity!!)
                                    filePath?.let {
                                        nonAnnotatedOriginalImagePath = filePath!!
                                    }
                                    downloadBitmap.recycle()
                                }
                            }
                        }
                        // The image that is displayed and returned is always the one from the main
                        // pair, for annotated images too.
                        currentValue = ZCBaseUtil.downloadBitmapFromUrl(creatorURLPair, false, false, true, false)
                    }
                }
            }
            returnBitmapObject = currentValue
        }
        return returnBitmapObject
    }

    @SuppressLint("NewApi")
    override fun onPostExecute(result: Any?) {
        // Runs on the UI thread with the value doInBackground returned.
        val bitmap = result as Bitmap?
        val imageLinkLayout = view.findViewById<RelativeLayout>(R.id.imageLinkLayout)
        val linkValueEditText = view.findViewById<ZCCustomEditText>(R.id.linkValueEditText)
        val selectedImageLayout = view.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
        val placeHolderTextView = view.findViewById<ZCCustomTextView>(R.id.image_place_holder)

        bitmap?.let {
            // Link images are not stored as the file value, because the record keeps the link
            // itself.
            if(!isImageLink) {
                // Annotated image with a stored original: the record gets the original's file path
                // plus the annotated bitmap; otherwise only the bitmap is stored.
                if(isAnnotated && nonAnnotatedOriginalImagePath.isNotEmpty()) {
                    recValue.setFilePath(nonAnnotatedOriginalImagePath);
                    recValue.setAnnotatedFileValue(bitmap)
                }else{
                    recValue.setFileValue(bitmap)
                }
            }

            if (zcField.type == ZCFieldType.IMAGE) {
                selectedImageLayout!!.tag = bitmap
                imageView.setImageBitmap(bitmap)
                progressBar.visibility = View.GONE
                placeHolderTextView!!.visibility = View.GONE
                // Not null here as long as onPreExecute found R.id.imageDisabledView in this view.
                imageDisabledView!!.visibility = View.GONE
            } else if (zcField.type == ZCFieldType.SIGNATURE) {
                progressBar.visibility = View.GONE
                imageDisabledView!!.visibility = View.GONE
                imageView.setImageBitmap(bitmap)
            } else if (zcField.type == ZCFieldType.FILE_UPLOAD) {
                // File uploads that decode as a bitmap are marked as image-type uploads and hold
                // the bitmap on the record value.
                zcField.recordValue!!.setFileUploadImageType(true)
                zcField.recordValue!!.setFileValue(bitmap)
                progressBar.visibility = View.GONE
                placeHolderTextView!!.visibility = View.GONE
                imageDisabledView!!.visibility = View.GONE
                imageView.setImageBitmap(bitmap)
                selectedImageLayout!!.tag = bitmap
            }
        } ?: run {
            // IMAGE with no bitmap: a link value is written back to the record and shown in the
            // link editor with the preview hidden; otherwise the empty placeholder is shown.
            if (zcField.type == ZCFieldType.IMAGE) {
                if (isImageLink) {
                    zcField.recordValue!!.setValue(value!!)
                    progressBar.visibility = View.GONE
                    placeHolderTextView!!.visibility = View.GONE
                    imageDisabledView!!.visibility = View.GONE
                    selectedImageLayout!!.visibility = View.GONE
                    imageLinkLayout!!.visibility = View.VISIBLE
                    linkValueEditText!!.setText(value)
                } else {
                    progressBar.visibility = View.GONE
                    placeHolderTextView!!.visibility = View.VISIBLE
                    imageDisabledView!!.visibility = View.GONE
                }
            }else if (zcField.type == ZCFieldType.FILE_UPLOAD) {
                var fileName: String? = null
                // FILE_UPLOAD with no bitmap: the file name is the display value's last segment
                // when value starts with "/", value itself when non-empty, and null when value is
                // empty.
                if (value!!.startsWith("/")) {
                        val pathVal: String = zcField.recordValue!!.displayValue!!
                        val arrayPathVal = pathVal.split("/".toRegex()).toTypedArray()
                        fileName = arrayPathVal.get(arrayPathVal.size - 1)
                 } else if(value!!.isNotEmpty()){
                     fileName = value!!;
                }
                zcField.recordValue!!.fileName = fileName
            }
            // Runs for every field type with no bitmap, signatures included, so the spinner and
            // overlay are always hidden.
            progressBar.visibility = View.GONE
            imageDisabledView!!.visibility = View.GONE
        }
        // Set after either branch; together with onPreExecute these flags tell the layout whether
        // a load is in progress and whether it has finished.
        zcFieldlLayoutAndroid!!.imageObtained = true
        zcFieldlLayoutAndroid!!.bitmapLoaderRunning = false
    }

    /**
     * Runs on the UI thread before doInBackground; it must set imageDisabledView, which
     * onPostExecute uses.
     */
    override fun onPreExecute() {
        progressBar.visibility = View.VISIBLE
        imageDisabledView = view.findViewById(R.id.imageDisabledView)
        imageDisabledView!!.visibility = View.VISIBLE
        zcFieldlLayoutAndroid!!.imageObtained = false
        zcFieldlLayoutAndroid!!.bitmapLoaderRunning = true
        super.onPreExecute()
    }
}
