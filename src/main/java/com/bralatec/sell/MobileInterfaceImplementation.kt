package com.bralatec.sell

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.ui.base.ZCBaseUtil
import org.json.JSONObject

/**
 * The framework's hooks into the app: analytics go to CreatorJAnalyticsUtil through MobileUtil, SSL
 * decisions and the China data-centre flag come from the app's preferences.
 */
class MobileInterfaceImplementation : MobileInterface {

    override fun addJAnalyticsEvent(eventId: Int, properties: Map<String, String>?) {
        if (properties == null) {
            CreatorJAnalyticsUtil.addEvent(eventId)
        } else {
            CreatorJAnalyticsUtil.addEvent(eventId, HashMap(properties))
        }
    }

    override fun addJAnalyticsNonFatelException(message: String?, throwable: Throwable?) {
        MobileUtil.addJAnalyticsNonFatalException(message, throwable)
    }

    override fun addJAnalyticsNonFatalException(message: String?, throwable: Throwable?, data: JSONObject?) {
        MobileUtil.addJAnalyticsNonFatalException(message, throwable, data)
    }

    /** Reported once; the flag is cleared again when TLS 1.2 becomes available. */
    override fun addNonFatelExceptionOnlyOnceForSSLVersion(supportedProtocols: Array<String>?) {
        val loginPrefs = ZCBaseUtil.getApplicationContext().getSharedPreferences("Login", 0)
        if (loginPrefs.getBoolean(OLD_SSL_VERSION_REPORTED, false)) {
            return
        }
        MobileUtil.addJAnalyticsNonFatalException("Supported SSL protocols: " + supportedProtocols?.joinToString(), null)
        loginPrefs.edit().putBoolean(OLD_SSL_VERSION_REPORTED, true).apply()
    }

    override fun changePreferenceIfSSLVersionUpgraded(hasTLS12: Boolean) {
        if (hasTLS12) {
            ZCBaseUtil.getApplicationContext().getSharedPreferences("Login", 0).edit().remove(OLD_SSL_VERSION_REPORTED).apply()
        }
    }

    override fun isConsentShouldShownToUserForSSLError(activity: AppCompatActivity): Boolean {
        return MobileUtilNew.isConsentShouldShownToUserForSSLError(activity)
    }

    override fun isBaihuiLogin(): Boolean {
        return MobileUtil.isBaihui(ZCBaseUtil.getApplicationContext())
    }

    companion object {
        private const val OLD_SSL_VERSION_REPORTED = "OLD_SSL_VERSION_REPORTED"
    }
}
