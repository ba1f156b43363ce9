package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.utils.constants.APIHeaderConstants
import org.json.JSONArray

/**
 * URL builders of the V2 REST API. Every path sits under "<creator server>/mobileapi/v2":
 * account-wide resources directly below it, application resources below "/<owner>/<app>".
 * Parameters go in the query string, except for form posts (NetworkUtil.postURL), which send
 * them as the body.
 */
object ZCURLNew {

    internal const val API_PATH = "/mobileapi/v2"

    /** Base URL for Retrofit, which requires a trailing "/". */
    @JvmStatic
    fun getCreatorServerURL(): String {
        return ZCURL.creatorServerURL + "/"
    }

    @JvmStatic
    fun getAPIBaseURL(): String {
        return ZCURL.creatorServerURL + API_PATH
    }

    /** "<base>/mobileapi/v2/<owner>/<app>" */
    @JvmStatic
    fun getApplicationBaseURL(appOwner: String?, appLinkName: String?): String {
        return getAPIBaseURL() + "/" + ZCURL.encodePathSegment(appOwner) + "/" + ZCURL.encodePathSegment(appLinkName)
    }

    /** "<base>/mobileapi/v2/<owner>/<app>/<type>/<component>", type being form, report or page. */
    @JvmStatic
    fun getComponentBaseURL(appOwner: String?, appLinkName: String?, componentType: String, componentLinkName: String?): String {
        return getApplicationBaseURL(appOwner, appLinkName) + "/" + componentType + "/" + ZCURL.encodePathSegment(componentLinkName)
    }

    /**
     * Headers every application request carries: the environment when it is not production, and
     * the demo user the application is viewed as.
     */
    @JvmStatic
    fun getHeadersForApplication(zcApp: ZCApplication?): HashMap<String, String> {
        val headers = HashMap<String, String>()
        if (zcApp != null) {
            val environment = zcApp.currentEnvironment
            if (environment != null && environment != ZCEnvironment.PRODUCTION) {
                headers[APIHeaderConstants.ENVIRONMENT] = APIHeaderConstants.ZCEnvironmentValues.getValue(environment)
            }
            val demoUserId = zcApp.currentDemoUser?.id
            if (!demoUserId.isNullOrEmpty() && demoUserId != "-1") {
                headers[APIHeaderConstants.DEMO_USER] = demoUserId
            }
        }
        return headers
    }

    @JvmStatic
    fun getHeadersForComponent(zcComponent: ZCComponent): HashMap<String, String> {
        return getHeadersForApplication(zcComponent.getZCApp())
    }

    private fun apiName(url: String): String {
        return url.removePrefix(ZCURL.creatorServerURL).removePrefix("/")
    }

    internal fun urlPair(url: String, params: MutableList<BasicNameValuePair>? = ArrayList(), headers: HashMap<String, String>? = HashMap()): URLPair {
        return URLPair(url, params ?: ArrayList(), headers ?: HashMap(), apiName(url))
    }

    /** GET: details of the signed-in user. */
    @JvmStatic
    fun getUserDetailsURLV2(): URLPair {
        return urlPair(getAPIBaseURL() + "/user")
    }

    /** GET: the workspaces the user belongs to. */
    @JvmStatic
    fun getWorkSpaceListURLV2(): URLPair {
        return urlPair(getAPIBaseURL() + "/workspaces")
    }

