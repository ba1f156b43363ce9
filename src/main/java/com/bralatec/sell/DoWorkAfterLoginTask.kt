package com.bralatec.sell

import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Marks the flow as coming from the splash screen, cleans up an invalid
 * re-login ticket and then runs the view model's after-login work.
 */
internal suspend fun postLoginSetup(
        premise: SplashScreenForOnPremise,
        isUserLoggingIn: Boolean
) {
        // Set first so the flag is already true when the cleanup and after-login work run.
        MobileUtil.setIsFromSplash(true)
        MobileUtilNew.checkAndCleanInvalidTicketReLogin(premise.application, ZOHOCreator.getZohoUser(false))
        // Runs only after the invalid ticket check has finished.
        premise.viewModel.doWorkAfterLogin(isUserLoggingIn)
}
