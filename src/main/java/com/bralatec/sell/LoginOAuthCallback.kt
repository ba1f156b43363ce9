/*
 * Drives the splash screen through the OAuth token fetch. Starting shows the loader, and success
 * sets the user and reruns the initial tasks with true. Failure goes through showInitialScreen,
 * whose auto flag decides whether the initial server value is submitted again.
 */
package com.bralatec.sell

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.zoho.creator.framework.user.ZOHOUser

/**
 * OAuth token callback for the login flow of the splash screen. On failure it
 * either returns to the input screen or, for a failed auth-token to OAuth
 * migration, logs out and retries with the initial server value.
 */
 class LoginScreenCallback(private val premise: SplashScreenForOnPremise) : CreatorOAuthProvider.OAuthTokenCallback {
    override fun onTokenFetchInitiated() {
        premise.changeViewToLoaderScreen()
    }

    override fun onTokenFetchComplete(extras: Bundle?) {
        CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(premise.applicationContext)
        premise.doInitialTasks(true)
    }

    override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
        when {
            // Cancellation, a missing auth token for OAuth or a network error just return to
            // input; any other code is handled as a failed migration.
            CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED == errorCode ||
                    ZOHOUser.getAuthTokenForOAuth() == null ||
                    (CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR == errorCode) -> {
                showInitialScreen(false)
                // A cancel shows no toast; other codes show their IAM error code.
                if (CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED != errorCode) {
                    Toast.makeText(premise, errorCode.iamErrorCode, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                MobileUtilNew.handleAuthToOAuthMigrationFailure(premise.application, errorCode, object : CreatorOAuthProvider.OAuthLogoutListener {
                    override fun onLogoutSuccess() {
                        showInitialScreen(true)
                    }
                })
            }
        }
    }

    internal fun showInitialScreen(auto: Boolean) {
        if (premise.inputContainerLayout.visibility != View.VISIBLE) {
            premise.changeViewBackToInputScreen()
        } else {
            premise.showOrHideProceedBtnLoader(false)
        }

        // Auto mode refills the field with the initial server value and clicks proceed, restarting
        // login without user input.
        if (auto) {
            premise.editText.setText(premise.getInitialServerValue())
            premise.proceedBtn.callOnClick()
        }
    }

}