    /** PATCH (param workspace_id; JSON body `{"workspace_id":"<id>"}`): makes a workspace the user's default. */
    @JvmStatic
    fun getSetDefaultWorkSpaceURL(workSpace: ZCWorkSpace): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("workspace_id", workSpace.workSpaceId))
        return urlPair(getAPIBaseURL() + "/workspaces/default", params)
    }

    /** GET: the applications of the gallery (`applications[]`: link_name, name, description, categories, theme_color, icon). */
    @JvmStatic
    fun getGalleryApplicationListURL(): URLPair {
        return urlPair(getAPIBaseURL() + "/gallery/applications")
    }

    /** POST: installs a gallery application into the user's account; answers its installation `task_id`. */
    @JvmStatic
    fun getInstallGalleryAppURL(appLinkName: String): URLPair {
        return urlPair(getAPIBaseURL() + "/gallery/applications/" + appLinkName + "/install")
    }

    /** GET: the state of a gallery installation (`status`: in_progress, completed or failed). */
    @JvmStatic
    fun getGalleryAppInstallationStatusURL(taskId: String): URLPair {
        return urlPair(getAPIBaseURL() + "/gallery/installations/" + taskId)
    }

    /** GET: applications of a workspace (by its name), or of the default workspace when null. */
    @JvmStatic
    fun getApplicationListURLV2(workSpaceName: String?): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        if (!workSpaceName.isNullOrEmpty()) {
            params.add(BasicNameValuePair("workspace", workSpaceName))
        }
        return urlPair(getAPIBaseURL() + "/applications", params)
    }

    /** GET: sections and components of an application. */
    @JvmStatic
    fun getSectionListURLV2(zcApp: ZCApplication?): URLPair {
        return urlPair(getApplicationBaseURL(zcApp!!.appOwner, zcApp.appLinkName) + "/sections", headers = getHeadersForApplication(zcApp))
    }

    /** GET: download URLs (ttf) of every style of a font. */
    @JvmStatic
    fun getFontDownloadUrls(fontName: String?): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("font_name", fontName ?: ""))
        return urlPair(getAPIBaseURL() + "/fonts", params)
    }

    /**
     * GET: one page (newest first) of notifications, optionally of one application, filtered, and
     * starting after the notification [lastNotificationId] (empty for the first page).
     */
    @JvmStatic
    fun getNotificationListV2New(
        appOwner: String?,
        appLinkName: String?,
        lastNotificationId: String?,
        notificationFilter: NotificationFilter?
    ): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        if (!appOwner.isNullOrEmpty()) {
            params.add(BasicNameValuePair("owner", appOwner))
        }
        if (!appLinkName.isNullOrEmpty()) {
            params.add(BasicNameValuePair("app", appLinkName))
        }
        if (!lastNotificationId.isNullOrEmpty()) {
            params.add(BasicNameValuePair("last_id", lastNotificationId))
        }
        // "unread", or the filter_value the filters API gave for an application
        if (notificationFilter != null) {
            params.add(BasicNameValuePair("filter", notificationFilter.filterValue))
        }
        return urlPair(getAPIBaseURL() + "/notifications", params)
    }

    /** GET: the applications notifications can be filtered by. */
    @JvmStatic
    fun getNotificationFiltersURL(): URLPair {
        return urlPair(getAPIBaseURL() + "/notifications/filters")
    }

    private fun getNotificationScopeParams(zcApp: ZCApplication?): ArrayList<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        if (zcApp != null) {
            zcApp.workspaceId?.let { params.add(BasicNameValuePair("scope_id", it)) }
            params.add(BasicNameValuePair("application_id", zcApp.applicationID))
        }
        return params
    }

    /** GET: count of new notifications, of one application when given. */
    @JvmStatic
    fun getNotificationCountURL(zcApp: ZCApplication?): URLPair {
        return urlPair(getAPIBaseURL() + "/notifications/count", getNotificationScopeParams(zcApp))
    }

    /** PATCH (JSON body `{"data":{"scope_id","application_id"}}`): resets the new-notification count. */
    @JvmStatic
    fun getUpdateNotificationCountURL(zcApp: ZCApplication?): URLPair {
        return urlPair(getAPIBaseURL() + "/notifications/count")
    }

    /** GET: details of one notification. */
    @JvmStatic
    fun getNotificationDetailsUrl(zcApp: ZCApplication?, notificationId: String?): URLPair {
        return urlPair(getAPIBaseURL() + "/notifications/" + ZCURL.encodePathSegment(notificationId), getNotificationScopeParams(zcApp))
    }

    /** PATCH (JSON body `{"is_read":true|false}`): marks one notification read or unread. */
    @JvmStatic
    fun getMarkNotificationReadOrUnReadURL(zcApp: ZCApplication?, notificationId: String?): URLPair {
        return urlPair(getAPIBaseURL() + "/notifications/" + ZCURL.encodePathSegment(notificationId) + "/read", getNotificationScopeParams(zcApp))
    }

    /** PATCH (no body): marks every notification (of the application, when given) read. */
    @JvmStatic
    fun getMarkAllNotificationsAsReadURL(zcApp: ZCApplication?): URLPair {
        return urlPair(getAPIBaseURL() + "/notifications/read", getNotificationScopeParams(zcApp))
    }

    /** DELETE: removes one notification. */
    @JvmStatic
    fun getClearNotificationURL(zcApp: ZCApplication?, notificationId: String?): URLPair {
        return urlPair(getAPIBaseURL() + "/notifications/" + ZCURL.encodePathSegment(notificationId), getNotificationScopeParams(zcApp))
    }

    /** POST (form params registration_id, install_id, owner, app): registers the device for push notifications. */
    @JvmStatic
    fun getRegisterPushNotificationURL(registrationId: String, installId: String?, appOwner: String?, appLinkName: String?): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("registration_id", registrationId))
        if (!installId.isNullOrEmpty()) {
            params.add(BasicNameValuePair("install_id", installId))
        }
        if (!appOwner.isNullOrEmpty()) {
            params.add(BasicNameValuePair("owner", appOwner))
        }
        if (!appLinkName.isNullOrEmpty()) {
            params.add(BasicNameValuePair("app", appLinkName))
        }
        return urlPair(getAPIBaseURL() + "/pushnotification/register", params)
    }

    /** GET (param link_names, a JSON array): details of some components of an application. */
    @JvmStatic
    fun getComponentDetailsURL(zcApp: ZCApplication, componentLinkNames: List<String>): URLPair {
        val array = JSONArray()
        componentLinkNames.forEach { array.put(it) }
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("link_names", array.toString()))
        return urlPair(getApplicationBaseURL(zcApp.appOwner, zcApp.appLinkName) + "/components", params, getHeadersForApplication(zcApp))
    }

    /** POST (form param records_count): logs that records of a report are being printed. */
    @JvmStatic
    fun getAuditForPrintURL(report: ZCReport, recordsCount: Int): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("records_count", recordsCount.toString()))
        return urlPair(
            getComponentBaseURL(report.appOwner, report.appLinkName, "report", report.componentLinkName) + "/printaudit",
            params, getHeadersForApplication(report.zcApp)
        )
    }

    /** GET (request name "CRM V2 Lookup"): one record of the outside service an external lookup field shows. */
    @JvmStatic
    fun getCRMRecordURL(field: ZCField, recordId: String): URLPair {
        val form = field.baseForm
        return urlPair(
            getComponentBaseURL(form?.appOwner, form?.appLinkName, "form", form?.componentLinkName) +
                    "/field/" + ZCURL.encodePathSegment(field.fieldName) + "/crmrecords/" + ZCURL.encodePathSegment(recordId),
            headers = getHeadersForApplication(form?.zcApp)
        )
    }

    /**
     * GET: a file stored in a record field. [filePath] is the stored file name or path, [imageSize]
     * an optional image transform, [downloadType] "annotate" (the annotation JSON) or
     * "nonAnnotatedOrigImg" (the image without annotation), [sourceType] the id of the report the
     * record was reached from.
     */
    @JvmStatic
    fun getFileDownloadURLV2(
        appOwner: String?,
        appLinkName: String?,
        viewLinkName: String?,
        recordId: String?,
        fieldLinkName: String?,
        filePath: String?,
        imageSize: String?,
        downloadType: String?,
        sourceType: String?,
        zcApp: ZCApplication?
    ): URLPair {
        val url = getComponentBaseURL(appOwner, appLinkName, "report", viewLinkName) + "/" +
                ZCURL.encodePathSegment(recordId) + "/" + ZCURL.encodePathSegment(fieldLinkName) + "/download"
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("filepath", filePath ?: ""))
        if (!imageSize.isNullOrEmpty()) {
            params.add(BasicNameValuePair("image_size", imageSize))
        }
        if (!downloadType.isNullOrEmpty()) {
            params.add(BasicNameValuePair("type", downloadType))
        }
        if (!sourceType.isNullOrEmpty()) {
            params.add(BasicNameValuePair("source", sourceType))
        }
        return urlPair(url, params, getHeadersForApplication(zcApp))
    }

    @JvmStatic
    fun getFileDownloadURLV2(
        appOwner: String?,
        appLinkName: String?,
        viewLinkName: String?,
        recordId: String?,
        fieldLinkName: String?,
        filePath: String?,
        imageSize: String?,
        zcApp: ZCApplication?
    ): URLPair {
        return getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recordId, fieldLinkName, filePath, imageSize, null, null, zcApp)
    }

    /** GET: a stored resource (AR model file); [resourceInfo] is JSON naming its owner. */
    @JvmStatic
    fun getStratusDownloadUrlForARModel(resourceId: String, resourceInfo: String): URLPair {
        val headers = HashMap<String, String>()
        headers[APIHeaderConstants.RESOURCE_INFO] = resourceInfo
        return urlPair(getAPIBaseURL() + "/resources/" + ZCURL.encodePathSegment(resourceId) + "/download", headers = headers)
    }

    /** POST (form params type "feedback"|"error", description, is_anonymous, include_log): a feedback or error report; answers its "feedback_id". */
    @JvmStatic
    fun getFeedbackURL(): URLPair {
        return urlPair(getAPIBaseURL() + "/feedback")
    }

    /** POST (multipart, one part "file"): a file attached to the feedback [feedbackId]. */
    @JvmStatic
    fun getFeedbackAttachmentURL(feedbackId: String): URLPair {
        return urlPair(getAPIBaseURL() + "/feedback/" + ZCURL.encodePathSegment(feedbackId) + "/attachments")
    }

    /** POST: grants the support team edit access to the signed-in user's application. */
    @JvmStatic
    fun getEnableEditAccessURL(appOwner: String, appLinkName: String): URLPair {
        return urlPair(getApplicationBaseURL(appOwner, appLinkName) + "/editaccess")
    }

    /** GET: a page of the user's approval tasks ([status] zc_pending|zc_completed), of one form when given. */
    @JvmStatic
    fun getApprovalTasksURL(zcApp: ZCApplication, status: String, formLinkName: String?, fromIndex: Int, limit: Int): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("status", status))
        if (formLinkName != null) {
            params.add(BasicNameValuePair("form", formLinkName))
        }
        params.add(BasicNameValuePair("from_index", fromIndex.toString()))
        params.add(BasicNameValuePair("limit", limit.toString()))
        return urlPair(getApplicationBaseURL(zcApp.appOwner, zcApp.appLinkName) + "/approvals", params, getHeadersForApplication(zcApp))
    }

    /** GET: the record of an approval task with its approval history. POST (form params action, comment): acts on it. */
    @JvmStatic
    fun getApprovalTaskURL(zcApp: ZCApplication?, appOwner: String, appLinkName: String, formLinkName: String, approvalId: String,
                           recordId: String, action: String? = null, comment: String? = null): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("record_id", recordId))
        if (action != null) {
            params.add(BasicNameValuePair("action", action))
            params.add(BasicNameValuePair("comment", comment ?: ""))
        }
        return urlPair(getComponentBaseURL(appOwner, appLinkName, "form", formLinkName) + "/approvals/" + ZCURL.encodePathSegment(approvalId)
                + (if (action != null) "/action" else ""), params, getHeadersForApplication(zcApp))
    }
}
