/*
 * Runs the splash screen's launch sequence. doInitialProcess checks the sign-in state and either
 * widens the OAuth token scope through enhanceToken or goes straight to
 * executeDoInBackCodeAndLaunchNextScreen. That launch step loads the user, portal details and
 * section lists in the background, then posts the user to zohoUser. The token callbacks lead back
 * into the same launch step on success and post to oAuthErrorCode on failure. Customer portal apps
 * can first use fetchRequiredDetails or fetchPortalDetails, which hand the portal to
 * handleZCPortal. The fields set during the background work are readable once zohoUser is posted.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralatec.sell.AppAPIScopeEnhanceUtil
import com.bralatec.sell.AutomationOAuthProvider
import com.bralatec.sell.CreatorOAuthProvider
import com.bralatec.sell.CreatorOAuthUtil
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.MobileUtilNew
import com.bralatec.sell.ZCreatorApplication
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.utils.CustomerPortalUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SplashViewModel (private val applicationInstance:Application) : BaseViewModel(applicationInstance) {

	/**
	 * Set only when the launch work fails with a ZCException of type 5, for an individual mobile
	 * creator app or a code-signed app.
	 */
	var errorMessageForIndividualApp : String? =null
		private set
	/**
	 * Set to true, together with exceptionToHandle, when the launch work fails with a ZCException
	 * of type 11.
	 */
	var isBookingsAccountErrorOccurred : Boolean = false
		private set

	/**
	 * Assigned only on the bookings service path of the launch work.
	 */
	var bookingsApp : ZCApplication? = null
	/**
	 * When true, the bookings app's section list is requested in offline mode instead of from the
	 * network.
	 */
	var isBookingsAppLoadedFromCache = false
		private set
	/**
	 * Reset to null at the start of each launch run, then holds a caught ZCException of type 2, 11
	 * or 17.
	 */
	var exceptionToHandle : ZCException? = null
		private set

	/**
	 * Posts whether a usable portal was loaded before login.
	 */
	val initialRequiredDataFetchStatusBeforeLogin = MutableLiveData<ViewModelEvent<Boolean>>()

	/**
	 * This used to notifying auth failure/login failure during login process.
	 */
	val oAuthErrorCode = MutableLiveData<CreatorOAuthProvider.OAuthErrorCode>()

	/**
	 * This live data holds the user details once the launch work is done.
	 */
	val zohoUser = MutableLiveData<ViewModelEvent<ZOHOUser>>()

	/**
	 * Coroutine scope running on Dispatchers.Main.
	 */
	private val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)

	private var isSingleCreatorWorkAppFlow = true

	/**
	 * Set just before doInitialWorkAfterLogin; when no user was fetched in this run it falls back
	 * to ZOHOCreator.getCurrentUser().
	 */
	private var currentRunZohoUser: ZOHOUser? = null

	/**
	 * Runs the initial work. If the user is signed in, the token is enhanced when required,
	 * otherwise the launch work is done directly.
	 */
	fun doInitialProcess(asyncProperties: AsyncProperties){
		viewModelScope.launch {
			executeAsync(applicationInstance,asyncProperties,screenResource, doInBack = {

				return@executeAsync true.toString()

			})
			// executeAsync suspends, so this sign-in check runs only after the background block
			// above has returned.
			if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(applicationInstance)) {
				if (AppAPIScopeEnhanceUtil.isEnhancementRequired(applicationInstance)) {
					// Only the scope enhancement path asks for an alert dialog on error.
					asyncProperties.isShowAlertDialogForErrorOccurredCase = true
					enhanceToken(asyncProperties)
				}else {
					executeDoInBackCodeAndLaunchNextScreen(asyncProperties)
				}
			} else {
				executeDoInBackCodeAndLaunchNextScreen(asyncProperties)
			}
		}
	}

	/**
	 * This method returns the callback object used while fetching the token.
	 * onTokenFetchComplete() method gets called when the user signed in the account successfully.
	 * Mobile Auth to oauth migration failure will be handled in this method.
	 */
	fun getOAuthTokenCallback(asyncProperties: AsyncProperties): CreatorOAuthProvider.OAuthTokenCallback {
		return object: CreatorOAuthProvider.OAuthTokenCallback{
			override fun onTokenFetchInitiated() {
				screenResource.postValue(Resource.loading(asyncProperties))
			}

			override fun onTokenFetchComplete(bundle: Bundle?) {
				// An auth token still being present means the migration helper removes it before
				// the user data is set and the launch work starts.
				if(ZOHOUser.getAuthTokenForOAuth() != null) {
				MobileUtilNew.removeAuthTokenDuringMigration(applicationInstance)
				}
				CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationInstance)
				executeDoInBackCodeAndLaunchNextScreen(asyncProperties)
			}

			override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
				// The error is posted directly when the user cancelled, the network failed or no
				// auth token exists. Any other code goes to the migration failure handler, whose
				// callback posts AUTHTOKEN_INVALIDATED instead.
				if (CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED != errorCode && ZOHOUser.getAuthTokenForOAuth()!=null
					&& CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR!=errorCode
				) {
					MobileUtilNew.handleAuthToOAuthMigrationFailure(applicationInstance,
						errorCode
					) {
						oAuthErrorCode.postValue(CreatorOAuthProvider.OAuthErrorCode.AUTHTOKEN_INVALIDATED)
					}
				} else {
					oAuthErrorCode.postValue(errorCode)
					// Posting success with an empty string moves screenResource out of the loading
					// state posted by onTokenFetchInitiated.
					screenResource.postValue(Resource.success("",asyncProperties))
				}
			}
		}
	}

	/**
	 * This method clears the cache for a fresh login and gets portal details for customer portal apps.
	 */
	fun fetchRequiredDetails(asyncProperties: AsyncProperties, isFromSecurityConsentPageBool: Boolean): MutableLiveData<Resource<Boolean>> {
		// This method posts only a success here; when the background block does not return true,
		// it posts nothing itself.
		val isRequiredDetailsFetchedFromNetwork = MutableLiveData<Resource<Boolean>>()
		viewModelScope.launch {
			var isFetchedFromNetwork: Boolean? = null
			var zcPortal: ZCPortal? = null
			var accountsUrl: String? = null
			isFetchedFromNetwork = executeAsync(applicationInstance,asyncProperties,isRequiredDetailsFetchedFromNetwork, doInBack = {

				//Clear cache for fresh login.
				if(!isFromSecurityConsentPageBool && !ZOHOUser.isUserLoggedIn()){
					ZCFileUtil.clearCacheBeforeLogin()
				}
				if(ZCBaseUtil.isCustomerPortalApp(applicationInstance)){
					// The accounts URL from the "CreatorOnPremise" preferences is later split into
					// its protocol and domain by handleZCPortal.
					accountsUrl = applicationInstance.getSharedPreferences("CreatorOnPremise", android.content.Context.MODE_PRIVATE).getString("Accounts_URL", null)
					val lastLoadedPortalUrlFromPref =
						CustomerPortalUtil.getLastLoadedPortalUrlFromPref(applicationInstance)
					zcPortal = CustomerPortalUtil.fetchPortalDetails(lastLoadedPortalUrlFromPref)
				}
				true
			})
			if(isFetchedFromNetwork == true){
				if(ZCBaseUtil.isCustomerPortalApp(applicationInstance)) {
					// The portal is applied after the background block returns, not inside it.
					zcPortal?.let { handleZCPortal(it, accountsUrl) }
				}
				isRequiredDetailsFetchedFromNetwork.postValue(Resource.success(isFetchedFromNetwork,asyncProperties))

			}
		}
		return isRequiredDetailsFetchedFromNetwork
	}

	/**
	 * Fetches the details of the last loaded portal.
	 * @param asyncProperties
	 */
	fun fetchPortalDetails(asyncProperties: AsyncProperties){
		// Runs on mainThreadCoroutineScope, so onCleared cancels it.
		mainThreadCoroutineScope.launch{
			val lastLoadedPortalUrlFromPref =
				CustomerPortalUtil.getLastLoadedPortalUrlFromPref(applicationInstance)
			var zcPortal: ZCPortal? = null
			executeAsync(
				applicationInstance,
				asyncProperties,
				screenResource,
				doInBack = {
					zcPortal = CustomerPortalUtil.fetchPortalDetails(lastLoadedPortalUrlFromPref)
					true.toString()
				}
			)
			// A missing portal, or one whose statusInt is 2, is not applied and posts false.
			if(zcPortal != null && zcPortal!!.statusInt != 2) {
				handleZCPortal(zcPortal!!, null)
				initialRequiredDataFetchStatusBeforeLogin.postValue(ViewModelEvent(true))
			}else{
				initialRequiredDataFetchStatusBeforeLogin.postValue(ViewModelEvent(false))
			}
			// Success is posted on both branches, which ends the loading state on screenResource.
			screenResource.postValue(Resource.success("",asyncProperties))
		}
	}

	private fun handleZCPortal(zcPortal: ZCPortal, accountsUrl: String?) {
		val statusInt = zcPortal.statusInt
		// A portal with statusInt 2 is skipped, but the accounts domain below is still applied.
		if (statusInt != 2) {
			CustomerPortalUtil.applyZCPortalToStaticVariables(zcPortal)
			CustomerPortalUtil.storeZCPortalDetailsInPref(applicationInstance, zcPortal)
			CustomerPortalUtil.setCurrentApplicationFromPortalInfo(zcPortal)
			val portalDomain = zcPortal.portalDomainWithoutPrefix
			if (portalDomain != null && portalDomain.length > 0) {
				ZOHOCreator.setDefaultCreatorDomain(portalDomain)
			}
		}
		if (accountsUrl != null && accountsUrl.length != 0) {
			val accountsUrlProto = accountsUrl
				.substring(0, accountsUrl.indexOf("://") + 3)
			val accountsDomain = accountsUrl.substring(accountsUrlProto.length)
			ZOHOCreator.setDefaultAccountsDomain(accountsDomain)
		}
	}

	/**
	 * This method is used for doing Chinese user work and getting user details if not cached.
	 */
	private fun executeDoInBackCodeAndLaunchNextScreen(asyncProperties: AsyncProperties){
		// The offline sync service is started on the main thread before the background work
		// begins.
		mainThreadCoroutineScope.launch {
			exceptionToHandle = null
			var tempZohoUser: ZOHOUser? = null
			MobileUtil.initializeAndStartOfflineSyncingServiceIfRequired(applicationInstance)

			executeAsync(
				applicationInstance,
				asyncProperties,
				 doInBack = {
					val requireZCApplication = if(ZOHOCreator.isCodeSignedApp()){ZOHOCreator.requireZCApplicationFromAppConfig()}else{null}
				try {
					// A failure to fetch the user stops the launch work only for type 17. Any
					// other ZCException is swallowed, and tempZohoUser stays null.
					try {
						tempZohoUser = getZohoUserIfRequired()
					} catch (e : ZCException) {
						// Only this failure type stops the launch work
						if (e.type == 17) {
							throw e
						}
					}
					// The `!!` requires the app config to hold a portal once
					// fetchPortalDetailsFromNetworkIfRequired has run.
					if(ZCBaseUtil.isCustomerPortalApp(applicationInstance)) {
						CustomerPortalUtil.fetchPortalDetailsFromNetworkIfRequired(
							applicationInstance,
							false
						)
						CustomerPortalUtil.storeZCPortalDetailsInPref(
							applicationInstance,
							ZOHOCreator.getZCPortalFromAppConfig()!!
						)
					}
					// Outside the bookings service, section lists are loaded only for code-signed
					// apps, and in offline mode when no network is available.
					if (!MobileUtil.isBookingsService()) {
						if(ZCreatorApplication.isCodeSignedApp){
							getSectionList(requireZCApplication!!, !ZCBaseUtil.isNetworkAvailable(applicationInstance))
						}
					} else {
						val bookingsApp = ZOHOCreator.getAppDetailsForBookingsService(true)
						this@SplashViewModel.bookingsApp = bookingsApp
						isBookingsAppLoadedFromCache = MobileUtil.isBookingsAppSectionsCached(
							bookingsApp
						)
						getSectionList(
							bookingsApp, isBookingsAppLoadedFromCache
						)
					}

					// Any caught exception skips this line and doInitialWorkAfterLogin.
					currentRunZohoUser = tempZohoUser ?: ZOHOCreator.getCurrentUser()
					doInitialWorkAfterLogin()
				}catch (e : ZCException){
					// Types 2 and 17 are stored and type 10 is dropped. Type 11 is stored and also
					// sets the bookings flag. Type 5 keeps its message for individual or
					// code-signed apps. Every other type is rethrown to executeAsync.
					when(e.type){
						2, 17->{
							exceptionToHandle = e
						}
						10->{
							// ignored
						}
						11->{
							exceptionToHandle = e
							isBookingsAccountErrorOccurred = true
						}
						else->{
							if((ZCBaseUtil.isIndividualMobileCreatorApp(applicationInstance)||ZCreatorApplication.isCodeSignedApp) && e.type == 5){
								errorMessageForIndividualApp = e.message
							}else {
								throw e
							}
						}
					}
				}
				return@executeAsync Unit

			})
			// The Chinese user notification runs only when screenResource holds a value whose
			// status is not ERROR.
			val resource = screenResource.value
			if(resource != null && resource.status != ResourceStatus.ERROR){
				MobileUtilNew.notifyChineseUserLoginInCreator(applicationInstance, tempZohoUser)
			}
			// The user is posted even after a handled error, falling back to the current user so
			// the screen can read the state fields set above.
			zohoUser.postValue(ViewModelEvent(tempZohoUser?:ZOHOCreator.getCurrentUser()))
		}
	}

	/**
	 * Runs the work after login and cleans up an invalid ticket re-login.
	 */
	@Throws(ZCException::class)
	private fun doInitialWorkAfterLogin(){
			// Runs inside the background block, so a ZCException thrown here goes to the same type
			// dispatch as the rest of the launch work.
			MobileUtil.doInitialWorkAfterLogin(applicationInstance)
			// This reads the user fetched in this run, before it is posted.
			MobileUtilNew.checkAndCleanInvalidTicketReLogin(
				applicationInstance,
				currentRunZohoUser
			)
	}

	/**
	 * used for getting user details if not cached.
	 */
	@Throws(ZCException::class)
	private suspend fun getZohoUserIfRequired(): ZOHOUser?{
		// An automation provider sets the user from its stored data before the network lookup.
		if(CreatorOAuthUtil.getOAuthProvider() is AutomationOAuthProvider){
			CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationInstance)
		}
		return MobileUtilNew.getZohoUserObjectFromNetworkIfRequired(applicationInstance,true,true)
	}

	/**
	 * This method is used for calling getSectionListForUser method.
	 *
	 */
	@Throws(ZCException::class)
	private suspend fun getSectionList(application: ZCApplication?,isOffline : Boolean) : MutableList<ZCSection>?{
			// isOffline is passed inverted as the network flag and unchanged as the offline flag.
			return ApplicationDashboardUtil.getSectionListForUser(getApplication(),application,!isOffline,isOffline)
	}

	/**
	 * This method is used for enhancing token
	 */
	private fun enhanceToken(asyncProperties: AsyncProperties){
		val tokenCallBack : CreatorOAuthProvider.OAuthTokenCallback = object : CreatorOAuthProvider.OAuthTokenCallback{
			override fun onTokenFetchInitiated() {
				screenResource.postValue(Resource.loading(asyncProperties))
			}

			override fun onTokenFetchComplete(bundle: Bundle?) {
				screenResource.postValue(Resource.success("",asyncProperties))
				executeDoInBackCodeAndLaunchNextScreen(asyncProperties)
			}

			override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
				// SCOPE_ALREADY_ENHANCED counts as success and continues into the launch work
				// through onTokenFetchComplete.
				if(errorCode==CreatorOAuthProvider.OAuthErrorCode.SCOPE_ALREADY_ENHANCED){
					onTokenFetchComplete(null)
				}else {
					screenResource.postValue(Resource.success("",asyncProperties))
					oAuthErrorCode.postValue(errorCode)
				}
			}

		}
		// The callback drives everything after this call. This method returns before the token
		// result arrives.
		CreatorOAuthUtil.getOAuthProvider().enhanceToken(applicationInstance, tokenCallBack)
	}

	override fun onCleared() {
		super.onCleared()
		// mainThreadCoroutineScope is not tied to the ViewModel lifecycle, so it is cancelled
		// here; viewModelScope is cancelled by the framework.
		mainThreadCoroutineScope.cancel()
	}

	companion object
}
