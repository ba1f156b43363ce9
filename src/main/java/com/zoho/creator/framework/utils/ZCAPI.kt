/*
 * Describes one API call as a Parcelable that can be rendered as support text, and keeps a set of
 * text logs under the user private directory. The companion's writers add timestamped or raw
 * messages to fixed files. They also write one file per logged API response into the
 * zcUserAccessedInfo folder, pruning the oldest when 20 or more entries exist, and keep one
 * overwritten file per important URL. getFilePathOfUserAccessedInformations merges these files
 * with offline form counts, directory sizes and the fixed files into Error_Logs.txt and returns
 * its path. Writers that check isCodeSignedApp or getDisableWritingLogs() return early when either
 * is set, and write failures are caught, then printed or reported as analytics events.
 */
package com.zoho.creator.framework.utils

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.components.ZCComponentType
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.util.Date
import java.util.regex.Pattern

/**
 * Every property is nullable and stays as given; only componentType is changed when sent through a
 * Parcel, where null is written as the name UNKNOWN.
 */
class ZCAPI(private val apiName: String?, private val appLinkName: String?, private val appOwner: String?, private val componentType: ZCComponentType?, private val componentLinkName: String?, private val extraInfo: String?):Parcelable {

    /**
     * Reads the six values in the exact order writeToParcel writes them. A missing type string
     * becomes "UNKNOWN", and valueOf throws IllegalArgumentException for any name that is not a
     * ZCComponentType constant, so a null type never comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        ZCComponentType.valueOf(source.readString() ?: "UNKNOWN"),
        source.readString(),
        source.readString()
    )

    /**
     * With onlyComponentLinkName set, returns one line for the component link name, or an empty
     * string when it is null. Otherwise it builds a block that starts with a header and the API
     * line, then adds one upper-case line per non-null field.
     */
    fun getZCAPIDetails(onlyComponentLinkName: Boolean): String {
        if(onlyComponentLinkName) {
            return when {
                componentLinkName != null -> {
                    "Component Link Name: $componentLinkName\n"
                }
                else -> ""
            }
        } else {
            // apiName is concatenated even when null, so a null name prints as "API: null".
            var apiDetailsText = "-----SUPPORT INFORMATION-----\n"+"API: "+apiName+"\n"

            if(appLinkName != null) {
                apiDetailsText += "APP LINK NAME: $appLinkName\n"
            }
            if(appOwner != null) {
                apiDetailsText += "APP OWNER: $appOwner\n"
            }
            if(componentType != null) {
                apiDetailsText += "COMPONENT TYPE: $componentType\n"
            }
            if(componentLinkName != null) {
                apiDetailsText += "COMPONENT LINK NAME: $componentLinkName\n"
            }
            if(extraInfo != null) {
                // Extra information goes last and gets no trailing newline, so anything appended
                // after this text starts on the same line as its end.
                apiDetailsText += "EXTRA INFORMATION:\n$extraInfo"
            }
            return apiDetailsText
        }
    }

