/*
 * Provides an app-lock PIN screen built on AppLockActivity, themed through ZCThemeContextWrapper.
 * It keeps the failed-attempt count in default SharedPreferences, so the count survives the
 * activity being recreated. The count is loaded before the base class is created, then saved or
 * cleared after each failure or success. A forgot-PIN dialog either clears the passcode or signs
 * the user out.
 */
package com.bralatec.sell

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper

class CustomPinActivity : AppLockActivity() {

    lateinit var prefs: SharedPreferences

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context applies the app theme before any view is inflated.
        super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The persisted count is restored before super.onCreate, so the base class starts from the
        // saved count instead of zero.
        mAttempts = prefs.getInt("PASSCODE_ATTEMPTS", 0)
        super.onCreate(savedInstanceState)
    }

    override fun showForgotDialog() {
        val resources = this.resources
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            this,
            resources.getString(R.string.passcodescreen_dialog_title), resources.getString(R.string.passcodescreen_dialog_content),
            resources.getString(R.string.ui_label_ok)
        )
        val positiveButton = ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE)!!
        // With no signed-in user only the passcode is cleared. Otherwise the user is signed out.
        // If looking up the user throws ZCException, the passcode is cleared and the screen is
        // closed.
        positiveButton.setOnClickListener {
            try {
                if (ZOHOCreator.getZohoUser(false) == null) {
                    mLockManager.appLock.setPasscode(null)
                    dialog.dismiss()
                } else {
                    MobileUtil.signOut(this, false, true)
                    dialog.dismiss()
                }
            } catch (e: ZCException) {
                mLockManager.appLock.setPasscode(null)
                finish()
                e.printStackTrace()
            }
        }
    }

    // Attempts are only tracked for lock type 4 (unlock screen)
    override fun onPinFailure(attempts: Int) {
        if (mType == 4) {
            // When mAttempts is 5 or more, the user is signed out and the stored count removed. At
            // 4, for example, 4 is saved and the screen stays open.
            if (mAttempts >= 5) {
                MobileUtil.signOut(this@CustomPinActivity, false, true)
                prefs.edit().remove("PASSCODE_ATTEMPTS").apply()
            } else {
                prefs.edit().putInt("PASSCODE_ATTEMPTS", mAttempts).apply()
            }
        }
    }

    override fun onPinSuccess(attempts: Int) {
        if (mType == 4) {
            // A correct PIN resets the stored count to 0, so earlier failures do not carry over.
            prefs.edit().putInt("PASSCODE_ATTEMPTS", 0).apply()
        }
    }

}
