/*
 * Static helpers used across the app's screens. They cover sign-out and error-reporting dialogs,
 * locale switching, per-app language and translation preferences, a recently-visited components
 * table, device and app details for feedback text, rooted-device checks and offline component
 * bookkeeping. Most state lives in SharedPreferences files such as "Login", "TranslationPrefs" and
 * "CommonPrefs", so several methods work together only through shared keys. For example, the
 * rooted-device dialog writes a flag that the rooted check later reads, and one method fills the
 * multi-window access counter that another flushes to analytics. deleteStoredFiles drops the
 * record tables, after which initializeAndGetZCRecordsDBHelper builds a fresh helper.
 */
package com.bralatec.sell;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bralatec.sell.feedback.ErrorReportingBottomSheetFragment;
import com.bralatec.sell.feedback.FeedbackActivity;
import com.bralatec.sell.offlinecomponents.OfflineComponentSyncingService;
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt;
import com.bralatec.sell.utils.OfflineSyncingUtil;
import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig;
import com.zoho.creator.framework.configuration.app.PortalAppConfig;
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AsyncProperties;
import com.zoho.creator.ui.base.LoadWebViewActivity;
import com.zoho.creator.ui.base.SignOutUtil;
import com.zoho.creator.ui.base.StorageUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.form.FormActivity;
import com.zoho.creator.ui.form.PaymentHandling;
import com.zoho.creator.ui.report.base.ZCViewUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

/**
 * Never instantiated in practice; every member is static, so the flags below are shared by the
 * whole process.
 */
public class MobileUtil {

	/**
	 * Process-wide navigation flags read through the accessors below; only isFromSplash has a
	 * setter in this class.
	 */
	private static boolean isFromSplash = false;
	private static boolean isFromLogin = false;

    /**
     * When true, signOut skips the confirmation and offline-count logic and goes straight to
     * signOutStageEnvironment with the loader kept active.
     */
    public static boolean isStageEnvironment = false;

    /**
     * Guards doShakeAction against stacking dialogs. It is set before a dialog is shown and
     * cleared only from that dialog's dismiss listener, so until the dialog is dismissed every
     * further shake is ignored.
     */
    private static boolean isFeedBackAlertDialogShowing = false;

    /**
     * Public static slot, so setOfflineService, getOfflineService and direct field access all read
     * and write the same shared reference.
     */
    public static OfflineService offlineService;

	static {
		// Runs once when the class is first loaded, so isBookingsService and
		// isOfflineComponentsSupported see false unless other code changes the framework flag
		// afterwards.
		ZOHOCreator.INSTANCE.setBookingsService(false);
	}

	public static boolean isFromSplash() {
		return isFromSplash;
	}

	public static boolean isFromLogin() {
		return isFromLogin;
	}

	public static void setIsFromSplash(boolean isFrom) {
		isFromSplash = isFrom;
	}

    public static boolean isBookingsService() {
        return ZOHOCreator.INSTANCE.isBookingsService();
    }

    /**
     * Fixed to false, which makes isOfflineComponentsSupported depend only on the bookings flag.
     */
    public static boolean isWorkApp() {
        return false;
    }


