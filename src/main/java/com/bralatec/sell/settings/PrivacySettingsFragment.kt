/*
 * Builds a privacy and security settings screen with rows for app lock, shake-to-feedback, three
 * analytics switches and a privacy policy link. onCreate captures the host activity and the
 * FROM_COMPONENTS flag. onViewCreated then finds each row, lets the configure helpers set icons,
 * labels and padding, wires the click listeners, and hides rows that the app or the current setup
 * does not support. Tapping an analytics row flips its switch and pushes the new value to
 * CreatorJAnalyticsUtil; the send-anonymously row stays visible only while usage stats or crash
 * reports is on. The app lock row starts SettingsActivity with request code 1, and
 * onActivityResult refreshes that row's sub-label when the request returns.
 */
package com.bralatec.sell.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.bralatec.sell.CreatorJAnalyticsUtil
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.bralatec.sell.SettingsActivity
import com.bralatec.sell.ZCreatorApplication
import com.bralatec.sell.dashboard.CreatorAppSettingsFragment
import com.bralatec.sell.utils.AppLockUtil
import com.bralatec.sell.utils.CreatorAppSettingsUtil
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class PrivacySettingsFragment : DashboardContainerFragment() {

	companion object {

	}

	/**
	 * Read from the activity intent in onCreate. It is forwarded to the app lock screen and
	 * decides whether the shake switch is tinted with the theme colour.
	 */
	private var isFromComponents: Boolean = false
	/**
	 * Assigned in onCreate, so every helper that reads it must run after that point. The cast
	 * throws ClassCastException if the host activity is not a ZCBaseActivity.
	 */
	private lateinit var mActivity : ZCBaseActivity
	/**
	 * Kept as a field so onActivityResult can update the app lock sub-label. It is assigned in
	 * onViewCreated, which must have run before a result arrives.
	 */
	private lateinit var appLockLayoutUIHelper : CreatorAppSettingsFragment.LayoutUIHelper

	/**
	 * Returns the fragment's current root view, which is null before onCreateView and after the
	 * view is destroyed.
	 */
	override fun getFragmentView(): View? = view

	override fun reloadComponent() {
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		mActivity = requireActivity() as ZCBaseActivity
		isFromComponents = requireActivity().intent.getBooleanExtra("FROM_COMPONENTS", false)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.layout_for_privacy_settings, container, false)
	}

	override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
		super.onViewCreated(rootView, savedInstanceState)

		val appLockScreenHeaderTextView : TextView = rootView.findViewById<ZCCustomTextView>(R.id.privacy_and_security_screen_header_security_textview)
		val privacyAndSecurityScreenAppLockLayout : LinearLayout = rootView.findViewById(R.id.privacy_and_security_screen_app_lock_layout)
		val appLockShakeFeedbackDivider : View = rootView.findViewById(R.id.privacy_and_security_screen_analytics_start_divider)
		val shakeFeedbackLayout: ConstraintLayout = rootView.findViewById(R.id.privacy_and_security_screen_shake_feedback_layout)

		val usageStatsLayout : ConstraintLayout = rootView.findViewById(R.id.analytics_Usage_Stats_OptionLayout)
		val crashReportsLayout : ConstraintLayout = rootView.findViewById(R.id.analytics_Crash_Reports_OptionLayout)
		val sendAnonymouslyLayout : ConstraintLayout = rootView.findViewById(R.id.analytics_Send_Anonymously_OptionLayout)
		val appDescriptionAnalyticsText : TextView = rootView.findViewById(R.id.analytics_description_textview)
		val privacyPolicyLayout : LinearLayout = rootView.findViewById(R.id.privacy_setting_screen_privacy_policy_layout)

		// The configure helpers must run before the switchCompat references are read below,
		// because each helper creates the wrapper that exposes its switch.
		appLockLayoutUIHelper = configureAppLockLayout(privacyAndSecurityScreenAppLockLayout)
		configureShakeFeedbackLayout(shakeFeedbackLayout)

		val usageStatsLayoutHelper = configureUsageStatsLayout(usageStatsLayout)
		val crashReportsLayoutHelper = configureCrashReportsLayout(crashReportsLayout)
		val sendAnonymouslyLayoutHelper = configureSendAnonymouslyLayout(sendAnonymouslyLayout)
		configurePrivacyPolicyLayout(privacyPolicyLayout)

		// The three switches are captured here so each click lambda below can read the state of
		// all of them, not only its own.
		val usageStatsCheckBox = usageStatsLayoutHelper.switchCompat
		val crashReportsCheckBox = crashReportsLayoutHelper.switchCompat
		val sendAnonymouslyCheckBox = sendAnonymouslyLayoutHelper.switchCompat

		privacyAndSecurityScreenAppLockLayout.background = ZCBaseUtil.getRippleDrawable(null)
		shakeFeedbackLayout.background = ZCBaseUtil.getRippleDrawable(null)
		usageStatsLayout.background = ZCBaseUtil.getRippleDrawable(null)
		crashReportsLayout.background = ZCBaseUtil.getRippleDrawable(null)
		sendAnonymouslyLayout.background = ZCBaseUtil.getRippleDrawable(null)
		privacyPolicyLayout.background = ZCBaseUtil.getRippleDrawable(null)
		appDescriptionAnalyticsText.text = resources.getString(R.string.privacysettings_analytics_analyticsdescription, resources.getString(R.string.ui_label_appname))

		// The whole row acts as the tap target: it flips the switch, then sends the new state. For
		// example, with usage stats on and crash reports off, a tap turns usage stats off; both
		// are now off, so the anonymous row becomes GONE.
		usageStatsLayout.setOnClickListener ( View.OnClickListener {
			usageStatsCheckBox.isChecked = !usageStatsCheckBox.isChecked
			CreatorJAnalyticsUtil.sendUsageStats(usageStatsCheckBox.isChecked)
			if (!usageStatsCheckBox.isChecked && !crashReportsCheckBox.isChecked) {
				sendAnonymouslyLayout.visibility = View.GONE
			} else {
				sendAnonymouslyLayout.visibility = View.VISIBLE
			}
		})

		// Applies the same visibility rule as the usage stats row, so the anonymous row tracks
		// whichever of the two switches changed last.
		crashReportsLayout.setOnClickListener ( View.OnClickListener {
			crashReportsCheckBox.isChecked = !crashReportsCheckBox.isChecked
			CreatorJAnalyticsUtil.enableCrashReporting(crashReportsCheckBox.isChecked)

			if (!usageStatsCheckBox.isChecked && !crashReportsCheckBox.isChecked) {
				sendAnonymouslyLayout.visibility = View.GONE
			} else {
				sendAnonymouslyLayout.visibility = View.VISIBLE
			}
		})

		// Changes only anonymous tracking and never alters the visibility of any other row.
		sendAnonymouslyLayout.setOnClickListener ( View.OnClickListener {
			sendAnonymouslyCheckBox.isChecked = !sendAnonymouslyCheckBox.isChecked
			CreatorJAnalyticsUtil.trackAnonymously( sendAnonymouslyCheckBox.isChecked )
		})

		// If the lookup throws ZCException or NetworkOnMainThreadException, the stack trace is
		// printed and zohoUser stays null, so the saved analytics states below are not loaded.
		var zohoUser : ZOHOUser? = null
		try {
			zohoUser = ZOHOCreator.getZohoUser(false)
		} catch (e : ZCException) {
			e.printStackTrace()
		} catch (e : NetworkOnMainThreadException) {
			e.printStackTrace()
		}
		val analyticsUtil = CreatorJAnalyticsUtil
		// Stored analytics states are applied only when the first email address of the user is
		// non-empty. Otherwise the three switches keep their inflated state and the anonymous row
		// stays visible.
		if (analyticsUtil.appAnalyticsProviderExists) {
			if ((zohoUser != null && zohoUser.emailAddresses.size > 0) && (zohoUser.emailAddresses[0] as String).isNotEmpty()) {
				usageStatsCheckBox.isChecked = analyticsUtil.isUsageStatsEnabled
				crashReportsCheckBox.isChecked = analyticsUtil.isCrashReportingEnabled
				sendAnonymouslyCheckBox.isChecked = analyticsUtil.isTrackingAnonymously
				if (!usageStatsCheckBox.isChecked && !crashReportsCheckBox.isChecked) {
					sendAnonymouslyLayout.visibility = View.GONE
				}
			}
		} else {
			// Without an analytics provider, the whole analytics block and both of its dividers
			// are hidden.
			usageStatsLayout.visibility = View.GONE
			crashReportsLayout.visibility = View.GONE
			sendAnonymouslyLayout.visibility = View.GONE
			appLockShakeFeedbackDivider.visibility = View.GONE
			rootView.findViewById<View>(R.id.privacy_and_security_screen_analytics_end_divider).visibility = View.GONE
		}

		val appSettingsUtil = CreatorAppSettingsUtil
		if (!appSettingsUtil.shouldShowPrivacyPolicyUrl(mActivity)) {
			privacyPolicyLayout.visibility = View.GONE
		}

		if (!appSettingsUtil.isAppLockSupported(mActivity)) {
			appLockScreenHeaderTextView.visibility = View.GONE
			privacyAndSecurityScreenAppLockLayout.visibility = View.GONE
		}

		// The start divider is shared with the analytics block. It is hidden both when there is no
		// analytics provider and when shake feedback is unsupported.
		if (!appSettingsUtil.isShakeToFeedbackSupported(mActivity)) {
			shakeFeedbackLayout.visibility = View.GONE
			appLockShakeFeedbackDivider.visibility = View.GONE
		}
		// The end divider is removed whenever the policy row is hidden, even if the no-provider
		// branch above has already hidden it.
		if (privacyPolicyLayout.visibility == View.GONE) {
			rootView.findViewById<View>(R.id.privacy_and_security_screen_analytics_end_divider).visibility = View.GONE
		}
	}

	/**
	 * The sub-label shows enabled or off only as of the moment the row is built. A tap opens
	 * SettingsActivity on the settings_passcode screen with request code 1, which onActivityResult
	 * matches to refresh the label.
	 */
	private fun configureAppLockLayout(layout: LinearLayout): CreatorAppSettingsFragment.LayoutUIHelper {
		val layoutUIHelper = CreatorAppSettingsFragment.LayoutUIHelper(layout)
		layoutUIHelper.iconTextView.setText(R.string.icon_app_lock)
		layoutUIHelper.labelTextView.text = mActivity.resources.getString(R.string.passcodescreen_title)

		if (AppLockUtil.isAppLockEnabled(mActivity)) {
			layoutUIHelper.subLabelTextView.text = mActivity.resources.getString(R.string.creatordashboard_settings_label_enabled)
		} else {
			layoutUIHelper.subLabelTextView.text = mActivity.resources.getString(R.string.creatordashboard_settings_label_off)
		}
		AndroidViewUtil.setPaddingInDp(layout, 24, 8)
		layout.setOnClickListener {
			val appLockScreenIntent = Intent(requireActivity(), SettingsActivity::class.java)
			appLockScreenIntent.putExtra("LOAD_SCREEN", "settings_passcode")
			appLockScreenIntent.putExtra("FROM_COMPONENTS", isFromComponents)
			startActivityForResult(appLockScreenIntent, 1)
		}

		return layoutUIHelper
	}

	/**
	 * The row is shown only when the delegate reports an accelerometer. Its state lives in the
	 * SHAKE_FEEDBACK_PREFERENCES file under IS_SHAKE_FEEDBACK_ENABLED and defaults to false.
	 */
	private fun configureShakeFeedbackLayout(layout: ConstraintLayout) {
		val layoutHelper = CreatorAppSettingsFragment.SwitchLayoutUIHelper(layout)
		layoutHelper.iconTextView.setText(R.string.icon_shake_to_send_feedback)
		layoutHelper.labelTextView.setText(R.string.feedback_label_shakefeedback)
		AndroidViewUtil.setPaddingInDp(layout, 24, 8)

		if (ZCreatorApplication.delegate.isAccerlerometerAvailable()) {
			layout.visibility = View.VISIBLE
			val switchCompat = layoutHelper.switchCompat
			if (isFromComponents) {
				ZCBaseUtil.setColorToSwitch(mActivity, switchCompat, ZCBaseUtil.getThemeColor(mActivity))
			}
			val sharedPreferences = mActivity.applicationContext.getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE)
			switchCompat.isChecked = sharedPreferences.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)

			// Each tap toggles the switch, saves the new value with apply (an asynchronous write),
			// informs the delegate, and registers or unregisters the activity's shake listener to
			// match.
			layout.setOnClickListener {
				switchCompat.toggle()
				val isChecked = switchCompat.isChecked
				if (isChecked) {
					val editor = sharedPreferences.edit()
					editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true)
					editor.apply()
					ZCreatorApplication.delegate.setShakeFeedbackEnabled(true)
					mActivity.registerShakeFeedbackListener()
					// Enabling shake feedback also calls the fragment's own onResume directly,
					// outside the normal lifecycle.
					onResume()
				} else {
					val editor = sharedPreferences.edit()
					editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)
					editor.apply()
					ZCreatorApplication.delegate.setShakeFeedbackEnabled(false)
					mActivity.unRegisterShakeFeedbackListener()
				}
			}
		} else {
			layout.visibility = View.GONE
		}
	}

	/**
	 * The three analytics configurators set only the icon, label and padding. Switch state and
	 * click handling for these rows are set up in onViewCreated.
	 */
	private fun configureUsageStatsLayout(layout: ConstraintLayout): CreatorAppSettingsFragment.SwitchLayoutUIHelper {
		val layoutHelper = CreatorAppSettingsFragment.SwitchLayoutUIHelper(layout)
		layoutHelper.iconTextView.setText(R.string.icon_send_diagnostics)
		layoutHelper.labelTextView.setText(R.string.privacysettings_analytics_usageoption_message)
		AndroidViewUtil.setPaddingInDp(layout, 24, 8)

		return layoutHelper
	}

	private fun configureCrashReportsLayout(layout: ConstraintLayout): CreatorAppSettingsFragment.SwitchLayoutUIHelper {
		val layoutHelper = CreatorAppSettingsFragment.SwitchLayoutUIHelper(layout)
		layoutHelper.iconTextView.setText(R.string.icon_crash_reports)
		layoutHelper.labelTextView.setText(R.string.privacysettings_analytics_crashreports_message)
		AndroidViewUtil.setPaddingInDp(layout, 24, 8)

		return layoutHelper
	}

	private fun configureSendAnonymouslyLayout(layout: ConstraintLayout): CreatorAppSettingsFragment.SwitchLayoutUIHelper {
		val layoutHelper = CreatorAppSettingsFragment.SwitchLayoutUIHelper(layout)
		layoutHelper.iconTextView.setText(R.string.icon_send_anonymously)
		layoutHelper.labelTextView.setText(R.string.privacysettings_analytics_sendanonymousoption_message)
		AndroidViewUtil.setPaddingInDp(layout, 24, 8)

		return layoutHelper
	}

	private fun configurePrivacyPolicyLayout(layout: LinearLayout) {
		val layoutHelper = CreatorAppSettingsFragment.LayoutUIHelper(layout)
		layoutHelper.iconTextView.setText(R.string.icon_privacy_policy)
		layoutHelper.labelTextView.setText(R.string.creatordashboard_settings_label_privacypolicy)
		// The policy row has no status to show, so its sub-label is removed.
		layoutHelper.subLabelTextView.visibility = View.GONE
		AndroidViewUtil.setPaddingInDp(layout, 24, 8)

		// The tap passes the host activity and the URL from MobileUtil.getPrivacyPolicyURL to
		// MobileUtil.
		layout.setOnClickListener {
			MobileUtil.openChromeTab(activity, MobileUtil.getPrivacyPolicyURL())
		}
	}

	/**
	 * Request code 1 is the app lock screen launched from configureAppLockLayout. resultCode is
	 * ignored, and the sub-label is re-read from AppLockUtil whatever the outcome.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 1) {
			if (AppLockUtil.isAppLockEnabled(mActivity)) {
				appLockLayoutUIHelper.subLabelTextView.text = mActivity.resources.getString(R.string.creatordashboard_settings_label_enabled)
			} else {
				appLockLayoutUIHelper.subLabelTextView.text = mActivity.resources.getString(R.string.creatordashboard_settings_label_off)
			}
		}
	}
}
