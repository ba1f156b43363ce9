package com.bralatec.sell

/**
 * Runs the view model's prefetch step after login. The view model is read
 * from the activity when the work runs, not when the work is created.
 */
internal suspend fun loadAppData(
    premise: SplashScreenForOnPremise,
    isUserLoggingIn: Boolean
) {
        // Any exception from the prefetch step propagates to the caller of invoke.
        premise.viewModel.prefetchDoWorkAfterLogin(isUserLoggingIn)
}
