/*
 * Reads an SSLCertificateHolder from the intent and records its host in SSLUtil. It then shows the
 * normalized host and, on request, the certificate's details. After the user ticks the checkbox
 * and continues, the server certificate is stored through TrustManagerUtil and the screen finishes
 * with RESULT_OK. The secondary button, or a missing holder, finishes with RESULT_CANCELED. The
 * companion builds the launching intent from a holder or from a ZCCertificateException.
 */
package com.zoho.creator.framework.network.ssl.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.R
import com.zoho.creator.framework.network.ssl.SSLCertificateHolder
import com.zoho.creator.framework.network.ssl.SSLUtil
import com.zoho.creator.framework.network.ssl.TrustManagerUtil
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.IOException
import java.security.MessageDigest
import java.text.DateFormat

/**
 * Tells the user that a server's certificate is not trusted and lets them trust it for that host.
 * RESULT_OK after the user trusted it, RESULT_CANCELED otherwise.
 */
class SSLSecurityConsentActivity : AppCompatActivity() {

    private var certificateHolder: SSLCertificateHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the extra is missing or has another type, instead of
        // throwing.
        val holder = intent.getSerializableExtra(EXTRA_CERTIFICATE_HOLDER) as? SSLCertificateHolder
        // Nothing can be shown or trusted without a certificate and a host, so the screen closes
        // as cancelled before any layout is set.
        if (holder?.serverCertificate == null || holder.host == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        certificateHolder = holder
        // Recorded before anything is displayed, with holder.host as passed in. The host counts as
        // shown even if the user leaves at once.
        SSLUtil.setConsentScreenShown(holder.host)
        setContentView(R.layout.activity_ssl_security_consent_layout)

        // The !! checks make a view id missing from the layout fail immediately with a
        // NullPointerException.
        val messageView = findViewById<TextView>(R.id.ssl_security_consent_layout_message)!!
        val learnMoreView = findViewById<TextView>(R.id.ssl_security_consent_layout_learn_more_message)!!
        val confirmCheckBox = findViewById<CheckBox>(R.id.ssl_security_consent_layout_confirm_checkbox)!!
        val continueButton = findViewById<Button>(R.id.ssl_security_consent_layout_continue_action_btn)!!
        val secondaryButton = findViewById<Button>(R.id.ssl_security_consent_layout_secondary_action_btn)!!

        messageView.text = getString(R.string.network_ssl_security_consent_message, TrustManagerUtil.normalizeHost(holder.host))
        // The details are built on the first tap only. Removing the listener keeps that text and
        // stops it from being rebuilt.
        learnMoreView.setOnClickListener {
            learnMoreView.text = getCertificateDetails(holder)
            learnMoreView.setOnClickListener(null)
        }
        // Continue starts enabled only if the checkbox is already checked. From then on, the
        // listener keeps the two in step.
        continueButton.isEnabled = confirmCheckBox.isChecked
        confirmCheckBox.setOnCheckedChangeListener { _, isChecked -> continueButton.isEnabled = isChecked }
        continueButton.setOnClickListener { onContinueClicked() }
        secondaryButton.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The result is set to OK only after the certificate has been saved. If the key store write
     * fails, a toast appears and the screen stays open, so the user can retry or cancel.
     */
    private fun onContinueClicked() {
        val holder = certificateHolder ?: return
        try {
            TrustManagerUtil.addCertificateToKeyStore(holder)
        } catch (e: IOException) {
            Toast.makeText(this, ZOHOCreator.getResourceString().getString("an_error_has_occured"), Toast.LENGTH_SHORT).show()
            return
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Fills the resource template with subject, issuer, validity start, validity end and
     * fingerprint, in that order, so the template's placeholders must follow the same order.
     */
    private fun getCertificateDetails(holder: SSLCertificateHolder): String {
        val certificate = holder.serverCertificate ?: return ""
        val dateFormat = DateFormat.getDateTimeInstance()
        // Each digest byte becomes two uppercase hex digits, joined by colons. For example, bytes
        // 0x0A and 0xFF give "0A:FF", and the 32 SHA-256 bytes give 95 characters.
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(certificate.encoded)
            .joinToString(":") { String.format("%02X", it) }
        return String.format(
            ZOHOCreator.getResourceString().getString("network_ssl_security_consent_certificate_details"),
            certificate.subjectX500Principal.name,
            certificate.issuerX500Principal.name,
            dateFormat.format(certificate.notBefore),
            dateFormat.format(certificate.notAfter),
            fingerprint
        )
    }

    companion object {
        /**
         * The same key is used to write the extra in the companion and to read it in onCreate.
         */
        private const val EXTRA_CERTIFICATE_HOLDER = "SSL_CERTIFICATE_HOLDER"

        @JvmStatic
        fun getIntentForCertificateHolder(context: Context, certificateHolder: SSLCertificateHolder): Intent {
            val intent = Intent(context, SSLSecurityConsentActivity::class.java)
            intent.putExtra(EXTRA_CERTIFICATE_HOLDER, certificateHolder)
            return intent
        }

        @JvmStatic
        fun getIntentForException(context: Context, exception: ZCCertificateException): Intent {
            // The holder built by the exception carries its host and the full chain.
            return getIntentForCertificateHolder(context, exception.certificateHolder)
        }
    }
}
