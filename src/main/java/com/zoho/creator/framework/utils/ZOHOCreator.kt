/*
 * Holds the framework's process-wide state and the calls built on it. initialize stores the
 * application context, which string lookup, locale, tablet checks and file paths read; the domain
 * setters feed getCreatorServerDomain and getAccountsServerDomain, which ZCURL and ZCURLNew turn
 * into request URLs, with the China rule applied each time a domain is read. The helpers and flags
 * the app sets before use are read back by the rest of the framework, and getBuildConfiguration
 * throws until one is set. Network members build a URLPair with ZCURLNew, send it through
 * NetworkUtil and mostly treat a JSON "code" of 3000 as success. Offline form entries are read
 * from the records database helper into a list report.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.components.report.ReportRecordValueHelperForOffline
import com.zoho.creator.framework.utils.offline.CommonOfflineUtil
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.api.filedownload.impl.CreatorServerFileDownloadImpl
import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.dagger.DaggerAppComponent
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.TaskStatusCallback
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

    /**
     * Null until initialize; members that read it fall back when it is missing: "" for the package
     * name, null for filesDir, the default locale, and false for isTabletUser.
     */
    private var appContext: Context? = null
    /**
     * Built without a context, so before initialize every lookup returns the key it was given.
     */
    private var resourceStringHelper = ResourceString()

    private var oAuthHelper: ZCOauthHelper? = null
    private var recordsDBHelper: ZCRecordsDBHelper? = null
    private var buildConfig: BuildConfiguration? = null
    private var mobileInterface: MobileInterface? = null
    /**
     * Created on the first call to setCustomSocketFactoryIfRequired and kept for later
     * re-initialisation.
     */
    private var customSocketFactory: CustomSocketFactory? = null

    private var isUISDK = false
    private var isCreatorPlatform = false
    private var isBookingsService = false
    /**
     * Read by toCNDomainIfRequired each time a domain is asked for, so toggling changes the next
     * URL built without rewriting the stored domains.
     */
    private var isCNServer = false

    /**
     * setPrefix ignores null or empty input, so the scheme is never blank.
     */
    private var prefix = "https"
    private var defaultCreatorDomain = ""
    private var defaultAccountsDomain = ""
    /**
     * Null means the portal shares the creator server domain (see getPortalDomain).
     */
    private var portalDomain: String? = null
    private var serviceName: String? = null
    private var customerPortalDownMsg: String? = null
    /**
     * Free-form start-up values; getScope reads the "scope" key from here.
     */
    private val properties = HashMap<String, String?>()

    /**
     * Renames the JVM getter so it does not clash with the explicit getAppConfig() function below,
     * which has the same signature.
     */
    @get:JvmName("appConfigProperty")
    var appConfig: AppConfig? = null

    /**
     * Defaults to false, so isAppStaticObjectsCleared reports true until the app sets this.
     */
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
        /**
         * Resolves the name as a "string" resource of the app's own package; getIdentifier returns
         * 0 for an unknown name, so for example an undefined "network_error" comes back as
         * "network_error".
         */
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
        /**
         * The field is private, so this getter is the only way to read the record link id.
         */
        fun getBaseReportRecLinkId(): String? = baseReportRecLinkId
    }

    @JvmStatic
    fun initialize(context: Context) {
        // Keeps the application context rather than the one passed in, falling back to the given
        // context only when it has none.
        appContext = context.applicationContext ?: context
        // Replaces the context-less lookup so resource names now resolve.
        resourceStringHelper = ResourceString(appContext)
    }

    // Resources and files

    @get:JvmName("resourceStringProperty")
    val resourceString: ResourceString
        get() = resourceStringHelper

    /**
     * Java-facing accessor; the property above is renamed on the JVM so both can exist.
     */
    @JvmStatic
    fun getResourceString(): ResourceString = resourceStringHelper

    /**
     * Rebuilds the string lookup after a locale change of the application context.
     */
    @JvmStatic
    fun setResourceStringBundle() {
        // Makes a new lookup on the same stored context; called before initialize it still answers
        // every key with itself.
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
        // A missing file and an unreadable one both give null, so callers cannot tell them apart.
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
        // Nothing is written for null, so an existing file keeps its earlier content.
        if (response == null) {
            return
        }
        try {
            // Creates missing parent directories before writing; the file's content is replaced,
            // not appended to.
            file.parentFile?.mkdirs()
            file.writeText(response, Charsets.UTF_8)
        } catch (e: Exception) {
            // Write failures are reported to analytics and swallowed; callers get no error.
            addJAnalyticsNonFatelException("Write response to file", e)
        }
    }

    @JvmStatic
    fun getFileToCachePage(component: ZCComponent): File {
        // Path derived from the component's owner, application link name and component link name.
        return ZCFileUtil.getPageCacheMetaFile(component.appOwner, component.appLinkName, component.componentLinkName)
    }

    @JvmStatic
    fun getDeviceLocale(): Locale {
        val context = appContext ?: return Locale.getDefault()
        // Uses the first locale of the app's configuration, falling back to the JVM default when
        // the list is empty.
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        // Masks out the screen-size bits; a size of large or xlarge counts as a tablet, normal and
        // small do not.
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

    /**
     * Throws IllegalStateException when setBuildConfiguration has not run, so it must be called
     * first.
     */
    @JvmStatic
    fun getBuildConfiguration(): BuildConfiguration =
        buildConfig ?: throw IllegalStateException("Build configuration is not set")

    /**
     * Delegates to the function, so reading the property also throws when nothing is set.
     */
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

    /**
     * Only a portal configuration yields a portal; an individual-app configuration or none gives
     * null.
     */
    @JvmStatic
    fun getZCPortalFromAppConfig(): ZCPortal? = (appConfig as? PortalAppConfig)?.portal

    /**
     * Cache for getZCApplicationFromAppConfig, replaced whenever a new application is built.
     */
    private var appConfigApplication: ZCApplication? = null

    /**
     * The application the app configuration is bound to (the portal's or the individual app's);
     * null without such a configuration. [rebuild] makes a new one from the current configuration.
     */
    @JvmStatic
    fun getZCApplicationFromAppConfig(rebuild: Boolean): ZCApplication? {
        val config = appConfig
        // For a portal the owner is the portal's sharedBy and for an individual app it is the
        // workspace name; any other configuration, including none, returns null before the cache
        // is touched.
        val (owner, linkName) = when (config) {
            is PortalAppConfig -> config.portal.sharedBy to config.portal.appLinkName
            is IndividualCreatorAppConfig -> config.workspaceName to config.appLinkName
            else -> return null
        }
        val cached = appConfigApplication
        // The cache is reused only while owner and link name still match the configuration; for
        // example a cached ("ownerA","app1") with a configuration now naming "app2" is rebuilt.
        if (!rebuild && cached != null && cached.appOwner == owner && cached.appLinkName == linkName) {
            return cached
        }
        // With rebuild set a new application is always made, and it replaces the cached one.
        return ZCApplication(owner, config.appDisplayName, linkName, false, null).also { appConfigApplication = it }
    }

    /**
     * Throws instead of returning null, for callers that require a configured application.
     */
    @JvmStatic
    fun requireZCApplicationFromAppConfig(): ZCApplication =
        getZCApplicationFromAppConfig(false) ?: throw IllegalStateException("No application in the app configuration")

    /** The bookings application: the first application of the user's default workspace. */
    @JvmStatic
    suspend fun getAppDetailsForBookingsService(fetchFromCache: Boolean): ZCApplication =
        getApplicationList(null, fetchFromCache).firstOrNull()
            ?: throw ZCException(resourceString.getString("an_error_has_occured"), 11, "No bookings application")

    /** Build version of the on-premise server last looked up with [fetchAndSetOnPremiseBuildVersion]. */
    @JvmStatic
    var onPremiseServerVersion: ServerVersion? = null

    /**
     * Asks the server at [serverUrl] for its build string and keeps the version; with
     * [ignoreFailure] a failed lookup leaves the version unset instead of throwing.
     */
    @JvmStatic
    suspend fun fetchAndSetOnPremiseBuildVersion(serverUrl: String, ignoreFailure: Boolean) {
        // Cleared first, so a failed or ignored lookup leaves null instead of an older version.
        onPremiseServerVersion = null
        try {
            val response = NetworkUtil.postURL("$serverUrl/mobileapi/v2/onpremise/buildversion", null, null, true)
            // A missing or empty build_version yields null; otherwise the string is parsed into a
            // ServerVersion.
            onPremiseServerVersion = JSONObject(response).optString("build_version").takeIf { it.isNotEmpty() }
                ?.let { JSONParserKt.parseOnPremiseWebBuildVersionString(it) }
        } catch (e: Exception) {
            if (!ignoreFailure) {
                // A ZCException is rethrown unchanged; anything else, including a response that is
                // not JSON, becomes a ZCException of type 2 carrying the original message.
                throw if (e is ZCException) e else ZCException(resourceString.getString("an_error_has_occured"), 2, e.message)
            }
        }
    }

    /** Accounts URL, client id/secret or portal details of the on-premise server at [serverUrl]. */
    @JvmStatic
    suspend fun getOnPremiseClientDetails(serverUrl: String): java.util.HashMap<String, Any> {
        // No error handling here: network and parsing failures reach the caller as thrown.
        val response = NetworkUtil.postURL("$serverUrl/mobileapi/v2/onpremise/clientdetails", null, null, true)
        return JSONParserNew.parseOnPremiseClientDetails(response)
    }

    /** Portal details for the portal URL the user typed, from the creator server; null on a malformed answer. */
    @JvmStatic
    suspend fun getPortalDetails(mobilePortalUrl: String): ZCPortal? {
        // The portal URL is sent as a form parameter to the creator server, not to the portal
        // itself.
        val params = arrayListOf(BasicNameValuePair("portal_url", mobilePortalUrl))
        val response = NetworkUtil.postURL(ZCURLNew.getAPIBaseURL() + "/portal/details", params, null, true)
        return JSONParserNew.parsePortalDetailsV2(mobilePortalUrl, response)
    }

    /**
     * Opens a connection to [serverUrl] to check its certificate; an untrusted one throws a
     * ZCException of type 15 (the consent case), other failures type 1.
     */
    @JvmStatic
    fun validateSSLForDomain(serverUrl: String) {
        // Opening the connection does not connect yet; a URL that is not HTTPS returns at once
        // without any check.
        val connection = java.net.URL(serverUrl).openConnection() as? HttpsURLConnection ?: return
        try {
            // The socket factory is bound to this host before connecting.
            connection.sslSocketFactory = CustomSocketFactory(connection.url.host)
            // 30-second connect timeout; only the handshake matters here, so no data is read.
            connection.connectTimeout = 30000
            connection.connect()
        } catch (e: javax.net.ssl.SSLException) {
            // Walks the cause chain looking for a CertificateException; for example a handshake
            // failure caused by an untrusted certificate gives 15, while one caused by anything
            // else gives 1.
            var cause: Throwable? = e.cause
            while (cause != null && cause !is java.security.cert.CertificateException) {
                cause = cause.cause
            }
            // When a certificate cause was found it is attached as the cause of the thrown
            // exception.
            throw ZCException(resourceString.getString("network_error"), if (cause != null) 15 else 1).also { ex -> cause?.let { ex.initCause(it) } }
        } catch (e: java.io.IOException) {
            // Other I/O failures, such as an unknown host or a timeout, give type 1 without the
            // original exception attached.
            throw ZCException(resourceString.getString("network_error"), 1)
        } finally {
            // Runs on success and failure alike, so no connection is left open.
            connection.disconnect()
        }
    }

    /**
     * The sign-in page of the portal the app is bound to: without self sign-up the page is asked to
     * hide its sign-up link. Any other url is returned as it is.
     */
    @JvmStatic
    fun getCustomizedOAuthPortalLoginUrl(url: String?): String? {
        val portal = getZCPortalFromAppConfig()
        // Leaves the URL as it is for empty input, for apps without a portal configuration, and
        // for portals that allow self sign-up.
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
     * In-memory only; starts false on every process start.
     */
    private var isAccessedComponentsShown = false

    /** Whether the recently visited (accessed components) screen is showing. */
    @JvmStatic
    fun setAccessedComponents(isShown: Boolean) {
        isAccessedComponentsShown = isShown
    }

    @JvmStatic
    fun isAccessedComponents(): Boolean = isAccessedComponentsShown

    /**
     * An app built for one application or one portal carries an app config.
     */
    @get:JvmName("isCodeSignedAppProperty")
    val isCodeSignedApp: Boolean
        get() = appConfig != null

    /**
     * Same test as the isCodeSignedApp property, for Java callers.
     */
    @JvmStatic
    fun isCodeSignedApp(): Boolean = appConfig != null

    @JvmStatic
    fun isIndividualAppFlow(): Boolean = appConfig is IndividualCreatorAppConfig

    /**
     * The negation of isAppMemoryNotCleared.
     */
    @JvmStatic
    fun isAppStaticObjectsCleared(): Boolean = !isAppMemoryNotCleared

    // Domains and start-up properties

    @JvmStatic
    fun setPrefix(prefix: String?) {
        // Null or empty keeps the previous prefix, which starts as "https".
        if (!prefix.isNullOrEmpty()) {
            this.prefix = prefix
        }
    }

    @JvmStatic
    fun getPrefix(): String = prefix

    @JvmStatic
    fun setDefaultCreatorDomain(domain: String?) {
        // Null is stored as "", so the getters never return null.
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

    /**
     * With the China flag on, "creator.example.com" is returned as "creator.example.com.cn".
     */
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
        // The China rule is applied first, so "creator.x.com" with the flag on gives
        // "creatorexport.x.com.cn"; a domain not starting with "creator." is returned unchanged,
        // making the export server the creator server.
        return if (domain.startsWith("creator.")) "creatorexport." + domain.removePrefix("creator.") else domain
    }

    /**
     * Switches the creator and accounts domains to the China data centre, whose hosts add ".cn" to
     * the ".com" hosts; false goes back to the default domains.
     */
    @JvmStatic
    fun toggleCreatorDomainForCNServer(isCNServer: Boolean) {
        // Only the flag is stored; the default domains are untouched, which is why false brings
        // them back.
        this.isCNServer = isCNServer
    }

    private fun toCNDomainIfRequired(domain: String): String {
        // Only domains ending in ".com" change; any other domain is returned unchanged even with
        // the flag on.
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
        // A null value is stored under the key, and getProperty returns null both for that and for
        // a missing key.
        properties[key] = value
    }

    @JvmStatic
    fun getProperty(key: String): String? = properties[key]

    @JvmStatic
    fun getScope(): String? = properties["scope"]

    /**
     * Keyed by owner + "_" + app link name (owner "o" and app "a" give "o_a"; a null part becomes
     * "null"); held in memory only.
     */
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
        // First call creates and installs the factory whatever reInitialize is; later calls do
        // nothing unless reInitialize is true.
        val factory = customSocketFactory
        if (factory == null) {
            val newFactory = CustomSocketFactory()
            customSocketFactory = newFactory
            // Becomes the default for HttpsURLConnection instances created from now on, not for
            // ones already open.
            HttpsURLConnection.setDefaultSSLSocketFactory(newFactory)
        } else if (reInitialize) {
            // Refreshes the existing factory in place, so the installed default does not need to
            // be set again.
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
            // A string that URI cannot parse gives a null host and so false.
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
        // Null owner, application or report link names are passed on as "".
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
                // Names and values go in raw, not URL-encoded: [a=1, b="x y"] gives "url?a=1&b=x
                // y", fit for display only.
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
        // A leading "?" is dropped and empty items between "&&" are skipped.
        for (item in queryString.removePrefix("?").split("&")) {
            if (item.isEmpty()) {
                continue
            }
            // Splits at the first "=", so "a=b=c" gives name "a" and value "b=c"; an item without
            // "=" gets an empty value.
            val index = item.indexOf('=')
            val name = if (index == -1) item else item.substring(0, index)
            val value = if (index == -1) "" else item.substring(index + 1)
            // URLDecoder turns "+" into a space and "%20" into a space; "?a=1&b=x%20y&c" gives
            // (a,"1"), (b,"x y"), (c,"").
            params.add(BasicNameValuePair(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")))
        }
        return params
    }

    @JvmStatic
    fun getBase64EncodedString(value: String, flags: Int): String {
        // The string is encoded as UTF-8 bytes first; flags are Android Base64 flags such as
        // NO_WRAP.
        return Base64.encodeToString(value.toByteArray(Charsets.UTF_8), flags)
    }

    @JvmStatic
    fun convertDocumentToString(document: Document): String? {
        return try {
            val writer = StringWriter()
            // An identity transformer serialises the DOM tree as XML text; any failure gives null.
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
        // Does nothing when no mobile interface has been set; the same holds for the two exception
        // forwarders below.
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

    /**
     * Every repository comes from the one shared lazy component, so callers share the same
     * instances.
     */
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

    /** Makes the workspace the user's default on the server, then reloads the stored workspace list. */
    @Throws(ZCException::class)
    suspend fun setDefaultWorkSpace(workSpace: ZCWorkSpace): Boolean {
        // The workspace id is sent twice: as a URL parameter and in the JSON body of the PATCH.
        val urlPair = ZCURLNew.getSetDefaultWorkSpaceURL(workSpace)
        val body = JSONObject().put("workspace_id", workSpace.workSpaceId).toString()
        val response = NetworkUtil.postURLUsingPatchMethod(urlPair, "Set default workspace", body)
        // The response goes through the parser before anything is reloaded.
        JSONParserNew.parseSetDefaultWorkSpaceAPIResponse(response)
        // Reloads the workspace list from the server (fetchFromCache false), so the stored list
        // shows the new default.
        getWorkSpaceRepository().getWorkSpaceInfo(false)
        // Reached only when none of the calls above threw.
        return true
    }

    @Throws(ZCException::class)
    suspend fun getGalleryApplicationList(): List<com.zoho.creator.framework.model.ZCGalleryApplication> {
        val response = NetworkUtil.postURLUsingGETMethod(ZCURLNew.getGalleryApplicationListURL(), "Gallery applications")
        // Throws a ZCException unless the response is JSON with code 3000.
        val json = galleryResponse(response)
        // A missing "applications" array gives an empty list rather than an error.
        val array = json.optJSONArray("applications") ?: org.json.JSONArray()
        val list = ArrayList<com.zoho.creator.framework.model.ZCGalleryApplication>()
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val app = com.zoho.creator.framework.model.ZCGalleryApplication(item.optString("link_name"), item.optString("name"))
            app.appDescription = item.optString("description", "")
            val categories = item.optJSONArray("categories")
            // A missing categories array gives an empty list.
            app.galleryAppCategories = (0 until (categories?.length() ?: 0)).map { categories!!.getString(it) }
            // theme_color defaults to 1 when absent.
            app.themeColor = item.optInt("theme_color", 1)
            app.appIconText = item.optString("icon", "")
            // The icon colours stay null when the response does not contain them.
            app.appIconBgColor = item.optString("icon_background_color", null)
            app.appIconForegroundColor = item.optString("icon_foreground_color", null)
            list.add(app)
        }
        return list
    }

    /**
     * Starts installing a gallery application into the user's account: "TASK_ID" of the
     * installation, or "ERROR" with the server's message when it was refused.
     */
    @Throws(ZCException::class)
    suspend fun installGalleryApp(loginName: String, appLinkName: String): HashMap<String, String> {
        // POST with the login name in a JSON body.
        val response = NetworkUtil.postURLUsingPostMethod(ZCURLNew.getInstallGalleryAppURL(appLinkName), "Install gallery application", JSONObject().put("login_name", loginName).toString())
        val json = try {
            JSONObject(response)
        } catch (e: org.json.JSONException) {
            // A response that is not JSON throws a ZCException of type 5.
            throw ZCException(resourceString.getString("an_error_has_occured"), 5, e.message)
        }
        val result = HashMap<String, String>()
        // Success needs both code 3000 and a non-empty task_id, so the map holds exactly one key:
        // TASK_ID, or ERROR with the server's message or the generic text.
        if (json.optInt("code", -1) == 3000 && json.optString("task_id").isNotEmpty()) {
            result["TASK_ID"] = json.optString("task_id")
        } else {
            result["ERROR"] = json.optString("message", resourceString.getString("an_error_has_occured"))
        }
        return result
    }

    /** The state of a gallery installation: "in_progress", "completed" or "failed". */
    @Throws(ZCException::class)
    suspend fun getGalleryAppInstallationStatus(taskId: String): String {
        val response = NetworkUtil.postURLUsingGETMethod(ZCURLNew.getGalleryAppInstallationStatusURL(taskId), "Gallery installation status")
        // A missing status is read as "failed".
        return galleryResponse(response).optString("status", "failed")
    }

    private fun galleryResponse(response: String): JSONObject {
        try {
            val json = JSONObject(response)
            // A missing code counts as -1; any code other than 3000 throws with the server's
            // message and the code in the details.
            if (json.optInt("code", -1) != 3000) {
                throw ZCException(json.optString("message", resourceString.getString("an_error_has_occured")), 5, "Error code: " + json.optInt("code", -1))
            }
            return json
        } catch (e: org.json.JSONException) {
            // Only JSON parsing errors are caught here; the ZCException thrown above passes
            // through unchanged.
            throw ZCException(resourceString.getString("an_error_has_occured"), 5, e.message)
        }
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
        // runBlocking holds the calling thread until the repository call returns.
        daggerAppComponent.userRepository.getZohoUser(checkNow)
    }

    @Throws(ZCException::class)
    suspend fun getComponentDetails(zcApp: ZCApplication, componentLinkName: String): ZCComponent {
        // Asks for a single link name and keeps only the first component of the answer.
        val urlPair = ZCURLNew.getComponentDetailsURL(zcApp, listOf(componentLinkName))
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "Component Details API")
        val detailsInfo = JSONParserNew.parseComponentsDetailsResponse(zcApp, listOf(componentLinkName), response)
        // An empty answer throws a ZCException of type 5 carrying the API of this request.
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
        // Sent as a form POST with the pair's parameters and application headers.
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair, urlPair.headers)
        // An empty response counts as not accepted rather than as an error.
        if (response.isEmpty()) {
            return false
        }
        return JSONObject(response).optInt("code", -1) == 3000
    }

    // Approvals

    /** A page (from the 1-based [fromIndex]) of the user's approval tasks of [status] (zc_pending|zc_completed). */
    @Throws(ZCException::class)
    suspend fun getApprovalTasks(zcApp: ZCApplication, status: String, formLinkName: String?, fromIndex: Int, limit: Int): ZCApprovalTaskPage {
        val urlPair = ZCURLNew.getApprovalTasksURL(zcApp, status, formLinkName, fromIndex, limit)
        // The application's owner and link name are passed to the parser along with the response.
        return ApprovalTaskParser.parseTasks(NetworkUtil.postURLUsingGETMethod(urlPair, "Approval tasks"), zcApp.appOwner, zcApp.appLinkName)
    }

    @Throws(ZCException::class)
    suspend fun getApprovalRecordDetails(zcApp: ZCApplication?, appOwner: String, appLinkName: String, formLinkName: String,
                                         approvalId: String, recordId: String): ZCApprovalRecordDetails {
        // With no action given, the URL has no "/action" suffix and the request is a GET of the
        // task.
        val urlPair = ZCURLNew.getApprovalTaskURL(zcApp, appOwner, appLinkName, formLinkName, approvalId, recordId)
        return ApprovalTaskParser.parseDetails(NetworkUtil.postURLUsingGETMethod(urlPair, "Approval task details"))
    }

    /** Approves, rejects or recalls ([action] approved|rejected|recalled) the task with the comment. */
    @Throws(ZCException::class)
    suspend fun executeApprovalAction(zcApp: ZCApplication?, appOwner: String, appLinkName: String, formLinkName: String,
                                      approvalId: String, recordId: String, action: String, comment: String?): ZCApprovalActionResponse {
        val urlPair = ZCURLNew.getApprovalTaskURL(zcApp, appOwner, appLinkName, formLinkName, approvalId, recordId, action, comment)
        // With an action the URL ends in "/action", and action and comment are sent as the POST
        // form body.
        return ApprovalTaskParser.parseActionResponse(NetworkUtil.postURL(urlPair.url, urlPair.nvPair, urlPair.headers))
    }

    // Section list helpers

    @JvmStatic
    fun getComponentMatchingId(sectionList: List<ZCSection>?, compId: String): ZCComponent? {
        // Null sections give null.
        if (sectionList == null) {
            return null
        }
        // Each section is searched through its visible then its hidden components before moving
        // on, so a hidden match in the first section wins over a visible one in the second.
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
            // All sections' visible components are checked before any hidden one, unlike
            // getComponentMatchingId.
            for (component in section.componentsWithSameInstance) {
                if (component.componentLinkName == compLinkName) {
                    return ZCComponentSearchInfo(component, section)
                }
            }
        }
        if (retrieveRefComponent) {
            for (section in sectionList) {
                // A section without hidden components is treated as having none.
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
        // A copy, so the section's own lists are not changed.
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
        // With no sections there is nowhere to keep the components, so they are dropped.
        if (sectionList.isEmpty()) {
            return
        }
        val firstSection = sectionList[0]
        val hiddenComponents = ArrayList<ZCComponent>(firstSection.hiddenComponents ?: emptyList())
        for (component in components) {
            // Checks against the sections as they were before this call, so two fetched components
            // sharing a link name in one call are both added.
            if (getComponentMatchingLinkName(sectionList, component.componentLinkName, true) == null) {
                hiddenComponents.add(component)
            }
        }
        // The hidden list is replaced with a new list, not changed in place.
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
        // At each step a lookup field with a base view takes priority over a related-report
        // parent.
        while (true) {
            val lookupField: ZCColumn? = report.baseLookupField
            if (lookupField?.baseView != null) {
                // The record id is overwritten at every step, so the one kept comes from the last
                // step, the one nearest the base report.
                recLinkId = lookupField.baseLookupRecID
                report = lookupField.baseView!!
            } else if (report is ZCRelatedReport && report.baseReport != null) {
                recLinkId = report.parentRecordId
                report = report.baseReport!!
            } else {
                break
            }
        }
        // Example: report C opened through a lookup from B, where B is a related report of A,
        // gives (A, B's parentRecordId); a report with neither link gives (itself, null).
        return BaseReportInfo(report, recLinkId)
    }

    // Push notifications

    private const val PUSH_PREFERENCES = "ZCPushNotification"

    /**
     * All push values live in one private preferences file, written with apply, which stores in
     * the background.
     */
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

    /**
     * An empty stored device id counts as unavailable.
     */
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
        // Stored before the network call, so the device id is kept even when registration fails.
        storePushNotificationDeviceId(context, registrationId)
        // A previously stored install id is sent along when there is one.
        val urlPair = ZCURLNew.getRegisterPushNotificationURL(registrationId, getInsIdFromPref(context), appOwner, appLinkName)
        // runBlocking holds the calling thread; network errors reach the caller as thrown.
        val response = runBlocking { NetworkUtil.postURL(urlPair.url, urlPair.nvPair, urlPair.headers) }
        val installId = JSONParserNew.parseGetInstallIdResponseV2(response)
        // An empty install id changes nothing, so an earlier registered flag stays as it was.
        if (!installId.isNullOrEmpty()) {
            storeInsIdInPref(context, installId)
            storePushNotificationRegistered(context, true)
        }
    }

    @JvmStatic
    fun parsePushNotification(notificationDataMap: Map<String, String>): ZCPushNotification? {
        return JSONParserNew.parsePushNotificationResponse(notificationDataMap)
    }

    // Feedback and error reports

    private var lastAccessedZCAPI: ZCAPI? = null

    /** The API of the last request sent to the server, for error reports. */
    @JvmStatic
    fun getLastAccessedZCAPI(): ZCAPI? = lastAccessedZCAPI

    @JvmStatic
    fun setLastAccessedZCAPI(zcApi: ZCAPI?) {
        lastAccessedZCAPI = zcApi
    }

    /** Sends an error report with its attachments; the callback is told the outcome. */
    suspend fun reportError(context: Context?, userDescription: String?, includeErrorLog: Boolean, attachments: List<Uri>?, callback: TaskStatusCallback) {
        // Error reports are never anonymous and carry no email.
        sendFeedback(context, "error", userDescription, null, false, includeErrorLog, attachments, callback)
    }

    /** Sends feedback, from [email] unless anonymous, with its attachments; the callback is told the outcome. */
    suspend fun submitFeedback(context: Context?, comments: String?, email: String?, isAnonymous: Boolean, includeErrorLog: Boolean, attachments: List<Uri>?, callback: TaskStatusCallback) {
        sendFeedback(context, "feedback", comments, email, isAnonymous, includeErrorLog, attachments, callback)
    }

    private suspend fun sendFeedback(context: Context?, type: String, description: String?, email: String?, isAnonymous: Boolean, includeErrorLog: Boolean, attachments: List<Uri>?, callback: TaskStatusCallback) {
        try {
            val urlPair = ZCURLNew.getFeedbackURL()
            val params = ArrayList<BasicNameValuePair>()
            params.add(BasicNameValuePair("type", type))
            params.add(BasicNameValuePair("description", description ?: ""))
            params.add(BasicNameValuePair("is_anonymous", isAnonymous.toString()))
            params.add(BasicNameValuePair("include_log", includeErrorLog.toString()))
            // The email is sent only for non-anonymous feedback.
            if (!isAnonymous && !email.isNullOrEmpty()) {
                params.add(BasicNameValuePair("email", email))
            }
            // Throws unless the response is JSON with code 3000; a missing feedback_id gives "",
            // which then goes into the attachment URLs.
            val feedbackId = readFeedbackResponse(NetworkUtil.postURL(urlPair.url, params, urlPair.headers)).optString("feedback_id")
            // Without a context no attachment is sent, and the call still ends in onSuccess.
            if (context != null && attachments != null) {
                for (uri in attachments) {
                    // A URI the content resolver returns no stream for is skipped.
                    val stream = context.contentResolver.openInputStream(uri) ?: continue
                    // Attachments go one at a time, each checked for code 3000 before the next.
                    val response = NetworkUtil.uploadFile(ZCURLNew.getFeedbackAttachmentURL(feedbackId), stream, uri.lastPathSegment)
                    readFeedbackResponse(response.response)
                }
            }
        } catch (e: ZCException) {
            // A ZCException or I/O failure stops at once with onFailure; attachments already
            // uploaded stay on the server.
            callback.onFailure()
            return
        } catch (e: java.io.IOException) {
            callback.onFailure()
            return
        }
        // onSuccess runs only after the feedback and every attachment have gone through.
        callback.onSuccess()
    }

    private fun readFeedbackResponse(response: String): JSONObject {
        val json = try {
            JSONObject(response)
        } catch (e: org.json.JSONException) {
            // A response that is not JSON throws type 2 with the raw response as the detail.
            throw ZCException(resourceStringHelper.getString("an_error_has_occured"), 2, response)
        }
        // optInt gives 0 for a missing code, so only an explicit 3000 passes; any other code
        // throws with the server's message.
        if (json.optInt("code") != 3000) {
            throw ZCException(json.optString("message", resourceStringHelper.getString("an_error_has_occured")), 2)
        }
        return json
    }

    /** Grants the support team edit access to the user's application; throws when the server refuses. */
    @Throws(ZCException::class)
    suspend fun enableEditAccessToTheApplication(appOwner: String, appLinkName: String) {
        val urlPair = ZCURLNew.getEnableEditAccessURL(appOwner, appLinkName)
        // POST with no body; the server's answer must carry code 3000 or this throws.
        readFeedbackResponse(NetworkUtil.postURLUsingPostMethod(urlPair, "Enable edit access", null))
    }

    /**
     * The entries made offline in the form (its table "zc_<app>_<owner>_<form>") as a list report
     * of the form's fields, all records loaded. isForFailedEntries keeps only the entries the
     * server refused (SYNC_STATUS 1).
     */
    @JvmStatic
    fun getFormOfflinedRecords(form: ZCForm, isForFailedEntries: Boolean): ZCListReport {
        val report = createReportForOfflineEntries(form)
        report.addRecords(readOfflineEntries(form, report, isForFailedEntries))
        // Every row is read in one pass, so the report is marked as having reached its end.
        report.isLastReached = true
        return report
    }

    /** The same entries as records only; nothing is stored. */
    @JvmStatic
    fun getFormOfflinedRecordsOnly(form: ZCForm, isForFailedEntries: Boolean): ReportDataParsedModel {
        val report = createReportForOfflineEntries(form)
        val records = readOfflineEntries(form, report, isForFailedEntries)
        // Wraps the records with the record count as the total; the report built here is not kept.
        return CreatorReportDataParsedModel(
            null, NormalReportRecordsParsedModel(ArrayList(), records, false, true, emptyList(), true),
            RequestQueryState(null), records.size
        )
    }

    private fun createReportForOfflineEntries(form: ZCForm): ZCListReport {
        // A null form name or link name becomes "".
        val report = ZCListReport(form.zcApp, ZCComponentType.REPORT, form.componentName ?: "", form.componentLinkName ?: "")
        // One column per form field with a non-empty name, in form order.
        report.addColumns(form.fields.filter { !it.fieldName.isNullOrEmpty() }.map { ZCColumn(it.fieldName, it.type, it.displayName ?: "") })
        return report
    }

    private fun readOfflineEntries(form: ZCForm, report: ZCListReport, isForFailedEntries: Boolean): List<ZCRecord> {
        // No records helper, or no table for this form, gives an empty list instead of an error.
        val helper = recordsDBHelper ?: return emptyList()
        val tableName = "zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName
        if (!helper.isTableAvailable(tableName)) {
            return emptyList()
        }
        // The table name sits in brackets with any "]" doubled, so "a]b" becomes "[a]]b]"; the
        // failed-only filter binds "1" as a parameter.
        val query = "SELECT * FROM [" + tableName.replace("]", "]]") + "]" + if (isForFailedEntries) " WHERE SYNC_STATUS=?" else ""
        val records = ArrayList<ZCRecord>()
        val valueHelper = ReportRecordValueHelperForOffline(report)
        // use closes the cursor even when reading a row throws.
        helper.getWritableDatabase().query(query, if (isForFailedEntries) arrayOf<Any>("1") else arrayOf()).use { cursor ->
            while (cursor.moveToNext()) {
                val idIndex = cursor.getColumnIndex("ID")
                // The ID column gives the record id (null becomes ""); without that column the
                // 0-based row position is used.
                val recordId = if (idIndex >= 0) cursor.getString(idIndex) ?: "" else cursor.position.toString()
                val values = ArrayList<ZCRecordValue>()
                for (field in form.fields) {
                    // Fields with a null name are skipped; a missing column or an SQL NULL is
                    // passed on as null for the helper to convert.
                    val index = cursor.getColumnIndex(field.fieldName ?: continue)
                    val value = if (index >= 0 && !cursor.isNull(index)) cursor.getString(index) else null
                    values.add(CommonOfflineUtil.getRecordValueForOfflineValue(value, form, field, valueHelper))
                }
                records.add(ZCRecord(recordId, values))
            }
        }
        return records
    }
}
