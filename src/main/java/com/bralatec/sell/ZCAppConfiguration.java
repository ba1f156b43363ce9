/*
 * Sets up the Creator SDK singleton and the UI module registry at app start, then works out server
 * domains and customer-portal details. initializeAppConfigurationSettings sets global SDK flags.
 * When a Context is given, it also registers the UI and report helper implementations, prepares
 * local storage and calls readAndSetValuesFromFile before ZOHOCreator.initialize. That method
 * loads the raw zc properties resource, applies domains and service settings, and then hands off
 * to readAndSetPortalInfo. That step merges values from the file with those saved in the
 * CUSTOMERPORTAL preferences and a saved URL requirements file, and later domain writes replace
 * earlier ones. The resulting portal goes into static state through CustomerPortalUtil, and a
 * portal read back from the SDK app config then sets up the OAuth provider.
 */
package com.bralatec.sell;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralatec.sell.utils.CustomerPortalUtil;
import com.zoho.creator.framework.configuration.app.PortalAppConfig;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.form.FormModuleUIHelperImpl;
import com.zoho.creator.ui.page.PageModuleUIHelperImpl;
import com.zoho.creator.ui.report.base.ReportModuleUIHelperImpl;
import com.zoho.creator.ui.report.base.ZCReportUIDelegate;
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface;
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface;
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface;
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface;
import com.zoho.creator.ui.report.calendarreport.CalendarReportInterfaceImpl;
import com.zoho.creator.ui.report.kanban.KanbanReportInterfaceImpl;
import com.zoho.creator.ui.report.listreport.ListReportHelperImpl;
import com.zoho.creator.ui.report.map.MapReportInterfaceImpl;
import com.zoho.creator.ui.report.pivot.PivotReportInterfaceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds only static members; all state it writes lives in the SDK singleton, ZCreatorApplication's
 * static flags and several SharedPreferences files.
 */
public class ZCAppConfiguration {

    /**
     * Set only when the PortalDomain property is non-empty; otherwise it keeps its previous value,
     * null on a fresh process.
     */
    public static String initialPortalDomainURL;


    /**
     * Returns "" rather than null for null or empty input, and only changes the first character,
     * e.g. "portal" becomes "Portal" while "Portal" is returned unchanged.
     */
    public static String capitalize(String str) {
        if(str == null || str.length() == 0) return "";
        if (Character.isUpperCase(str.charAt(0))) {
            return str;
        } else {
            return Character.toUpperCase(str.charAt(0)) + str.substring(1);
        }
    }

    /**
     * The OAuth helper, SDK flags and build configuration are set even for a null context, but
     * every step that needs resources, files or preferences is skipped in that case.
     */
    public static void initializeAppConfigurationSettings(Context context) {
        ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;

        zohoCreator.setOAuthHelper(new OAuthHelperImplementation());

        zohoCreator.setUISDK(false);

        zohoCreator.setCreatorPlatform(false);

        zohoCreator.setBuildConfiguration(ZCreatorApplicationExtension.provideBuildConfigurationInstance(ZCreatorApplication.delegate));

        if (context != null) {
            // Each helper is registered under its interface class, so UI and report modules can
            // look up an implementation by interface rather than by concrete type.
            ZCBaseDelegate.initialize(context);
            ZCBaseDelegate.setUIModuleHelper(UIProjectHelper.class, new UIProjectHelperImpl());
            ZCBaseDelegate.setUIModuleHelper(ApplicationUIHelper.class, new ApplicationUIHelperImpl());
            ZCBaseDelegate.setUIModuleHelper(FormModuleUIHelper.class, new FormModuleUIHelperImpl());
            ZCBaseDelegate.setUIModuleHelper(ReportModuleUIHelper.class, new ReportModuleUIHelperImpl());
            ZCBaseDelegate.setUIModuleHelper(PageModuleUIHelper.class, new PageModuleUIHelperImpl());
            ZCReportUIDelegate.setReportHelper(ListReportInterface.class, new ListReportHelperImpl());
            ZCReportUIDelegate.setReportHelper(CalendarReportInterface.class, new CalendarReportInterfaceImpl());
            ZCReportUIDelegate.setReportHelper(KanbanReportInterface.class, new KanbanReportInterfaceImpl());
            ZCReportUIDelegate.setReportHelper(MapReportInterface.class, new MapReportInterfaceImpl());
            ZCReportUIDelegate.setReportHelper(PivotReportInterface.class, new PivotReportInterfaceImpl());
            // Display density is the dpi divided by 160, so a 320 dpi screen gives a scale of 2.0.
            ZCBaseUtil.deviceScale = context.getResources().getDisplayMetrics().density;

            // The same private files directory holds urlRequirementsForPortal.txt, which
            // readAndSetPortalInfo reads and may delete.
            ZCFileUtil.INSTANCE.setUserPrivateDirectory(context.getFilesDir());

            zohoCreator.setCustomerPortalDownMsg(context.getResources().getString(R.string.customerportal_errormessage_portaldown));
            MobileUtil.initializeAndGetZCRecordsDBHelper(context);
            // Runs before ZOHOCreator.initialize, so the domains, prefix and portal it sets are
            // already on the singleton when initialize is called.
            readAndSetValuesFromFile(context);
            ZOHOCreator.initialize(context);
            zohoCreator.setCustomSocketFactoryIfRequired(true);
        }

    }





