/*
 * Uploads a value chosen for a form field (image, signature, audio, video or generic file) to the
 * server as a multipart POST, then writes the parsed reply back onto the record value.
 * doFileUpload filters out values that need no upload and hands the rest to upload, which calls
 * the value-based postFile. That postFile turns the value into an InputStream, re-encoding bitmaps
 * and copying EXIF data across. The stream-based postFile then builds the upload URL, and
 * postFileHttpUrlConnection sends the bytes and turns failures into ZCException.
 * uploadFileForFieldAction runs the same work on a FileUploaderThread and waits for it.
 */
package com.zoho.creator.framework.model.components.form

import android.graphics.Bitmap
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import org.apache.commons.imaging.Imaging
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants

/**
 * Holds one field, its form and the value being uploaded for a single upload; instances are only
 * created inside doFileUpload, which calls upload right away.
 */
class FileUploader(private var field: ZCField, private var zcForm: ZCForm, private var recordValue: ZCRecordValue) {
    /**
     * Posts the value with the form's view link name; AUDIO and VIDEO values that have a file path
     * then drop their file value, because doFileUpload reloads it from that path with
     * ZCForm.getFile before the next upload.
     */
    @Throws(ZCException::class)
    private suspend fun upload() {
        val viewLinkName = zcForm.getViewLinkName()
        postFile(zcForm, field, recordValue, viewLinkName)
        if (field.getType() === ZCFieldType.AUDIO || field.getType() === ZCFieldType.VIDEO) {
            val filePath = recordValue.getFilePath()
            if (filePath.length > 0) {
                recordValue.setFileValue(null)
            }
        }
    }

