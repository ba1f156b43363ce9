/*
 * Lets the user turn the PIN app lock and fingerprint unlock on and off. Tapping a row launches
 * CustomPinActivity for a result, passing a "type" and the request code as extras.
 * onActivityResult then updates the switches, and for the fingerprint codes writes the flag into
 * LockManager's app lock. The fingerprint row is shown only while PIN lock is on and the device
 * reports biometric success. A result other than RESULT_OK resyncs both switches from AppLockUtil
 * and LockManager.
 */
package com.bralatec.sell.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricManager

import com.bralatec.sell.CustomPinActivity
import com.bralatec.sell.R
import com.bralatec.sell.utils.AppLockUtil
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.github.orangegangsters.lollipin.lib.managers.LockManager
import com.zoho.creator.ui.base.ZCBaseUtil

// Request codes: 11 enable PIN, 12 disable PIN, 13 enable fingerprint, 14 disable fingerprint
class PasscodeSettingsFragment : DashboardContainerFragment() {
	companion object {
	}
	/**
	 * This and the other lateinit views are assigned in onViewCreated; onActivityResult uses them,
	 * so it depends on the view having been created.
	 */
	private lateinit var enablePinlock: SwitchCompat
	private lateinit var enableFingerprint: SwitchCompat
	/**
	 * Computed once in onViewCreated and reused when PIN lock is turned on later, so the row can
	 * appear without rebuilding the view.
	 */
	private var deviceSupportsBiometrics: Boolean = false
	private lateinit var enablePinButtonView: RelativeLayout
	private lateinit var enableFingerprintButtonView: RelativeLayout
	private var isFromComponents = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		isFromComponents = requireActivity().intent.getBooleanExtra("FROM_COMPONENTS", false);
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.activity_pin_code_settings, container, false);
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val activity = requireActivity();
		enablePinlock = view.findViewById(R.id.enable_applock_toggle_button)
		enableFingerprint = view.findViewById(R.id.enable_fingerprint_toggle_button)
		enablePinButtonView = view.findViewById(R.id.enable_pin_layout)
		enableFingerprintButtonView = view.findViewById(R.id.enable_fingerprint_layout)
		// The branch follows the stored lock state at click time, not the switch: with the lock
		// off it sends request 11 with type 0, with it on request 12 with type 1.
		enablePinButtonView.setOnClickListener {
			if (!AppLockUtil.isAppLockEnabled(activity)) {
				val intent = Intent(activity, CustomPinActivity::class.java);
				intent.putExtra("type", 0)
				intent.putExtra("requestCode", 11);
				startActivityForResult(intent, 11)
			} else {
				val intent = Intent(activity, CustomPinActivity::class.java)
				intent.putExtra("type", 1)
				intent.putExtra("requestCode", 12)
				startActivityForResult(intent, 12)
			}
		}
		// The switch starts from the stored state, not from the layout's default.
		val pinProtectionEnabled = AppLockUtil.isAppLockEnabled(activity)
		enablePinlock.isChecked = pinProtectionEnabled
		val biometricManager: BiometricManager = BiometricManager.from(activity);
		// Only BIOMETRIC_SUCCESS counts; any other status hides the fingerprint row.
		deviceSupportsBiometrics = biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
		if (pinProtectionEnabled && deviceSupportsBiometrics) {
			enableFingerprintButtonView.visibility = View.VISIBLE
			enableFingerprint.isChecked = LockManager.getInstance().appLock.isFingerprintAuthEnabled
			// The enable or disable choice reads LockManager at click time, so it stays correct
			// after earlier results changed the flag.
			enableFingerprintButtonView.setOnClickListener {
				if (!LockManager.getInstance().appLock.isFingerprintAuthEnabled) {
					val intent = Intent(activity, CustomPinActivity::class.java);
					intent.putExtra("type", 4)
					intent.putExtra("requestCode", 13);
					startActivityForResult(intent, 13)
				} else {
					val intent = Intent(activity, CustomPinActivity::class.java)
					intent.putExtra("type", 4)
					intent.putExtra("requestCode", 14)
					startActivityForResult(intent, 14)
				}
			}
		} else {
			enableFingerprintButtonView.visibility = View.GONE
		}
		if(isFromComponents) {
			// Both switches and both rows take the theme color only when opened from components.
			ZCBaseUtil.setColorToSwitch(activity, enablePinlock, ZCBaseUtil.getThemeColor(activity));
			ZCBaseUtil.setColorToSwitch(activity, enableFingerprint, ZCBaseUtil.getThemeColor(activity));
			enablePinButtonView.setBackground(ZCBaseUtil.getRippleDrawable(null));
			enableFingerprintButtonView.setBackground(ZCBaseUtil.getRippleDrawable(null));
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Returns early when the fragment is no longer attached to an activity.
		if (getActivity() == null) {
			return
		}
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				// PIN turned off: the switch is cleared and the fingerprint row is hidden, since
				// fingerprint is offered only with PIN lock on.
				12 -> {
					enablePinlock.isChecked = false
					enableFingerprintButtonView.visibility = View.GONE
				}

				// PIN turned on: the row and its listener are set up here because onViewCreated
				// attaches the listener only when PIN lock was already on.
				11 -> {
					enablePinlock.isChecked = true
					if (deviceSupportsBiometrics) {
						enableFingerprintButtonView.visibility = View.VISIBLE
						enableFingerprint.isChecked = LockManager.getInstance().appLock.isFingerprintAuthEnabled
						enableFingerprintButtonView.setOnClickListener {
							if (!LockManager.getInstance().appLock.isFingerprintAuthEnabled) {
								val intent = Intent(getActivity(), CustomPinActivity::class.java)
								intent.putExtra("type", 4)
								intent.putExtra("requestCode", 13)
								startActivityForResult(intent, 13)
							} else {
								val intent = Intent(getActivity(), CustomPinActivity::class.java)
								intent.putExtra("type", 4)
								intent.putExtra("requestCode", 14)
								startActivityForResult(intent, 14)
							}
						}
					}
				}

				13 -> {
					// The flag is stored before the switch is checked, so the next click sees
					// fingerprint as enabled and sends request 14.
					LockManager.getInstance().appLock.isFingerprintAuthEnabled = true
					enableFingerprint.isChecked = true
				}

				14 -> {
					LockManager.getInstance().appLock.isFingerprintAuthEnabled = false
					enableFingerprint.isChecked = false
				}
			}
		} else {
			// A cancelled or failed flow resets both switches from the stored state, so a switch
			// toggled by a tap never shows a change that did not happen.
			val context = requireActivity().baseContext;
            val isPinLockcontext = AppLockUtil.isAppLockEnabled(context)
			val isFingerprintAuthEnabled =
				LockManager.getInstance().appLock.isFingerprintAuthEnabled
			enablePinlock.isChecked = isPinLockcontext
			enableFingerprint.isChecked = isFingerprintAuthEnabled
		}
	}

		/**
		 * No-op: the screen has no component data to reload.
		 */
		override fun reloadComponent() {
		}

		override fun getFragmentView(): View? = view
}
