/*
 * Maps settings screen keys to the fragment that shows them and to their titles, and decides
 * whether the privacy/settings entry is shown. getFragmentForSettings and getSettingOptionTitle
 * use the same screen-type strings, so a new screen needs a case in both.
 * "settings_shortcuts_actionmapping" has only a fragment case, and shortcut action screens take
 * their titles from a separate set of four action keys.
 */
package com.bralatec.sell.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bralatec.sell.CreatorJAnalyticsUtil
import com.bralatec.sell.R
import com.bralatec.sell.ZCreatorApplication
import com.bralatec.sell.settings.AboutScreenFragment
import com.bralatec.sell.settings.PasscodeSettingsFragment
import com.bralatec.sell.settings.PrivacySettingsFragment
import com.bralatec.sell.settings.ShortcutActionMappingFragment
import com.bralatec.sell.settings.ShortcutScreenFragment

object CreatorAppSettingsUtil {
    /**
     * Each call creates a new fragment instance. Any key other than the five listed throws
     * UnsupportedOperationException, so callers must pass only these keys.
     */
    fun getFragmentForSettings(screenType: String): Fragment {
        return when (screenType) {
            "settings_shortcuts_default" -> ShortcutScreenFragment()
            "settings_about" -> AboutScreenFragment()
            "settings_shortcuts_actionmapping" -> {
                ShortcutActionMappingFragment()
            }
            "settings_privacy" -> PrivacySettingsFragment()
            "settings_passcode" -> PasscodeSettingsFragment()
            else -> throw UnsupportedOperationException()
        }
    }


    /**
     * Returns true if any one condition holds. Because isAppLockSupported returns true
     * unconditionally, this method currently returns true for every context.
     */
    fun isPrivacyAndSettingsOptionShouldShown(context: Context):Boolean{
        return isAppLockSupported(context) || isShakeToFeedbackSupported(context) ||
                CreatorJAnalyticsUtil.appAnalyticsProviderExists || shouldShowPrivacyPolicyUrl(context)
    }

    fun isAppLockSupported(context: Context):Boolean{
        return true
    }

    fun isShakeToFeedbackSupported(context: Context):Boolean{
        // The result depends only on the application delegate's accelerometer flag.
        return ZCreatorApplication.delegate.isAccerlerometerAvailable
    }


    fun shouldShowPrivacyPolicyUrl(context: Context):Boolean{
        // The privacy policy link is hidden for customized portal apps and shown otherwise.
        return !ZCreatorApplication.isCustomizedPortalApp
    }

    /**
     * An unrecognised action key gives an empty string instead of throwing.
     */
    fun getShortcutsActionScreenTitle(activity: AppCompatActivity, actionKey: String): String {
        return when (actionKey) {
            "SHORTCUT_FOURTH_ACTION" -> activity.resources.getString(R.string.shortcutscreen_message_fourthaction)
            "SHORTCUT_FIRST_ACTION" -> activity.resources.getString(R.string.shortcutscreen_message_firstaction)
            "SHORTCUT_THIRD_ACTION" -> activity.resources.getString(R.string.shortcutscreen_message_thirdaction)
            "SHORTCUT_SECOND_ACTION" -> activity.resources.getString(R.string.shortcutscreen_message_secondaction)
            else -> ""
        }
    }

    /**
     * "settings_shortcuts_actionmapping" is not matched here, so it falls to else and gives "",
     * even though getFragmentForSettings builds a fragment for it.
     */
    fun getSettingOptionTitle(activity: AppCompatActivity, screenType: String): String {
        return when (screenType) {
            "settings_shortcuts_default" -> activity.resources.getString(R.string.shortcutscreen_label_shortcuts)
            "settings_about" -> activity.resources.getString(R.string.creatordashboard_settings_label_about)
            "settings_privacy" -> activity.resources.getString(R.string.creatordashboard_settings_label_privacysettings)
            "settings_passcode" -> activity.resources.getString(R.string.passcodescreen_title)
            else -> ""
        }
    }
}
