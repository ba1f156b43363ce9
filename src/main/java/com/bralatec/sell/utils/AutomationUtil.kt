/*
 * Hides a domain switcher behind repeated taps: a click listener counts taps and, once enough
 * arrive, opens a dialog for a URL prefix, a creator domain and an accounts domain, with an
 * optional automation mode. A spinner and a text watcher keep the accounts domain paired with the
 * chosen creator domain. On submit the domains are stored through setCreatorDomainPref, the OAuth
 * provider is set up again, automation settings are saved or cleared, and the caller's Callback
 * gets the app properties. Cancel changes nothing and only calls onCancel.
 */
package com.bralatec.sell.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bralatec.sell.CreatorJAnalyticsUtil
import com.bralatec.sell.CreatorOAuthUtil
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.MobileUtilNew
import com.bralatec.sell.R
import com.bralatec.sell.ZCreatorApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.ArrayList
import java.util.HashMap

object AutomationUtil {
    /**
     * Each returned listener keeps its own tap counter, so taps on two different views are never
     * added together.
     */
    fun getDomainSwitchViewClickListener(activity: AppCompatActivity, callback: Callback): View.OnClickListener {
        return object : View.OnClickListener {
            /**
             * Computed on the first click rather than when the listener is built, then kept for
             * the listener's life.
             */
            val tapCount by lazy { getDomainSwitcherTapCount() }
            private var count = 0
            override fun onClick(view: View?) {
                // Open the switcher only after the required number of taps
                if (++count == tapCount) {
                    // Resetting before opening means a full run of taps is needed each time; with
                    // a threshold of 10, the 10th tap opens the dialog and the 20th opens it
                    // again.
                    count = 0
                    showSwitcherDialogForCreatorApp(activity, callback)
                }
            }
        }

    }

    /**
     * Nothing is saved until the positive button is pressed; each button calls one matching
     * callback method.
     */
    fun showSwitcherDialogForCreatorApp(activity: AppCompatActivity, callback: Callback) {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.layout_alert_startup, null)
        builder.setView(dialogView)
        // Both branches add their three domains in the same order, because the spinner listener
        // maps positions 0, 1 and 2 to fixed accounts domains.
        val urls = ArrayList<String>()
        val spinner = dialogView.findViewById<Spinner>(R.id.spinnerStartUp)
        if (MobileUtil.isBookingsService()) {
            urls.add("bookings.zoho.com")
            urls.add("bookings.localzoho.com")
            urls.add("bookings.csez.zohocorpin.com")
        } else {
            urls.add("creator.zoho.com")
            urls.add("creator.localzoho.com")
            urls.add("creator.csez.zohocorpin.com")
        }

