package com.zoho.creator.framework.utils

import android.content.Context
import android.content.res.Configuration
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.api.filedownload.impl.CreatorServerFileDownloadImpl
import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.dagger.DaggerAppComponent
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.SectionListRepository
import com.zoho.creator.framework.repository.WorkSpaceRepository
import com.zoho.creator.framework.repository.ZCAppListRepository
import com.zoho.creator.framework.user.ZOHOUser
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.w3c.dom.Document
import java.io.File
import java.io.StringWriter
import java.net.URLDecoder
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

/**
 * Process-wide state of the framework: the application context, server domains, the helpers the
 * app plugs in (OAuth, records database, build configuration, mobile hooks) and the repositories.
 */
object ZOHOCreator {

    private var appContext: Context? = null
    private var resourceStringHelper = ResourceString()

    private var oAuthHelper: ZCOauthHelper? = null
    private var recordsDBHelper: ZCRecordsDBHelper? = null
    private var buildConfig: BuildConfiguration? = null
    private var mobileInterface: MobileInterface? = null
    private var customSocketFactory: CustomSocketFactory? = null

    private var isUISDK = false
    private var isCreatorPlatform = false
    private var isBookingsService = false
    private var isCNServer = false

    private var prefix = "https"
    private var defaultCreatorDomain = ""
    private var defaultAccountsDomain = ""
    private var portalDomain: String? = null
    private var serviceName: String? = null
    private var customerPortalDownMsg: String? = null
    private val properties = HashMap<String, String?>()

    @get:JvmName("appConfigProperty")
    var appConfig: AppConfig? = null

    var isAppMemoryNotCleared = false

    /**
     * Built once on first use, so every caller shares the same repositories.
     */
    val daggerAppComponent: AppComponent by lazy { DaggerAppComponent.create() }

    /**
     * Looks up string resources by name through the application context. A name the app does not
     * define, or a lookup before initialize, gives the name itself.
     */
    class ResourceString internal constructor(private val context: Context? = null) {
        fun getString(key: String): String {
            val ctx = context ?: return key
            val id = ctx.resources.getIdentifier(key, "string", ctx.packageName)
            return if (id == 0) key else ctx.resources.getString(id)
        }
    }

    /**
     * Result of [getComponentMatchingLinkName]: the component and the section it was found in.
     */
    class ZCComponentSearchInfo(val component: ZCComponent, val section: ZCSection?)