    /**
     * Reads the raw configuration file, applies its domains and flags, merges in the saved portal
     * details, and then picks the OAuth provider setup: the portal ID, code-signed init, base URL
     * and CN mode.
     */
    private static void readAndSetValuesFromFile(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.zc);
        Properties zcProperties = new Properties();
        try (BufferedReader zcReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            // If loading throws IOException, the code carries on with whatever keys were read, and
            // keys without a default then read as null.
            zcProperties.load(zcReader);
        } catch (IOException e) {

        }

        String accountsUrl = zcProperties.getProperty("AccountsURL");
        String defCreatorUrl = zcProperties.getProperty("CreatorURL");
        String serviceName = zcProperties.getProperty("ServiceName");
        String prefix = zcProperties.getProperty("prefix");
        // A missing production key is treated as "true".
        String production = zcProperties.getProperty("production", "true");
        String scope = zcProperties.getProperty("scope");
        String portalDomain = zcProperties.getProperty("PortalDomain");
        SharedPreferences creatorSPRef = context.getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE);
        // The Is_Portal flag from an earlier run selects provider 2 before any other provider call
        // in this method.
        boolean isPortalInCacheSharedPref = creatorSPRef.getBoolean("Is_Portal", false);
//        app config selection
        if (isPortalInCacheSharedPref) {
            CreatorOAuthUtil.setDefaultOAuthProvider(2);
        }
        ZCreatorApplication.isPortalDetailsFromFile = true;
        // A missing key counts as "true", and only the exact lowercase string "true" turns the
        // customized portal flow on.
        String isCustomizedAppFlowEnabledForIndividualPortal = zcProperties.getProperty("isCustomizedAppFlowEnabledForIndividualPortal", "true");
        if ("true".equals(isCustomizedAppFlowEnabledForIndividualPortal)) {
            ZCreatorApplication.isCustomizedPortalApp = true;
        }
        // getIdentifier returns 0 when no string resource named iam_server_url exists, and then
        // the override is skipped. When the resource names the local accounts host, both the
        // accounts and creator domains switch to the local ones, replacing the file values.
        int iamServerUrlValueID = context.getResources().getIdentifier("iam_server_url", "string", context.getPackageName());
        if (iamServerUrlValueID != 0) {
            String iamServerUrl = context.getResources().getString(iamServerUrlValueID);
            if (iamServerUrl.contains("accounts.localzoho.com")) {
                defCreatorUrl = "creator.localzoho.com";
                accountsUrl = "accounts.localzoho.com";
            }
        }
        // An empty or missing PortalDomain leaves both the SDK portal domain and
        // initialPortalDomainURL untouched.
        if (portalDomain != null && !portalDomain.isEmpty()) {
            ZOHOCreator.INSTANCE.setPortalDomain(portalDomain);
            initialPortalDomainURL = portalDomain;
        }
        ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsUrl);
        ZOHOCreator.INSTANCE.setDefaultCreatorDomain(defCreatorUrl);
        ZOHOCreator.INSTANCE.setServiceName(serviceName);
        ZOHOCreator.setPrefix(prefix);
        ZOHOCreator.setProperty("production", production);
        ZOHOCreator.setProperty("scope", scope);

        // The customer-portal marker is written as true on every run, and commit writes it
        // synchronously before the portal details are read back from the same file.
        SharedPreferences custPortalPref = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor custPortalPrefEditor = custPortalPref.edit();
        custPortalPrefEditor.putBoolean("ISCUSTOMERPORTAL",true);
        custPortalPrefEditor.commit();

        SharedPreferences baihuiPref = context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);

        // Asks the provider whether a user is signed in only when the SDK has no logged-in user;
        // the return value is not used here.
        if (!ZOHOUser.isUserLoggedIn()) {
            CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context);
        }

        // Always passes true, so the file branch in readAndSetPortalInfo runs and the file values
        // act as fallbacks for the stored preferences.
        readAndSetPortalInfo(context, zcProperties, true);

        ZCPortal zcPortal = ZOHOCreator.INSTANCE.getZCPortalFromAppConfig();

        if (zcPortal != null) {
            // A non-empty portal domain replaces the creator domain that was set from the file a
            // few lines earlier.
            if (zcPortal.getPortalDomainWithoutPrefix().length() > 0) {
                ZOHOCreator.INSTANCE.setDefaultCreatorDomain(zcPortal.getPortalDomainWithoutPrefix());
            }
            // The app config is replaced with a portal config only when the portal has a sharing
            // owner.
            if (zcPortal.getSharedBy().length() > 0) {
                ZOHOCreator.INSTANCE.setAppConfig(new PortalAppConfig(zcPortal));
            }
            if(CreatorOAuthUtil.getOAuthProvider() instanceof ClientOAuthProviderHelper) {
                ((ClientOAuthProviderHelper)CreatorOAuthUtil.getOAuthProvider()).setCurrentPortalId(ZOHOCreator.getPrefix() + "://" + zcPortal.getPortalDomainWithoutPrefix(),zcPortal.getPortalID());
                CreatorOAuthUtil.getOAuthProvider().init(context);
            }
        }
        // Bookings builds record the individual-app flag as true, and the next line excludes them
        // from code-signed mode.
        if (MobileUtil.isBookingsService()) {
            storeIndividualAppSelection(context, true);
        }
        // Because the customized-portal flag defaults to true when its key is missing, a
        // non-Bookings build without that key counts as code-signed.
        boolean isCodeSignedApp = (!MobileUtil.isBookingsService()) && (ZCBaseUtil.isIndividualMobileCreatorApp(context) || ZCreatorApplication.isCustomizedPortalApp);
        ZCreatorApplication.isCodeSignedApp = isCodeSignedApp;
        if (ZCreatorApplication.isCodeSignedApp) {
            CreatorOAuthUtil.getOAuthProvider().init(context);
        }
        // Uses the accounts value from the file or the local override, not the domains
        // readAndSetPortalInfo may have set since. Any value other than the one compared here
        // reinitialises the provider with a null base URL.
        if (!accountsUrl.equals("accounts.zoho.com")) {
            CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(context, null);
        }
        // The BAIHUI flag switches both the SDK creator domain and the OAuth provider to the CN
        // setup, and this comes after all other provider setup.
        if (baihuiPref.getBoolean("ISBAIHUI", false)) {
            ZOHOCreator.toggleCreatorDomainForCNServer(true);
            CreatorOAuthUtil.getOAuthProvider().changeToCNSetup(context,true);
        }
    }
    /**
     * Writes the flag to APP_PREFERENCE with commit, so it is on disk before the method returns.
     */
    private static void storeIndividualAppSelection(Context context, boolean isIndividualMobileCreatorApp) {
        SharedPreferences appSharedPreference = context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPreference.edit();
        editor.putBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", isIndividualMobileCreatorApp);
        editor.commit();
    }

    /**
     * Builds the ZCPortal from, in rising priority, defaults, file values, stored preferences
     * (when signed in), the URL requirements file, the stored server domain and finally local-host
     * patterns in the mobile app ID.
     */
    private static void readAndSetPortalInfo(Context context, Properties zcProperties, boolean isToReadPortalDetailsFromFile) {

        SharedPreferences custPortalPref = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        ClientOAuthProviderHelper clientOAuthProviderHelper = null;
        // Any other provider type leaves the helper null, and the portal-ID step below is then
        // skipped.
        if(CreatorOAuthUtil.getOAuthProvider() instanceof ClientOAuthProviderHelper) {
             clientOAuthProviderHelper = (ClientOAuthProviderHelper)CreatorOAuthUtil.getOAuthProvider();
        }
        String portalWorkspaceID = null;
        String portalSharedBy = "";
        String portalAppLinkName = "";
        String portalAppDisplayName = "";
        long portalID = 0;
        boolean portalSelfSignUp = false;
        String portalURL = "";
        String mobileAppID = "";
        String applicationId = "";
        String subDomain = "";
        int portalAppThemeColor = 1;

        if (isToReadPortalDetailsFromFile) {
            portalURL = zcProperties.getProperty("PortalURL", "");
            // The other portal keys are read only when PortalURL is non-empty; otherwise they all
            // keep their defaults.
            if (portalURL.length() > 0) {
                portalWorkspaceID = zcProperties.getProperty("PortalWorkspaceID", null);
                portalSharedBy = zcProperties.getProperty("PortalSharedBy", "");
                portalAppLinkName = zcProperties.getProperty("PortalAppLinkName", "");
                portalAppDisplayName = zcProperties.getProperty("PortalAppDisplayName", "");
                // Unlike the theme color, a non-numeric PortalID is not caught, and the
                // NumberFormatException propagates out of this method.
                portalID = Long.parseLong(zcProperties.getProperty("PortalID", "0"));
                portalSelfSignUp = Boolean.parseBoolean(zcProperties.getProperty("PortalSelfSignUp", "false"));
                subDomain = zcProperties.getProperty("PortalSubDomain", "");
                applicationId = zcProperties.getProperty("PortalApplicationID", "");
                mobileAppID = zcProperties.getProperty("PortalMobileAppID", "");
                try {
                    // A non-numeric theme color leaves the default of 1.
                    portalAppThemeColor = Integer.parseInt(zcProperties.getProperty("PortalAppThemeColor", "1"));
                } catch (NumberFormatException e) {
                    e.getMessage();
                }
            }
        }
        // Portal details stored in preference, falling back to the values read from file
        String prefWorkspaceID = custPortalPref.getString("PORTALWORKSPACEID", null);
        // Each stored value falls back to the file value, so a stored value wins whenever present.
        // The workspace ID instead falls back to null, never to the file.
        String prefSharedBy = custPortalPref.getString("PORTALSHAREDBY", portalSharedBy);
        String prefAppLinkName = custPortalPref.getString("PORTALAPPLINKNAME", portalAppLinkName);
        String prefAppDisplayName = custPortalPref.getString("PORTALAPPDISPLAYNAME", portalAppDisplayName);
        long prefPortalID = custPortalPref.getLong("PORTALID", portalID);
        boolean prefSelfSignUp = custPortalPref.getBoolean("PORTALSELFSIGNUP", portalSelfSignUp);
        String prefPortalURL = custPortalPref.getString("PORTALURL", portalURL);
        String mobileAppInPref = custPortalPref.getString("MOBILEAPPID", mobileAppID);
        portalAppThemeColor = custPortalPref.getInt("PORTAL_APP_THEME_COLOR", portalAppThemeColor);
        String prefApplicationId = custPortalPref.getString("PORTALAPPLICATIONID", applicationId);
        String prefSubDomain = custPortalPref.getString("PORTALSUBDOMAIN", subDomain);

        // An empty file ID takes the stored one, which itself defaults to the file value, so it
        // stays "" when neither source has an ID.
        if (mobileAppID == null || mobileAppID.isEmpty()) {
            mobileAppID = mobileAppInPref;
        }

        String creatorDomainPortal=null,clientId=null,clientSecret=null;
//        apply the portal prefix for the oauth flow
        if(clientOAuthProviderHelper != null && prefPortalID != 0 ) {
            clientOAuthProviderHelper.setCurrentPortalId(ZOHOCreator.getPrefix() + "://" + prefPortalURL, prefPortalID);
        }
        // The stored values are considered only when the sharing owner, the app link name and the
        // stored mobile app ID are all non-empty.
        if (!prefSharedBy.isEmpty() && !prefAppLinkName.isEmpty() && !mobileAppInPref.isEmpty()) {
            if (ZOHOUser.isUserLoggedIn() || (mobileAppID == null || mobileAppID.isEmpty())) {
                // Configuration data stored in preference is used when signed-in,
                // otherwise the details read from file are kept
                portalWorkspaceID = prefWorkspaceID;
                portalSharedBy = prefSharedBy;
                portalAppLinkName = prefAppLinkName;
                portalAppDisplayName = prefAppDisplayName;
                portalID = prefPortalID;
                portalSelfSignUp = prefSelfSignUp;
                portalURL = prefPortalURL;
                subDomain = prefSubDomain;
                applicationId = prefApplicationId;
                mobileAppID = mobileAppInPref;
            }
            // The server domain and client credentials are read only when signed in; otherwise
            // they stay null and are passed to the portal as null.
            if(ZOHOUser.isUserLoggedIn()){
                creatorDomainPortal=custPortalPref.getString("CREATOR_SERVER_DOMAIN", null);
                clientId=custPortalPref.getString("Client_ID",null);
                clientSecret=custPortalPref.getString("Client_Secret",null);
                boolean isEuDomain = custPortalPref.getBoolean("ISEUDOMAIN", false);
                boolean isCnDomain = custPortalPref.getBoolean("ISCNDOMAIN",false);
                // With no stored server domain, the EU flag takes priority over the CN flag. The
                // derived domain is saved and both flags are removed, so the next run reads the
                // domain directly.
                if (creatorDomainPortal==null||creatorDomainPortal.isEmpty()){
                    if(isEuDomain){
                        creatorDomainPortal="creator.zoho.eu";
                    }else if(isCnDomain){
                        creatorDomainPortal="creator.zoho.com.cn";
                    }
                    if(creatorDomainPortal!=null) {
                        SharedPreferences.Editor custPortalPrefEditor = custPortalPref.edit();
                        custPortalPrefEditor.putString("CREATOR_SERVER_DOMAIN", creatorDomainPortal);
                        custPortalPrefEditor.remove("ISEUDOMAIN");
                        custPortalPrefEditor.remove("ISCNDOMAIN");
                        // apply writes asynchronously, unlike the commit calls elsewhere in this
                        // class.
                        custPortalPrefEditor.apply();
                    }
                }
            }
        }




//        Read the URL requirements for portal from file
        List<String> urlRequirements = loadURLRequirementsForPortal(context);
        // A missing file gives null and this block is skipped. With no mobile app ID the saved
        // requirements are deleted; otherwise lines one to three set the prefix, the accounts
        // domain and the portal domain.
        if (urlRequirements != null) {
            if (mobileAppID.isEmpty()) {
                File filePath = new File(context.getFilesDir(), "urlRequirementsForPortal.txt");
                filePath.delete();
            } else {
                // A file with fewer than three lines, such as two lines, applies nothing but is
                // kept.
                if (urlRequirements.size() >= 3) {
                    ZOHOCreator.setPrefix(urlRequirements.get(0));
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain(urlRequirements.get(1));
                    ZOHOCreator.INSTANCE.setPortalDomain(urlRequirements.get(2));
                }
            }
        }
        // Each recognised creator domain is paired with its matching accounts domain. These checks
        // come after the URL requirements, so they override them, and an unrecognised value
        // changes no domains but is still stored on the portal.
        if (creatorDomainPortal != null && !creatorDomainPortal.isEmpty()) {
            if (creatorDomainPortal.equals("creator.zoho.eu")) {
                ZOHOCreator.INSTANCE.setPortalDomain(creatorDomainPortal);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
            } else if (creatorDomainPortal.equals("creator.zoho.in")) {
                ZOHOCreator.INSTANCE.setPortalDomain(creatorDomainPortal);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.in");
            } else if (creatorDomainPortal.equals("creator.zoho.com.cn")) {
                ZOHOCreator.INSTANCE.setPortalDomain(creatorDomainPortal);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
            } else if (creatorDomainPortal.equals("creator.zoho.com.au")) {
                ZOHOCreator.INSTANCE.setPortalDomain(creatorDomainPortal);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.au");
            } else if (creatorDomainPortal.equals("creator.zoho.jp")) {
                ZOHOCreator.INSTANCE.setPortalDomain(creatorDomainPortal);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.jp");
            } else if (creatorDomainPortal.equals("creator.localzoho.com")) {
                ZOHOCreator.INSTANCE.setPortalDomain(creatorDomainPortal);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.localzoho.com");
            }
        }
        // Saves the final mobile app ID on every call, including "" when none was found.
        SharedPreferences.Editor custPortalPrefEditor = custPortalPref.edit();
        custPortalPrefEditor.putString("MOBILEAPPID", mobileAppID);
        custPortalPrefEditor.commit();

        // These checks run last, so a mobile app ID that names a local host forces the local
        // portal and accounts domains over every earlier setting.
        if (mobileAppID != null && mobileAppID.startsWith("zohocreator_local:")){
            ZOHOCreator.INSTANCE.setPortalDomain("creator.localzoho.com");
            ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.localzoho.com");
        }else if(mobileAppID != null && (mobileAppID.contains(".localzohocreator.com") || mobileAppID.contains(".localzohocreatorportal.com"))) {
            ZOHOCreator.INSTANCE.setPortalDomain("creator.localzoho.com");
            ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.localzoho.com");
        }

        // The portal is built from the merged values; when the preferences did not override them,
        // these are the file values.
        ZCPortal portal = new ZCPortal(mobileAppID, portalID, portalURL, portalSharedBy, portalAppLinkName, subDomain, applicationId, portalSelfSignUp, portalAppDisplayName);
        portal.setWorkspaceId(portalWorkspaceID);
        portal.setCreatorServerDomain(creatorDomainPortal);
        portal.setClientIDAndClientSecret(clientId,clientSecret);

        CustomerPortalUtil.INSTANCE.applyZCPortalToStaticVariables(portal);
    }
    /**
     * Looks at the same path that loadURLRequirementsForPortal reads and readAndSetPortalInfo
     * deletes.
     */
    public static boolean isPortalURLRequirementsFileExists(Context context) {
        File file = new File(context.getFilesDir(), "urlRequirementsForPortal.txt");
        return file.exists();
    }

    /**
     * Returns null when the file is missing or reading fails. Each line becomes one untrimmed
     * entry, so an empty file gives an empty non-null list, and the caller then applies no domains
     * but does not delete the file.
     */
    public static List<String> loadURLRequirementsForPortal(Context context) {
        File filePath = new File(context.getFilesDir() + File.separator + "urlRequirementsForPortal.txt");
        if(!filePath.exists()) {
            return null;
        }
        try{
            BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath));
            List<String> urlRequirements = new ArrayList<>();
            String data;
            while ((data = (bufferedReader.readLine())) != null) {
                urlRequirements.add(data);
            }
            bufferedReader.close();
            return urlRequirements;
        } catch (final FileNotFoundException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Load Url Requirement Failed - Portal: ");
            builder.append(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void resetStageEnvironmentConfiguration(Context context){
    }
}