    companion object {
        /**
         * Lives in the companion, so every upload shares it: postFile resets it and sets it for
         * annotated images, and postFileHttpUrlConnection only reads it for its failure report,
         * where concurrent uploads may see each other's value.
         */
        private var isImageAnnotation = false

        /**
         * Entry point for one record value; it does nothing unless a file is selected, and form
         * must be non-null once an upload actually starts.
         */
        @Throws(ZCException::class)
        suspend fun doFileUpload(value: ZCRecordValue, form: ZCForm?) {
            val field = value.getField()
            if (value.isFileSelected()) {
                val imageType = field.getImageType()
                // An IMAGE value that already holds an <img tag or an http or https URL is left
                // alone; getValue() must be non-null here or the !! throws.
                if (field.getType() === ZCFieldType.IMAGE) {
                    val value = value.getValue()!!
                    if (value.contains("<img") || value.startsWith("http://") || value.startsWith("https://")) {
                        return
                    }
                }
                // Refreshes the file value from the stored path so the upload reads the file
                // itself rather than a value that upload may have cleared.
                if (field.getType() === ZCFieldType.AUDIO || field.getType() === ZCFieldType.VIDEO) {
                    if (value.getFilePath().length > 0) {
                        val fileValue = value.getFileValue()
                        value.setFileValue(ZCForm.getFile(value.getFilePath()))
                    }
                }
                // Selection is checked again after the refresh, and image type 1 is never uploaded
                // here; postFile also avoids the bitmap path for that type.
                if (value.isFileSelected() && imageType != 1) {
                    FileUploader(field, form!!, value).upload()
                }
            }
        }

        /**
         * Builds the upload URL and its query parameters for one field and streams inputStream to
         * it; the stream is closed by postFileHttpUrlConnection whatever the outcome, so callers
         * must not reuse it.
         */
        @Throws(ZCException::class)
        suspend fun postFile(
            form: ZCForm,
            field: ZCField,
            `is`: InputStream?,
            valueObject: ZCRecordValue,
            viewLinkName: String?
        ) {
            var inputStream = `is`
            var fileName = valueObject.getFileName()
            val isSubFormBaseField = field.isSubformField
            val baseFormTitle: String?
            val baseFormLinkName = form.componentLinkName
            baseFormTitle = form.componentLinkName

            var fieldName = field.fieldName
            // Subform fields are addressed by the parent subform field's name, a dot, then the
            // field's own name, for example Items plus Photo gives Items.Photo.
            if (isSubFormBaseField) {
                val baseForm: ZCForm? = field.baseForm
                fieldName = baseForm!!.baseSubFormField!!.fieldName + "." + fieldName
            }
            var isFeedbackForm = false
            val zcform = form
            // Feedback forms are later posted without an Authorization header.
            zcform.isFeedbackForm.also { isFeedbackForm = it }
            val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH)
            val date = Date()
            val stringDate = dateFormat.format(date)
            // Fallback names: AUDIO with no name gets the field name, a space, the current time in
            // the format above and .mp3; SIGNATURE always becomes fieldName.png, even when a name
            // exists; any other unnamed value gets the same timestamp pattern with .jpg.
            if (field.getType() === ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
                fileName = field.fieldName + " " + stringDate + ".mp3"
            } else if (field.getType() === ZCFieldType.SIGNATURE) {
                fileName = field.fieldName + ".png"
            } else if (fileName == null || fileName == "") {
                fileName = field.fieldName + " " + stringDate + ".jpg"
            }
            var stringBuffer: StringBuffer? = null
            val nameValuePairs: ArrayList<BasicNameValuePair> = ArrayList<BasicNameValuePair>()
            nameValuePairs.add(BasicNameValuePair("formAccessType", form.formType.toString()))
            if (viewLinkName != null && viewLinkName.length > 0) {
                nameValuePairs.add(BasicNameValuePair("viewLinkName", viewLinkName))
            }
            // The record ID is sent only when the form is editing a record, where "-1" means no
            // record.
            if (form.viewForEditRecordID != "-1") {
                nameValuePairs.add(BasicNameValuePair("ID", form.viewForEditRecordID.toString()))
            }
            // Forms opened from a lookup field add the parameters from getRelatedParamsForFormV2
            // to the same list.
            val baseLookUpField: ZCField? = form.baseLookupField
            if (baseLookUpField != null) {
                nameValuePairs.addAll(
                    ZOHOCreatorNew.getRelatedParamsForFormV2(
                        form,
                        baseLookUpField
                    )
                )
            }
            // Reset before each post so the failure report reflects this upload rather than an
            // earlier one.
            isImageAnnotation = false
            if (field.getType() === ZCFieldType.IMAGE) {
                if (field.isAnnotate) {
                    isImageAnnotation = true
                    var annotateJson = valueObject.getAnnotateJson()
                    // An annotated image with no annotation JSON sends "{}". The JSON is
                    // URL-encoded here because the query string built below appends values as they
                    // are; if encoding fails, neither annotatejson nor fieldname is added.
                    if (annotateJson == null || annotateJson.length <= 0) {
                        annotateJson = "{}"
                    }
                    try {
                        annotateJson = URLEncoder.encode(annotateJson, "UTF-8")
                        nameValuePairs.add(BasicNameValuePair("annotatejson", annotateJson))
                        nameValuePairs.add(BasicNameValuePair("fieldname", field.fieldName))
                    } catch (e: UnsupportedEncodingException) {
                    }
                }
            }
            val urlPair: URLPair =
                FormAPI.V2.fileUploadURL(
                    form.appOwner,
                    form.appLinkName,
                    baseFormLinkName,
                    fieldName,
                    form.formType,
                    nameValuePairs,
                    form.zCApp
                )
            var url = urlPair.url
            stringBuffer = StringBuffer(url)
            val parameters = urlPair.nvPair
            // Example: a URL ending in upload, with pairs (x,1) and (y,2), becomes upload?x=1&y=2.
            // A URL already ending in ? gets no second one, and no & follows the last pair.
            if (!url.endsWith("?")) {
                stringBuffer.append("?")
            }
            if (parameters != null) {
                var i = 0
                val j = parameters.size
                while (i < j) {
                    val pair: BasicNameValuePair = parameters[i]
                    stringBuffer.append(pair.getName()).append("=").append(pair.getValue())
                    if (i != parameters.size - 1) {
                        stringBuffer.append("&")
                    }
                    i++
                }
            }
            url = stringBuffer.toString()
            // The pool size is only passed through so the failure report can include it.
            val filePoolExecutorSize = form.fileUploaderThreadPoolSize
            val headerMap: Map<String, String>? = urlPair.headers
            val response = postFileHttpUrlConnection(
                fileName,
                url,
                inputStream,
                isFeedbackForm,
                filePoolExecutorSize,
                headerMap
            )
            // The parsed reply, such as the stored file reference, is written into valueObject by
            // parseAndSetFileUploadResponseV2.
            if (response != null) {
                JSONParserNew.parseAndSetFileUploadResponseV2(response, valueObject)
            }
        }