        val creatorDomainEditText = dialogView.findViewById<EditText>(R.id.editTextCreatorURL)
        val accountsDomainEditText = dialogView.findViewById<EditText>(R.id.editTextAccountsURL)
        val prefixEditText = dialogView.findViewById<EditText>(R.id.editTextPrefix)
        val tokenCheckBox = dialogView.findViewById<CheckBox>(R.id.checkBoxToken)
        val tokenLayout = dialogView.findViewById<LinearLayout>(R.id.tokenLayout)
        tokenCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tokenLayout.visibility = View.VISIBLE
            } else {
                tokenLayout.visibility = View.GONE
            }
        }
        val automationCheckBox = dialogView.findViewById<CheckBox>(R.id.checkBoxAutomation)
        val automationLayout = dialogView.findViewById<LinearLayout>(R.id.creatorAutomationLayout)
        val serverUrlEditText = automationLayout.findViewById<EditText>(R.id.editTextAutomationUrl)
        val userNameEditText = automationLayout.findViewById<EditText>(R.id.editTextAutomationParam)

        // Turning automation on fills both domain fields with the local pair and locks the
        // accounts field and the spinner, so a spinner pick can't overwrite them. Setting the
        // creator field also fires the text watcher below, which finds the accounts field already
        // matching and leaves it as it is.
        automationCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                automationLayout.visibility = View.VISIBLE
                accountsDomainEditText.setText("accounts.localzoho.com")
                creatorDomainEditText.setText("creator.localzoho.com")
                accountsDomainEditText.isEnabled = false
                spinner.isEnabled = false
            } else {
                automationLayout.visibility = View.GONE
                accountsDomainEditText.isEnabled = true
                creatorDomainEditText.isEnabled = true
                spinner.isEnabled = true
            }
        }


        val spinnerArrayAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, urls)
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinnerArrayAdapter
        // Each known position writes the adapter's creator domain and the accounts domain paired
        // with it; any other position changes nothing.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        creatorDomainEditText.setText(spinnerArrayAdapter.getItem(position))
                        accountsDomainEditText.setText("accounts.zoho.com")
                    }
                    1 -> {
                        creatorDomainEditText.setText(spinnerArrayAdapter.getItem(position))
                        accountsDomainEditText.setText("accounts.localzoho.com")
                    }
                    2 -> {
                        creatorDomainEditText.setText(spinnerArrayAdapter.getItem(position))
                        accountsDomainEditText.setText("accounts.csez.zohocorpin.com")
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // Keeps the accounts field matched to whatever creator domain is typed or set, judged by
        // its suffix.
        creatorDomainEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Suffixes are tested in this order and the first match wins; a domain with none
                // of them leaves the accounts field untouched.
                if (charSequence.toString().endsWith(".zoho.com")) {
                    // Writing only when the value differs avoids replacing the accounts text with
                    // the same string.
                    if (accountsDomainEditText.text.toString() != "accounts.zoho.com") {
                        accountsDomainEditText.setText("accounts.zoho.com")
                    }
                } else if (charSequence.toString().endsWith(".localzoho.com")) {
                    if (accountsDomainEditText.text.toString() != "accounts.localzoho.com") {
                        accountsDomainEditText.setText("accounts.localzoho.com")
                    }
                } else if (charSequence.toString().endsWith("csez.zohocorpin.com")) {
                    if (accountsDomainEditText.text.toString() != "accounts.csez.zohocorpin.com") {
                        accountsDomainEditText.setText("accounts.csez.zohocorpin.com")
                    }
                }
            }


            override fun afterTextChanged(s: Editable) {
            }
        })


        // Hide UI elements that are not needed
        dialogView.findViewById<View>(R.id.serviceNameLayout).visibility = View.GONE
        dialogView.findViewById<View>(R.id.creatorScopeLayout).visibility = View.GONE
        tokenLayout.visibility = View.GONE
        tokenCheckBox.visibility = View.GONE

        // Set up the buttons and update the URL management logic
        builder.setPositiveButton(activity.getResources().getString(R.string.ui_label_submit)) { dialog, _ ->
            val inputManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden through the root view's window token before the dialog
            // closes.
            inputManager.hideSoftInputFromWindow(prefixEditText.rootView.windowToken, 0)
            val prefix = prefixEditText.text.toString()
            val creatorDomain = creatorDomainEditText.text.toString()
            val accountsDomain = accountsDomainEditText.text.toString()

            // The domains are saved and set on the framework before any OAuth provider is set up,
            // and this base-URL setup runs on every submit, whether or not automation is chosen.
            setCreatorDomainPref(activity, prefix, accountsDomain, creatorDomain)
            CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(activity, null) // No I18N
            val appProperties = HashMap<String, String>()

            if (automationCheckBox.isChecked) {
                // The automation settings are written before the provider is switched and set up,
                // so they are already in place when that setup runs.
                setAutomationPref(activity, serverUrlEditText.text.toString(),userNameEditText.text.toString())
                CreatorOAuthUtil.setDefaultOAuthProvider(3) // No I18N
                CreatorOAuthUtil.getOAuthProvider().init(activity)
                //Intial prop for the Auto Action
                appProperties["Is_Automation"] = "true"
            } else {
                //Clear the automation pref when user go from Automation flow to normal usecases
                MobileUtilNew.clearAutomationPreference(activity)
            }
            //Set the imple for analytics
            CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(activity.application)
            // The callback runs before the dialog is dismissed; the map is empty unless automation
            // was chosen.
            callback.onConfiguredSuccessfully(appProperties)
            dialog.dismiss()
        }

        builder.setNegativeButton(activity.getResources().getString(R.string.ui_label_cancel)) { dialog, _ ->
            val inputManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(prefixEditText.rootView.windowToken, 0)
            dialog.dismiss()
            // onCancel comes after dismiss, with no preferences changed.
            callback.onCancel()

        }

        val dialog = builder.show()
        // A touch outside the dialog does not close it, so that gesture can't close it without a
        // callback.
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Sets the prefix and both domains on the framework's static settings, then persists them with
     * the framework's current service name and scope; the last four arguments are passed as null.
     */
    fun setCreatorDomainPref(
        context: Context,
        urlPrefix: String,
        accountsDomain: String,
        creatorDomain: String
    ) {
        ZOHOCreator.setPrefix(urlPrefix)
        ZOHOCreator.setDefaultCreatorDomain(creatorDomain)
        ZOHOCreator.setDefaultAccountsDomain(accountsDomain)
        MobileUtil.saveURLRequirements(
            context,
            urlPrefix,
            creatorDomain,
            accountsDomain,
            ZOHOCreator.getServiceName(),
            ZOHOCreator.getScope(),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Marks login as complete; within this object it is called only from setAutomationPref.
     */
    private fun setDefaultAppPrefValues(context: Context){
        CreatorOAuthUtil.setLoginComplete(context)
    }
    fun setAutomationPref(context: Context, serverUrl: String, userName: String) {
        // The flag, server URL and user name go into the "Login" preferences; apply updates them
        // in memory at once and writes to disk in the background.
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("Is_Automation", true)
        editor.putString("Automation_URL", serverUrl)
        editor.putString("Automation_UserName", userName)
        editor.apply()

        setDefaultAppPrefValues(context)
    }

    /**
     * Returns 10 taps normally and 2 when the device reports as rooted or as an emulator.
     */
    internal fun getDomainSwitcherTapCount(): Int {
        var tapCount = 10
        if (ZCreatorApplication.isDeviceRooted() || EmulatorUtils.isEmulator()) {
            tapCount = 2
        }
        return tapCount
    }


    /**
     * Reports how the switcher dialog ended: the app properties after submit, or a cancel.
     */
    interface Callback {
        fun onConfiguredSuccessfully(appProps: HashMap<String, String>)
        fun onCancel()
    }

}