    /**
     * The write order here and the read order in the Parcel constructor must stay identical, or
     * every later field is read into the wrong property.
     */
    override fun writeToParcel(dest:Parcel,flags:Int) {
        dest.writeString(apiName)
        dest.writeString(appLinkName)
        dest.writeString(appOwner)
        dest.writeString(componentType?.name ?: "UNKNOWN")
        dest.writeString(componentLinkName)
        dest.writeString(extraInfo)
    }
    override fun describeContents() : Int {
        return 0
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCAPI> = object : Parcelable.Creator<ZCAPI> {
            override fun newArray(size : Int) : Array<ZCAPI?> {
                return arrayOfNulls(size)
            }

            // Delegates to the Parcel constructor, so the null-type and UNKNOWN rules there apply
            // to every unparcelled instance.
            override fun createFromParcel(source : Parcel) : ZCAPI {
                return ZCAPI(source)
            }
        }

        /**
         * Appends the message to ZC_Crash_Log.txt with no separator or timestamp of its own, and
         * skips the isCodeSignedApp and disable-logs checks that other writers make.
         */
        @JvmStatic
        fun writeCrashLog(logMessage: String) {
            try {
                val file = File(ZCFileUtil.getUserPrivateDirectory(), "ZC_Crash_Log.txt")
                if(!file.exists()) {
                    // If the file cannot be created, the message is dropped silently with no
                    // analytics event.
                    if(!file.createNewFile()) {
                        return
                    }
                }

                // The append flag is true, so each crash message accumulates after the previous
                // ones.
                val printWriter = PrintWriter(FileWriter (file, true))
                printWriter.write(logMessage)
                printWriter.close()
            } catch (exception: IOException) {
                exception.printStackTrace()

                // Only IOException reaches this branch; it is turned into an analytics event with
                // a place, the exception message (empty when null) and a module name.
                val eventProperties = HashMap<String, String>(2)
                eventProperties["Error Occurred Place"] = "Writing Crash Log"
                eventProperties["Error Message"] = exception.message ?: ""
                eventProperties["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(
                    12006, eventProperties)
            }
        }

        /**
         * Rewrites ZC_Login_Error_Trace.txt each time, since FileWriter is opened with append
         * false, so the file only ever holds the latest error and its stack trace.
         */
        @JvmStatic
        fun writeLoginErrorTrace(errorString: String, throwable: Throwable?) {
            try {
                val file = File(ZCFileUtil.getUserPrivateDirectory(), "ZC_Login_Error_Trace.txt")
                if(!file.exists()) {
                    if(!file.createNewFile()) {
                        return
                    }
                }

                val printWriter = PrintWriter(FileWriter (file, false))
                printWriter.print("OAuth Sign in Error:- $errorString\n\n")
                // With a null throwable, only the header line and blank line are written.
                throwable?.printStackTrace(printWriter)
                printWriter.close()
            } catch (exception: IOException) {
                val eventProperties = HashMap<String, String>(2)
                eventProperties["Error Occurred Place"] = "Writing Login Error Log"
                eventProperties["Error Message"] = exception.message ?: ""
                eventProperties["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(
                    12006, eventProperties)
            }
        }

        /**
         * Appends a timestamped entry to ZC_Login_Error_Message.txt through writeMessageToFile.
         * Unlike writeLogMessage, it does not check isCodeSignedApp or the disable-logs setting
         * first.
         */
        @JvmStatic
        fun writeOAuthLogMessage(occurredPlace: String, message: String) {
            val fileName = "ZC_Login_Error_Message.txt"
            val contentToWrite = getMessageWithTimeStamp(occurredPlace, message)
            writeMessageToFile(fileName, contentToWrite)
        }

        /**
         * Returns a log header plus a label for the response kind; the response text itself is not
         * appended here. For URLs in the matched set it writes its own files instead and returns
         * an empty builder.
         */
        fun getUserAccessedInfoStringToWrite(opURL: String?, response:StringBuilder, responseObtainedTime: String, statusCode: Int) : StringBuilder {
            var opURL = opURL
            val responseTypeLogString = StringBuilder()
            // The label comes only from the first character, for example "{..." gives JSON OBJECT
            // RESPONSE and "<xml>" gives OTHER RESPONSE.
            if(response.isEmpty()) {
                responseTypeLogString.append("EMPTY RESPONSE")
            } else {
                if (response.startsWith("{")) {
                    responseTypeLogString.append("JSON OBJECT RESPONSE")
                } else {
                    if (response.startsWith("[")) {
                        responseTypeLogString.append("JSON ARRAY RESPONSE")
                    } else {
                        responseTypeLogString.append("OTHER RESPONSE")
                    }
                }
            }
            val zcObject = ZOHOCreator
            // When the app is code signed or logs are disabled, only the bare label is returned
            // and no file is written.
            if(!ZOHOCreator.isCodeSignedApp && !zcObject.buildConfiguration.getDisableWritingLogs()) {
                // Because && binds tighter than ||, the last condition matches only platform URLs
                // that also contain /isinstalled.
                if (opURL != null && (opURL.contains(ZCURL.creatorServerURL + "/api/xml/user/") /*urslite api*/ ||
                                opURL.startsWith("https://creator.zoho.com/api/charles/json/mobile-users-stats/form/Login_Details/record/add/") /*unique user count*/ ||
                                opURL.startsWith("https://creator.zoho.com/api/mobile/xml/mobile-users-stats/view/Announcement_Report/") /*Announcement status api call*/ ||
                                opURL.startsWith(ZCURL.creatorServerURL + "/pushnotification.do") /*Push notification*/ ||
                                opURL.startsWith(ZCURL.creatorServerURL + "/DownloadSpriteImage.do") /*Sprite api to download sprite image*/ ||
                                opURL.startsWith(ZCURL.creatorServerURL + "/mobileapi/v2/platform/") && opURL.contains("/isinstalled")) /*sprite isinstalled api*/) {
                    // Only three of the matched URL kinds are written to their own files. The
                    // others, such as sprite or login-details calls, fall through with nothing
                    // written.
                    if (opURL.contains(ZCURL.creatorServerURL + "/api/xml/user/")) {
                        responseTypeLogString.insert(0,
                            "--------------LOG DETAILS---------------\n\n$opURL\n\n Occurred time $responseObtainedTime \n Status Code:$statusCode \n\n -----OBTAINED RESPONSE----- \n")
                        val logString = responseTypeLogString.toString()
                        writeImportantURLAccessedInfoInFile(logString, "userInfoLog.txt")
                    } else if (opURL.contains(ZCURL.creatorServerURL + "/pushnotification.do") && opURL.contains("zcaction=install")) {
                        responseTypeLogString.insert(0, "--------------LOG DETAILS---------------\n\n"+opURL+"\n\n Occurred time "+responseObtainedTime+" \n Status Code:"+statusCode+" \n\n -----OBTAINED RESPONSE----- \n")
                        val logString = responseTypeLogString.toString()
                        writeImportantURLAccessedInfoInFile(logString,"notificationInsIDLog.txt")
                    } else if (opURL.contains(ZCURL.creatorServerURL + "/pushnotification.do") && opURL.contains("zcaction=register")) {
                        responseTypeLogString.insert(0, "--------------LOG DETAILS---------------\n\n"+opURL+"\n\n Occurred time "+responseObtainedTime+" \n Status Code:"+statusCode+" \n\n -----OBTAINED RESPONSE----- \n")
                        val logString = responseTypeLogString.toString()
                        writeImportantURLAccessedInfoInFile(logString,"notificationRegisterLog.txt")
                    }
                    // Every matched URL ends here with an empty builder, whether or not a file was
                    // written.
                    return StringBuilder()
                }
                /* Replacing general API base-urls in the logged url */
                if(opURL != null) {
                    try {
                        // Shortens general API URLs for the log. For example,
                        // "<server>/mobileapi/v2/app/list?x=1" becomes "app/list" then a newline,
                        // then "x=1".
                        if(opURL.contains(ZCURL.creatorServerURL + "/mobileapi/v2/")) {
                            opURL = opURL.replace(ZCURL.creatorServerURL + "/mobileapi/v2/", "")

                            // Pattern.quote makes "?" literal, and replaceFirst changes only the
                            // first occurrence, so later question marks in the query stay as they
                            // are.
                            val pattern = Pattern.quote("?")
                            val regex = Regex(pattern)

                            opURL = regex.replaceFirst(opURL, "\n")
                        }
                    } catch (e: Exception) {
                        // On failure opURL keeps whatever value it had reached, and the header
                        // below still uses it.
                        ZOHOCreator.addJAnalyticsNonFatelException("Crash occurred while replacing API url.", e)
                    }
                }
                // If building the header runs out of memory, the error is printed and the bare
                // label is returned without the header.
                try {
                    responseTypeLogString.insert(0, "--------------LOG DETAILS---------------\n\n"+opURL+"\n\n Occurred time "+responseObtainedTime+" \n Status Code:"+statusCode+" \n\n -----OBTAINED RESPONSE----- \n")
                } catch (memoryError: OutOfMemoryError) {
                    memoryError.printStackTrace()
                }
            }

            return responseTypeLogString
        }

        /**
         * Public entry point; converts the builder and passes it to the private writer below.
         */
        fun writeUserAccessedInfoInFile(messageToWrite: StringBuilder) {
            this.writeUserAccessedInfoInFile(messageToWrite.toString())
        }

        /**
         * Writes each message to a new file named zcuseraccesslog_ plus the current millisecond
         * time, skipped when code signed or when logs are disabled. Two calls within the same
         * millisecond share a name, and the second overwrites the first.
         */
        private fun writeUserAccessedInfoInFile(message : String) {
            if(ZOHOCreator.isCodeSignedApp) {
                return
            }
            if(ZOHOCreator.buildConfiguration.getDisableWritingLogs()) {
                return
            }
            var fw : PrintWriter? = null
            try{
                val zcUserAccessedDirectory = File(ZCFileUtil.getUserPrivateDirectory(), "zcUserAccessedInfo")
                if(!zcUserAccessedDirectory.exists())
                {
                    zcUserAccessedDirectory.mkdirs()
                }
                // Pruning runs before the new file is created and removes at most one file per
                // call.
                deleteUserAccessedInfoFilesIfLimitCrossed()
                val errorLog = File(ZCFileUtil.getUserPrivateDirectory(), "zcUserAccessedInfo"+ File.separator+"zcuseraccesslog_"+ System.currentTimeMillis()+".txt")
                fw = PrintWriter(FileWriter(errorLog, false))
                fw.write(message)
                fw.close()
            }catch (exception : Exception) {
                exception.printStackTrace()
            }catch (memoryError: OutOfMemoryError) {
                val eventProperties = HashMap<String, String>(2)
                eventProperties["Error Occurred Place"] = "Writing Error Logs"
                eventProperties["Error Message"] = memoryError.message?:""
                eventProperties["Module"] = "Framework Common - Creator Data"

                ZOHOCreator.addJAnalyticsEvent(12006,eventProperties)
                memoryError.printStackTrace()
            }finally{
                try {
                    fw?.close()
                }catch (exception: Exception){

                }
            }
        }

        /**
         * Appends the message as given, with no timestamp, to ZC_Payment_Handling_Log.txt, with no
         * code-signed or disable-logs check.
         */
        fun writePaymentHandlingInfoInFile(messageToWrite: String) {
            val fileName = "ZC_Payment_Handling_Log.txt"
            writeMessageToFile(fileName, messageToWrite)
        }

        /**
         * Removes the payment log so the next writePaymentHandlingInfoInFile starts a fresh file;
         * failures are only printed.
         */
        fun deletePaymentHandlingInfoFile() {
            try {
                val file = File(ZCFileUtil.getUserPrivateDirectory(), "ZC_Payment_Handling_Log.txt")

                if(file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Keeps one file per zcFileName, prefixed zcimportanturlaccesslog_.
         * getFilePathOfUserAccessedInformations places these files first in the report.
         */
        private fun writeImportantURLAccessedInfoInFile(message : String, zcFileName: String) {
            if(ZOHOCreator.isCodeSignedApp) {
                return
            }
            if(ZOHOCreator.buildConfiguration.getDisableWritingLogs()) {
                return
            }
            val path = ZCFileUtil.getUserPrivateDirectory()
            var fw : PrintWriter? = null
            try{
                val zcUserAccessedDirectory = File(path, "zcUserAccessedInfo")
                if(!zcUserAccessedDirectory.exists())
                {
                    zcUserAccessedDirectory.mkdirs()
                }
                var errorLog = File(path, "zcUserAccessedInfo"+File.separator+"zcimportanturlaccesslog_"+zcFileName)
                // The previous copy is removed so the file holds only the latest response for this
                // URL kind.
                if(errorLog.exists()) {
                    errorLog.delete()
                    errorLog = File(path, "zcUserAccessedInfo"+File.separator+"zcimportanturlaccesslog_"+zcFileName)
                }
                fw = PrintWriter(FileWriter(errorLog, false))
                fw.write(message)
                fw.close()
            }catch (exception : Exception) {
                exception.printStackTrace()
            }catch (memoryError: OutOfMemoryError) {
                val eventProperties = HashMap<String, String>(2)
                eventProperties["Error Occurred Place"] = "Writing Error Logs"
                eventProperties["Error Message"] = memoryError.message?:""
                eventProperties["Module"] = "Framework Common - Creator Data"

                ZOHOCreator.addJAnalyticsEvent(12006,eventProperties)
                memoryError.printStackTrace()
            }finally{
                try {
                    fw?.close()
                }catch (exception: Exception){

                }
            }
        }

        /**
         * Counts every entry in zcUserAccessedInfo, including Error_Logs.txt, important-URL files
         * and subfolders, against the limit of 20. It deletes only the zcuseraccesslog_ file with
         * the smallest time in its name.
         */
        private fun deleteUserAccessedInfoFilesIfLimitCrossed() {
            try {
                val zcUserAccessedDirectory = File(ZCFileUtil.getUserPrivateDirectory(), "zcUserAccessedInfo")
                if(zcUserAccessedDirectory.exists()) {
                    // If listFiles returns null, the size access throws inside the try and is only
                    // printed.
                    val files = zcUserAccessedDirectory.listFiles()
                    var completedFileCount = files.size
                    if(completedFileCount >= 20) {
                        var initialFileTime = -1L
                        var fileToDelete: File? = null

                        for(file in files) {
                            if(file.isFile) {
                                val name = file.name
                                // Error_Logs.txt is the merged report, so it is never a deletion
                                // candidate.
                                if(!name.startsWith("Error_Logs")) {
                                    if(name.startsWith("zcuseraccesslog_")) {
                                        // Reads the time between the prefix and ".txt"; a
                                        // non-numeric part throws NumberFormatException, the outer
                                        // catch prints it, and nothing is deleted on that call.
                                        val time = name.substring(
                                            "zcuseraccesslog_".length,
                                            name.indexOf(".txt")
                                        ).toLong()

                                        // -1 means no candidate yet. For example, with
                                        // zcuseraccesslog_1700.txt and zcuseraccesslog_1500.txt
                                        // present, the 1500 file is chosen.
                                        if(time < initialFileTime || initialFileTime == -1L) {
                                            initialFileTime = time
                                            fileToDelete = file
                                        }
                                    }
                                }
                            }
                        }

                        if(fileToDelete != null) {
                            if(fileToDelete.exists()) {
                                fileToDelete.delete()
                            }
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        /**
         * Deletes only regular files in zcUserAccessedInfo, including Error_Logs.txt and
         * important-URL files; subfolders are left in place.
         */
        fun deleteAllUserAccessedInfoFiles() {
            try {
                val zcUserAccessedDirectory = File(ZCFileUtil.getUserPrivateDirectory(), "zcUserAccessedInfo")
                if (zcUserAccessedDirectory.exists()) {
                    for(file in zcUserAccessedDirectory.listFiles()) {
                        if(file.isFile) {
                            file.delete()
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        /**
         * Builds Error_Logs.txt from the package name, important-URL files, per-call logs, offline
         * table counts, directory sizes, and the crash, log message, login error, login trace and
         * payment files, in that order. It returns the report's absolute path, or null when the
         * report is missing after writing or an exception occurs.
         */
        fun getFilePathOfUserAccessedInformations() : String? {
            val path = ZCFileUtil.getUserPrivateDirectory()
            var reportWriter: PrintWriter? = null
            try{
                val zcUserAccessedDirectory = File(path, "zcUserAccessedInfo")
                if(!zcUserAccessedDirectory.exists())
                {
                    zcUserAccessedDirectory.mkdirs()
                }
                // Rebuilds Error_Logs.txt from scratch on each pass. If the result is too large,
                // the oldest zcuseraccesslog_ file is deleted and the loop runs again. The loop
                // ends by returning the path (also when no zcuseraccesslog_ file is left to
                // delete), by the break when the file is missing, or by an exception.
                while(zcUserAccessedDirectory.exists()) {
                    val errorLog = File(path, "zcUserAccessedInfo"+File.separator+"Error_Logs.txt")
                    var fileToDelete: File? = null
                    val files = zcUserAccessedDirectory.listFiles()
                    // The writer is also stored in reportWriter so the outer catch can close it if
                    // a later step throws.
                    val fw= PrintWriter(FileWriter(errorLog, false))
                    reportWriter = fw

                    // completedFileCount holds the listing itself, sorted in place by
                    // sortFilesByCreatedTime, not a count.
                    var completedFileCount = sortFilesByCreatedTime(files)
                    fw.append("\n\nApp Package Name: ").append(ZOHOCreator.applicationPackageName)
                    //appending important url's at first
                    for(file in completedFileCount) {
                        if (file.isFile) {
                            val name = file.name

                            if (name.startsWith("zcimportanturlaccesslog_")) {
                                val fileName = ZOHOCreator.readResponseFromFile(
                                        file
                                )
                                fw.append("\n\n\n").append(fileName)
                            }
                        }
                    }

                    // While appending the per-call logs, this pass also tracks the oldest
                    // zcuseraccesslog_ file, in the same way as
                    // deleteUserAccessedInfoFilesIfLimitCrossed. That file is removed if the
                    // report turns out too large.
                    var initialFileTime = -1L
                    for(file in completedFileCount) {
                        if (file.isFile) {
                            val name = file.name
                            if (!name.startsWith("Error_Logs")) {
                                if (name.startsWith("zcuseraccesslog_")) {
                                    val fileName = ZOHOCreator.readResponseFromFile(
                                            file
                                    )
                                    fw.append("\n\n\n").append(fileName)
                                    // A name without a numeric time throws here; the outer catch
                                    // reports it and the method returns null.
                                    var time = name.substring(
                                        "zcuseraccesslog_".length,
                                        name.indexOf(".txt")
                                    ).toLong()
                                    if(time < initialFileTime || initialFileTime == -1L) {
                                        initialFileTime = time
                                        fileToDelete = file
                                    }
                                }
                            }
                        }
                    }
                    fw.append("\n\n\n----------OFFLINE FORM DATA ANALYTICS----------\n")
                    // The section heading is always written, but the counts only appear when a
                    // record database helper exists.
                    val recordDBHelper = ZOHOCreator.recordDBHelper
                    if(recordDBHelper != null) {
                        try {
                            val offlineFormsList = recordDBHelper.getOfflinedFormsList()

                            // offline_action is always listed. Each offline form is listed only
                            // when its table has rows.
                            fw.append("\nOffline Forms Count: " + offlineFormsList.size)
                            fw.append(
                                "\n\n\nTable Name    ----------- No Of Entries in Table\n").append(
                                "\noffline_action --- " + recordDBHelper.getRowsCount("offline_action")
                            )

                            for (formLinkName in offlineFormsList) {
                                // Table names come from form link names, for example
                                // "orders_split_2" becomes "zc_orders_2".
                                val tableName = "zc_" + formLinkName.replace(
                                        "_split_", "_"
                                )

                                val rowsCount = recordDBHelper.getRowsCount(tableName)
                                if (rowsCount != 0) {
                                    fw.append("\n" + tableName + " --- " + rowsCount)
                                }
                            }
                        } catch (ex: Exception) {
                            fw.append("\nException Occurred in Offline Analytics: " + ex.message)
                        }
                    }
                    fw.append("\n\n\n----------APP INTERNAL DIRECTORY ANALYTICS (Size in KB)----------\n")
                    if(path.exists()) {
                        try {
                            // The parent of the private directory is scanned with file lines off,
                            // so only folders and their KB totals appear. The second scan lists
                            // every file and folder inside the private directory.
                            val filesDirectory = path.parentFile
                            if(filesDirectory.exists()) {
                                val fileDirectoryAnalytics = StringBuffer()
                                calculateSizeOfDirectory(filesDirectory, fileDirectoryAnalytics, false)
                                fw.append(fileDirectoryAnalytics)
                            }
                        } catch (ex: Exception) {
                            fw.append("\nException Occurred in Internal Storage Analysis: " + ex.message)
                        }

                        try {
                            val filesDirectoryAnalytics = StringBuffer()
                            calculateSizeOfDirectory(path, filesDirectoryAnalytics, true)
                            fw.append("\n").append(filesDirectoryAnalytics)
                        } catch (ex: Exception) {
                            fw.append("\nException Occurred in Internal Storage Files Dir Analysis: " + ex.message)
                        }
                    }

                    // Each fixed log file gets its own section, with placeholder text when the
                    // file is absent, and a read failure is written into the report instead of
                    // ending it.
                    fw.append("\n\n\n----------------CRASH LOGS-------------------\n")
                    try {
                        val crashFile = File(path, "ZC_Crash_Log.txt")
                        if (crashFile.exists()) {
                            val fileName = ZOHOCreator.readResponseFromFile(crashFile)
                            fw.append(fileName)
                        } else {
                            fw.append("No Crash Logs")
                        }
                    } catch (ex: Exception) {
                        fw.append("\nException Occurred while writing Crash Logs: ").append(
                                ex.message
                        )
                    }

                    fw.append("\n\n\n----------------LOG MESSAGES-------------------\n")
                    try {
                        val logMessageFile = File(path, "ZC_Log_Message.txt")
                        if (logMessageFile.exists()) {
                            val fileName = ZOHOCreator.readResponseFromFile(logMessageFile)
                            fw.append(fileName)
                        } else {
                            fw.append("No Log Messages")
                        }
                    } catch (ex: Exception) {
                        fw.append("\nException Occurred while writing Log Message: ").append(
                                ex.message
                        )
                    }

                    fw.append("\n\n\n----------------LOGIN ERROR MESSAGES-------------------\n")
                    try {
                        val loginErrorMessageFile = File(path, "ZC_Login_Error_Message.txt")
                        if (loginErrorMessageFile.exists()) {
                            val fileName =
                                ZOHOCreator.readResponseFromFile(loginErrorMessageFile)
                            fw.append(fileName)
                        } else {
                            fw.append("No Login Error Messages")
                        }
                    } catch (ex: Exception) {
                        fw.append("\nException Occurred while writing Login Error Message: ")
                            .append(ex.message)
                    }

                    fw.append("\n\n\n----------------LOGIN ERROR TRACE-------------------\n")
                    try {
                        val loginErrorTraceFile = File(path, "ZC_Login_Error_Trace.txt")
                        if (loginErrorTraceFile.exists()) {
                            val fileName =
                                ZOHOCreator.readResponseFromFile(loginErrorTraceFile)
                            fw.append(fileName)
                        } else {
                            fw.append("No Login Error Trace")
                        }
                    } catch (ex: Exception) {
                        fw.append("\nException Occurred while writing Login Error Trace: ")
                            .append(ex.message)
                    }

                    fw.append("\n\n\n----------------PAYMENT URL LOGS-------------------\n")
                    try {
                        val loginErrorTraceFile = File(path, "ZC_Payment_Handling_Log.txt")
                        if (loginErrorTraceFile.exists()) {
                            val fileName =
                                ZOHOCreator.readResponseFromFile(loginErrorTraceFile)
                            fw.append(fileName)
                        } else {
                            fw.append("No Payment URL Logs")
                        }
                    } catch (ex: Exception) {
                        fw.append("\nException Occurred while writing Payment URL Logs: ")
                                .append(ex.message)
                    }

                    // The writer is closed before the length check, so the size measured includes
                    // every buffered append.
                    fw.close()
                    if(errorLog.exists()) {
                        // length()/1000000 is integer division, so any report under 5,000,000
                        // bytes is returned. For example, 4,999,999 gives 4 and is returned, while
                        // 5,000,000 gives 5 and is not.
                        if(errorLog.length()/1000000 < 5.0) {
                            return errorLog.getAbsolutePath()
                        }

                        // Deleting the oldest per-call log lets the next loop pass rebuild a
                        // smaller report. With no per-call log left to delete, the oversized
                        // report is returned as it is.
                        if(fileToDelete != null) {
                            if(fileToDelete.exists()) {
                                fileToDelete.delete()
                            }
                        } else {
                            return errorLog.getAbsolutePath()
                        }
                    } else {
                        val eventProperties = HashMap<String, String>(2)
                        eventProperties["Error Message"] = "\"Error_Logs\" File Not Found after writing data"
                        eventProperties["Module"] = "Framework Common - Creator Data"
                        ZOHOCreator.addJAnalyticsEvent(
                            12006, eventProperties
                        )
                        break
                    }
                }
            }catch (exception : Exception) {
                exception.printStackTrace()
                val eventProperties = HashMap<String, String>(2)
                eventProperties["Error Occurred Place"] = "Creating \"Error_Logs\" File"
                reportWriter?.close()
                eventProperties["Error Message"] = exception.message ?: ""
                eventProperties["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(
                    12006, eventProperties)
            }
            return null
        }

        /**
         * Sorts the zcuseraccesslog_ entries in place by the time in their names, oldest first, by
         * comparing position i with each later position and swapping. Other entries keep their
         * positions. For example, [log 5, other, log 3] becomes [log 3, other, log 5].
         */
        private fun sortFilesByCreatedTime(files: Array<File>): Array<File> {
            val arraySize = files.size - 1
            for (i in 0 until arraySize) {
                val loopSize = files.size
                for (j in i + 1 until loopSize) {
                    try {
                        val zcFileName1 = files[i].name
                        val zcFileName2 = files[j].name
                        // When position i does not hold a per-call log, its inner loop stops at
                        // once. Nothing is swapped into that slot, so non-log entries never move.
                        if (!zcFileName1.startsWith("zcuseraccesslog_")) {
                            break
                        }
                        if (zcFileName2.startsWith("zcuseraccesslog_")) {
                            val createdTime1 = zcFileName1.substring(
                                "zcuseraccesslog_".length,
                                zcFileName1.indexOf(".txt")
                            ).toLong()
                            val createdTime2 = zcFileName2.substring(
                                "zcuseraccesslog_".length,
                                zcFileName2.indexOf(".txt")
                            ).toLong()
                            if (createdTime1 > createdTime2) {
                                val temp = files[i]
                                files[i] = files[j]
                                files[j] = temp
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            return files
        }

        /**
         * Returns the total size in bytes of a file or folder tree, adding one line per folder to
         * the buffer after its children. Individual files are also listed when
         * printSizeForInternalFiles is true. An unreadable folder makes listFiles return null, and
         * the loop then throws to the caller, which catches it.
         */
        private fun calculateSizeOfDirectory(file: File, fileDirectoryAnalyticsBuffer : StringBuffer, printSizeForInternalFiles : Boolean): Long {
            var size: Long = 0

            if (file.isDirectory) {
                for (child in file.listFiles()) {
                    size += calculateSizeOfDirectory(child, fileDirectoryAnalyticsBuffer, printSizeForInternalFiles)
                }
                // Sizes are shown in whole KB by integer division, so a 1536-byte folder prints as
                // 1.
                fileDirectoryAnalyticsBuffer.append("\n" + file.absolutePath + ", Size:" + size/1024)
            } else {
                if(printSizeForInternalFiles)
                    fileDirectoryAnalyticsBuffer.append("\n" + file.absolutePath + ", Size:" + file.length()/1024)
                // The returned size stays in bytes, so totals are summed without rounding and only
                // the printed values are in KB.
                size = file.length()
            }
            return size
        }

        /**
         * Appends a timestamped entry to ZC_Log_Message.txt unless the app is code signed or logs
         * are disabled.
         */
        fun writeLogMessage(occurredPlace: String, message: String) {
            if(ZOHOCreator.isCodeSignedApp) {
                return
            }
            if(ZOHOCreator.buildConfiguration.getDisableWritingLogs()) {
                return
            }

            val fileName = "ZC_Log_Message.txt"
            val contentToWrite = getMessageWithTimeStamp(occurredPlace, message)

            writeMessageToFile(fileName, contentToWrite)
        }

        /**
         * Shared append helper for the fixed log files. If the file cannot be created, the content
         * is dropped without an event, and only IOException is reported.
         */
        private fun writeMessageToFile(fileName: String, contentToWrite: String) {
            try {
                val file = File(ZCFileUtil.getUserPrivateDirectory(), fileName)
                if(!file.exists()) {
                    if(!file.createNewFile()) {
                        return
                    }
                }

                val printWriter = PrintWriter(FileWriter(file, true))
                printWriter.write(contentToWrite)
                printWriter.close()
            } catch (exception: IOException) {
                exception.printStackTrace()

                val eventProperties = HashMap<String, String>(2)
                eventProperties["Error Occurred Place"] = "Writing Log Message"
                eventProperties["Error Message"] = exception.message ?: ""
                eventProperties["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(
                    12006, eventProperties)
            }
        }

        /**
         * Produces a line such as "Time: <Date.toString()>\tPlace: Login\tMessage: failed"
         * followed by three newlines, so entries stay separated when appended.
         */
        private fun getMessageWithTimeStamp(occurredPlace: String, message: String): String {
            val timeStamp = Date().toString()
            return "Time: $timeStamp\tPlace: $occurredPlace\tMessage: $message\n\n\n"
        }
    }
}