	/**
	 * Writes exactly ten newline-terminated lines in a fixed order (prefix, server domain,
	 * accounts domain, service name, scope, a literal false, then four app and portal fields), so
	 * a reader can take each value by its line position. The file sits in the app's files
	 * directory, and deleteStoredFiles deliberately skips it.
	 */
	public static void saveURLRequirements(Context context, String prefix, String creatorServerDomain, String accountsServerDomain, String serviceName, String scope, String appLinkName, String appOwner, String appDispName, String portalValue) {

		// Removes any earlier copy first; FileWriter would also truncate, so the explicit delete
		// only guarantees no stale content survives.
		File file = new File(context.getFilesDir(), "urlRequirements.txt");
		file.delete();
		try {
			BufferedWriter bw;
			File urlRequirementsFile = new File(context.getFilesDir() + File.separator + "urlRequirements.txt");
			bw = new BufferedWriter(new FileWriter(urlRequirementsFile));
			bw.write(prefix);
			bw.newLine();
			bw.write(creatorServerDomain);
			bw.newLine();
			bw.write(accountsServerDomain);
			bw.newLine();
			bw.write(serviceName);
			bw.newLine();
			bw.write(scope);
			bw.newLine();
			// The sixth line is always the text false, whatever the caller passes.
			bw.write("false");
			bw.newLine();
			// With no app link name, four empty lines still get written, keeping the count at ten
			// so that position-based reads of later lines stay aligned.
			if (appLinkName == null) {
				bw.write("");
				bw.newLine();
				bw.write("");
				bw.newLine();
				bw.write("");
				bw.newLine();
				bw.write("");
				bw.newLine();
			} else {
				bw.write(appLinkName);
				bw.newLine();
				bw.write(appOwner);
				bw.newLine();
				bw.write(appDispName);
				bw.newLine();
				bw.write(portalValue);
				bw.newLine();
			}
			// Closing flushes the buffer; before this call the file may still be empty on disk. An
			// IOException anywhere above is only printed, leaving the file partial or absent.
			bw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * NOTE: CALL THIS METHOD INSIDE A THREAD
	 *
	 * @throws ZCException
	 */
	public static void doInitialWorkAfterLogin(Context context) throws ZCException {
		// Passes current network availability so the user lookup can go online when possible. A
		// null user ends the method before any picture or notification work, and exceptions from
		// the lookup propagate to the caller.
		ZOHOUser user = ZOHOCreator.getZohoUser(ZCBaseUtil.isNetworkAvailable(context));
		if (user == null) {
			return;
		}

		// Standalone apps skip the profile picture and the notification registration entirely.
		if(!ZCBaseUtil.isStandAloneApp) {
		    File userPicFile = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), "userPic.jpg");
            Bitmap bitmap = null;
            // A picture cached by an earlier run is decoded first; if decoding yields null, for
            // example for a corrupt file, the code falls through to a fresh download.
            if (userPicFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                String tempPath = userPicFile.getPath();
                bitmap = BitmapFactory.decodeFile(tempPath, options);
            }
            if (bitmap == null) {
                try {
                    URL imageURL = new URL(ZOHOCreator.getUserProfileImageURL());
                    HttpURLConnection connection = null;
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        connection = (HttpURLConnection) imageURL.openConnection();
                        // Fetches the OAuth access token synchronously and sends it as the
                        // Authorization header. This blocking call, plus the network read, is why
                        // the method must run off the main thread.
                        String oauthToken = ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessTokenSync();

                        connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + oauthToken);

                        in = connection.getInputStream();
                        // decodeStream returns null when the response is not a decodable image; in
                        // that case nothing is written and a null bitmap is set below.
                        bitmap = BitmapFactory.decodeStream(in);


                        if (bitmap != null) {
                            try {
                                out = new FileOutputStream(userPicFile);
                                // Stores the download as JPEG at quality 90 in the user's private
                                // directory, so the next call finds it in the cache branch above.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.flush();
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } finally {
                        // Cleanup errors are swallowed so they cannot mask the outcome of the
                        // download; any exception from the whole download block is ignored by the
                        // outer catch.
                        try {

                            if (in != null)
                                in.close();

                            connection.disconnect();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                } catch (Exception e) {
                    // The profile picture is optional; failures are ignored
                }
            }

            // The bitmap may still be null here when both cache and download failed. Notification
            // registration runs after the picture step regardless of its result.
            ZOHOUser.setProfilePicImage(bitmap);
            ZCreatorApplication.delegate.registerNotification();
        }
    }

	/** Getting the application and device details for feedback form
	 */
	public static String getAppDetailsForFeedbackForm(Activity activity, boolean isFeedbackFormErrorOccurred, boolean isFromSigninFlowError, String logMessageForSignInError){
		// Builds the text appended to the feedback form body. For code-signed apps it returns text
		// only when an error occurred: four blank lines, the error message carried in the intent
		// extra, then the app and device block. Otherwise it is an empty string. Other apps always
		// get the device details, preceded by the sign-in log when the feedback came from a
		// sign-in error.
		String extraContentToAppend = "";
		if(ZCreatorApplication.isCodeSignedApp){
			if(isFeedbackFormErrorOccurred){
				extraContentToAppend = extraContentToAppend + "\n\n\n\n";
				// The message comes from the FEEDBACK_FORM_MESSAGE_TO_APPEND extra that
				// reportError puts on the intent, so this path only has content when the activity
				// was started that way.
				String message = activity.getIntent().getStringExtra("FEEDBACK_FORM_MESSAGE_TO_APPEND");
				if(message!=null){
					extraContentToAppend = extraContentToAppend + message + "\n";
				}
				extraContentToAppend = extraContentToAppend + getAppDeviceDetailsForCodesignedApp(activity);
			}
		} else {
			if(isFromSigninFlowError){
				extraContentToAppend = extraContentToAppend + "\n\n" + logMessageForSignInError;
			}
			extraContentToAppend = extraContentToAppend + "\n\n" + getAppDeviceDetails(activity);
		}
		return extraContentToAppend;
	}
	public static String getAppDeviceDetails(Context activity) {
		// Returns a multi-line summary such as "BRAND MODEL", then the OS release, then "App
		// Version:x". Any exception, such as a missing package, is printed and whatever text had
		// been built so far is returned, possibly empty.
		PackageManager manager = activity.getPackageManager();
		String packageNameAndAppVersion = "";
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			boolean isCustomerPortalApp = ZCBaseUtil.isCustomerPortalApp(activity);
			packageNameAndAppVersion = Build.BRAND + " " + Build.MODEL + "\n" + Build.VERSION.RELEASE
					+ "\nApp Version:" + info.versionName;
			// Java precedence groups this as (!bookings && individual app) ||
			// portal-details-from-file, so the package name is added whenever portal details come
			// from a file, even for bookings.
			if (!isBookingsService() && ZCBaseUtil.isIndividualMobileCreatorApp(activity) || ZCreatorApplication.isPortalDetailsFromFile) {
				packageNameAndAppVersion += "\n Package name: " + activity.getPackageName();
			}
			// Customer portal apps get a portal section. When no portal can be read from the app
			// config, only the section header is appended.
			if(isCustomerPortalApp){
				ZCPortal zcPortal = ZOHOCreator.INSTANCE.getZCPortalFromAppConfig();
				if(zcPortal != null){
					packageNameAndAppVersion  = packageNameAndAppVersion + "\n\n-----PORTAL INFORMATION-----\n";
					packageNameAndAppVersion  = packageNameAndAppVersion + "PORTAL_URL:" + zcPortal.getMobilePortalURL() + "\n";
					packageNameAndAppVersion  = packageNameAndAppVersion + "PORTAL_APP_LINK_NAME:" + zcPortal.getAppLinkName() + "\n";
				}else{
					packageNameAndAppVersion  = packageNameAndAppVersion + "\n\n-----PORTAL INFORMATION-----\n";
				}
			}
			else if(isOtherCreatorDomains(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
				// For other server domains only the last dot-separated part is shown. For
				// "host.ab" startingPoint is 5 and the result is "ab". With no dot startingPoint
				// is 0, and with a trailing dot it equals the length; both keep the whole string.
				String domainWithDomainPrefix = ZCBaseUtil.getCreatorServerDomainWithPrefix();
					int startingPoint = domainWithDomainPrefix.lastIndexOf(".") + 1;
					String domainName = domainWithDomainPrefix;
					if(startingPoint != 0 && startingPoint < domainWithDomainPrefix.length()){
						domainName = domainName.substring(startingPoint, domainName.length());
					}
					packageNameAndAppVersion += "\n " + "Domain" + " :"+domainName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageNameAndAppVersion;

	}

	public static void deleteStoredFiles(Context context) {
		// Clears the app's private files except the two URL requirement files, which are skipped
		// so server settings survive. The media cache folder is handed to StorageUtil instead of a
		// plain delete.
		File files[] = context.getFilesDir().listFiles();
		for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
			if (files[fileIndex].getName().equals("urlRequirements.txt") || files[fileIndex].getName().equals("urlRequirementsForPortal.txt")) {
				continue;
			}
			if(files[fileIndex].getName().equals("zc_media_files_cache")){
				StorageUtil.INSTANCE.deleteMediaCacheFilesFromInternalStorage(files[fileIndex]);
			} else {
				files[fileIndex].delete();
			}
		}

		// Dropping the record tables makes initializeAndGetZCRecordsDBHelper build a new helper
		// the next time it is called, since it checks isAllTablesDeleted.
		ZOHOCreator.INSTANCE.getRecordDBHelper().deleteTablesFromDB();

		// Deleting the records download status
		SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("FileDownloadService").edit().clear().apply();

		// Clears the separate cache directory last, after the files directory, the tables and the
		// download-status preferences.
		StorageUtil.INSTANCE.clearCacheDirectory(context);
	}

	public static String getCurentDate() {
		// Formats today's date as yyyy-MM-dd using the device's default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date = new Date();
		String dateStr = dateFormat.format(date);
		return dateStr;
	}

	public static String getYesterdayDate() {
		// Calendar arithmetic rolls across month and year boundaries, so on the first of a month
		// this yields the last day of the previous month.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		String dateStr = dateFormat.format(c.getTime());
		return dateStr;
	}

	/**
	 * Reads the list straight from ZCAccessedComponentsDb; nothing here filters or sorts it.
	 */
	public static List<AccessedComponents> getRecentlyVisited(Context context) {
		return ZCAccessedComponentsDb.getAccessedComponentList(context);
	}

	public static void insertAccessedComponents(Context context, String appName, ZCEnvironment currentEnvironment, String demoUserId, ZCComponent zcComponent) {
		// Records a visit to a component. A row is keyed by app link name, component link name,
		// owner and environment. A new row starts at count 0 and each later visit adds one, so the
		// second visit stores 1. String.valueOf turns a null field into the text "null", which
		// then matches stored "null" text.
		String environmentString = ZCAccessedComponentsDb.getEnvironmentStringForDb(currentEnvironment);

		try {
			String appOwner = zcComponent.getAppOwner();
			String appLinkName = zcComponent.getAppLinkName();
			String componentLinkName = zcComponent.getComponentLinkName();
			ZCComponentType componentType = zcComponent.getType();
			String componentName = zcComponent.getComponentName();


			ZCAccessedComponentsDb dbHelper = ZCAccessedComponentsDb.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// The parameterized query looks up an existing row for this exact key, including the
			// environment string, so the same component in two environments keeps two separate
			// rows.
			Cursor c = db.rawQuery("select * from " + ZCAccessedComponentsDb.getTableAccessedComponents() + " where " + ZCAccessedComponentsDb.getColumnAppLinkName() + " = ?"
					+ " and " + ZCAccessedComponentsDb.getColumnComponentLinkName() + " = ?"
					+ " and " + ZCAccessedComponentsDb.getColumnAppOwner() + " = ?"
					+ " and " + ZCAccessedComponentsDb.getColumnCurrentEnvironment() + " = ?"
					+ ";", new String[]{String.valueOf(appLinkName), String.valueOf(componentLinkName), String.valueOf(appOwner), String.valueOf(environmentString)});

			if (c.moveToFirst()) {
				// already existing
				int accessedCount = c.getInt(6);
				accessedCount += 1;
				ContentValues cv = new ContentValues();
				cv.put(ZCAccessedComponentsDb.getColumnLastAccessedTime(), getDateTime());
				cv.put(ZCAccessedComponentsDb.getColumnAccessedCount(), accessedCount);
				// The component type, environment and demo user are refreshed on every visit, not
				// just the time and count.
				cv.put(ZCAccessedComponentsDb.getColumnComponentType(), componentType.getTypeConstant());
				cv.put(ZCAccessedComponentsDb.getColumnCurrentEnvironment(), environmentString);
				cv.put(ZCAccessedComponentsDb.getColumnDemoUser(), demoUserId);
				// The update filter is the lookup's key, so another environment's row is left alone.
				String where = ZCAccessedComponentsDb.getColumnCurrentEnvironment() + " = ? and " + ZCAccessedComponentsDb.getColumnAppLinkName() + " = ?"
						+ " and " + ZCAccessedComponentsDb.getColumnComponentLinkName() + "= ?"
						+ " and " + ZCAccessedComponentsDb.getColumnAppOwner() + " = ?";
				db.update(ZCAccessedComponentsDb.getTableAccessedComponents(), cv, where, new String[]{String.valueOf(environmentString), String.valueOf(appLinkName), String.valueOf(componentLinkName), String.valueOf(appOwner)});
			} else {
				ContentValues cv = new ContentValues();
				cv.put(ZCAccessedComponentsDb.getColumnAppName(), appName);
				cv.put(ZCAccessedComponentsDb.getColumnAppLinkName(), appLinkName);
				// The component name is stored with each apostrophe doubled, and
				// removeEscapeCharacter reverses that on the way out.
				cv.put(ZCAccessedComponentsDb.getColumnComponentName(), appendEscapeCharacter(componentName));
				cv.put(ZCAccessedComponentsDb.getColumnComponentLinkName(), componentLinkName);
				cv.put(ZCAccessedComponentsDb.getColumnAppOwner(), appOwner);
				// New rows start at count 0 rather than 1, so the count is the number of revisits
				// after the first.
				cv.put(ZCAccessedComponentsDb.getColumnAccessedCount(), 0);
				cv.put(ZCAccessedComponentsDb.getColumnLastAccessedTime(), getDateTime());
				cv.put(ZCAccessedComponentsDb.getColumnComponentType(), componentType.getTypeConstant());
				cv.put(ZCAccessedComponentsDb.getColumnCurrentEnvironment(), environmentString);
				cv.put(ZCAccessedComponentsDb.getColumnDemoUser(), demoUserId);

				db.insert(ZCAccessedComponentsDb.getTableAccessedComponents(), null, cv);
			}

			// App shortcuts are rebuilt from the table after each insert or update. This happens
			// before the cursor and database are closed.
			AppShortcutsUtil.reInitializeRecentlyVisitedAppShortcuts(context);

			// The cursor is closed through the helper and the database closed afterwards. If an
			// exception occurs earlier, execution jumps to the catch and skips both closes.
			dbHelper.closeCursor(c);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteAccessedComponents(Context context) {
		try {
			ZCAccessedComponentsDb dbHelper = ZCAccessedComponentsDb.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Null selection and arguments delete every row in the table, across all environments.
			db.delete(ZCAccessedComponentsDb.getTableAccessedComponents(), null, null);
			db.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteAccessedComponents(ZCComponent zcComponent, Context context) {

		try {

			ZCAccessedComponentsDb dbHelper = ZCAccessedComponentsDb.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Unlike insertAccessedComponents, this filter has no environment column, so the
			// component's rows in every environment are removed.
			String where = ZCAccessedComponentsDb.getColumnAppLinkName() + " = ?"
					+ " and " + ZCAccessedComponentsDb.getColumnComponentLinkName() + " = ?"
					+ " and " + ZCAccessedComponentsDb.getColumnAppOwner() + " = ?";
			db.delete(ZCAccessedComponentsDb.getTableAccessedComponents(), where, new String[]{String.valueOf(zcComponent.getAppLinkName()), String.valueOf(zcComponent.getComponentLinkName()), String.valueOf(zcComponent.getAppOwner())});
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getDateTime() {
		// Locale.US keeps the digits and separators fixed whatever the device language is, so
		// stored timestamps have one comparable format.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date date = new Date();
		String dateStr = dateFormat.format(date);
		return dateStr;
	}
	
	private static String appendEscapeCharacter(String componentName) {
		// The replacement text \'' yields two apostrophes, so "Bob's" is stored as "Bob''s".
		return 	componentName.replaceAll("'","\\''");
	}

	static String removeEscapeCharacter(String componentName) {
		// The regex \'' matches two apostrophes and replaces them with one, turning "Bob''s" back
		// into "Bob's".
		return 	componentName.replaceAll("\\''","'");
	}

	public static void logOut() {
		// Sign-out at this level only cancels the app's notifications through the delegate;
		// credentials are handled elsewhere.
		ZCreatorApplication.delegate.cancelAllNotificaiton();
	}

	public static String getUserSelectedLanguageFromSharedPreferences(Context mContext, ZCApplication zcApp) {

		// The language is looked up in TranslationPrefs under
		// selectedLanguage_<appLinkName>_<owner>. For link "a" and owner "o" the key is
		// selectedLanguage_a_o.
		SharedPreferences prefs = mContext.getSharedPreferences("TranslationPrefs", Context.MODE_PRIVATE);
		String selectedLanguage = prefs.getString("selectedLanguage_" + zcApp.getAppLinkName() + "_" + zcApp.getAppOwner(), null);
		// The old per-app location is only consulted when nothing is found and the login flag
		// IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE is still false; after that flag is set, a
		// missing value simply returns null.
		if (selectedLanguage == null && !mContext.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", false)) {

			// Fall back to the app specific preferences and move the value to the translation preferences
			prefs = mContext.getSharedPreferences(zcApp.getAppLinkName() + "_" + zcApp.getAppOwner(), Context.MODE_PRIVATE);
			// A value found in the per-app preferences is copied into TranslationPrefs and then
			// removed from the old file, so it migrates once and later calls read the new key.
			selectedLanguage = prefs.getString("selectedLanguage", null);
			if (selectedLanguage != null) {
				SharedPreferences.Editor editor = mContext.getSharedPreferences("TranslationPrefs",Context.MODE_PRIVATE).edit();
				editor.putString("selectedLanguage_" + zcApp.getAppLinkName() + "_" + zcApp.getAppOwner(), selectedLanguage);
				editor.commit();

				SharedPreferences.Editor editor1 = mContext.getSharedPreferences(zcApp.getAppLinkName() + "_" + zcApp.getAppOwner(),Context.MODE_PRIVATE).edit();
				editor1.remove("selectedLanguage");
				editor1.commit();

			}
		}
		return selectedLanguage;
	}

	/**
	 * Writes the same key format that getUserSelectedLanguageFromSharedPreferences reads. commit
	 * writes synchronously, so the value is on disk when the method returns.
	 */
	public static void setUserSelectedLanguageSharedPreferenceValue(Context mContext, ZCApplication zcApp, String selectedLanguage) {

		SharedPreferences.Editor sharedPreferenceEditor = mContext.getSharedPreferences("TranslationPrefs", Context.MODE_PRIVATE).edit();
		sharedPreferenceEditor.putString("selectedLanguage_" + zcApp.getAppLinkName() + "_" + zcApp.getAppOwner(), selectedLanguage);
		sharedPreferenceEditor.commit();
	}

	public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
		// Scans running services for one whose class name equals the given class. On newer Android
		// versions getRunningServices only reports the caller's own services, which is enough for
		// checking services of this app.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

    public static Bitmap roundCornerImage(Bitmap src, float round) {

        // A null source returns null. The round value is the corner radius in pixels, used for
        // both x and y.
        if (src != null) {

            // Source image size
            int width = src.getWidth();
            int height = src
                    .getHeight();
            // create result bitmap output
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // set canvas for painting
            Canvas canvas = new Canvas(result);
            // Starts from a fully transparent canvas so pixels outside the rounded rectangle stay
            // transparent in the result.
            canvas.drawARGB(0, 0, 0, 0);
            // configure paint
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            // configure rectangle for embedding
            final Rect rect = new Rect(0, 0, width, height);
            // The same rect serves as source and destination, so the image is copied 1:1 without
            // scaling. Because the paint switches to SRC_IN after the black rounded rectangle is
            // drawn, source pixels survive only where that rectangle is opaque, which cuts the
            // corners.
            final RectF rectF = new RectF(rect);
            // draw Round rectangle to canvas
            canvas.drawRoundRect(rectF, round, round, paint);
            // create Xfer mode
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // draw source image to canvas
            canvas.drawBitmap(src, rect, rect, paint);
            // return final image
            return result;
        }
        return null;
    }

	public static void reportError(final ZCTaskInvoker taskInvoker, final ZCException e, TaskStatusCallback callback) {
		// When the error dialog's button is pressed, a payment-handling invoker is sent back; for
		// any other invoker the click does nothing.
		DialogInterface.OnClickListener callbackListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (taskInvoker instanceof PaymentHandling) {
					((PaymentHandling) taskInvoker).onBackPressed();
				}
			}
		};
		// Forwards with no fragment and no async properties, so the activity is resolved from the
		// invoker's context alone.
		MobileUtil.reportError(taskInvoker.getContext(), null, null, e, callbackListener, callback);
	}

	/**
	 * Code-signed apps open the feedback form as an error screen instead of showing a sheet. Other
	 * apps show the error-reporting bottom sheet, but only when the resolved activity is a
	 * ZCBaseActivity; otherwise nothing is shown.
	 */
	public static void reportError(Context context, Fragment fragment, AsyncProperties asyncProperties, ZCException e, DialogInterface.OnClickListener callbackListener, TaskStatusCallback callback) {
		if (ZCreatorApplication.isCodeSignedApp) {
			Intent intent = new Intent(context, FormActivity.class);
			intent.putExtra("IS_FEEDBACK_FORM", true);
			intent.putExtra("TITLE", context.getResources().getString(R.string.ui_label_error));
			intent.putExtra("FEEDBACK_FORM_HIDE_TITLE", true);
			intent.putExtra("FEEDBACK_FORM_ERROR_OCCURRED", true);
			// The exception's API details ride along in the intent, and
			// getAppDetailsForFeedbackForm appends them to the form body.
			intent.putExtra("FEEDBACK_FORM_MESSAGE_TO_APPEND", e.getApiDetailsForCodesignedApp());
			context.startActivity(intent);
			// A shared loading dialog still open is dismissed, because the new activity covers the
			// screen.
			if (ZCBaseUtil.dialog != null) {
				ZCBaseUtil.dialog.dismiss();
			}
			if (callbackListener != null) {
				// The listener is invoked by hand with a null dialog and the positive-button id,
				// so callers run their normal confirm path even though no dialog was clicked.
				callbackListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
		} else {
			Activity activity = ZCBaseUtilKt.INSTANCE.getActivityFromParams(context, asyncProperties);
			if (activity instanceof ZCBaseActivity) {
				ErrorReportingBottomSheetFragment.Companion companion = ErrorReportingBottomSheetFragment.Companion;
				ZCBaseActivity zcBaseActivity = (ZCBaseActivity) activity;
				// The bottom sheet receives the callback; in this branch callbackListener is not
				// used.
				companion.newInstance(zcBaseActivity, fragment, e, callback)
						.show(zcBaseActivity.getSupportFragmentManager(), "reportErrorFrag");
			}
		}
	}

	/**
	 * The overloads fill defaults in turn: no dialog flag, then no listener, then no loader
	 * dialog, ending in the five-argument version.
	 */
	public static void signOut(final Activity mActivity, final boolean isError) {
		signOut(mActivity, isError, false);
	}

	public static void signOut(final Activity mActivity, final boolean isError, boolean isShowDialog) {
		signOut(mActivity, isError,isShowDialog,null);
	}
	
	public static void signOut(final Activity activity, final boolean isError, boolean isShowDialog, CreatorOAuthProvider.OAuthLogoutListener oAuthLogoutListener) {
		signOut(activity,isError,isShowDialog,null,oAuthLogoutListener);
	}

	public static void signOut(final Activity activity, boolean isError, boolean isShowDialog, AlertDialog loaderDialog, CreatorOAuthProvider.OAuthLogoutListener oAuthLogoutListener) {
    	// The stage environment bypasses the offline-count message and confirmation below, signing
    	// out directly with the loader kept active.
    	if(isStageEnvironment){
    	    signOutStageEnvironment(activity, false, true, null);
        } else {
    	    String message;
    	    // Counts entries made offline and not yet submitted; any positive count switches to a
    	    // warning that signing out affects that pending data.
    	    int offlineRowCounts = ZOHOCreator.INSTANCE.getRecordDBHelper().getAllEntriesMadeOfflineCount();

			if(offlineRowCounts > 0){
				message = activity.getString(R.string.offline_bulksubmit_signout_alert);
			} else {
				message = activity.getString(R.string.appsettings_logout_conformation);
			}

			// On an error, a single-button alert asks the user to sign out and in again, and its
			// neutral button performs the sign-out.
			if(isError){
				final AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.loginscreen_error_pleaselogoutandlogin),"");
				ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					    // checkAndCallStageEnvSignOutIfRequired always returns false here, so
					    // signOutInternal always runs after the click.
					    if (!checkAndCallStageEnvSignOutIfRequired(activity, true)) {
                            MobileUtilNew.INSTANCE.signOutInternal(activity, message, true, loaderDialog, oAuthLogoutListener);
                        }
						// The alert is dismissed after signOutInternal is started, so the loader
						// passed in can appear while the alert closes.
						dialog.dismiss();
					}
				});
			} else {
				// The non-error path hands the confirmation to SignOutUtil with the isShowDialog
				// flag; the listener runs only on confirmation.
				SignOutUtil.INSTANCE.showSignOutDialog(activity, message, isShowDialog, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					    if (!checkAndCallStageEnvSignOutIfRequired(activity, true)) {
                            MobileUtilNew.INSTANCE.signOutInternal(activity, message, true, loaderDialog, oAuthLogoutListener);
                        }

					}
				});
			}
		}
    }

	/**
	 * Always returns false, so callers never divert to the stage-environment sign-out through this
	 * check.
	 */
	private static boolean checkAndCallStageEnvSignOutIfRequired(final Activity mActivity, boolean showDialog){
		return false;
	}

	/**
	 * Replaces the shared static reference for every caller in the process.
	 */
	public static void setOfflineService(OfflineService offlineService) {
		MobileUtil.offlineService = offlineService;
	}

	public static OfflineService getOfflineService() {
		return offlineService;
	}

	/**
	 * Three cases. A network error or a failure to fetch the token from the auth app shows an
	 * alert whose button closes the activity. Any other error is logged to analytics, the OAuth
	 * log and the login trace before a dialog offers to report it.
	 */
	public static void handleOAuthError(final AppCompatActivity activity, final CreatorOAuthProvider.OAuthErrorCode error){
		if (CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR.equals(error)) {
			// No dialog is shown on an activity that is already finishing, since it is about to go
			// away.
			if(activity.isFinishing()){
				return;
			}
			final AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_networkerror), "");
			ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					activity.finish();
				}
			});
		} else if (CreatorOAuthProvider.OAuthErrorCode.ONE_AUTH_TOKEN_FETCH_FAILURE.equals(error)) {
			if(activity.isFinishing()){
				return;
			}
			final AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_disablebattersaverforoneauthapp), "");
			ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					activity.finish();
				}
			});
		} else {
			// The IAM error code becomes the description used in the analytics event, both logs
			// and the dialog's report text.
			final String description = error.getIAMErrorCode();
			HashMap<String, String> properties = new HashMap<>(1);
			properties.put("Description", description);
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(11003, properties);
			ZCAPI.writeOAuthLogMessage(activity.getLocalClassName(), description);
			ZCAPI.writeLoginErrorTrace("Error: " + description, error.getIAMErrorTrace());
			Exception nonFatalException = null;
			// When an IAM trace exists it becomes the cause of a ZCException; otherwise a plain
			// Exception with the same message is recorded.
			if (error.getIAMErrorTrace() != null) {
				nonFatalException = new ZCException("OAuth Sign in Error: " + description, error.getIAMErrorTrace());
			} else {
				nonFatalException = new Exception("OAuth Sign in Error: " + description);
			}
			CreatorJAnalyticsUtil.INSTANCE.setNonFatalException(nonFatalException);
			// Logging above happens even when the activity is finishing; only the dialog is
			// skipped.
			if(activity.isFinishing()){
				return;
			}
			final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_generalerror_title), activity.getResources().getString(R.string.loginscreen_oauth_error_generalerror_message) + "\n" +  activity.getResources().getString(R.string.generalinfo_errormessage_reportissue), activity.getResources().getString(R.string.ui_label_ok));
			ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reporting opens the feedback screen, prefixes the description with "Error
					// Description: " as log text, and finishes this activity.
					openFeedBackFormForSignInError(activity, "Error Description: " + description);
					dialog.dismiss();
				}
			});
			// Declining simply closes the dialog and the activity, so the failed sign-in screen
			// does not stay open.
			ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					activity.finish();
				}
			});

		}
	}

	private static void openFeedBackFormForSignInError(AppCompatActivity appCompatActivity, String bodyText){
		// Sets the theme's layout type to 1 before the feedback screen starts, so that screen is
		// built with it.
		ZCTheme.INSTANCE.setLayoutType(1);
		Intent intent = new Intent(appCompatActivity, FeedbackActivity.class);
		intent.putExtra("IS_ERROR_OCCURRED_DURING_LOGIN", true);
		intent.putExtra("TITLE", "Sign in Error");
		intent.putExtra("LOGS_TO_APPEND_DURING_SUBMIT", bodyText);
		appCompatActivity.startActivity(intent);
		// Finishing the current activity means Back from the feedback screen does not return to
		// the failed sign-in screen.
		appCompatActivity.finish();
	}

	/**
	 * Code-signed apps delegate to a restricted dialog and return its result. Other apps show a
	 * non-cancellable warning and return true. The text and negative button differ by sign-in
	 * state: signed-in users get a sign-out button, others a cancel button.
	 */
	static boolean showAlertDialogForRootedDevice(final Activity mActivity, final View.OnClickListener listener) {
		if (ZCreatorApplication.isCodeSignedApp) {
			return MobileUtilNew.INSTANCE.showRestrictedAlertDialogForRootedDevice(mActivity, false);
		}

		String message;
		String negativeText;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setCancelable(false);

		if(ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(mActivity.getApplicationContext())){
			message = mActivity.getResources().getString(R.string.common_rooteddevice_dialog_message, mActivity.getResources().getString(R.string.ui_label_appname));
			negativeText = mActivity.getResources().getString(R.string.appsettings_label_signout);
		} else {
			message = mActivity.getResources().getString(R.string.common_rooteddevice_beforesignin_dialog_message, mActivity.getResources().getString(R.string.ui_label_appname));
			negativeText = mActivity.getResources().getString(R.string.ui_label_cancel);
		}
		builder.setMessage(message);
		builder.setPositiveButton(mActivity.getResources().getString(R.string.common_rooteddevice_dialog_positivebtn_label), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences loginPrefs = mActivity.getSharedPreferences("Login", Context.MODE_PRIVATE);
				// Accepting stores IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE, after which
				// checkDeviceRootedIfRequired returns false for signed-in users of non-code-signed
				// apps.
				loginPrefs.edit().putBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", true).apply();
				if (listener != null) {
					listener.onClick(null);
				}

				dialog.dismiss();
			}
		});

		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Sign-in state is checked again at click time, so a user who was signed out
				// meanwhile is not sent through sign-out.
				if(ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(mActivity.getApplicationContext())){
					MobileUtil.signOut(mActivity, false, true);
				}
			}
		});

		// Outside touches and Back are both disabled, so only the two buttons can close the
		// dialog.
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		return true;
	}

	/**
	 * For signed-out users or code-signed apps, every call runs the real rooted check. For
	 * signed-in users who accepted the warning it returns false. Otherwise the result is cached
	 * for a week, measured between midnights.
	 */
	static boolean checkDeviceRootedIfRequired(Context context) {
		SharedPreferences loginPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if(!(ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context.getApplicationContext())) || ZCreatorApplication.isCodeSignedApp){
			return ZCreatorApplication.isDeviceRooted();
		}else{
			boolean isDialogShown = loginPrefs.getBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", false);
			if(isDialogShown){
				return false;
			}
		}

		// Truncating to today's midnight makes the week boundary fall on whole days regardless of
		// the hour the check runs.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long lastRootedCheckedTime = loginPrefs.getLong("DEVICE_ROOTED_CHECK_TIME", -1);
		boolean isDeviceRooted = false;
		boolean isRootedCheckRequired = true;
		// A cached rooted result or a missing timestamp (-1) always forces a fresh check, so only
		// a cached false is ever reused.
		if(loginPrefs.getBoolean("IS_DEVICE_ROOTED", false) || lastRootedCheckedTime == -1){
			isRootedCheckRequired = true;
		} else {
			Calendar lastCheckedTime = Calendar.getInstance();
			lastCheckedTime.setTimeInMillis(lastRootedCheckedTime);

			// 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms. A stored midnight six days ago reuses the
			// cache, seven days forces a check, and a clock moved back a week or more also forces
			// one.
			if((calendar.getTimeInMillis() - lastCheckedTime.getTimeInMillis()) >= (7 * 24 * 60 * 60 * 1000) ||
					(calendar.getTimeInMillis() - lastCheckedTime.getTimeInMillis()) <= -(7 * 24 * 60 * 60 * 1000)){
				isRootedCheckRequired = true;

			} else {
				isRootedCheckRequired = false;
			}
		}

		// When the check is skipped, isDeviceRooted stays false, matching the cached false value
		// that allowed the skip.
		if(isRootedCheckRequired){
			isDeviceRooted = ZCreatorApplication.isDeviceRooted();
			SharedPreferences.Editor editor = loginPrefs.edit();
			// The stored time is today's midnight, not the current instant, so the next week is
			// counted from the start of this day.
			editor.putLong("DEVICE_ROOTED_CHECK_TIME", calendar.getTimeInMillis());
			editor.putBoolean("IS_DEVICE_ROOTED", isDeviceRooted);
			editor.commit();
		}

		return isDeviceRooted;

	}



	/**
	 * Reports multi-window usage to analytics at most every 21 days unless forced. The first call
	 * only records the start time and returns, so counting begins from there.
	 */
	public static void checkAndNotifyMultiWindowModePref(Context mActivity, boolean isForceAddEvent){

		SharedPreferences loginPrefs = mActivity.getSharedPreferences("Login", Context.MODE_PRIVATE);
		long currentMilliSecondsTime = System.currentTimeMillis();
		long lastNotifiedMilliSecondsValue = loginPrefs.getLong("Multi_Window_Mode_Last_Notified_Time", -1);
		// The count is filled by checkAndStoreMultiWindowModeAccessInPref, which increments it
		// each time the app enters multi-window mode.
		long currentMultiWindowCount = loginPrefs.getInt("Multi_Window_Mode_Access_Count", 0);
		// 21 * 24 * 60 * 60 * 1000 is 1,814,400,000 ms, which still fits in an int.
		int TIME_INTERVAL_TO_NOTIFY_EVENT = 21 * 24 * 60 * 60 * 1000; //3 weeks
		if(lastNotifiedMilliSecondsValue == -1){
			loginPrefs.edit().putLong("Multi_Window_Mode_Last_Notified_Time", currentMilliSecondsTime).apply();

			return;
		}

		// When due, the timer restarts and the count is cleared in one edit, so a new period
		// starts from zero whether or not an event was sent.
		if(isForceAddEvent || ((currentMilliSecondsTime - lastNotifiedMilliSecondsValue) >= TIME_INTERVAL_TO_NOTIFY_EVENT) ){

			SharedPreferences.Editor editor = loginPrefs.edit();
			editor.putLong("Multi_Window_Mode_Last_Notified_Time", currentMilliSecondsTime);
			editor.remove("Multi_Window_Mode_Access_Count");
			// Event 12001 carries the count as a string and is sent only when at least one
			// multi-window entry was counted.
			if(currentMultiWindowCount > 0){
				HashMap<String,String> properties = new HashMap<String, String>();
				properties.put("Count", currentMultiWindowCount + "");
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(12001, properties);

			}
			editor.apply();


		}
	}

	/**
	 * Plain substring matching against a fixed list of hosts, so a prefixed domain that merely
	 * contains one of them also matches.
	 */
	public static boolean isOtherCreatorDomains(String domainWithPrefix){
		return (domainWithPrefix.contains("creator.zoho.eu")
				|| domainWithPrefix.contains("eu-creator.zoho.eu")
				|| domainWithPrefix.contains("eu-creator.zoho.com")
				|| domainWithPrefix.contains("creator.zoho.com.cn")
				|| domainWithPrefix.contains("creator.zoho.in")
				|| domainWithPrefix.contains("creator.zoho.com.au")
				|| domainWithPrefix.contains("creator.zoho.jp")) ;
	}

	/**
	 * Delegates with no application, which means RTL layout is always allowed for the new locale.
	 */
	public static void changeLang(String lang, final Activity activity) {
		changeLang(lang, activity, null);
	}

	/**
	 * Applies a language code to the locale, layout direction and font scale of the activity's
	 * base resources. Empty or "null" text leaves everything unchanged, and any code containing
	 * "def" maps to the US language code.
	 */
	public static void changeLang(String lang, final Activity activity, ZCApplication application) {
		if (lang.equalsIgnoreCase("") || lang.equalsIgnoreCase("null")) {
			return;
		}

		if (lang.contains("def")) {
			lang = Locale.US.getLanguage();
		}

		final Configuration configuration = new Configuration();
		String delimiter = null;

		// Underscore is checked before hyphen, so "pt_BR" and "pt-BR" both become
		// Locale("pt","BR") with language code "pt".
		if (lang.contains("_")) {
			delimiter = "_";
		} else if (lang.contains("-")) {
			delimiter = "-";
		}
		Locale locale;
		String languageCode = lang;
		if (delimiter != null) {
			// Only the first two parts are used, so "zh-Hans-CN" becomes Locale("zh","Hans"); a
			// single part gives a language-only locale.
			String[] localeSplit =  lang.split(delimiter);
			languageCode = localeSplit[0];
			if(localeSplit.length >1) {
				locale = new Locale(localeSplit[0], localeSplit[1]);
			} else {
				locale = new Locale(localeSplit[0]);
			}
		} else {
			locale = new Locale(lang);
		}

		// The original string is saved, for example "pt_BR", not the Locale object's form.
		saveLocale(lang,activity);

		// The delegate's current language is updated before the configuration is applied, so later
		// readers see the new value.
		ZCBaseDelegate.currentLanguage = lang;

		// RTL layout is allowed unless the app's translation disallows it for the selected language
		boolean isTranslationTypeStore = application == null
										|| application.getTranslation() == null
										|| application.getTranslation().isRTLAllowedForLanguage(languageCode);

		// Changing the JVM default locale affects Locale.getDefault() everywhere in the process,
		// including getLanguageCode.
		Locale.setDefault(locale);
		configuration.locale = locale;

		// The application context's configuration object is adjusted in place alongside the new
		// configuration, keeping the layout direction the same in both.
		Configuration appConfig = activity.getApplicationContext().getResources().getConfiguration();

		// RTL is suppressed only when the app's translation disallows it for this language and the
		// locale is actually right-to-left; setting a null layout direction then keeps
		// left-to-right.
		if ((!isTranslationTypeStore) && (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL)) {

			configuration.setLayoutDirection(null);
			appConfig.setLayoutDirection(null);

		} else {
			configuration.setLayoutDirection(locale);
			appConfig.setLayoutDirection(locale);
		}
		// The device font scale is copied in because a new Configuration would otherwise carry a
		// default scale and reset the user's text size.
		configuration.fontScale = ZCBaseUtilKt.INSTANCE.getDeviceFontScale();
		activity.getBaseContext().getResources().updateConfiguration(configuration, activity.getBaseContext().getResources().getDisplayMetrics());
		// The resource string bundle is reloaded after the resources change, so framework strings
		// follow the new locale.
		ZOHOCreator.setResourceStringBundle();
	}

	/**
	 * Saved under "Language" in CommonPrefs with commit, so it is on disk before changeLang
	 * continues.
	 */
	public static void saveLocale(String lang, Activity activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Language", lang);
		editor.commit();
	}

	/**
	 * Shows a single-choice list of languages, preselecting the one stored for the app. On Done it
	 * stores the pick in both the framework and TranslationPrefs, deletes the cached section list
	 * file and tells the hosting screen to apply the change.
	 */
	public static void showLanguageDialog(final Activity activity, final ZCApplication zcApplication, final List<String> userChoiceLanguagesList) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.sectionsettings_label_choosealanguage);

		// -1 means no row is preselected when the stored language is null or absent from the list.
		int checkedItem = -1;
		String[] userChoiceLanguages = new String[userChoiceLanguagesList.size()];
		// A one-element array so the click listeners can update the choice while capturing a final
		// variable.
		final String[] selectedLanguage = {ZOHOCreator.getSelectedLanguageForApplication(zcApplication.getAppLinkName(), zcApplication.getAppOwner())};
		for (int i = 0; i < userChoiceLanguagesList.size(); i++) {

			String currentLanguage = userChoiceLanguagesList.get(i);

			if ( (selectedLanguage[0] != null) && (selectedLanguage[0].equals(currentLanguage)) ) {
				checkedItem = i;
			}

			// "def" shows the localized default-language label; other codes show their own native
			// name, so "fr" appears as "français".
			if(currentLanguage.equals("def")) {
				userChoiceLanguages[i] = activity.getResources().getString(R.string.sectionsettings_label_defaultlanguage);
			} else {
				Locale currentLocale;
				// Only underscores are split here, and a code like "pt_BR" needs both parts or
				// indexing [1] fails.
				if (currentLanguage.contains("_")) {
					String[] currentLangArray = currentLanguage.split("_");
					currentLocale = new Locale(currentLangArray[0], currentLangArray[1]);
				}else {
					currentLocale = new Locale(currentLanguage);
				}
				userChoiceLanguages[i] = currentLocale.getDisplayName(currentLocale);
			}
		}

		builder.setSingleChoiceItems(userChoiceLanguages, checkedItem, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int value) {
				// Choosing a row only updates the pending value; nothing is saved until Done.
				selectedLanguage[0] = userChoiceLanguagesList.get(value);
			}
		});

		builder.setPositiveButton(activity.getResources().getString(R.string.ui_label_done), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(zcApplication!=null) {
					String appOwner = zcApplication.getAppOwner();
					String appLinkName = zcApplication.getAppLinkName();

					ZOHOCreator.setSelectedLanguageForApplication(zcApplication.getAppLinkName(), zcApplication.getAppOwner(), selectedLanguage[0]);

					// Deleting the cached section list file forces sections to be fetched again in
					// the new language.
					File sectionFile = new File(activity.getFilesDir() + "/sections_" + appOwner + "_" + appLinkName + "List.xml");
					if (sectionFile.exists()) {
						sectionFile.delete();
					}

					setUserSelectedLanguageSharedPreferenceValue(activity, zcApplication, selectedLanguage[0]);
				}

				// Only these two screens get the change applied; for any other activity the choice
				// is saved without a refresh.
				if (activity instanceof ApplicationSettingsActivity) {
					((ApplicationSettingsActivity) activity).executeTranslationChanges();
				} else if (activity instanceof ApplicationDashboardActivityKt) {
					((ApplicationDashboardActivityKt) activity).executeTranslationChanges();
				}
			}
		});

		builder.setNegativeButton(activity.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Button colors are set after show(), since getButton returns the buttons only once the
		// dialog has been created and shown.
		int textColor = ContextExtensionsKt.getZCAndroidTheme(activity).getColorPrimaryForText();
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textColor);
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor);
		ZCBaseUtil.customizeTextInAlertDialog(alertDialog, activity);
	}

	/**
	 * Delegates with no custom properties.
	 */
	public static void addJAnalyticsNonFatalException(String customMsgToAppend, Throwable exception){
		MobileUtil.addJAnalyticsNonFatalException(customMsgToAppend, exception, null);
	}
	
	public static void addJAnalyticsNonFatalException(String customMsgToAppend, Throwable exception, JSONObject customProperty){

		try {
			// A given exception is wrapped in a ZCException with the message, with or without the
			// extra JSON properties.
			if(exception != null) {
				ZCException zcException = new ZCException(customMsgToAppend, exception);
				if(customProperty == null){
					CreatorJAnalyticsUtil.INSTANCE.setNonFatalException(zcException);
				} else {
					CreatorJAnalyticsUtil.INSTANCE.setNonFatalException(zcException, customProperty);
				}
			} else {
				try {
					// Throwing and catching here gives the recorded exception a stack trace from
					// this point, using code 2, when the caller has no exception of its own.
					throw new ZCException(customMsgToAppend, 2);
				} catch (ZCException mainException) {
					CreatorJAnalyticsUtil.INSTANCE.setNonFatalException(mainException);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// If recording fails, the failure is sent as analytics event 12006 with the place,
			// error message and caller's message instead.
			HashMap<String, String> properties = new HashMap<>(2);
			properties.put("Error Occurred Place", "Sending Non-Fatal Exception");
			properties.put("Error Message", e.getMessage());
			properties.put("Custom Message", customMsgToAppend);
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(12006, properties);
		}
	}

	/**
	 * Handles a shake gesture. On the feedback screen it only says feedback is already open.
	 * Elsewhere it offers to send feedback, logging event 12002 on accept and 12003 on decline.
	 * The static flag keeps a second shake from opening another dialog while one is up.
	 */
	public static void doShakeAction(final Activity mActivity, boolean isFeedbackForm) {
		if (!isFeedBackAlertDialogShowing) {
			isFeedBackAlertDialogShowing = true;
			if (isFeedbackForm) {
				final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.feedback_message_alreadyonfeedbackalert), "");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						isFeedBackAlertDialogShowing = false;
					}
				});
				// Returns early so the feedback prompt below is not also shown.
				return;
			}

			final AlertDialog feedBackAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,
					mActivity.getResources().getString(R.string.generalinfo_choosermessage_shakesendfeedback),
					mActivity.getResources().getString(R.string.generalinfo_message_feedbackconformation, mActivity.getResources().getString(R.string.ui_label_appname)),
					mActivity.getResources().getString(R.string.generalinfo_label_sendfeedback));
			// Outside touches are ignored, so the dialog closes only through its buttons, each of
			// which logs an event first.
			feedBackAlertDialog.setCanceledOnTouchOutside(false);
			ZCBaseUtil.getAlertDialogButton(feedBackAlertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZOHOCreator.INSTANCE.addJAnalyticsEvent(12002);
					Intent intent = new Intent(mActivity, FeedbackActivity.class);
					mActivity.startActivity(intent);
					feedBackAlertDialog.dismiss();
				}
			});
			ZCBaseUtil.getAlertDialogButton(feedBackAlertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ZOHOCreator.INSTANCE.addJAnalyticsEvent(12003);
					feedBackAlertDialog.dismiss();
				}
			});
			// Clearing the flag on dismiss, not on click, also covers Back and any other way the
			// dialog closes.
			feedBackAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					isFeedBackAlertDialogShowing = false;
				}
			});
		}
	}

	/**
	 * Picks the icon font for a section or component. Approval sections and approval components
	 * use the manager's default font icon typeface. Icon type 1, 3 and 2 map to three bundled font
	 * files. Anything else, including unmatched types and other objects, returns Typeface.DEFAULT.
	 */
	public static Typeface getTypeFaceForSectionOrComponentIcon(Context context, Object sectionOrComponent) {
		if (sectionOrComponent instanceof ZCSection) {
			ZCSection section = (ZCSection) sectionOrComponent;
			if (section.isApprovalTasksSection()) {
				return TypefaceManager.getInstance().getFontIconTypeface(context);
			} else {
				if (section.getIconType() == 1) {
					return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fontawesome-webfont.ttf");
				} else if (section.getIconType() == 3) {
					return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-outline.ttf");
				} else if (section.getIconType() == 2) {
					return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf");
				}
			}
		} else if (sectionOrComponent instanceof ZCComponent) {
			ZCComponent component = (ZCComponent) sectionOrComponent;
			if (component.getType().equals(ZCComponentType.APPROVALS_PENDING) || component.getType().equals(ZCComponentType.APPROVALS_COMPLETED)) {
				return TypefaceManager.getInstance().getFontIconTypeface(context);
			} else {
				if (component.getIconType() == 1) {
					return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fontawesome-webfont.ttf");
				} else if (component.getIconType() == 3) {
					return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-outline.ttf");
				} else if (component.getIconType() == 2) {
					return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf");
				}
			}
		}
		// Reached by unmatched icon types and by objects that are neither sections nor components.
		return Typeface.DEFAULT;
	}


	/**
	 * Returns the translation type and language joined by an underscore. Type 2 with "fr" first in
	 * the list gives "2_fr". With no translation the type stays -1, and a stored "de" gives
	 * "-1_de". An unknown type returns the caller's selectedLanguage unchanged.
	 */
	public static String getLanguageCode(ZCApplication appToOpen, String selectedLanguage, Activity activity) {
		//handling translations :: start
		int type = -1;
		ZCTranslation translation = appToOpen.getTranslation();
		if (translation != null) {
			// Integer.parseInt throws NumberFormatException on a non-numeric type, which
			// propagates to the caller.
			type = Integer.parseInt(translation.getTranslationType());
			// Type 1 follows the device locale's language; types 2 and 4 take the first listed
			// language and keep the caller's value when the list is empty.
			if (type == 1) {
				selectedLanguage = ZOHOCreator.getDeviceLocale().getLanguage();
			} else if (type == 2) {
				if (!translation.getLanguagesList().isEmpty()) {
					selectedLanguage = translation.getLanguagesList().get(0).getLanguageText();
				}
			} else if (type == 4) {
				if (!translation.getLanguagesList().isEmpty()) {
					selectedLanguage = translation.getLanguagesList().get(0).getLanguageText();
				}
			} else if (type == 3) {
				// Type 3 prefers the value in TranslationPrefs and mirrors it into the framework;
				// otherwise it asks the framework, and finally falls back to the translation's
				// default language.
				selectedLanguage = MobileUtil.getUserSelectedLanguageFromSharedPreferences(activity, appToOpen);
				if (selectedLanguage == null) {
					selectedLanguage = ZOHOCreator.getSelectedLanguageForApplication(appToOpen.getAppLinkName(), appToOpen.getAppOwner());
				} else {
					ZOHOCreator.setSelectedLanguageForApplication(appToOpen.getAppLinkName(), appToOpen.getAppOwner(), selectedLanguage);
				}
				if (selectedLanguage == null) {
					selectedLanguage = translation.getDefaultLanguage();
				}
			}
		} else {
			// Without a translation the same lookup order runs, but the last fallback is the
			// default locale's language, and only when it is non-empty.
			String storedLanguage = MobileUtil.getUserSelectedLanguageFromSharedPreferences(activity, appToOpen);
			if (storedLanguage == null) {
				storedLanguage = ZOHOCreator.getSelectedLanguageForApplication(appToOpen.getAppLinkName(), appToOpen.getAppOwner());
			} else {
				ZOHOCreator.setSelectedLanguageForApplication(appToOpen.getAppLinkName(), appToOpen.getAppOwner(), storedLanguage);
			}
			if (storedLanguage == null) {
				String deviceLocale = Locale.getDefault().getLanguage();
				if (deviceLocale != null && !deviceLocale.isEmpty()) {
					selectedLanguage = deviceLocale;
				}
			} else {
				selectedLanguage = storedLanguage;
			}
		}
		//handling translations :: end
		return type + "_" +selectedLanguage;
	}

	/**
	 * Only AppCompatActivity contexts are handled; for any other context the method does nothing.
	 */
	public static void openChromeTab(final Context mActivity, String url){
		if(mActivity instanceof AppCompatActivity) {
			final Activity activity = (AppCompatActivity) mActivity;

			CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
			// The back-arrow drawable replaces the tab's default close icon.
			Bitmap icon = BitmapFactory.decodeResource(mActivity.getResources(),
					R.drawable.ic_arrow_back_black_24dp);
			intentBuilder.setCloseButtonIcon(icon);
			intentBuilder.setToolbarColor(Color.parseColor("#FAFAFA"));
			intentBuilder.setShowTitle(true);
			final CustomTabsIntent customTabsIntent = intentBuilder.build();
			Intent intent = customTabsIntent.intent;
			// The intent is restricted to one browser package, so when that package is absent
			// launchUrl throws ActivityNotFoundException instead of picking another browser.
			intent.setPackage("com.android.chrome");
			try {
				customTabsIntent.launchUrl(activity, Uri.parse(url));
			} catch (ActivityNotFoundException anfE) {
				anfE.printStackTrace();
				// The fallback opens the in-app web view with getPrivacyPolicyURL() and a
				// privacy-policy title rather than the url argument.
				Intent privacyPolicyIntent = new Intent(activity, LoadWebViewActivity.class);
				privacyPolicyIntent.putExtra("URL_STRING", getPrivacyPolicyURL());
				privacyPolicyIntent.putExtra("INTENT_SHOW_PROGRESS_BAR", true);
				privacyPolicyIntent.putExtra("INTENT_CUSTOM_TITLE", activity.getResources().getString(R.string.creatordashboard_settings_label_privacypolicy));
				privacyPolicyIntent.putExtra("INTENT_SHOW_OPEN_IN_MENU", false);
				activity.startActivity(privacyPolicyIntent);
			}
		}
	}

	public static void addTranslationEvent(Activity activity, String languageCode, String translationType, String appLinkName, String appOwnerName){
		// English codes in any letter case are skipped entirely and never stored.
		if(!languageCode.equalsIgnoreCase("en")) {
			SharedPreferences preferences = activity.getSharedPreferences("Translation", Context.MODE_PRIVATE);
			// The key joins link name and owner with "@zcSep@", so each app has one stored value.
			String value = preferences.getString(appLinkName + "@zcSep@" + appOwnerName, null);
			if(value == null || !value.equalsIgnoreCase(translationType+"@zcSep@"+languageCode)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(appLinkName + "@zcSep@" + appOwnerName, translationType+"@zcSep@"+languageCode);
				editor.commit();
				HashMap<String, String> properties = new HashMap<>(4);
				properties.put("App Link name", appLinkName);
				properties.put("App Ownername", appOwnerName);
				properties.put("Type", translationType);
				properties.put("Code", languageCode);
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(8009, properties);
			}
		}
	}

	/**
	 * Searches visible sections for the link name. The first match decides: true when that
	 * component is not hidden, false when it is. No match returns false.
	 */
	private static boolean isComponentExistsForOffline(List<ZCSection> zcSectionList, String componentLinkName){
		ZCSection zcSection;
		for(int i=0; i< zcSectionList.size(); i++){
			zcSection = zcSectionList.get(i);
			if (zcSection.isHidden()){
				continue;
			}
			List<ZCComponent> componentList = zcSection.getComponentsWithSameInstance();
			for (int j=0; j< componentList.size(); j++){
				ZCComponent zcComponent = componentList.get(j);
				if (zcComponent.getComponentLinkName().equals(componentLinkName)){
					if(zcComponent.isComponentHidden()){
						return false;
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Syncs offline flags on a section list. Flags are reset, then set again from the stored
	 * offline entries. Online, it returns the same list with updated flags. Offline, it returns
	 * new sections holding only the stored components, and sections without any are dropped.
	 */
	public static List<ZCSection> doWorkOnComponentsForOfflineAndReturnSectionList(boolean isNetworkAvailable, ZCApplication zcApplication, List<ZCSection> zcSectionList) {
		ZCRecordsDBHelper recordDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
		// Without a records helper no offline data can be read, so online gets the list unchanged
		// and offline gets an empty list.
		if (recordDBHelper == null) {
			return !isNetworkAvailable ? new ArrayList<ZCSection>() : zcSectionList;
		}
		// Resetting all the stored in offline related values
		List<ZCComponent> componentList;
		// Every component is first marked not stored, so components whose offline entry
		// disappeared lose the flag.
		for (int i = 0; i < zcSectionList.size(); i++) {
			ZCSection zcSection = zcSectionList.get(i);
			componentList = zcSection.getComponentsWithSameInstance();
			for (int j = 0; j < componentList.size(); j++) {
				ZCComponent zcComponent = componentList.get(j);
				zcComponent.setStoredInOffline(false);
			}
		}

		// Each entry is a component link name, optionally followed by a form link name and a flag,
		// joined by "##@zc_sep@##".
		List<String> offlineComponentIdsList = ZCOfflineUtil.INSTANCE.getOfflinedAppSectionLinkNames(zcApplication.getAppLinkName(),zcApplication.getAppOwner(),true);
		// Iterating through the stored offline app data
		String componentInstanceId, offlineFormLinkName;

		for (int i = 0; i < offlineComponentIdsList.size(); i++) {
			componentInstanceId = offlineComponentIdsList.get(i);
			offlineFormLinkName = null;

			// Entries without the separator carry no form link name

			if (componentInstanceId.contains("##@zc_sep@##")) {
				String[] componentDetails = componentInstanceId.split("##@zc_sep@##");

				componentInstanceId = componentDetails[0];
				offlineFormLinkName = componentDetails[1];

				 // When the form is visible in this list, a flag of "false" skips the entry
				 // entirely; any other flag clears the form link name and continues. When the form
				 // is not visible, its link name is kept for the component.
				 if(isComponentExistsForOffline(zcSectionList, offlineFormLinkName)){
					if (! componentDetails[2].equalsIgnoreCase("false")) {
						offlineFormLinkName = null;
					}
					else { continue;}
				}
			}
			// Stops at the first section holding a matching component, so duplicates elsewhere
			// keep the reset state.
			for (int j = 0; j < zcSectionList.size(); j++) {
				ZCSection zcSection = zcSectionList.get(j);
				componentList = zcSection.getComponentsWithSameInstance();

				// Only the first component with a matching link name is updated
				boolean isComponentFound = false;

				for (int k = 0; k < componentList.size(); k++) {
					ZCComponent zcComponent = componentList.get(k);

					if (componentInstanceId.equals(zcComponent.getComponentLinkName())) {

						// Apps that support offline mark the component as stored and, when
						// offline, attach the form link name. Apps that do not support offline
						// clear the stored metadata instead.
						if(zcApplication.isOfflineSupported() ) {
							zcComponent.setShouldStoredInOffline(true);
							zcComponent.setStoredInOffline(true);
							if(!isNetworkAvailable){
								zcComponent.setOfflineFormLinkName(offlineFormLinkName);
							}
						} else {
							// Forms have their offline storing info set to false and their meta
							// time set to -1. Reports have their downloaded view table removed.
							if (zcComponent.getType().equals(ZCComponentType.FORM)) {
								recordDBHelper.updateComponentOfflineStoringInfo(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName(), zcComponent.getComponentID(), false);
								recordDBHelper.updateComponentLastMetaModifiedTime(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName(), zcComponent.getComponentID(), -1L);
							} else if (zcComponent.getType().equals(ZCComponentType.REPORT)) {
								ZCOfflineUtil.INSTANCE.removeDownloadedZCView(recordDBHelper. getSavedViewTableName(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName()));
							}
						}

						isComponentFound = true;
						break;
					}
				}
				if (isComponentFound) break;
			}
		}

		// Online callers get the original list, now carrying the updated flags, rather than a
		// filtered copy.
		if (isNetworkAvailable) return zcSectionList;

		List<ZCSection> offlineSectionList = new ArrayList<>();
		// Creating a new section list with only the components are stored in offline
		for (int i = 0; i < zcSectionList.size(); i++) {
			// Offline, each section is rebuilt from its stored components only, copying the
			// section's app, names, hidden flag, id and modified time.
			ZCSection zcSection = zcSectionList.get(i);
			componentList = zcSection.getComponentsWithSameInstance();
			List<ZCComponent> offlineComponentList = null;

			for (int j = 0; j < componentList.size(); j++) {
				ZCComponent zcComponent = componentList.get(j);

				if (zcComponent.isStoredInOffline()) {
					if (offlineComponentList == null) {
						offlineComponentList = new ArrayList<>();
					}
					offlineComponentList.add(zcComponent);
				}
			}

			// A section is added only when at least one of its components is stored, so offline
			// users see no empty sections.
			if (offlineComponentList != null && !offlineComponentList.isEmpty()) {
				ZCSection newZCSection = new ZCSection(zcSection.getZcApp(), zcSection.getSectionName(), zcSection.getSectionLinkName(), zcSection.isHidden(), zcSection.getSectionID(), zcSection.getModifiedTime());
				newZCSection.addComponents(offlineComponentList);

				offlineSectionList.add(newZCSection);
			}
		}

		return offlineSectionList;
	}

	/**
	 * Returns the default policy page unless a mobile interface exists and reports isBaihuiLogin,
	 * which switches to the alternative page; a null interface keeps the default.
	 */
	public static String getPrivacyPolicyURL() {
		String baseUrl = "https://www.zoho.com/privacy.html";

		if(ZOHOCreator.INSTANCE.getMobileInterface() != null && ZOHOCreator.INSTANCE.getMobileInterface().isBaihuiLogin()) {
			baseUrl = "https://www.zoho.com.cn/privacy.html";
		}
		return baseUrl;
	}

	/**
	 * Sets up the bookings error page buttons. Report issue is shown only when there is an
	 * exception and sends it to the UI helper. Sign out is always wired and shows the sign-out
	 * dialog.
	 */
	public static void updateErrorPageUIForBookings(View containerView, final Activity activity, final ZCException exception) {
		if (containerView == null) {
			return;
		}

		// Both buttons are looked up by id in the container; the layout must contain them, or the
		// calls below fail.
		View reportIssueButton = containerView.findViewById(R.id.bookings_report_issue_btn);
		reportIssueButton.setBackground(ZCViewUtil.getRoundedSelector(ContextCompat.getColor(activity, R.color.white_ripple_color), Integer.MAX_VALUE, reportIssueButton.getBackground()));
		if (exception != null) {
			reportIssueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZCBaseDelegate.getHelper(UIProjectHelper.class).reportErrorForKotlinCoroutine(activity, null, exception);
				}
			});
		} else {
			// With no exception there is nothing to report, so the button is removed from layout.
			reportIssueButton.setVisibility(View.GONE);
		}

		View signOutButton = containerView.findViewById(R.id.bookings_signout_btn);
		signOutButton.setBackground(ZCViewUtil.getRoundedSelector(ContextCompat.getColor(activity, R.color.black_ripple_color), ZCBaseUtil.dp2px(3, activity), signOutButton.getBackground()));
		// Passes false for isError and true for isShowDialog, so the regular confirmation is
		// shown.
		signOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobileUtil.signOut(activity, false, true);
			}
		});
	}

	/**
	 * Counts signed-in launches during night hours and reports the count monthly as event 12000,
	 * with the time zone, or immediately on sign-out. Users with no email address, or whose first
	 * address matches the listed internal domains, are not counted.
	 */
	public static void checkAndIncrementCountForAccessingAppInNight(Context mActivity, boolean isUserSigningOut) {

		if (!ZOHOUser.isUserLoggedIn()) {
			return;
		}
		try {
			ZOHOUser user = ZOHOCreator.getZohoUser(false);
			// Getting the user without network may fail; any exception returns early without
			// touching preferences.
			if (user == null || user.getEmailAddresses() == null || user.getEmailAddresses().size() <= 0) {
				return;
			}
			String emailAddress = user.getEmailAddresses().get(0);
			if (emailAddress.endsWith("@zohocorp.com") || emailAddress.contains("@zohotest.")) {
				return;
			}
			if (emailAddress.contains("@zodoor.")){
				return;
			}
		} catch (Exception ignored) {
			ignored.getMessage();
			return;
		}

		SharedPreferences loginPrefs = mActivity.getSharedPreferences("Login", Context.MODE_PRIVATE);
		Calendar calendar = Calendar.getInstance();
		// Night means hour 22, 23 or 0 through 4 in the device's time zone, so 23:30 counts and
		// 05:00 does not.
		int accessedHourInNight = calendar.get(Calendar.HOUR_OF_DAY);

		long currentMilliSecondsTime = System.currentTimeMillis();
		long lastNotifiedMilliSecondsValue = loginPrefs.getLong("Night_Time_Usage_Last_Notified_Time", -1);
		// The first call stores the start time unless the user is signing out. The local copy
		// stays -1, so a first daytime call flushes right away, with a zero count and no event.
		if (lastNotifiedMilliSecondsValue == -1) {
			if (isUserSigningOut) {
				return;
			}
			loginPrefs.edit().putLong("Night_Time_Usage_Last_Notified_Time", currentMilliSecondsTime).apply();
		}

		int currentNightAccessCount = loginPrefs.getInt("App_Access_Count_During_Night", 0);
		// 30 days in ms, computed as a long; the comment calls it one month.
		long TIME_INTERVAL_TO_NOTIFY_EVENT = 30L * 24 * 60 * 60 * 1000; //One Month

		// Night launches only increment the count; the monthly report is checked on non-night
		// launches or on sign-out.
		if (!isUserSigningOut && (accessedHourInNight >= 22 || accessedHourInNight <= 4)) {
			loginPrefs.edit().putInt("App_Access_Count_During_Night", ++currentNightAccessCount).apply();
		} else {
			// Sign-out forces the flush whatever the elapsed time, so the count is not lost with
			// the session.
			if (isUserSigningOut || (currentMilliSecondsTime - lastNotifiedMilliSecondsValue) >= TIME_INTERVAL_TO_NOTIFY_EVENT) {

				SharedPreferences.Editor editor = loginPrefs.edit();
				editor.putLong("Night_Time_Usage_Last_Notified_Time", currentMilliSecondsTime);
				editor.remove("App_Access_Count_During_Night");
				// The timer restarts and the count is cleared even when no event is sent.
				if (currentNightAccessCount > 0) {
					HashMap<String, String> properties = new HashMap<String, String>();
					properties.put("Count", currentNightAccessCount + "");
					properties.put("TimeZone", calendar.getTimeZone().getID());
					ZOHOCreator.INSTANCE.addJAnalyticsEvent(12000, properties);
				}
				editor.apply();

			}
		}
	}

	/**
	 * Builds the app and device block for code-signed feedback: the portal URL or the application
	 * URL, package name, version, brand and model, and OS release. On any exception, including an
	 * app config of an unexpected type, it returns only the header line.
	 */
	public static String getAppDeviceDetailsForCodesignedApp(Activity activity){
		PackageManager manager = activity.getPackageManager();
		String appAndDeviceDetails = "--------------- App Details ---------------";
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			ZOHOCreator creator = ZOHOCreator.INSTANCE;
			AppConfig appConfig = creator.getAppConfig();
			String workspaceName, appLinkName, portalUrl;
			if(ZCBaseUtil.isCustomerPortalApp(activity)){
				// The cast assumes a customer portal app is always configured with
				// PortalAppConfig; a mismatch lands in the catch.
				PortalAppConfig portalConfig = (PortalAppConfig) appConfig;
				ZCPortal portal = portalConfig.getPortal();
				portalUrl = ZOHOCreator.getPrefix() + "://" + portal.getMobilePortalURL();
				appAndDeviceDetails = "--------------- App Details ---------------"
						+ "\nPortal URL: " + portalUrl;
			} else {
				IndividualCreatorAppConfig appConfigImp = (IndividualCreatorAppConfig) appConfig;
				workspaceName = appConfigImp.getWorkspaceName();
				appLinkName = appConfigImp.getAppLinkName();
				String applicationURL =  ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorServerDomain()+
						"/" + workspaceName + "/" + appLinkName;
				appAndDeviceDetails = "--------------- App Details ---------------"
					+ "\nApplication URL: " + applicationURL;
			}
			// Package name and version are appended only after the URL part succeeds.
			appAndDeviceDetails = appAndDeviceDetails
					+ "\nPackage name: " + activity.getPackageName()
					+ "\nApp Version: " + info.versionName + "\n";

			appAndDeviceDetails = appAndDeviceDetails
					+ "\n--------------- Device details ---------------";
			appAndDeviceDetails = appAndDeviceDetails
					+ "\nDevice: " + ZCAppConfiguration.capitalize(Build.BRAND) + " " + Build.MODEL;
			appAndDeviceDetails = appAndDeviceDetails
					+ "\nOS version: " + Build.VERSION.RELEASE + "\n";

		} catch (Exception e) {
			e.getMessage();
		}


		return appAndDeviceDetails;

	}

	/**
	 * Writes only on a change of mode, and increments the multi-window count only when moving into
	 * multi-window. Normal to multi adds one, while staying in multi adds nothing, so each entry
	 * counts once.
	 */
	static void checkAndStoreMultiWindowModeAccessInPref(boolean isAccessingInMultiWindowMode) {
		SharedPreferences loginPrefs = ZCBaseUtil.getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
		boolean isLastAccessedInMultiWindowMode = loginPrefs.getBoolean("Is_App_Last_Accessed_In_Multi_Window_Mode", false);
		if (isLastAccessedInMultiWindowMode != isAccessingInMultiWindowMode) {
			SharedPreferences.Editor editor = loginPrefs.edit();
			editor.putBoolean("Is_App_Last_Accessed_In_Multi_Window_Mode", isAccessingInMultiWindowMode);
			if (isAccessingInMultiWindowMode) {
				int currentMultiWindowCount = loginPrefs.getInt("Multi_Window_Mode_Access_Count", 0);
				editor.putInt("Multi_Window_Mode_Access_Count", currentMultiWindowCount + 1).apply();
			}
			editor.apply();
		}
	}

	/**
	 * Returns the framework's records helper, creating a RecordsDBHelper on the application
	 * context when none exists or its tables were deleted, for example by deleteStoredFiles. The
	 * new helper is registered with the framework, so later lookups get the same instance.
	 */
	public static ZCRecordsDBHelper initializeAndGetZCRecordsDBHelper(Context activity) {
		/*
		 * Setting the DBHelper for the app data
		 * */
		ZOHOCreator creator = ZOHOCreator.INSTANCE;
		ZCRecordsDBHelper dbHelper = creator.getRecordDBHelper();
		if (dbHelper == null || dbHelper.isAllTablesDeleted()) {
			dbHelper = new RecordsDBHelper(activity.getApplicationContext());
			creator.setRecordsDBHelper(dbHelper);
		}
		return dbHelper;
	}

	/**
	 * Signs out of the stage environment. The context must be an Activity because it is cast.
	 * SignOutUtil runs with no background work, then the OAuth provider logs out. On success,
	 * state is reset on the main thread, and the caller's callback receives the loader dialog if
	 * it was kept, or the activity is finished when there is no callback.
	 */
	public static void signOutStageEnvironment(final Context context, boolean isShowDialog, final boolean keepLoaderActive, final StageEnvSignoutCallback stageEnvSignoutCallback) {
		SignOutUtil.INSTANCE.signOut((Activity) context, null, isShowDialog, null, true, new SignOutUtil.Callback() {
			@Override
			public Object doInBack(Continuation<? super Unit> completion) {
				// No background work is needed before logout, so the coroutine step just returns
				// null.
				return null;
			}

			@Override
			public void onPostExecute(final AlertDialog dialog) {
				CreatorOAuthUtil.getOAuthProvider().logOutFromApp(context, new CreatorOAuthProvider.OAuthLogoutListener(){
					@Override
					public void onLogoutSuccess() {
						// The logout listener may be called off the main thread, so the reset and
						// UI work are posted to the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {

								doLogoutSuccess();

								// The loader is dismissed here only when the caller did not ask to
								// keep it; otherwise ownership passes to the callback.
								if(!keepLoaderActive) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}

								// The callback receives the loader dialog only when
								// keepLoaderActive is true, and null otherwise.
								if(stageEnvSignoutCallback!=null) {
									stageEnvSignoutCallback.onLogoutSuccess(keepLoaderActive ? dialog : null);
								} else {
									((Activity) context).finish();
								}
							}});
					}
				});
			}

			// Clears the OAuth helper cache when it is the app's implementation, resets the
			// language to the device locale, clears stored credentials and stage details, and
			// restores the socket factory and default configuration.
			final void doLogoutSuccess() {
				ZOHOCreator creator = ZOHOCreator.INSTANCE;
				if(creator.getZCOAuthHelper() instanceof OAuthHelperImplementation) {
					((OAuthHelperImplementation) creator.getZCOAuthHelper()).clearCache();
				}
				// Changing the language before credentials are cleared means the next screens
				// appear in the device language.
				String selectedLanguage = ZOHOCreator.getDeviceLocale().getLanguage();
				MobileUtil.changeLang(selectedLanguage, (Activity) context);

				ZOHOUser.setUserCredentialNull();
				SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("PlatformApp_StageEnvDetails").edit().clear().apply();
				creator.setCustomSocketFactoryIfRequired(true);
				ZCAppConfiguration.resetStageEnvironmentConfiguration(context);

			}

		});
	}

	/**
	 * Receives the loader dialog left open by signOutStageEnvironment, or null when it was already
	 * dismissed.
	 */
	interface StageEnvSignoutCallback {
		void onLogoutSuccess(AlertDialog loaderDialog);
	}

	/**
	 * Stores the flag as ISBAIHUI in the BAIHUI preferences with commit; isBaihui reads it back,
	 * defaulting to false.
	 */
	public static void toggleAppBaihuiPreference(Context mActivity, boolean value) {
		SharedPreferences.Editor e = mActivity.getSharedPreferences("BAIHUI", Activity.MODE_PRIVATE).edit();
		e.putBoolean("ISBAIHUI", value);
		e.commit();
	}
	public static boolean isBaihui(Context mActivity) {
		SharedPreferences loginPreferences = mActivity.getSharedPreferences("BAIHUI", Activity.MODE_PRIVATE);
		return loginPreferences.getBoolean("ISBAIHUI", false);
	}

	/**
	 * True only when setup is not yet marked complete for this app and the current user's login
	 * name equals the app owner. A null application returns false, and a missing user is fetched
	 * offline with failures ignored.
	 */
	public static boolean isNeedToCheckWorkAppSetupCompletion(Context mActivity, ZCApplication application, ZOHOUser user) {

		if(application==null) {
			return false;
		}

		SharedPreferences wpPreferences = mActivity.getSharedPreferences("WORKAPP_PREFERENCES", Activity.MODE_PRIVATE);
		// The key is "WorkappSetupCompleted-<owner>-<linkName>", the same one that
		// updateWorkAppSetupCompletionPreference writes.
		if(wpPreferences.getBoolean("WorkappSetupCompleted-" + application.getAppOwner() + "-" + application.getAppLinkName(), false)) {
			return false;
		}

		if(user==null) {
			try {
				user = ZOHOCreator.getZohoUser(false);
			} catch (Exception e) {
				//do nothing
			}
		}
		// An exact, case-sensitive comparison of the login name with the app owner.
		if(user!=null && user.getLoginName()!= null && user.getLoginName().equals(application.getAppOwner())) {
			return true;
		}

		return false;
	}

	/**
	 * Writes the completion flag under the same key format; owner "o" and link "l" give
	 * "WorkappSetupCompleted-o-l". A null application writes nothing.
	 */
	public static void updateWorkAppSetupCompletionPreference(Context mActivity, ZCApplication application, boolean value) {

		if(application==null) {
			return;
		}

		SharedPreferences.Editor e = mActivity.getSharedPreferences("WORKAPP_PREFERENCES", Activity.MODE_PRIVATE).edit();
		e.putBoolean("WorkappSetupCompleted-" + application.getAppOwner() + "-" + application.getAppLinkName(), value);
		e.commit();

	}

	/**
	 * For signed-in users with a records helper, this starts the offline syncing service when
	 * setup is pending and the service is not running. Separately, it schedules a sync task
	 * whenever offline components exist.
	 */
	public static void initializeAndStartOfflineSyncingServiceIfRequired(Context activity){
		/**
		 *
		 * Checking is there any Offline Pending Setup Task Requests are there
		 * , if it is present starts the Offline Component Setup Service immediately
		 * */
		ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();

		if (ZOHOUser.isUserLoggedIn() && recordsDBHelper != null) {
			ZCRecordsDBHelper.OfflineSetupQueryConstraints constraints = new ZCRecordsDBHelper.OfflineSetupQueryConstraints();
			// Request source filter 1 limits the pending-setup query to entries with that source.
			constraints.setRequestSourceFilter(1);
			if (recordsDBHelper.isOfflineSetupIsPendingForAnyComponent(constraints)) {
				// The running-service check keeps a second start request from being sent while the
				// service is already active.
				if (!MobileUtil.isMyServiceRunning(OfflineComponentSyncingService.class, activity)) {

					Intent intent = new Intent(activity, OfflineComponentSyncingService.class);
					intent.putExtra("EXECUTE_PENDING", true);

					/**
					 * Starting the Setup Service.
					 * From API 31, ForegroundServiceStartNotAllowedException is ignored when the
					 * service can't be started in the foreground.
					 * */
				 	try {
						// From API 26 a background app must use startForegroundService, and the
						// started service is then expected to call startForeground promptly.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							activity.startForegroundService(intent);
						} else {
							activity.startService(intent);
						}
					} catch (RuntimeException e) {
						// Only ForegroundServiceStartNotAllowedException on API 31 and above is
						// absorbed; any other runtime exception, or any exception on older
						// versions, is rethrown to the caller.
						if (Build.VERSION.SDK_INT >= 31) {
							if (e instanceof ForegroundServiceStartNotAllowedException) {
								e.getMessage();
							} else {
								throw e;
							}
						} else {
							throw e;
						}
					}
				}
			}
			// Scheduling happens whether or not the service was started above, as long as offline
			// components are available.
			if(recordsDBHelper.isOfflineComponentsAvailable(true)){
				OfflineSyncingUtil.INSTANCE.scheduleSyncTaskToWorkManager(activity,true,true);
			}
		}
	}

	/**
	 * Both branches return true, so every caller sees the flow as notified.
	 */
	public static boolean isOfflineSetupFlowNotified(Context activity) {
		if(isOfflineComponentsSupported()) {
			return true;
		}
		return true;
	}
	/**
	 * isWorkApp is always false, so this equals not running as the bookings service.
	 */
	public static boolean isOfflineComponentsSupported() {
		return  !isWorkApp() && !isBookingsService();
	}

	public static boolean isBookingsAppSectionsCached(ZCApplication zcApplication){
		if (zcApplication == null || zcApplication.getAppOwner() == null || zcApplication.getAppLinkName() == null){
			return false;
		}
		// Cached means the section list meta JSON file for this owner and link name exists; a null
		// app, owner or link name returns false first.
		File sectionMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaJSONFile(zcApplication.getAppOwner(), zcApplication.getAppLinkName());
		return sectionMetaFile.exists();
	}

	/**
	 * Reads IS_SHAKE_FEEDBACK_ENABLED from its own preferences file, defaulting to false when the
	 * user never set it.
	 */
	public static boolean isShakeFeedbackEnabledInSettings(Context activity) {
		return activity.getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE).getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
	}

	/**
	 * Fixed to false.
	 */
	public static boolean isConnectionsFeatureEnabled() {
		return false;
	}
}