        /**
         * Turns the record value into an InputStream and passes it to the stream-based postFile.
         * Sources are checked in order: a local DB image, then a bitmap loaded from the file path,
         * then the stored file value. It returns without posting when none of them is available.
         */
        @Throws(ZCException::class)
        suspend fun postFile(
            form: ZCForm,
            field: ZCField,
            value: ZCRecordValue,
            viewLinkName: String?
        ) {
            var fileValue: Any? = null
            // A stream value is replaced by the result of copyInputStream, and that result is what
            // gets posted.
            if (value.getFileValue() != null && value.getFileValue() is InputStream) {
                fileValue = ZOHOCreatorFormUtil.copyInputStream(value)
            } else {
                fileValue = value.getFileValue()
            }
            val filePath = value.getFilePath()
            val data = value.getValue()
            // Values under /data/ point to an image kept in the local record DB
            val length = data.length
            // The DB image is used only when the value starts with /data/ and no file path is set.
            // A missing DB helper or image leaves offlineImg null, and the code then falls through
            // to fileValue.
            val offlineImg: ByteArray?
            if (length > 0 && data.startsWith("/data/") && filePath.length == 0) {
                val dbHelper = ZOHOCreator.getRecordDBHelper()
                offlineImg = dbHelper?.getImageBitmap(data)
            } else {
                offlineImg = null
                // Image fields other than type 1 and image-type FILE_UPLOAD values are reloaded
                // from their path with getFinalImageFromPath; a null result falls back to the
                // stored file value.
                if (field
                        .getType() === ZCFieldType.IMAGE && field
                        .getImageType() != 1 || (field.getType() === ZCFieldType.FILE_UPLOAD && value.isFileUploadImageType())
                ) {
                    if (filePath.length > 0) {
                        fileValue = ZOHOCreatorFormUtil.getFinalImageFromPath(filePath)
                        if (fileValue == null) {
                            fileValue = value.getFileValue()
                        }
                    }
                }
            }

            var inputStream: InputStream? = null
            if (offlineImg != null) {
                inputStream = ByteArrayInputStream(offlineImg)
            } else {
                // With neither an offline image nor a file value there is nothing to send, so no
                // request is made.
                if (fileValue == null) {
                    return
                } else if (field
                        .getType() === ZCFieldType.IMAGE || field
                        .getType() === ZCFieldType.SIGNATURE || (field
                        .getType() === ZCFieldType.FILE_UPLOAD && value.isFileUploadImageType())
                ) {
                    try {
                        val bos = ByteArrayOutputStream()
                        var byteArray: ByteArray? = null
                        // On this branch fileValue must be a Bitmap, because the cast's
                        // ClassCastException is not caught. Signatures are encoded as PNG, where
                        // Android ignores the quality of 100; every other image is encoded as JPEG
                        // at quality 80.
                        if (field.getType() === ZCFieldType.SIGNATURE) {
                            (fileValue as Bitmap).compress(Bitmap.CompressFormat.PNG, 100, bos)
                            inputStream = ByteArrayInputStream(bos.toByteArray())
                        } else {
                            (fileValue as Bitmap).compress(Bitmap.CompressFormat.JPEG, 80, bos)
                            byteArray = bos.toByteArray()
                            // The EXIF step runs only when the original image path is known. Any
                            // failure, such as a file that is not a JPEG and so fails the
                            // JpegImageMetadata cast, is printed, and the plain re-encoded bytes
                            // are sent instead.
                            val orgImgPath = value.getOrgFilePath()
                            if (orgImgPath != null && orgImgPath.length > 0) {
                                // Carry the original image's EXIF data over, without its orientation tag
                                try {
                                    val imgFile = File(orgImgPath)
                                    var imgByte: ByteArray? = null
                                    val metadata = Imaging.getMetadata(imgFile)
                                    if (metadata != null) {
                                        val jpegMetadata = metadata as JpegImageMetadata
                                        val exif = jpegMetadata.exif
                                        val outputSet = exif?.outputSet
                                        if (outputSet != null) {
                                            // Only the orientation tag is removed; every other tag
                                            // in the original output set is written into the new
                                            // JPEG.
                                            val tag = TiffTagConstants.TIFF_TAG_ORIENTATION
                                            outputSet.removeField(tag)
                                            bos.flush()
                                            bos.close()
                                            val os = ByteArrayOutputStream()
                                            // updateExifMetadataLossless inserts the EXIF segment
                                            // into the compressed bytes without re-encoding the
                                            // pixels, and its output replaces byteArray.
                                            ExifRewriter().updateExifMetadataLossless(
                                                byteArray,
                                                os,
                                                outputSet
                                            )
                                            imgByte = os.toByteArray()
                                            byteArray = imgByte
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            inputStream = ByteArrayInputStream(byteArray)
                        }
                        bos.flush()
                        bos.close()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                } else {
                    // Non-image fields are posted as the stream they hold; any other type fails
                    // this cast.
                    inputStream = fileValue as InputStream?
                }
            }
            // inputStream may still be null here if compression threw an IOException, since that
            // exception is only printed.
            postFile(form, field, inputStream, value, viewLinkName)
        }

        /**
         * Sends one multipart POST and returns the whole reply body as one string, with its lines
         * joined and no separators. Unknown-host and connect failures become the no-network
         * ZCException; other I/O failures are reported and become the network-error ZCException.
         * The input stream, output stream and connection are always released.
         */
        @Throws(ZCException::class)
        private suspend fun postFileHttpUrlConnection(
            fileName: String?,
            url: String?,
            inputStream: InputStream?,
            isFeedbackForm: Boolean,
            filePoolExecutorSize: Int,
            headerMap: Map<String, String>?
        ): String? {
            var output: DataOutputStream? = null
            var con: HttpURLConnection? = null
            val startFileUploadTime = System.currentTimeMillis()
            try {
                // Runs before the URL is opened so that any custom socket factory applies to this
                // connection.
                ZOHOCreator.setCustomSocketFactoryIfRequired()
                val netUrl = URL(url!!)
                con = netUrl.openConnection() as HttpURLConnection
                con.setDoInput(true)
                con.setDoOutput(true)
                con.setUseCaches(false)
                con.setRequestMethod("POST")
                // Default headers go first, so the explicit properties below and the caller's
                // headerMap can replace them.
                NetworkUtil.addDefaultHeaders(con)
                con.setRequestProperty("Connection", "Keep-Alive")
                con.setRequestProperty("ENCTYPE", "multipart/form-data")
                val multipartBoundary = "*****"
                con.setRequestProperty(
                    "Content-Type",
                    "multipart/form-data; boundary=$multipartBoundary"
                )
                // accessToken!! throws if the OAuth helper or its token is null; that exception
                // matches none of the catches below, so it reaches the caller as is.
                if (!isFeedbackForm) {
                    val authorization = StringBuilder()
                    authorization.append("Zoho-oauthtoken ")
                    val oAuthHelper = ZOHOCreator.getZCOAuthHelper()
                    val accessToken = oAuthHelper?.getAccessToken()
                    authorization.append(accessToken!!)
                    con.setRequestProperty("Authorization", authorization.toString())
                }
                // Entries in headerMap replace headers of the same name set above, Authorization
                // and Content-Type included.
                if (headerMap != null) {
                    for ((key, value) in headerMap!!.entries) {
                        con.setRequestProperty(key, value)
                    }
                }
                // The body is one part: the boundary line, a Content-Disposition line, a blank
                // line, the raw file bytes, CRLF, then the closing boundary followed by --.
                output = DataOutputStream(con.getOutputStream())
                output!!.writeBytes("--$multipartBoundary\r\n")
                // The file name sent is at most 154 characters long, extension included
                var end = fileName!!.lastIndexOf(".")
                // Examples: report.pdf keeps min(6, 150) characters, report, and adds .pdf back. A
                // 200-character .jpg name keeps 150 characters plus .jpg, 154 in all. photo,
                // having no dot, is cut only past 154. .hidden has its dot at index 0, so it
                // counts as having no extension.
                val exten = if (end > 0) fileName!!.substring(fileName!!.lastIndexOf(".")) else ""
                // fileName must be non-null here; a null makes the !! throw.
                val reqFileName = fileName!!.substring(
                    0,
                    min(
                        fileName!!.length - exten.length,
                        154 - exten.length
                    )
                ) + exten
                // The name is written as UTF-8 bytes, because writeBytes keeps only the low byte
                // of each character and would garble non-ASCII names.
                output!!.write(
                    ("Content-Disposition: form-data; name=\"file\";filename=\"" + reqFileName + "\"" + "\r\n").toByteArray(
                        Charsets.UTF_8
                    )
                )

                output!!.writeBytes("\r\n")

                val bufferSize = 3072
                // Each read asks for at most 3072 bytes, capped by available(), into a buffer
                // sized from the first available() value. If that first value is 0, nothing is
                // read and no file bytes are written.
                var bytesAvailable = min(inputStream!!.available(), bufferSize)
                val map = ByteArray(bytesAvailable)
                var data = inputStream.read(map, 0, bytesAvailable)
                // The copy stops when read returns 0 or -1, or when a read fails.
                while (data > 0) {
                    try {
                        // An OutOfMemoryError is logged and fails the upload. Any other write
                        // failure ends the copy early.
                        output!!.write(map, 0, data)
                    } catch (memoryError: OutOfMemoryError) {
                        memoryError.printStackTrace()
                        throw IOException(memoryError)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                    try {
                        bytesAvailable = min(inputStream.available(), bufferSize)
                        data = inputStream.read(map, 0, bytesAvailable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                }

                output!!.writeBytes("\r\n")
                output!!.writeBytes(("--" + multipartBoundary + "--" + "\r\n"))
                // Reading the status sends the request. Any status other than 200 reads the error
                // stream, so error bodies also come back as a normal return value. A missing body
                // becomes an IOException, which the handler below turns into the network-error
                // ZCException.
                val connectionInputStream = (if (con.getResponseCode() == HttpURLConnection.HTTP_OK) con.getInputStream() else con.getErrorStream())
                    ?: throw IOException("No response body, status " + con.getResponseCode())
                output!!.flush()
                val responseReader = BufferedReader(InputStreamReader(connectionInputStream!!, Charsets.UTF_8))
                var sLine: String?
                val responseBuilder = StringBuilder()
                try {
                    // If reading fails, the reader is closed before the error is rethrown; the
                    // finally block still runs afterwards.
                    while ((responseReader.readLine().also { sLine = it }) != null) responseBuilder.append(sLine)
                } catch (e: Throwable) {
                    responseReader.close()
                    throw e
                }
                responseReader.close()

                val connectionResponse = responseBuilder.toString()
                output!!.close()
                connectionInputStream!!.close()
                return connectionResponse
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                throw ZCException(
                    ZOHOCreator.getResourceString()
                        .getString("no_network_connection_msg"), 1
                )
            } catch (e: ConnectException) {
                e.printStackTrace()
                throw ZCException(
                    ZOHOCreator.getResourceString()
                        .getString("no_network_connection_msg"), 1
                )
            } catch (exc: IOException) {
                exc.printStackTrace()
                // Builds a diagnostic report: time since the upload started in milliseconds,
                // whether the URL is on the EU domain, whether a portal config is active, the
                // shared annotation flag, the JVM's live thread count and the upload pool size.
                val sendingDuration = System.currentTimeMillis() - startFileUploadTime
                val euDomain = url != null && url.contains(".zoho.eu/")
                val customerPortal = ZOHOCreator.getAppConfig() is PortalAppConfig
                val activeThreadCount = Thread.activeCount()
                val exceptionMessage = StringBuilder()
                    .append("Duration :").append(sendingDuration)
                    .append("\nisEUDomain :").append(euDomain)
                    .append(" \nisCustomerPortal :").append(customerPortal)
                    .append("\nisImageAnnotation :").append(isImageAnnotation)
                    .append("\nactiveThreadCount :").append(activeThreadCount)
                    .append("\nfileUploaderThreadPoolCount").append(filePoolExecutorSize)
                    .toString()
                // The log line is written only when the exception has a message; the analytics
                // report is sent only when a mobile interface is present.
                exc.message?.let {
                    ZCAPI.writeLogMessage("Post file",
                        it
                    )
                }
                ZOHOCreator.getMobileInterface()?.addJAnalyticsNonFatelException("Post file exception$exceptionMessage", exc)
                throw ZCException(
                    ZOHOCreator.getResourceString()
                        .getString("network_error"), 1
                )
            } catch (e: ZCException) {
                // A ZCException from inside the try, for example one from a helper call, is
                // printed and passed on unchanged.
                e.printStackTrace()
                throw e
            } finally {
                // Closing happens here on every path, so the caller's stream is always closed.
                // Each close has its own try so that a failure in one still lets the others run.
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    output?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                con?.disconnect()
            }
        }

        /**
         * Runs the upload for one field on a FileUploaderThread and blocks until it ends; baseForm
         * must be non-null or the !! throws.
         */
        @Throws(ZCException::class, InterruptedException::class)
        suspend fun uploadFileForFieldAction(field: ZCField) {
            val baseForm: ZCForm? = field.baseForm
            // For a subform field, the row at subFormEntryPosition - 1 is used, so a position of 1
            // selects the first entry. A null row does nothing.
            if (baseForm!!.baseSubFormField != null) {
                val baseSubFormField: ZCField = baseForm.baseSubFormField!!
                val subFormRow: ZCRecord? =
                    baseSubFormField.getSubFormEntry(
                        baseSubFormField.subFormEntryPosition - 1
                    )
                if (subFormRow != null) {
                    // Only the first value in the row whose field name equals this field's is
                    // uploaded; the thread gets the parent form reached through the subform
                    // field's baseForm.
                    for (value in subFormRow.values) {
                        if (value.getField().fieldName.equals(field.fieldName)) {
                            val fileUploaderThread =
                                FileUploaderThread.getInstance(value, baseForm.baseSubFormField!!.baseForm!!)
                            fileUploaderThread.start()
                            // join makes this suspend function wait for the thread, blocking the
                            // calling coroutine's thread until the upload ends.
                            fileUploaderThread.join()
                            break
                        }
                    }
                }
            } else {
                // Outside subforms, the field's own record value is uploaded against its base
                // form; recordValue must be non-null.
                val fileUploaderThread =
                    FileUploaderThread.getInstance(field.recordValue!!, baseForm)
                fileUploaderThread.start()
                fileUploaderThread.join()
            }
        }
    }
}