    /**
     * The report at the start of a lookup or related-report chain, and the record of that report
     * the chain starts from (null when the current report is the base report itself).
     */
    class BaseReportInfo(val baseReport: ZCReport, private val baseReportRecLinkId: String?) {
        fun getBaseReportRecLinkId(): String? = baseReportRecLinkId
    }

    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext ?: context
        resourceStringHelper = ResourceString(appContext)
    }

    // Resources and files

    @get:JvmName("resourceStringProperty")
    val resourceString: ResourceString
        get() = resourceStringHelper

    @JvmStatic
    fun getResourceString(): ResourceString = resourceStringHelper

    /**
     * Rebuilds the string lookup after a locale change of the application context.
     */
    @JvmStatic
    fun setResourceStringBundle() {
        resourceStringHelper = ResourceString(appContext)
    }

    val applicationPackageName: String
        get() = appContext?.packageName ?: ""

    val filesDir: File?
        get() = appContext?.filesDir

    internal val applicationContext: Context?
        get() = appContext

    @JvmStatic
    fun readResponseFromFile(file: File): String? {
        if (!file.exists()) {
            return null
        }
        return try {
            file.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun writeResponseToFile(response: String?, file: File) {
        if (response == null) {
            return
        }
        try {
            file.parentFile?.mkdirs()
            file.writeText(response, Charsets.UTF_8)
        } catch (e: Exception) {
            addJAnalyticsNonFatelException("Write response to file", e)
        }
    }

    @JvmStatic
    fun getFileToCachePage(component: ZCComponent): File {
        return ZCFileUtil.getPageCacheMetaFile(component.appOwner, component.appLinkName, component.componentLinkName)
    }

    @JvmStatic
    fun getDeviceLocale(): Locale {
        val context = appContext ?: return Locale.getDefault()
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    @JvmStatic
    fun isTabletUser(): Boolean {
        val context = appContext ?: return false
        return isTablet(context)
    }

    // Helpers plugged in by the app

    @JvmStatic
    fun setOAuthHelper(helper: ZCOauthHelper?) {
        oAuthHelper = helper
    }

    @JvmStatic
    fun getZCOAuthHelper(): ZCOauthHelper? = oAuthHelper

    @JvmStatic
    fun setBuildConfiguration(configuration: BuildConfiguration) {
        buildConfig = configuration
    }

    @JvmStatic
    fun getBuildConfiguration(): BuildConfiguration =
        buildConfig ?: throw IllegalStateException("Build configuration is not set")

    @get:JvmName("buildConfigurationProperty")
    val buildConfiguration: BuildConfiguration
        get() = getBuildConfiguration()

    @JvmStatic
    fun setRecordsDBHelper(helper: ZCRecordsDBHelper?) {
        recordsDBHelper = helper
    }

    @JvmStatic
    fun getRecordDBHelper(): ZCRecordsDBHelper? = recordsDBHelper

    @get:JvmName("recordDBHelperProperty")
    val recordDBHelper: ZCRecordsDBHelper?
        get() = recordsDBHelper

    @JvmStatic
    fun setMobileInterface(mobileInterface: MobileInterface?) {
        this.mobileInterface = mobileInterface
    }

    @JvmStatic
    fun getMobileInterface(): MobileInterface? = mobileInterface

    @JvmStatic
    fun getAppConfig(): AppConfig? = appConfig

    @JvmStatic
    fun getZCPortalFromAppConfig(): ZCPortal? = (appConfig as? PortalAppConfig)?.portal

    /**
     * The sign-in page of the portal the app is bound to: without self sign-up the page is asked to
     * hide its sign-up link. Any other url is returned as it is.
     */
    @JvmStatic
    fun getCustomizedOAuthPortalLoginUrl(url: String?): String? {
        val portal = getZCPortalFromAppConfig()
        if (url.isNullOrEmpty() || portal == null || portal.isSelfSignUp) {
            return url
        }
        return url + (if (url.contains('?')) "&" else "?") + "hide_signup=true"
    }

    // Flags

    @JvmStatic
    fun setUISDK(isUISDK: Boolean) {
        this.isUISDK = isUISDK
    }

    @JvmStatic
    fun isUISDK(): Boolean = isUISDK

    @JvmStatic
    fun setCreatorPlatform(isCreatorPlatform: Boolean) {
        this.isCreatorPlatform = isCreatorPlatform
    }

    @JvmStatic
    fun isCreatorPlatform(): Boolean = isCreatorPlatform

    @JvmStatic
    fun setBookingsService(isBookingsService: Boolean) {
        this.isBookingsService = isBookingsService
    }

    @JvmStatic
    fun isBookingsService(): Boolean = isBookingsService

    /**
     * An app built for one application or one portal carries an app config.
     */
    @get:JvmName("isCodeSignedAppProperty")
    val isCodeSignedApp: Boolean
        get() = appConfig != null

    @JvmStatic
    fun isCodeSignedApp(): Boolean = appConfig != null

    @JvmStatic
    fun isIndividualAppFlow(): Boolean = appConfig is IndividualCreatorAppConfig

    @JvmStatic
    fun isAppStaticObjectsCleared(): Boolean = !isAppMemoryNotCleared

    // Domains and start-up properties

    @JvmStatic
    fun setPrefix(prefix: String?) {
        if (!prefix.isNullOrEmpty()) {
            this.prefix = prefix
        }
    }

    @JvmStatic
    fun getPrefix(): String = prefix

    @JvmStatic
    fun setDefaultCreatorDomain(domain: String?) {
        defaultCreatorDomain = domain ?: ""
    }

    @JvmStatic
    fun setDefaultAccountsDomain(domain: String?) {
        defaultAccountsDomain = domain ?: ""
    }

    @JvmStatic
    fun getDefaultAccountsDomain(): String = defaultAccountsDomain

    @JvmStatic
    fun setPortalDomain(domain: String?) {
        portalDomain = domain
    }

    /**
     * Without a portal domain of its own, the portal uses the creator server domain.
     */
    @JvmStatic
    fun getPortalDomain(): String = portalDomain ?: getCreatorServerDomain()

    @JvmStatic
    fun getCreatorServerDomain(): String = toCNDomainIfRequired(defaultCreatorDomain)

    @JvmStatic
    fun getAccountsServerDomain(): String = toCNDomainIfRequired(defaultAccountsDomain)

    /**
     * The export server sits beside the creator server: "creator.<host>" gives "creatorexport.<host>".
     */
    @JvmStatic
    fun getCreatorExportServerDomain(): String {
        val domain = getCreatorServerDomain()
        return if (domain.startsWith("creator.")) "creatorexport." + domain.removePrefix("creator.") else domain
    }

    /**
     * Switches the creator and accounts domains to the China data centre, whose hosts add ".cn" to
     * the ".com" hosts; false goes back to the default domains.
     */
    @JvmStatic
    fun toggleCreatorDomainForCNServer(isCNServer: Boolean) {
        this.isCNServer = isCNServer
    }

    private fun toCNDomainIfRequired(domain: String): String {
        return if (isCNServer && domain.endsWith(".com")) "$domain.cn" else domain
    }

    @JvmStatic
    fun setServiceName(serviceName: String?) {
        this.serviceName = serviceName
    }

    @JvmStatic
    fun getServiceName(): String? = serviceName

    @JvmStatic
    fun setProperty(key: String, value: String?) {
        properties[key] = value
    }

    @JvmStatic
    fun getProperty(key: String): String? = properties[key]

    @JvmStatic
    fun getScope(): String? = properties["scope"]

    private val selectedLanguages = HashMap<String, String?>()

    /** The language chosen for an application in this run, or null when none was chosen. */
    @JvmStatic
    fun getSelectedLanguageForApplication(appLinkName: String?, appOwner: String?): String? = selectedLanguages[appOwner + "_" + appLinkName]

    @JvmStatic
    fun setSelectedLanguageForApplication(appLinkName: String?, appOwner: String?, language: String?) {
        selectedLanguages[appOwner + "_" + appLinkName] = language
    }

    /** GET (OAuth header): the signed-in user's profile picture. */
    @JvmStatic
    fun getUserProfileImageURL(): String = ZCURLNew.getAPIBaseURL() + "/user/photo"

    @JvmStatic
    fun setCustomerPortalDownMsg(message: String?) {
        customerPortalDownMsg = message
    }

    @JvmStatic
    fun getCustomerPortalDownMsg(): String? = customerPortalDownMsg

    // Network

    /**
     * Installs the framework's socket factory as the default for HTTPS connections the first time;
     * later calls with reInitialize = true rebuild its SSL context (after the trusted certificates
     * changed).
     */
    @JvmStatic
    @JvmOverloads
    fun setCustomSocketFactoryIfRequired(reInitialize: Boolean = false) {
        val factory = customSocketFactory
        if (factory == null) {
            val newFactory = CustomSocketFactory()
            customSocketFactory = newFactory
            HttpsURLConnection.setDefaultSSLSocketFactory(newFactory)
        } else if (reInitialize) {
            factory.reInitalizeDefaultSSLSocketFactory()
        }
    }

    /**
     * True for a URL on the creator server itself (not the export server or another host).
     */
    @JvmStatic
    fun isCreatorLiveUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val host = try {
            java.net.URI(url).host
        } catch (e: Exception) {
            null
        }
        return host != null && host.equals(getCreatorServerDomain(), ignoreCase = true)
    }

    @JvmStatic
    fun showConsentForInvalidSSLCertificateForDomain(activity: AppCompatActivity, fragment: Fragment?, hostName: String, requestCode: Int): Boolean {
        return CustomSocketFactory.showConsentForInvalidSSLCertificateForDomain(activity, fragment, hostName, requestCode)
    }

    @JvmStatic
    fun getFileDownloadURLPair(
        filepath: String,
        appOwner: String?,
        appLinkName: String?,
        viewLinkName: String?,
        isBase64: Boolean,
        fieldLinkName: String,
        imageSize: String?,
        sourceType: String?,
        baseRecordId: String,
        application: ZCApplication?
    ): URLPair {
        return CreatorServerFileDownloadImpl().getFileDownloadURLPair(
            filepath, appOwner ?: "", appLinkName ?: "", viewLinkName ?: "", isBase64, fieldLinkName,
            imageSize, sourceType, baseRecordId, application
        )
    }

    /**
     * The URL with its parameters as one query string, for error messages.
     */
    @JvmStatic
    fun getURLStringForException(url: String?, nvPair: List<BasicNameValuePair>?): String {
        val builder = StringBuilder(url ?: "")
        if (!nvPair.isNullOrEmpty()) {
            builder.append("?")
            nvPair.forEachIndexed { index, pair ->
                if (index > 0) {
                    builder.append("&")
                }
                builder.append(pair.name).append("=").append(pair.value)
            }
        }
        return builder.toString()
    }

    /**
     * Splits "a=1&b=2" (a leading "?" is ignored) into URL-decoded pairs; a null or empty string
     * gives an empty list.
     */
    @JvmStatic
    fun getQueryStringParams(queryString: String?): ArrayList<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        if (queryString.isNullOrEmpty()) {
            return params
        }
        for (item in queryString.removePrefix("?").split("&")) {
            if (item.isEmpty()) {
                continue
            }
            val index = item.indexOf('=')
            val name = if (index == -1) item else item.substring(0, index)
            val value = if (index == -1) "" else item.substring(index + 1)
            params.add(BasicNameValuePair(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")))
        }
        return params
    }

    @JvmStatic
    fun getBase64EncodedString(value: String, flags: Int): String {
        return Base64.encodeToString(value.toByteArray(Charsets.UTF_8), flags)
    }

    @JvmStatic
    fun convertDocumentToString(document: Document): String? {
        return try {
            val writer = StringWriter()
            TransformerFactory.newInstance().newTransformer().transform(DOMSource(document), StreamResult(writer))
            writer.toString()
        } catch (e: Exception) {
            null
        }
    }

    // Analytics, forwarded to the app's mobile interface

    @JvmStatic
    @JvmOverloads
    fun addJAnalyticsEvent(eventId: Int, properties: Map<String, String>? = null) {
        mobileInterface?.addJAnalyticsEvent(eventId, properties)
    }

    @JvmStatic
    fun addJAnalyticsNonFatelException(message: String, throwable: Throwable) {
        mobileInterface?.addJAnalyticsNonFatelException(message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun addJAnalyticsNonFatalException(message: String, throwable: Throwable, data: JSONObject? = null) {
        mobileInterface?.addJAnalyticsNonFatalException(message, throwable, data)
    }

    // Repositories and user

    @get:JvmName("sectionListRepositoryProperty")
    val sectionListRepository: SectionListRepository
        get() = daggerAppComponent.sectionListRepository

    @JvmStatic
    fun getSectionListRepository(): SectionListRepository = daggerAppComponent.sectionListRepository

    @JvmStatic
    fun getWorkSpaceRepository(): WorkSpaceRepository = daggerAppComponent.workSpaceRepository

    @JvmStatic
    fun getZCAppRepository(): ZCAppListRepository = daggerAppComponent.getZCAppRepository()

    @Throws(ZCException::class)
    suspend fun getWorkSpaceList(zohoUser: ZOHOUser, fetchFromCache: Boolean): WorkSpaceInfo? {
        return getWorkSpaceRepository().getWorkSpaceInfo(fetchFromCache)
    }

    @Throws(ZCException::class)
    suspend fun getApplicationList(workSpace: ZCWorkSpace?, fetchFromCache: Boolean): MutableList<ZCApplication> {
        return getZCAppRepository().getApplicationList(workSpace, fetchFromCache)
    }

    /**
     * The signed-in user as held locally; never goes to the network.
     */
    @JvmStatic
    fun getCurrentUser(): ZOHOUser? = daggerAppComponent.userRepository.getCurrentUser()

    /**
     * The signed-in user; with checkNow (network reachable and a check due) the user details are
     * fetched from the server and stored, otherwise the locally stored user is returned.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getZohoUser(checkNow: Boolean): ZOHOUser? = runBlocking {
        daggerAppComponent.userRepository.getZohoUser(checkNow)
    }

    @Throws(ZCException::class)
    suspend fun getComponentDetails(zcApp: ZCApplication, componentLinkName: String): ZCComponent {
        val urlPair = ZCURLNew.getComponentDetailsURL(zcApp, listOf(componentLinkName))
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "Component Details API")
        val detailsInfo = JSONParserNew.parseComponentsDetailsResponse(zcApp, listOf(componentLinkName), response)
        return detailsInfo.componentDetails.firstOrNull()
            ?: throw ZCException(resourceString.getString("an_error_has_occured"), 5, "Component not found: $componentLinkName")
                .setApiDetails("Get component details", urlPair.zcApi)
    }

    /**
     * Logs with the server that recordsCount records of the report are printed; true when the
     * server accepted it.
     */
    @Throws(ZCException::class)
    suspend fun checkAuditForPrint(report: ZCReport, recordsCount: Int): Boolean {
        val urlPair = ZCURLNew.getAuditForPrintURL(report, recordsCount)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair, urlPair.headers)
        if (response.isEmpty()) {
            return false
        }
        return JSONObject(response).optInt("code", -1) == 3000
    }

    // Section list helpers

    @JvmStatic
    fun getComponentMatchingId(sectionList: List<ZCSection>?, compId: String): ZCComponent? {
        if (sectionList == null) {
            return null
        }
        for (section in sectionList) {
            for (component in getAllComponents(section)) {
                if (component.componentID == compId) {
                    return component
                }
            }
        }
        return null
    }

    /**
     * Visible components are searched first; hidden (referenced) components only when
     * retrieveRefComponent is set.
     */
    @JvmStatic
    fun getComponentMatchingLinkName(sectionList: List<ZCSection>?, compLinkName: String, retrieveRefComponent: Boolean): ZCComponentSearchInfo? {
        if (sectionList == null) {
            return null
        }
        for (section in sectionList) {
            for (component in section.componentsWithSameInstance) {
                if (component.componentLinkName == compLinkName) {
                    return ZCComponentSearchInfo(component, section)
                }
            }
        }
        if (retrieveRefComponent) {
            for (section in sectionList) {
                for (component in section.hiddenComponents ?: emptyList()) {
                    if (component.componentLinkName == compLinkName) {
                        return ZCComponentSearchInfo(component, section)
                    }
                }
            }
        }
        return null
    }

    private fun getAllComponents(section: ZCSection): List<ZCComponent> {
        val components = ArrayList<ZCComponent>(section.componentsWithSameInstance)
        components.addAll(section.hiddenComponents ?: emptyList())
        return components
    }

    /**
     * Components fetched on their own are kept as hidden components of the first section, unless a
     * component with the same link name is already listed.
     */
    @JvmStatic
    fun addFetchedHiddenComponentToSection(zcApp: ZCApplication, sectionList: List<ZCSection>, components: List<ZCComponent>) {
        if (sectionList.isEmpty()) {
            return
        }
        val firstSection = sectionList[0]
        val hiddenComponents = ArrayList<ZCComponent>(firstSection.hiddenComponents ?: emptyList())
        for (component in components) {
            if (getComponentMatchingLinkName(sectionList, component.componentLinkName, true) == null) {
                hiddenComponents.add(component)
            }
        }
        firstSection.hiddenComponents = hiddenComponents
    }

    @JvmStatic
    fun addFetchedHiddenComponentToSection(zcApp: ZCApplication, sectionList: List<ZCSection>, component: ZCComponent) {
        addFetchedHiddenComponentToSection(zcApp, sectionList, listOf(component))
    }

    // Reports

    /**
     * Walks up from the current report through lookup fields and related-report parents to the
     * base report.
     */
    @JvmStatic
    fun getBaseReportFromCurrentReport(currentReport: ZCReport): BaseReportInfo {
        var report = currentReport
        var recLinkId: String? = null
        while (true) {
            val lookupField: ZCColumn? = report.baseLookupField
            if (lookupField?.baseView != null) {
                recLinkId = lookupField.baseLookupRecID
                report = lookupField.baseView!!
            } else if (report is ZCRelatedReport && report.baseReport != null) {
                recLinkId = report.parentRecordId
                report = report.baseReport!!
            } else {
                break
            }
        }
        return BaseReportInfo(report, recLinkId)
    }

    // Push notifications

    private const val PUSH_PREFERENCES = "ZCPushNotification"

    private fun pushPreferences(context: Context) = context.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE)

    @JvmStatic
    fun getInsIdFromPref(context: Context): String? = pushPreferences(context).getString("insId", null)

    @JvmStatic
    fun storeInsIdInPref(context: Context, insId: String?) {
        pushPreferences(context).edit().putString("insId", insId).apply()
    }

    @JvmStatic
    fun isPushNotificationRegistered(context: Context): Boolean = pushPreferences(context).getBoolean("isRegistered", false)

    @JvmStatic
    fun storePushNotificationRegistered(context: Context, isRegistered: Boolean) {
        pushPreferences(context).edit().putBoolean("isRegistered", isRegistered).apply()
    }

    @JvmStatic
    fun isPushNotificationRegistrationIdAvailable(context: Context): Boolean =
        !pushPreferences(context).getString("deviceId", null).isNullOrEmpty()

    @JvmStatic
    fun storePushNotificationDeviceId(context: Context, deviceId: String?) {
        pushPreferences(context).edit().putString("deviceId", deviceId).apply()
    }

    /**
     * Registers the device token with the server; the install id it returns is stored and the
     * registration flag set. Blocks the calling thread.
     */
    @JvmStatic
    fun registerPushNotificationSync(context: Context, registrationId: String, appOwner: String?, appLinkName: String?) {
        storePushNotificationDeviceId(context, registrationId)
        val urlPair = ZCURLNew.getRegisterPushNotificationURL(registrationId, getInsIdFromPref(context), appOwner, appLinkName)
        val response = runBlocking { NetworkUtil.postURL(urlPair.url, urlPair.nvPair, urlPair.headers) }
        val installId = JSONParserNew.parseGetInstallIdResponseV2(response)
        if (!installId.isNullOrEmpty()) {
            storeInsIdInPref(context, installId)
            storePushNotificationRegistered(context, true)
        }
    }

    @JvmStatic
    fun parsePushNotification(notificationDataMap: Map<String, String>): ZCPushNotification? {
        return JSONParserNew.parsePushNotificationResponse(notificationDataMap)
    }
}
