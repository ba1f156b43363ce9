/*
 * Boots process-wide state in a fixed order: user storage and OAuth first, then configuration,
 * database, theme, preferences and deep-link component state, then WorkManager, runtime broadcast
 * receivers, offline sync and the app lock. It installs a crash handler whose helper
 * doWorkAfterCrash writes a crash log and, when memory runs out, parks the log in the
 * CrashLogPreferences store so the next onCreate can report and write it. It also acts as an
 * app-wide ViewModelStoreOwner, so one NotificationCountViewModel is shared by every caller, and
 * it offers push registration, notification tap intents, root detection and switching between two
 * deep-linking activities.
 */
package com.bralatec.sell;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.bralatec.sell.autosync.AlarmRescheduleReceiver;
import com.bralatec.sell.autosync.AutoSyncTaskScheduleBroadcastReceiver;
import com.bralatec.sell.utils.AndroidNotificationUtil;
import com.bralatec.sell.utils.OfflineSyncingUtil;
import com.bralatec.sell.viewmodel.NotificationCountViewModel;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.notification.ZCPushNotification;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.StorageMigration;
import com.zoho.creator.ui.base.StorageUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyleExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCreatorApplication extends Application implements ViewModelStoreOwner,
        HasDefaultViewModelProviderFactory {
    /**
     * Set first thing in onCreate; other components such as the messaging service reach
     * application methods through it, so it is usable only once onCreate has begun.
     */
    public static ZCreatorApplication delegate;
    public static boolean isCodeSignedApp = false;

    public static boolean isCustomizedPortalApp = false;
    public static boolean isPortalDetailsFromFile = false;
    private String authToken = "";
    /**
     * The handler that was installed before this class replaced it; crashes are forwarded to it so
     * the platform's normal crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private boolean isCreatorService = true;

    /**
     * Store that lives as long as the application, so view models fetched through it outlive every
     * activity and are shared by all callers.
     */
    private final ViewModelStore viewModelStore = new ViewModelStore();

    /**
     * Set in onCreate from the accelerometer system feature and read through
     * isAccerlerometerAvailable.
     */
    private boolean isAccerlerometerAvailable;
    private boolean isShakeFeedbackEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        delegate = this;
        // User storage, the base context and the OAuth provider are set up before any step below
        // that reads the login state.
        ZOHOUser.setUserStorage(new MobileUserStorage(getApplicationContext()));
        ZCBaseUtil.setApplicationContext(getApplicationContext());
        CreatorOAuthUtil.getOAuthProvider().init(getApplicationContext());

        SharedPreferences sharedPref = getSharedPreferences("Login", Context.MODE_PRIVATE);
        boolean isAutomation = sharedPref.getBoolean("Is_Automation", false);
        // With the automation flag in the Login prefs, the default provider is switched and the
        // new provider is initialized again, since the earlier init call went to the previous
        // provider.
        if (isAutomation) {
            CreatorOAuthUtil.setDefaultOAuthProvider(3);
            CreatorOAuthUtil.getOAuthProvider().init(getApplicationContext());
        }

        ZCAppConfiguration.initializeAppConfigurationSettings(this);

        initializeAppDatabase();

        // The analytics provider is attached only when a user is already signed in.
        if (ZOHOUser.isUserLoggedIn()) {
            CreatorJAnalyticsUtil.INSTANCE.setDefaultAppAnalyticsProviderImpl(this);
        }
        applyDarkModePreference();

        TypefaceManager.Companion.addTextStyleExtractor(ZCCustomTextStyleExtractor.getInstance());
        loadPreferences();

        // Restores the current user from the OAuth provider's saved data so the later steps see
        // the signed-in account.
        if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(getApplicationContext())) {
            CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(getApplicationContext());
        }

        enableDeepLinkingIntentFilter();

        ZOHOCreator.INSTANCE.setMobileInterface(new MobileInterfaceImplementation());
        StorageUtil.INSTANCE.init(getApplicationContext());
        initializeWorkManagerIfNotInitialized();
        // These receivers are registered at runtime, and only on API 24 and above, so they receive
        // broadcasts only while this process is alive; nothing here unregisters them.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            IntentFilter bootCompletedIntentFilter = new IntentFilter();

            bootCompletedIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);

            bootCompletedIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);

            bootCompletedIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            bootCompletedIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            registerReceiver(new AlarmRescheduleReceiver(), bootCompletedIntentFilter);
            registerReceiver(new AutoSyncTaskScheduleBroadcastReceiver(), new IntentFilter(AutoSyncTaskScheduleBroadcastReceiver.Companion.getActionString(this)));
        }
        scheduleOfflineSync();
        AndroidNotificationUtil.INSTANCE.removeOldNotifications(this);
        // Captured before it is replaced so that the new handler can chain to it.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable exceptionInfo) {

                try {
                    // Crash details are written first, before the offline service is stopped and
                    // notifications are cleared, so the log is kept even if that cleanup fails.
                    doWorkAfterCrash(ZCreatorApplication.this, exceptionInfo);
                    // Failures while stopping the offline service are swallowed so that
                    // notification cleanup and the chained handler still run.
                    try {
                        if (MobileUtil.getOfflineService() != null && MobileUtil.isMyServiceRunning(OfflineService.class, getApplicationContext())) {
                            Intent offlineStopIntent = new Intent(getApplicationContext(), OfflineService.class);
                            stopService(offlineStopIntent);
                        }
                    } catch (Throwable th) {

                    }
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(666);
                    notificationManager.cancelAll();

                    // Passing the crash to the previous handler keeps the system's crash behavior;
                    // without one, the process is killed directly so it does not keep running
                    // after the crash.
                    if (defaultExceptionHandler != null) {
                        defaultExceptionHandler.uncaughtException(t, exceptionInfo);
                    } else {
                        MobileUtil.addJAnalyticsNonFatalException("Exception not reported", exceptionInfo);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } catch (Throwable th) {
                    // Reached when the crash work itself threw: that secondary error is reported
                    // with the original crash message attached, and the crash is still passed on
                    // or the process is killed.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("Error Message", exceptionInfo.getMessage());
                    } catch (JSONException je) {
                        je.getMessage();
                    }
                    ZOHOCreator.INSTANCE.addJAnalyticsNonFatalException("Uncaught Exception Handler", th, data);
                    if (defaultExceptionHandler != null) {
                        defaultExceptionHandler.uncaughtException(t, exceptionInfo);
                    } else {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
        });
        //Checks the Crash Details from the Shared Prefs And Save it in to the File

        SharedPreferences sharedPreferences = getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE);
        // A message is present only when doWorkAfterCrash ran out of memory while writing the log
        // in an earlier run.
        String message = sharedPreferences.getString("LOG_MESSAGE", null);

        if ((message != null) && (!message.isEmpty())) {
            try {
                HashMap<String, String> exceptionLogMap = new HashMap<String, String>();
                exceptionLogMap.put("LOG", message);
                // Event 12004 is the same event that doWorkAfterCrash sends for out-of-memory
                // crashes.
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12004, exceptionLogMap);
            } catch (Throwable th) {
                ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("Reporting out of memory", th);
            }
            try {
                // The key is removed only after the crash log write succeeds; if writing throws,
                // the message stays and is retried on the next start.
                ZCAPI.writeCrashLog(message);
                sharedPreferences.edit().remove("LOG_MESSAGE").apply();
            } catch (Throwable th) {

            }
        }
        try {
            // "MEMORY_INFO" is read here and removed once it has been reported.
            String memoryDetails = sharedPreferences.getString("MEMORY_INFO", null);
            if ((memoryDetails != null) && (!memoryDetails.isEmpty())) {
                HashMap<String, String> memoryDetailsMap = new HashMap<String, String>(1);
                memoryDetailsMap.put("LOG", memoryDetails);
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12005, memoryDetailsMap);
                sharedPreferences.edit().remove("MEMORY_INFO").apply();
            }
        } catch (Throwable th) {

        }

        // Registers CustomPinActivity as the PIN screen for the lock library and the launcher icon
        // as its logo.
        LockManager.getInstance().enableAppLock(this, CustomPinActivity.class);
        LockManager.getInstance().getAppLock().setLogoId(R.mipmap.ic_launcher);
        com.bralatec.sell.utils.AppLockUtil.INSTANCE.registerLockLifecycleCallbacks(this);

        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

        SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE);

        // On the first start the stored default follows the accelerometer. Once the key exists,
        // the stored flag is used.
        if (appPreferences.contains("IS_SHAKE_FEEDBACK_ENABLED")) {
            // The accelerometer check still runs on every start, so the availability flag stays
            // current while the enabled flag keeps the user's stored choice.
            isShakeFeedbackEnabled = appPreferences.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
            isAccerlerometerAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        } else {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true);
                // commit() writes synchronously, so the default is on disk before onCreate
                // continues.
                editor.commit();
                isShakeFeedbackEnabled = true;
                isAccerlerometerAvailable = true;
            } else {
                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
                editor.commit();
                isShakeFeedbackEnabled = false;
                isAccerlerometerAvailable = false;
            }
        }
        // Runs last and asynchronously, after StorageUtil has been initialized above.
        StorageMigration.INSTANCE.runScopedStorageMigrationAsync(this);
    }

    /**
     * Auto-sync is scheduled only when a records DB helper exists and reports offline components
     * as available; otherwise start-up schedules nothing.
     */
    private void scheduleOfflineSync() {
        ZCRecordsDBHelper recordDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (recordDBHelper != null && recordDBHelper.isOfflineComponentsAvailable(false)) {
            OfflineSyncingUtil.INSTANCE.scheduleAutoSyncIfEnabledByUser(this, false);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can be loaded; SplitCompat likewise makes the code and resources of installed
        // split modules reachable.
        super.attachBaseContext(base);
        MultiDex.install(this);
        SplitCompat.install(this);
    }

    private void loadPreferences() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        // copy insId from the login prefs if it is not stored yet
        String insId = ZOHOCreator.INSTANCE.getInsIdFromPref(this.getApplicationContext());

        // Only a missing or empty stored id is filled in, and only when the Login prefs hold a
        // non-null one; an existing id is never overwritten.
        if (insId == null || insId.isEmpty()) {
            if (pref.getString("insId", null) != null) {

                ZOHOCreator.INSTANCE.storeInsIdInPref(getApplicationContext(), pref.getString("insId", null));

            }
        }

        // also supporting firebase push notification
        if (ZOHOCreator.INSTANCE.isPushNotificationRegistered(this) &&
                !FirebaseApp.getApps(this).isEmpty()) {
            // A token is fetched only when registration is recorded but the device id is missing;
            // the non-empty FirebaseApp.getApps check guards getInstance, which needs an
            // initialized default app. The token is stored on success, and a failure is ignored.
            if (!ZOHOCreator.INSTANCE.isPushNotificationRegistrationIdAvailable(this)) {

                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ZOHOCreator.INSTANCE.storePushNotificationDeviceId(this, task.getResult());
                    }

                });
            }
        }
    }

    /**
     * Returns null when the notification's action type is 0, so the posted notification has no tap
     * action. Otherwise the action is set to the current time so each intent differs under
     * Intent.filterEquals; without that, a PendingIntent with the same request code would be
     * reused with the first notification's extras.
     */
    public Intent getOnClickIntent(String rfId, ZCPushNotification pushNotification) {
        if (pushNotification.getNotification() != null && pushNotification.getNotification().getActionType() == 0) {
            return null;
        }
        Intent startIntent = NotificationDetailsLoadingScreen.Companion.getIntent(this, pushNotification);
        startIntent.putExtra("notification", true);
        startIntent.putExtra("EXTERNAL_NOTIFICATION", true);
        startIntent.setAction("" + System.currentTimeMillis());
        return startIntent;
    }

    void registerWithAppServer(String registrationId) {
        // Sends the token through the framework's synchronous registration call;
        // registerNotification invokes it on an IO dispatcher thread, and the messaging service
        // calls it from onNewToken.
        ZOHOCreator.INSTANCE.registerPushNotificationSync(this.getApplicationContext(), registrationId, null, null);
    }

    public void registerNotification() {
        // The bookings service does not register for push at all.
        if (MobileUtil.isBookingsService()) {
            return;
        }
        if (!ZOHOCreator.INSTANCE.isPushNotificationRegistered(this) &&
                !FirebaseApp.getApps(this).isEmpty()) {
            // The completion listener runs on the IO dispatcher's executor rather than the main
            // thread, so the synchronous server registration does not block the UI thread.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(ExecutorsKt.asExecutor(Dispatchers.getIO()), task -> {
                if (task.isSuccessful()) {
                    registerWithAppServer(task.getResult());
                }
            });
        }
    }

    public void cancelAllNotificaiton() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // Generates the crash related details and writes them to the crash log, falling back to the Shared Prefs
    public static void doWorkAfterCrash(Context context, Throwable exceptionInfo) {
        // The log holds the time and exception message, the heap figures in whole megabytes, and
        // the flattened component name of the current activity when there is one.
        String log = "CRASH:\nTime: " +
                new Date().toString() + "\tException: " + exceptionInfo.getMessage();
        Runtime info = Runtime.getRuntime();
        String memory = "\nMaximumHeap:" + getInMBytes(info.maxMemory()) +
                "\tFreeHeap:" + getInMBytes(info.freeMemory()) + "\tTotalHeap:" +
                getInMBytes(info.totalMemory());

        log = log + memory;

        Activity currentActivity = ZCBaseUtil.getActivity();
        if (currentActivity != null) {
            ComponentName componentName = currentActivity.getComponentName();
            if (componentName != null) {
                String componentActivityName = componentName.flattenToString();
                log = log + "\nActivity: " + componentActivityName;
            }
        }

        // For an out-of-memory crash, the log is reported as event 12004 at once, and a further
        // OOM while doing so is ignored; other crashes instead get the always-finish-activities
        // setting appended, which is -1 when it cannot be read.
        if (exceptionInfo instanceof OutOfMemoryError) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("LOG", log);
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12004, map);
            } catch (OutOfMemoryError oom) {

            }
        } else {
            int alwaysFinish = -1;
            alwaysFinish = Settings.System.getInt(context.getContentResolver(), android.provider.Settings.Global.ALWAYS_FINISH_ACTIVITIES, -1);
            log = log + "\nDont Keep Activities: " + alwaysFinish;
        }
        // If writing the crash log runs out of memory, both the log and the memory figures are
        // parked in CrashLogPreferences. If only the later memory event fails, just MEMORY_INFO is
        // parked, because the log was already written. onCreate reports and clears these keys on
        // the next start.
        try {
            log = log + "\n\n\n";
            ZCAPI.writeCrashLog(log);
            try {
                HashMap<String, String> map = new HashMap<String, String>(1);
                map.put("LOG", memory);
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12005, map);
            } catch (OutOfMemoryError oom) {
                SharedPreferences.Editor editor = context.getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE).edit();
                editor.putString("MEMORY_INFO", memory);
                editor.apply();
            }
        } catch (OutOfMemoryError oom) {
            SharedPreferences.Editor editor = context.getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE).edit();
            editor.putString("LOG_MESSAGE", log);
            editor.putString("MEMORY_INFO", memory);
            editor.apply();
        }
    }

    /**
     * Integer division truncates: 268435456 bytes gives 256, and 1048575 bytes gives 0.
     */
    public static long getInMBytes(long inbytes) {
        return inbytes / (1024 * 1024);
    }

    public boolean isAccerlerometerAvailable() {
        return isAccerlerometerAvailable;
    }

    public void setShakeFeedbackEnabled(boolean isEnabled) {
        isShakeFeedbackEnabled = isEnabled;
    }

    /**
     * Runs three checks in order and returns at the first hit: test-keys in the build tags, any of
     * the listed su-related paths existing, then a which lookup for su at two fixed paths and on
     * the PATH. Errors during the file checks are swallowed and fall through to the command
     * checks.
     */
    public static boolean isDeviceRooted() {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                    "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
            for (String path : paths) {
                if (new File(path).exists())
                    return true;
            }
        } catch (Throwable e) {
        }

        return canExecuteCommand(new String[]{"/system/xbin/which", "su"}) ||
                canExecuteCommand(new String[]{"/system/bin/which", "su"}) ||
                canExecuteCommand(new String[]{"which", "su"});
    }

    /**
     * True only if the command starts and prints at least one line on stdout; a missing binary or
     * any other throwable gives false. The process is destroyed in both paths.
     */
    private static boolean canExecuteCommand(String[] command) {
        boolean executedSuccesfully;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();

            if (line != null) {
                executedSuccesfully = true;
            } else {
                executedSuccesfully = false;
            }
            process.destroy();
        } catch (Throwable e) {
            executedSuccesfully = false;
            if (process != null) {
                process.destroy();
            }
        }
        return executedSuccesfully;
    }

    /**
     * Switches from DeepLinkingActivity to DeepLinkingActivity2 only when the first is enabled or
     * in its manifest default state; DONT_KILL_APP keeps the process alive through the change, and
     * errors are swallowed.
     */
    public void disableDeepLinkingIntentFilter() {
        try {
            PackageManager p = getPackageManager();
            ComponentName componentName = new ComponentName(this.getPackageName(), "com.bralatec.sell.DeepLinkingActivity");
            if (p.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || p.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                ComponentName componentName1 = new ComponentName(this.getPackageName(), "com.bralatec.sell.DeepLinkingActivity2");
                p.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Reverses disableDeepLinkingIntentFilter, but acts only when the first activity is explicitly
     * disabled, so a component still in its default state is left untouched. onCreate calls this
     * on every start.
     */
    public void enableDeepLinkingIntentFilter() {
        try {
            PackageManager p = getPackageManager();
            ComponentName componentName = new ComponentName(this.getPackageName(), "com.bralatec.sell.DeepLinkingActivity");
            if (p.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                ComponentName componentName1 = new ComponentName(this.getPackageName(), "com.bralatec.sell.DeepLinkingActivity2");
                p.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * WorkManager.getInstance throws IllegalStateException when no instance has been set up, and
     * that triggers manual initialization with a default Configuration.
     */
    private void initializeWorkManagerIfNotInitialized() {
        try {
            WorkManager.getInstance(this);
        } catch (IllegalStateException e) {
            initializeWorkManager();
        }
    }

    private void initializeWorkManager() {
        try {
            // initialize throws IllegalStateException if an instance already exists, and that case
            // is ignored.
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    private void initializeAppDatabase() {
        MobileUtilNew.INSTANCE.initializeAppDatabase(this);
    }

    private void applyDarkModePreference() {
        // Without dark mode support, light mode is forced whatever the stored preference; any
        // stored value other than 1 or 2 leaves the default night mode unchanged.
        if (!MobileUtilNew.INSTANCE.isDarkModeSupported()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            return;
        }
        int darkModePreferenceKey = MobileUtilNew.INSTANCE.getDarkModePreference(this);
        // 1: dark mode enabled by the user, 2: dark mode disabled by the user
        if (darkModePreferenceKey == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (darkModePreferenceKey == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public NotificationCountViewModel getNotificationCountViewModel() {
        // ViewModelProvider caches view models in this application's store, so every call from any
        // component returns the same instance for the life of the process; the messaging service's
        // postOnNotificationReceived therefore reaches the instance that other callers hold.
        return new ViewModelProvider(this).get(NotificationCountViewModel.class);
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passing this Application to AndroidViewModelFactory lets AndroidViewModel subclasses be
        // built with an Application argument.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(this);
    }
}
