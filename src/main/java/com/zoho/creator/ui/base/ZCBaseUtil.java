/*
 * Static helpers shared by the UI modules, kept as process-wide static state: the application
 * context, the activity most recently created or resumed (tracked by lifecycle callbacks
 * registered once), a locked key-to-object map that screens use to pass objects along, an LRU
 * bitmap cache and the English search-operator map. The dialog helpers build an AlertDialog and
 * show it only when the host activity is not finishing. They then restyle its buttons and keep it
 * in dialog. showLoader and hideLoader bracket an async call and find views by id in the given
 * view, then the fragment, then the activity window. downloadBitmapFromUrl reads a stored file or
 * opens a connection with default headers, the user's access token and the caller's headers, then
 * decodes and scales the image. setApplicationContext needs to run before helpers that read the
 * stored context, such as isNetworkAvailable with a null context, getRippleDrawable and
 * downloadBitmapFromUrl.
 */
package com.zoho.creator.ui.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.configuration.app.PortalAppConfig;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.network.CustomSocketFactory;
import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.theme.ZCAndroidTheme;
import com.zoho.creator.ui.base.util.CustomToolBarUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Static helpers of the UI modules: unit conversion, network state, the user-object store that
 * screens hand objects over with, theme colours, standard dialogs, file locations, bitmaps and the
 * current activity.
 */
public class ZCBaseUtil {

    /** Display density, set at start-up. */
    public static float deviceScale = 1f;
    /** The activity last created or resumed; null once it is destroyed. */
    public static Activity activity;
    /** The alert dialog last shown through this class. */
    public static Dialog dialog;
    /**
     * Public mutable flag returned by getIsStandAloneApp; it stays false until a caller assigns
     * it.
     */
    public static boolean isStandAloneApp = false;
    public static boolean isToolbarButtonTextCaps = false;
    /**
     * Evaluated once, when the class loads, from the SDK level of the running device.
     */
    public static final boolean IS_ABOVE_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * Holds both lower-case and upper-case spellings, so a contains check matches "jpg" and "JPG"
     * but not a mixed-case extension such as "Jpg".
     */
    public static final List<String> supportedImageFormats = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "JPG", "JPEG", "PNG", "GIF", "BMP", "WEBP");
    /** English label of each search operator (recordlisting_customsearch_label_*) to its string id. */
    public static final HashMap<String, Integer> searchOperatorMap = new HashMap<>();

    /**
     * Cap in pixels on the longer side of a bitmap returned by scaleAndDecodeBitmapStream. A
     * 4096x3072 image gets scale 0.5 and comes out as 2048x1536.
     */
    private static final int MAX_DECODED_IMAGE_SIZE = 2048;
    /**
     * Indexed by the preset theme number minus one, so theme 1 reads index 0 and theme 10 reads
     * index 9. The order must stay aligned with THEME_TEXT_COLORS and THEME_STYLES.
     */
    private static final int[] THEME_COLORS = {R.color.theme_color_one, R.color.theme_color_two, R.color.theme_color_three,
            R.color.theme_color_four, R.color.theme_color_five, R.color.theme_color_six, R.color.theme_color_seven,
            R.color.theme_color_eight, R.color.theme_color_nine, R.color.theme_color_ten};
    /**
     * Text colours in the same order as THEME_COLORS, read by getThemeTextColor with the same
     * 1-based preset number.
     */
    private static final int[] THEME_TEXT_COLORS = {R.color.theme_text_color_one, R.color.theme_text_color_two,
            R.color.theme_text_color_three, R.color.theme_text_color_four, R.color.theme_text_color_five,
            R.color.theme_text_color_six, R.color.theme_text_color_seven, R.color.theme_text_color_eight,
            R.color.theme_text_color_nine, R.color.theme_text_color_ten};
    /**
     * Activity styles for presets 1 to 10 in the same order. setTheme picks ThemeCustom for 11,
     * which lies outside this array.
     */
    private static final int[] THEME_STYLES = {R.style.ZohoCreatorTheme, R.style.ThemeTwo, R.style.ThemeThree,
            R.style.ThemeFour, R.style.ThemeFive, R.style.ThemeSix, R.style.ThemeSeven, R.style.ThemeEight,
            R.style.ThemeNine, R.style.ThemeTen};
    /**
     * Each string id here is put into searchOperatorMap twice, under its English text and under
     * that text lower-cased. Every int that getSearchOperatorFromEnglishKey returns, other than
     * -1, is one of these ids.
     */
    private static final int[] SEARCH_OPERATOR_LABELS = {R.string.recordlisting_customsearch_label_is,
            R.string.recordlisting_customsearch_label_isnot, R.string.recordlisting_customsearch_label_isempty,
            R.string.recordlisting_customsearch_label_isnotempty, R.string.recordlisting_customsearch_label_contains,
            R.string.recordlisting_customsearch_label_notcontains, R.string.recordlisting_customsearch_label_startswith,
            R.string.recordlisting_customsearch_label_endswith, R.string.recordlisting_customsearch_label_like,
            R.string.recordlisting_customsearch_label_lessthan, R.string.recordlisting_customsearch_label_greaterthan,
            R.string.recordlisting_customsearch_label_lessthanorequal, R.string.recordlisting_customsearch_label_greaterthanorequal,
            R.string.recordlisting_customsearch_label_before, R.string.recordlisting_customsearch_label_after,
            R.string.recordlisting_customsearch_label_between, R.string.recordlisting_customsearch_label_true,
            R.string.recordlisting_customsearch_label_false, R.string.recordlisting_customsearch_label_today,
            R.string.recordlisting_customsearch_label_yesterday, R.string.recordlisting_customsearch_label_tomorrow,
            R.string.recordlisting_customsearch_label_thisweek, R.string.recordlisting_customsearch_label_lastweek,
            R.string.recordlisting_customsearch_label_nextweek, R.string.recordlisting_customsearch_label_thismonth,
            R.string.recordlisting_customsearch_label_lastmonth, R.string.recordlisting_customsearch_label_nextmonth,
            R.string.recordlisting_customsearch_label_thisyear, R.string.recordlisting_customsearch_label_lastyear,
            R.string.recordlisting_customsearch_label_nextyear, R.string.recordlisting_customsearch_label_last7days,
            R.string.recordlisting_customsearch_label_last30days, R.string.recordlisting_customsearch_label_last60days,
            R.string.recordlisting_customsearch_label_last90days, R.string.recordlisting_customsearch_label_last120days,
            R.string.recordlisting_customsearch_label_next7days, R.string.recordlisting_customsearch_label_next30days,
            R.string.recordlisting_customsearch_label_next60days, R.string.recordlisting_customsearch_label_next90days,
            R.string.recordlisting_customsearch_label_next120days, R.string.recordlisting_customsearch_label_last2years,
            R.string.recordlisting_customsearch_label_next2years, R.string.recordlisting_customsearch_label_currentandpreviousweek,
            R.string.recordlisting_customsearch_label_currentandnextweek, R.string.recordlisting_customsearch_label_currentandpreviousmonth,
            R.string.recordlisting_customsearch_label_currentandnextmonth, R.string.recordlisting_customsearch_label_currentandpreviousyear,
            R.string.recordlisting_customsearch_label_currentandnextyear, R.string.recordlisting_customsearch_label_lastNdays,
            R.string.recordlisting_customsearch_label_nextNdays, R.string.recordlisting_customsearch_label_lastNweeks,
            R.string.recordlisting_customsearch_label_nextNweeks, R.string.recordlisting_customsearch_label_lastNmonth,
            R.string.recordlisting_customsearch_label_nextNmonth, R.string.recordlisting_customsearch_label_lastNyears,
            R.string.recordlisting_customsearch_label_nextNyears};

    /**
     * Set by setApplicationContext, which keeps the context exactly as given, so it is an activity
     * if a caller passes one.
     */
    private static Context applicationContext;
    /**
     * Guards the lifecycle registration, so repeated setApplicationContext calls with an
     * Application add only one set of callbacks.
     */
    private static boolean isActivityTrackingRegistered = false;
    /**
     * Lives only in memory, so it is false again after the process is recreated.
     * startAppFromSplashIfAppKilled reads false as a process that came up on an inner screen.
     */
    private static boolean isAppStarted = false;
    private static boolean isZiaSearchEnabled = false;
    /**
     * Package-visible. showLoader starts a dialog loader only while this is null, and
     * dismissActionProgressBar clears it before dismissing.
     */
    static AlertDialog asyncTaskProgressBar;
    /**
     * All three user-object methods lock this map itself. Entries stay until removeUserObject is
     * called with their key.
     */
    private static final HashMap<String, Object> userObjects = new HashMap<>();
    /**
     * The maximum size is in kilobytes: one eighth of the VM's maximum heap. With a 256 MB heap
     * that is 262144 KB / 8 = 32768 KB; once the summed sizes pass it, the least recently used
     * bitmaps are evicted.
     */
    private static final LruCache<String, Bitmap> detailViewMemCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Reports each entry's cost in KB to match the unit of the maximum. A
                    // 1000x1000 ARGB_8888 bitmap has 4000000 bytes and counts as 3906.
                    return bitmap.getByteCount() / 1024;
                }
            };

    /**
     * Callback of an open-url action that asks the screen to download an image, for example a
     * record image opened through "openUrl".
     */
    public interface DownloadImageCallback {
        /**
         * Implemented by the screen. The callback from getDefaultCallbackImpl returns null for
         * getImageCallback, so the default flow offers no image download.
         */
        void downloadImage(String url, String fileName, Map<String, String> headers);
    }

    // Application, activity and start state

    /**
     * Keeps the application context, fills the search operator map and, for an Application, starts
     * tracking the current activity.
     */
    public static void setApplicationContext(Context context) {
        // Stored even when null, which clears the context that isNetworkAvailable,
        // getRippleDrawable and downloadBitmapFromUrl fall back on.
        applicationContext = context;
        // Fills the operator map now. createSearchOperatorMap returns at once when the map is
        // already filled, so only the first call does the work.
        if (context != null) {
            createSearchOperatorMap(context);
        }
        // Only an Application can register lifecycle callbacks. Passing an activity or another
        // context stores it but leaves activity tracking off.
        if (context instanceof Application && !isActivityTrackingRegistered) {
            isActivityTrackingRegistered = true;
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity createdActivity, Bundle savedInstanceState) {
                    // A new activity becomes current at creation, before it is resumed.
                    activity = createdActivity;
                }

                @Override
                public void onActivityStarted(Activity startedActivity) {
                }

                @Override
                public void onActivityResumed(Activity resumedActivity) {
                    // Resume also overwrites activity, so the screen returned to by back
                    // navigation becomes current again.
                    activity = resumedActivity;
                }

                @Override
                public void onActivityPaused(Activity pausedActivity) {
                }

                @Override
                public void onActivityStopped(Activity stoppedActivity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity savedActivity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity destroyedActivity) {
                    // Compares identity, so destroying a background activity does not clear the
                    // reference to the one in front.
                    if (activity == destroyedActivity) {
                        activity = null;
                    }
                }
            });
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Null after the tracked activity is destroyed, until the next create or resume, and also when
     * tracking was never registered.
     */
    public static Activity getActivity() {
        return activity;
    }

    /** Set once the launcher has started the app, so later screens know the process was not restarted. */
    public static void setAppStarted(boolean appStarted) {
        isAppStarted = appStarted;
    }

    /**
     * When the process was restarted on an inner screen (the launcher never ran), this restarts the
     * app from its launcher activity, finishes the given activity and returns true.
     */
    public static boolean startAppFromSplashIfAppKilled(Activity activity) {
        // Returns false when the launcher already ran or there is no activity to restart from.
        if (isAppStarted || activity == null) {
            return false;
        }
        // This is the package's launcher intent. It is null when no launcher activity is declared,
        // and then nothing is restarted.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launchIntent == null) {
            return false;
        }
        // NEW_TASK together with CLEAR_TASK drops the existing task stack, so the restored inner
        // screen is not left behind the launcher.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(launchIntent);
        // Finishes the caller, so it does not go on running without the state that was lost with
        // the process.
        activity.finish();
        return true;
    }

    public static boolean getIsStandAloneApp() {
        return isStandAloneApp;
    }

    public static boolean isCustomerPortalApp(Context context) {
        return ZOHOCreator.INSTANCE.getAppConfig() instanceof PortalAppConfig;
    }

    public static boolean isIndividualMobileCreatorApp(Context context) {
        return ZOHOCreator.INSTANCE.isIndividualAppFlow();
    }

    public static boolean isZiaSearchEnabled() {
        return isZiaSearchEnabled;
    }

    public static void setZiaSearchEnabled(boolean enabled) {
        isZiaSearchEnabled = enabled;
    }

    /** The host the app's server urls use: the portal domain for a customer portal app. */
    public static String getCreatorServerDomainWithPrefix() {
        // Uses the same config-type check as isCustomerPortalApp; every other config gets the
        // standard server domain.
        if (ZOHOCreator.INSTANCE.getAppConfig() instanceof PortalAppConfig) {
            return ZOHOCreator.getPortalDomain();
        }
        return ZOHOCreator.getCreatorServerDomain();
    }

    // User-object store: screens hand objects to the next screen under a key.

    public static void setUserObject(String key, Object object) {
        // Locking the map makes puts and gets from different threads see one consistent map. A put
        // under an existing key replaces the earlier object.
        synchronized (userObjects) {
            userObjects.put(key, object);
        }
    }

    public static Object getUserObject(String key) {
        synchronized (userObjects) {
            // Returns null both for a missing key and for a key stored with a null object.
            return userObjects.get(key);
        }
    }

    public static void removeUserObject(String key) {
        synchronized (userObjects) {
            // Removing a key that is not present changes nothing.
            userObjects.remove(key);
        }
    }

    // Units and device

    public static int dp2px(int dp, Context context) {
        // Widens to float and delegates, so int and float inputs round the same way.
        return dp2px((float) dp, context);
    }

    public static int dp2px(float dp, Context context) {
        // Adds 0.5 before truncating, which rounds half up for positive values: 10 dp at density
        // 2.625 is 26.25 + 0.5 = 26.75, giving 26. For negative values truncation goes toward
        // zero, so -10 dp gives -25.75 and then -25.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dpToPx(int dp, Context context) {
        // Uses the platform conversion with Math.round, so unlike dp2px a negative value rounds to
        // the nearest integer: -10 dp at density 2.625 gives -26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context)));
    }

    public static int sp2px(int sp, Context context) {
        // The platform's SP conversion applies the user's font-scale setting as well as the screen
        // density.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context)));
    }

    private static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // With a null context, the metrics come from the system resources instead of the app's own
        // resources.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static Point getDeviceSize(Context context) {
        // Width and height come from the context's display metrics, which follow the current
        // orientation, so the two swap when the device rotates.
        DisplayMetrics metrics = getDisplayMetrics(context);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isRTL(View view) {
        // A null view counts as left-to-right.
        return view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the stored application context. With neither, the device is
        // reported as offline.
        Context ctx = context != null ? context : applicationContext;
        if (ctx == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // A null NetworkInfo means there is no active network, which is reported as offline.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** A latitude or longitude that parses as a finite number within ±180. */
    public static boolean isValidCoordinate(String coordinate) {
        // Trims before both the empty check and the parse, so " 12.5 " is accepted.
        if (coordinate == null || coordinate.trim().isEmpty()) {
            return false;
        }
        try {
            // Double.parseDouble accepts "NaN" and "Infinity", so those are checked explicitly.
            // The same ±180 bound applies whether the value is a latitude or a longitude.
            double value = Double.parseDouble(coordinate.trim());
            return !Double.isNaN(value) && !Double.isInfinite(value) && Math.abs(value) <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Theme

    /** The colour of preset theme 1..10; 11 (custom) and others take the context's theme colour. */
    public static int getThemeColor(int themeColor, Context context) {
        // Preset numbers start at 1, so theme 3 reads THEME_COLORS[2].
        if (themeColor >= 1 && themeColor <= THEME_COLORS.length) {
            return ContextCompat.getColor(context, THEME_COLORS[themeColor - 1]);
        }
        // 11 takes the primary colour of the theme attached to the context.
        if (themeColor == 11) {
            return getThemeColor(context);
        }
        // 0, negative numbers and anything above 11 fall back to the colour of preset one.
        return ContextCompat.getColor(context, R.color.theme_color_one);
    }

    /** The primary colour of the context's theme. */
    public static int getThemeColor(Context context) {
        // Reads the theme attached to the context. When none is attached, getAndroidTheme builds
        // one from the context.
        return getAndroidTheme(context).getColorPrimary();
    }

    /**
     * Uses the same numbering as getThemeColor. For 11 it returns the theme's primary colour meant
     * for text rather than the plain primary.
     */
    static int getThemeTextColor(int themeColor, Context context) {
        if (themeColor >= 1 && themeColor <= THEME_TEXT_COLORS.length) {
            return ContextCompat.getColor(context, THEME_TEXT_COLORS[themeColor - 1]);
        }
        if (themeColor == 11) {
            return getAndroidTheme(context).getColorPrimaryForText();
        }
        return ContextCompat.getColor(context, R.color.theme_text_color_one);
    }

    static ZCAndroidTheme getAndroidTheme(Context context) {
        // Null when the context carries no app theme. A theme is then built from the context with
        // a null application.
        ZCAndroidTheme theme = ContextExtensionsKt.getZCAndroidTheme(context);
        return theme != null ? theme : new ZCAndroidTheme(context, (ZCApplication) null);
    }

    /** Applies the style of preset theme 1..10, or the custom theme for 11. Call before setContentView. */
    public static void setTheme(int themeColor, Activity activity) {
        // Activity.setTheme only affects views inflated after it, so it must run before the layout
        // is set.
        int style;
        if (themeColor >= 1 && themeColor <= THEME_STYLES.length) {
            style = THEME_STYLES[themeColor - 1];
        } else if (themeColor == 11) {
            style = R.style.ThemeCustom;
        } else {
            style = R.style.ZohoCreatorTheme;
        }
        activity.setTheme(style);
    }

    public static void setTitleBarFromTheme(Activity activity, Toolbar toolbar, int toolbarMode, String title) {
        // Passes -1, the value that keeps the theme's own status bar colour.
        CustomToolBarUtil.INSTANCE.setTitleBarFromTheme(activity, toolbar, toolbarMode, title, -1);
    }

    /** statusBarColor replaces the status bar colour the theme gives; -1 keeps it. */
    public static void setTitleBarFromTheme(Activity activity, Toolbar toolbar, int toolbarMode, String title, int statusBarColor) {
        CustomToolBarUtil.INSTANCE.setTitleBarFromTheme(activity, toolbar, toolbarMode, title, statusBarColor);
    }

    public static int getColorWithAlpha(int color, float alpha) {
        // Scales the colour's existing alpha rather than replacing it, with the factor clamped to
        // 0..1. Alpha 255 at 0.5 gives round(127.5) = 128, and an already translucent 128 at 0.5
        // gives 64.
        int alphaValue = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        return Color.argb(alphaValue, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** A ripple over the given background; with none, the ripple is bounded by the view. */
    public static Drawable getRippleDrawable(Drawable background) {
        // Without a stored context it uses a fixed translucent black.
        int rippleColor = applicationContext != null
                ? ContextCompat.getColor(applicationContext, R.color.ripple_effect_color) : Color.parseColor("#1F000000");
        return getRippleDrawable(rippleColor, background);
    }

    public static Drawable getRippleDrawableWithThemeColor(Context context, Drawable background, float alpha) {
        return getRippleDrawable(getColorWithAlpha(getThemeColor(context), alpha), background);
    }

    private static Drawable getRippleDrawable(int rippleColor, Drawable background) {
        // A null background leaves the ripple nothing to take its shape from, so an opaque mask
        // bounds it to the view. With a background, the background itself shapes the ripple.
        Drawable mask = background == null ? new ColorDrawable(Color.WHITE) : null;
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), background, mask);
    }

    public static GradientDrawable getGradientDrawable(int color, int shape, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        // The corner radius is in pixels and only rounds a RECTANGLE shape.
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /** The bottom sheet background, with the dark-mode surface tint when dark mode is on. */
    public static Drawable modifyBottomSheetBgDrawable(Context context, Drawable background) {
        if (background == null) {
            return null;
        }
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        Drawable drawable = background.mutate();
        ZCBaseUtilKt.INSTANCE.applyTintIfDarkMode(context, drawable, R.color.fifteen_percent_white);
        return drawable;
    }

    public static void setColorToSwitch(Context context, SwitchCompat switchCompat, int color) {
        // States are matched in order, so the checked state comes first and the empty set catches
        // every other state.
        int[][] states = {{android.R.attr.state_checked}, {}};
        int thumbOff = ContextCompat.getColor(context, R.color.decision_box_thumb_color);
        int trackOff = ContextCompat.getColor(context, R.color.decision_box_track_color);
        switchCompat.setThumbTintList(new ColorStateList(states, new int[]{color, thumbOff}));
        // The checked track is the given colour at half its alpha; unchecked thumb and track use
        // the fixed decision-box colours.
        switchCompat.setTrackTintList(new ColorStateList(states, new int[]{getColorWithAlpha(color, 0.5f), trackOff}));
    }

    public static void setTextAllCaps(TextView textView, String text, boolean isAllCaps) {
        if (text == null) {
            text = "";
        }
        // Platform all-caps is turned off and the text itself is upper-cased, so getText returns
        // exactly what is shown. Upper-casing uses the default locale, so under a Turkish locale
        // "i" becomes a dotted capital I.
        textView.setAllCaps(false);
        textView.setText(isAllCaps ? text.toUpperCase(Locale.getDefault()) : text);
    }

    // Dialogs

    /** A shown alert with one neutral OK button. */
    public static AlertDialog showAlertDialog(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        setTitleAndMessage(builder, title, message);
        // The button has no listener; tapping it only closes the dialog.
        builder.setNeutralButton(context.getString(R.string.ui_label_ok), null);
        return showDialog(context, builder);
    }

    /** A shown alert with one positive OK button. */
    public static AlertDialog showAlertDialogWithOneButton(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        setTitleAndMessage(builder, title, message);
        builder.setPositiveButton(context.getString(R.string.ui_label_ok), null);
        return showDialog(context, builder);
    }

    /** A shown alert with the given positive button and a Cancel button. */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        setTitleAndMessage(builder, title, message);
        // Both listeners are null, so tapping either button only dismisses the dialog unless the
        // caller sets listeners on the buttons of the returned dialog.
        builder.setPositiveButton(positiveText, null);
        builder.setNegativeButton(context.getString(R.string.ui_label_cancel), null);
        return showDialog(context, builder);
    }

    /** A shown alert with the given positive and negative buttons. */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        setTitleAndMessage(builder, title, message);
        builder.setPositiveButton(positiveText, null);
        builder.setNegativeButton(negativeText, null);
        return showDialog(context, builder);
    }

    /** A shown dialog holding the given view, with Done and Cancel buttons. */
    public static AlertDialog getCustomViewDialogWithTwoButton(Context context, View view, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Unlike the message dialogs, this one has no message; the given view fills the body.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setView(view);
        builder.setPositiveButton(context.getString(R.string.ui_label_done), null);
        builder.setNegativeButton(context.getString(R.string.ui_label_cancel), null);
        return showDialog(context, builder);
    }

    /**
     * Leaves out a null or empty title or message, so the error dialogs that pass "" as the title
     * show no title area.
     */
    private static void setTitleAndMessage(AlertDialog.Builder builder, String title, String message) {
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        }
    }

    private static AlertDialog showDialog(Context context, AlertDialog.Builder builder) {
        // create runs before the finishing check, so a dialog object is returned even when it is
        // never shown.
        AlertDialog alertDialog = builder.create();
        // Any non-activity context is shown without a check. An activity that is finishing, whose
        // window may already be going away, gets no show.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            alertDialog.show();
            // The dialog's buttons exist only after show, which is why recolouring and the font
            // changes follow it.
            int buttonColor = ZCBaseUtilKt.INSTANCE.getThemeTextColor(context);
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = alertDialog.getButton(which);
                if (button != null) {
                    button.setTextColor(buttonColor);
                }
            }
            customizeTextInAlertDialog(alertDialog, context);
        }
        // Recorded even when not shown, and it replaces whatever dialog was kept before.
        dialog = alertDialog;
        return alertDialog;
    }

    public static Button getAlertDialogButton(AlertDialog alertDialog, int whichButton) {
        return alertDialog.getButton(whichButton);
    }

    /** Gives the title, message and buttons of a shown dialog the app's fonts. */
    public static void customizeTextInAlertDialog(AlertDialog alertDialog, Context context) {
        if (alertDialog == null || context == null) {
            return;
        }
        Typeface regular = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.NORMAL);
        Typeface semiBold = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.SEMI_BOLD);
        // Looks up the standard message view and the AppCompat title view. Each is restyled only
        // if the dialog has it.
        TextView message = alertDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTypeface(regular);
        }
        TextView title = alertDialog.findViewById(androidx.appcompat.R.id.alertTitle);
        if (title != null) {
            title.setTypeface(semiBold);
        }
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = alertDialog.getButton(which);
            if (button != null) {
                button.setTypeface(semiBold);
            }
        }
    }

    /** The loader dialog of the running async call, if one is shown. */
    public static AlertDialog getAsyncTaskProgressBar() {
        return asyncTaskProgressBar;
    }

    public static void dismissActionProgressBar() {
        // Clears the field before dismissing, so showLoader can start a new loader even if the
        // dismiss below throws.
        AlertDialog progressBar = asyncTaskProgressBar;
        asyncTaskProgressBar = null;
        if (progressBar != null && progressBar.isShowing()) {
            try {
                // dismiss can throw IllegalArgumentException when the activity's window is already
                // gone. It is ignored, because the loader went with that window.
                progressBar.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already detached with its activity
            }
        }
    }

    /**
     * Shows the loader the call's properties ask for (the loader dialog for 999, else the screen's
     * progress layout) and hides the screen's error layout.
     */
    static void showLoader(Activity activity, View view, AsyncProperties asyncProperties) {
        // Nothing is shown unless the call asked for loading.
        if (asyncProperties == null || !asyncProperties.showLoading) {
            return;
        }
        // If a loader dialog is already held, no second one is started and the first stays up.
        if (asyncProperties.loaderType == AsyncProperties.LOADER_TYPE_DIALOG) {
            // The activity argument takes precedence over the one held by the properties.
            Activity screen = activity != null ? activity : asyncProperties.getActivity();
            if (screen != null && !screen.isFinishing() && asyncTaskProgressBar == null) {
                String text = asyncProperties.descriptionForProgressBar;
                // A null or empty description falls back to the generic loading text.
                ZCBaseUtilExtensions.showActionProgressBar(screen, text == null || text.isEmpty() ? screen.getString(R.string.ui_label_loading) : text);
            }
        } else {
            // Other loader types show the screen's own progress layout, if its id resolves to a
            // view.
            View progressLayout = findScreenView(activity, view, asyncProperties, asyncProperties.progressbarId);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
        // Hides the earlier error layout, so a retry does not show the loader and the old error
        // together.
        View errorLayout = findScreenView(activity, view, asyncProperties, asyncProperties.networkErrorId);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    static void hideLoader(Activity activity, View view, AsyncProperties asyncProperties) {
        if (asyncProperties == null) {
            return;
        }
        // Only the dialog loader type has a dialog to dismiss. The progress layout is hidden for
        // every type.
        if (asyncProperties.loaderType == AsyncProperties.LOADER_TYPE_DIALOG) {
            dismissActionProgressBar();
        }
        View progressLayout = findScreenView(activity, view, asyncProperties, asyncProperties.progressbarId);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /** The view with this id in the given view, else in the call's fragment or activity. */
    static View findScreenView(Activity activity, View view, AsyncProperties asyncProperties, int id) {
        // 0 and -1 both mean that no view is configured for this role.
        if (id == 0 || id == -1) {
            return null;
        }
        // Search order is the given view, then the fragment's root, then the activity's decor
        // view. The first match wins, so a nearer view hides a view with the same id elsewhere in
        // the window.
        View found = view != null ? view.findViewById(id) : null;
        if (found == null && asyncProperties != null && asyncProperties.getFragment() != null
                && asyncProperties.getFragment().getView() != null) {
            found = asyncProperties.getFragment().getView().findViewById(id);
        }
        Activity screen = activity != null ? activity : (asyncProperties != null ? asyncProperties.getActivity() : null);
        if (found == null && screen != null && screen.getWindow() != null) {
            found = screen.getWindow().getDecorView().findViewById(id);
        }
        return found;
    }

    public static void showToastForError(Context context) {
        if (context != null) {
            ZCToast.makeText(context, context.getString(R.string.commonerror_erroroccured)).show();
        }
    }

    /**
     * Shows the exception's message in the given error layout (the network-error or message
     * layout of the screen) with a retry action when the call has one, and hides the loader.
     */
    public static void showReloadPageForKotlinCoroutine(Activity activity, Fragment fragment, RelativeLayout errorLayout,
                                                        ZCException exception, AsyncProperties asyncProperties) {
        // A fragment that is no longer added has no screen to update, so nothing happens.
        if (fragment != null && !fragment.isAdded()) {
            return;
        }
        // The loader is hidden first, so it never stays on screen under the error.
        hideLoader(activity, fragment != null ? fragment.getView() : null, asyncProperties);
        // Without an error layout the message goes to an untitled alert instead, and only when
        // both the activity and the exception exist.
        if (errorLayout == null) {
            if (activity != null && exception != null) {
                showAlertDialog(activity, exception.getMessage(), "");
            }
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        String message = exception != null ? exception.getMessage() : null;
        // An empty exception message is replaced with the no-network text for exception type 1 and
        // the generic error text otherwise. With no activity, the message stays empty.
        if ((message == null || message.isEmpty()) && activity != null) {
            message = activity.getString(exception != null && exception.getType() == 1
                    ? R.string.commonerror_nonetwork : R.string.commonerror_erroroccured);
        }
        // Network-error layouts and plain message layouts use different ids for the text, so both
        // are tried.
        TextView messageView = errorLayout.findViewById(R.id.networkerrormessage);
        if (messageView == null) {
            messageView = errorLayout.findViewById(R.id.textviewtodisplaymessage);
        }
        if (messageView != null) {
            messageView.setText(message);
        }
        final Function0<Unit> retryFun = asyncProperties != null ? asyncProperties.getRetryFun() : null;
        View retryView = errorLayout.findViewById(R.id.imageViewReloadForNetwork);
        if (retryView != null) {
            // The retry icon shows only when the call supplies a retry function. The click hides
            // the error layout before retrying, so the loader can take its place.
            if (retryFun != null) {
                retryView.setVisibility(View.VISIBLE);
                retryView.setOnClickListener(v -> {
                    errorLayout.setVisibility(View.GONE);
                    retryFun.invoke();
                });
            } else {
                retryView.setVisibility(View.GONE);
            }
        }
    }

    public static void loadURLInChromeTab(Activity activity, Fragment fragment, String url, Map<String, String> headers,
                                          boolean isStartForResult, int requestCode) {
        if (activity == null || url == null) {
            return;
        }
        // The tab's toolbar takes the primary colour of the activity's theme.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(getThemeColor(activity))
                .setShowTitle(true)
                .build();
        Intent intent = customTabsIntent.intent;
        intent.setData(Uri.parse(url));
        // Headers are copied into a Bundle under Browser.EXTRA_HEADERS; an empty or null map adds
        // no extra.
        if (headers != null && !headers.isEmpty()) {
            Bundle headerBundle = new Bundle();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headerBundle.putString(header.getKey(), header.getValue());
            }
            intent.putExtra(Browser.EXTRA_HEADERS, headerBundle);
        }
        try {
            // For a result, an added fragment starts the tab so the result reaches the fragment.
            // Otherwise the activity starts it.
            if (isStartForResult && fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (isStartForResult) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ZCToast.makeText(activity, activity.getString(R.string.commonerror_message_unabletoopenthespecifiedscreen)).show();
        }
    }

    /** Plays an audio file in a dialog with play/pause, a seek bar and elapsed/remaining time. */
    public static void getCustomAudioPlayer(String filePath, Activity activity) {
        if (activity == null || filePath == null) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // prepare runs synchronously on the calling thread, so a slow source blocks that
            // thread until it is ready.
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // The player is released on failure, so its native resources are not held.
            mediaPlayer.release();
            showAlertDialog(activity, activity.getString(R.string.commonerror_erroroccured), "");
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.audioplayer_layout, null);
        final ImageView playPause = view.findViewById(R.id.playOrPauseImageView);
        final SeekBar seekBar = view.findViewById(R.id.playBackSeekBar);
        final TextView elapsed = view.findViewById(R.id.increasingTimer);
        final TextView remaining = view.findViewById(R.id.decreasingTimer);
        // A main-looper handler keeps the progress updates, which touch views, on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Duration and positions are in milliseconds, so the seek bar moves in millisecond steps.
        seekBar.setMax(mediaPlayer.getDuration());
        final Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                int position = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(position);
                elapsed.setText(formatPlayTime(position));
                remaining.setText(formatPlayTime(mediaPlayer.getDuration() - position));
                // Reschedules itself every 500 ms only while playing. After a pause or completion
                // the loop stops, and togglePlayback restarts it.
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, 500);
                }
            }
        };
        final Runnable togglePlayback = () -> {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPause.setImageResource(android.R.drawable.ic_media_play);
            } else {
                mediaPlayer.start();
                playPause.setImageResource(android.R.drawable.ic_media_pause);
                handler.post(progressUpdater);
            }
        };
        view.findViewById(R.id.playOrPauseButtonLayout).setOnClickListener(v -> togglePlayback.run());
        mediaPlayer.setOnCompletionListener(mp -> {
            playPause.setImageResource(android.R.drawable.ic_media_play);
            // On completion the bar is pinned to the end and the icon goes back to play. Calling
            // start on a completed MediaPlayer plays again from the beginning.
            seekBar.setProgress(mp.getDuration());
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only a user drag seeks; the updater's own setProgress calls would otherwise seek
                // the player to where it already is.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    // Refreshes the bar and labels at once, which also matters while paused, when
                    // the update loop is not running.
                    progressUpdater.run();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        AlertDialog playerDialog = new AlertDialog.Builder(activity).setView(view).create();
        // Dismissing stops the updates and releases the player, so closing the dialog ends
        // playback.
        playerDialog.setOnDismissListener(d -> {
            handler.removeCallbacks(progressUpdater);
            mediaPlayer.release();
        });
        playerDialog.show();
        // Playback starts as soon as the dialog shows: the first update draws 00:00 and the full
        // remaining time, then the toggle starts playing and the update loop.
        progressUpdater.run();
        togglePlayback.run();
    }

    private static String formatPlayTime(int millis) {
        // Negative values clamp to zero. 125300 ms is 125 s, shown as 02:05. Minutes are not
        // capped at 59, so one hour shows 60:00.
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // Strings and search operators

    /** Compares two labels, ignoring surrounding spaces (and case when asked). */
    public static boolean isTranslatedStringEquals(String first, String second, boolean ignoreCase) {
        // Two nulls are equal; a single null is not equal to anything.
        if (first == null || second == null) {
            return first == null && second == null;
        }
        return ignoreCase ? first.trim().equalsIgnoreCase(second.trim()) : first.trim().equals(second.trim());
    }

    /** "sales_orders" gives "Sales Orders". */
    public static String getDisplayNameFromLinkName(String linkName) {
        if (linkName == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Underscores become spaces and runs of whitespace collapse. Only the first letter of each
        // word changes, so "sales_ORDERS" gives "Sales ORDERS".
        for (String word : linkName.replace('_', ' ').trim().split("\\s+")) {
            // Covers an all-blank input, where trimming leaves "" and split returns a single empty
            // string.
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return builder.toString();
    }

    /**
     * Fills searchOperatorMap with the English labels of the search operators, whatever the app's
     * language, so stored criteria written in English can be read back.
     */
    public static void createSearchOperatorMap(Context context) {
        // Locks the map and returns at once if it is already filled, so the map is built once per
        // process.
        synchronized (searchOperatorMap) {
            if (!searchOperatorMap.isEmpty()) {
                return;
            }
            // A copy of the current configuration with the locale set to English gives English
            // resources without changing the app's own locale.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(Locale.ENGLISH);
            Resources englishResources = context.createConfigurationContext(configuration).getResources();
            for (int labelId : SEARCH_OPERATOR_LABELS) {
                searchOperatorMap.put(englishResources.getString(labelId), labelId);
                // The lower-cased key lets lookups match whatever the case. When a label is
                // already lower case, this put just repeats the first.
                searchOperatorMap.put(englishResources.getString(labelId).toLowerCase(Locale.ENGLISH), labelId);
            }
        }
    }

    /** The operator (its label's string id) for an English operator label, or -1. */
    public static int getSearchOperatorFromEnglishKey(String key) {
        if (key == null) {
            return -1;
        }
        // Builds the map on demand from the stored context if no context was given earlier.
        if (searchOperatorMap.isEmpty() && applicationContext != null) {
            createSearchOperatorMap(applicationContext);
        }
        // Tries the trimmed key first and then its lower-cased form, so keys that differ only in
        // case still match.
        Integer operator = searchOperatorMap.get(key.trim());
        if (operator == null) {
            operator = searchOperatorMap.get(key.trim().toLowerCase(Locale.ENGLISH));
        }
        return operator != null ? operator : -1;
    }

    // Components and open url

    private static final String[][] COMPONENT_ACTIVITIES = {
            {"FORM", "com.zoho.creator.ui.form.FormActivity"},
            {"PAGE", "com.zoho.creator.ui.page.PageActivity"},
            {"APPROVALS_PENDING", "com.bralatec.sell.approval.ApprovalTasksActivity"},
            {"APPROVALS_COMPLETED", "com.bralatec.sell.approval.ApprovalTasksActivity"},
    };

    /**
     * The activity that opens a component of this type, or null when the type has none (or its
     * module is not part of the app).
     */
    public static Class<?> chooseActivity(ZCComponentType type) {
        // A null type and UNKNOWN have no activity.
        if (type == null || type == ZCComponentType.UNKNOWN) {
            return null;
        }
        // Any type not listed in COMPONENT_ACTIVITIES falls back to this report activity class
        // name.
        String className = "com.zoho.creator.ui.report.base.ReportActivity";
        for (String[] entry : COMPONENT_ACTIVITIES) {
            // Matches on the enum constant's name. The loop does not stop at a match, so a later
            // row for the same type would win.
            if (entry[0].equals(type.name())) {
                className = entry[1];
            }
        }
        // Loading by name means a class not included in the app yields null instead of a linkage
        // error.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * A url given as a hash of the current application ("#Form:orders") becomes the full url of
     * that application. Script urls ("#Script:...") are left as they are.
     */
    public static void updateHashURLToFullURL(ZCComponent component, ZCOpenUrl openUrl) {
        if (component == null || openUrl == null || component.getZCApp() == null) {
            return;
        }
        // The value must be non-null here, since startsWith is called on it directly.
        String value = openUrl.getOpenUrlValue();
        // "#Form:orders" becomes the prefix, then "://", then the application's url path, then
        // "/#Form:orders"; the hash is kept after the slash.
        if (value.startsWith("#") && !value.startsWith("#Script:")) {
            openUrl.setOpenUrlValue(ZOHOCreator.getPrefix() + "://"
                    + OpenUrlUtil.INSTANCE.constructURLWithoutPrefixForApplication(component.getZCApp()) + "/" + value);
        }
    }

    public static OpenUrlActionResult openUrl(String url, AppCompatActivity activity, Fragment fragment, ZOHOUser zohoUser,
                                              ZCOpenUrl.WindowType windowType, String windowName, int requestCode,
                                              List<ZCOpenUrl> openUrlList) {
        // Forwards to OpenUrlUtil with no html tag and without the default callback.
        return OpenUrlUtil.INSTANCE.openUrl(activity, fragment, url, windowType, windowName, openUrlList, requestCode, null, false);
    }

    public static OpenUrlActionResult openUrl(String url, AppCompatActivity activity, ZOHOUser zohoUser, ZCOpenUrl.WindowType windowType,
                                              String windowName, int requestCode, boolean isPreviousFormOfflineCapable,
                                              ZCHtmlTag htmlTag, boolean isReloadFormAfterPrint, Fragment fragment,
                                              List<ZCOpenUrl> openUrlList, boolean useDefaultCallback) {
        // Forwards the url, window settings, url list, request code, html tag and default-callback
        // flag to OpenUrlUtil.
        return OpenUrlUtil.INSTANCE.openUrl(activity, fragment, url, windowType, windowName, openUrlList, requestCode, htmlTag, useDefaultCallback);
    }

    /**
     * The callback open-url uses when the caller gives none: a url that cannot be opened is
     * reported with a toast. Null when useDefaultCallback is false.
     */
    public static OpenUrlUtil.Callback getDefaultCallbackImpl(final AppCompatActivity activity, Fragment fragment, boolean useDefaultCallback) {
        if (!useDefaultCallback) {
            return null;
        }
        return new OpenUrlUtil.Callback() {
            @Override
            public void performActionIfUnableToOpenUrl() {
                // Needs the activity given to getDefaultCallbackImpl to be non-null when this
                // runs.
                ZCToast.makeText(activity, activity.getString(R.string.commonerror_message_unabletoopenthespecifiedscreen)).show();
            }

            @Override
            public boolean handleUnableToOpenUrl() {
                return false;
            }

            @Override
            public OpenUrlAsyncCallHandling.Callback getAsyncCallback() {
                return null;
            }

            @Override
            public DownloadImageCallback getImageCallback() {
                return null;
            }
        };
    }

    // Files

    /** Under getExternalFilesDir: the folder of downloaded report images. */
    public static String getPhotoFileRootDownloadLocation(Context context) {
        // Both folder names are string resources formatted with the app name. The result has
        // leading and trailing separators, so it can be appended to a base directory path.
        String appName = getAppName(context);
        return File.separator + context.getString(R.string.filelocation_folder_label_photo, appName) + File.separator
                + context.getString(R.string.filelocation_folder_label_zohocreatorimages, appName) + File.separator;
    }

    /** Under getExternalFilesDir: the folder of downloaded files. */
    public static String getFileDownloadLocation(Context context) {
        return File.separator + context.getString(R.string.filelocation_folder_label_file, getAppName(context)) + File.separator;
    }

    /** Under filesDir: report images kept in internal storage. */
    public static String getInternalStorageImagePathForReport(Context context) {
        // Starts with a separator so it can be joined to a base directory by concatenation; new
        // File(parent, child) also accepts it.
        return "/zc_media_files_cache/report/images/";
    }

    /** Under the external private dir: images taken or picked in forms. */
    public static String getInternalStorageImagePathForForm(Context context) {
        return "/zc_media_files_cache/form/images/";
    }

    /** Under the external private dir: videos recorded or picked in forms. */
    public static String getInternalStorageVideoPathForForm(Context context) {
        return "/zc_media_files_cache/form/videos/";
    }

    private static String getAppName(Context context) {
        // Prefers the label resource, which is resolved in the current locale. A literal label is
        // read through the package manager instead.
        int labelRes = context.getApplicationInfo().labelRes;
        return labelRes != 0 ? context.getString(labelRes) : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Deletes the form media kept in the app's private folders (at sign-out). */
    public static void deleteFormMediaInternalCache(Context context) {
        // Each form folder is deleted under both filesDir and the external files dir.
        for (String path : new String[]{getInternalStorageImagePathForForm(context), getInternalStorageVideoPathForForm(context)}) {
            StorageUtil.INSTANCE.deleteFileOrDirectoryIfExists(new File(context.getFilesDir(), path));
            // Null when external storage is not available; only the internal copy is deleted then.
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir != null) {
                StorageUtil.INSTANCE.deleteFileOrDirectoryIfExists(new File(externalDir, path));
            }
        }
    }

    /** Empties a folder, keeping the folder itself. */
    public static void deleteFilesInFolder(File folder) {
        // listFiles returns null for a missing path or for a file that is not a directory, and
        // that is treated as nothing to delete.
        File[] files = folder != null ? folder.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                StorageUtil.INSTANCE.deleteFileOrDirectoryIfExists(file);
            }
        }
    }

    /** Blocking geocoder lookup of addresses matching the text, at most limit of them. */
    public static List<SearchedAddress> getSearchedAddressFromGeocoder(Context context, String searchText, int limit) {
        List<SearchedAddress> result = new ArrayList<>();
        // Returns an empty list, not null, when the input is blank or the device has no geocoder.
        if (context == null || searchText == null || searchText.trim().isEmpty() || !Geocoder.isPresent()) {
            return result;
        }
        try {
            // Runs the lookup on the calling thread. An I/O or argument failure is logged and
            // leaves the list empty.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(searchText, limit);
            if (addresses != null) {
                for (Address address : addresses) {
                    result.add(new SearchedAddress(address));
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Bitmaps

    public static Bitmap getBitmapFromDetailViewMemCache(String key) {
        // A null key returns null without touching the cache.
        return key != null ? detailViewMemCache.get(key) : null;
    }

    public static void addBitmapToDetailViewMemCache(String key, Bitmap bitmap) {
        // Null keys and bitmaps are skipped, because LruCache throws on them.
        if (key != null && bitmap != null) {
            detailViewMemCache.put(key, bitmap);
        }
    }

    /**
     * Decodes the stream and scales the bitmap down to at most 2048 px on its longer side; with
     * shouldRecycleSource the full-size bitmap is recycled once scaled.
     */
    public static Bitmap scaleAndDecodeBitmapStream(InputStream inputStream, boolean shouldRecycleSource) {
        if (inputStream == null) {
            return null;
        }
        // Decodes at full size first, so a very large image needs its full pixel memory before it
        // is scaled.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null) {
            return null;
        }
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide <= MAX_DECODED_IMAGE_SIZE) {
            return bitmap;
        }
        // 3000x1500 gives a scale of 2048/3000 ≈ 0.6827 and comes out as 2048x1024. The max(1)
        // guards keep a thin side from rounding to 0 px.
        float scale = (float) MAX_DECODED_IMAGE_SIZE / longerSide;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the source itself, so the source is recycled only when a
        // new bitmap came back.
        if (shouldRecycleSource && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Downloads an image with the signed-in user's token (blocking; call off the main thread).
     * With isCacheRequired, a stored copy of a report image is used when present and a downloaded
     * one is stored. isOriginalImage decodes without scaling. Null when it cannot be loaded.
     */
    public static Bitmap downloadBitmapFromUrl(URLPair urlPair, boolean isOriginalImage, boolean useInternalStorage,
                                               boolean isCacheRequired, boolean shouldRecycleSource) {
        // Reads the stored application context; without one, the file store is skipped and the
        // image is always fetched.
        Context context = applicationContext;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(ZCURL.getEncodedURLString(urlPair));
            if (isCacheRequired && context != null) {
                // If a stored file exists for this url, it is read and no request is made.
                inputStream = StorageUtil.INSTANCE.getSummaryImageFileInputStreamIfAvailable(context, url, useInternalStorage);
            }
            if (inputStream == null) {
                connection = (HttpURLConnection) url.openConnection();
                // HTTPS connections use the framework's socket factory built for the url's host.
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(new CustomSocketFactory(url.getHost()));
                }
                NetworkUtil.addDefaultHeaders(connection);
                ZCOauthHelper oauthHelper = ZOHOCreator.INSTANCE.getZCOAuthHelper();
                // The access token is fetched synchronously and put in the Authorization header
                // only for a signed-in user.
                if (oauthHelper != null && oauthHelper.isUserSignedIn()) {
                    String token = oauthHelper.getAccessTokenSync();
                    if (token != null) {
                        connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + token);
                    }
                }
                // Caller headers are set after the defaults and the token, so a header with the
                // same name replaces the earlier value.
                if (urlPair.getHeaders() != null) {
                    for (Map.Entry<String, String> header : urlPair.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // Any status other than 200 returns null; the finally block still closes the
                // connection.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                if (isCacheRequired && context != null) {
                    // The response is written to storage and read back from the stored file. If
                    // that gives no stream, the network stream is read directly.
                    inputStream = StorageUtil.INSTANCE.storeSummaryImageFromInputStreamAndGetFileInputStream(context, connection, useInternalStorage);
                }
                if (inputStream == null) {
                    inputStream = connection.getInputStream();
                }
            }
            // isOriginalImage skips both the 2048 px cap and the recycle option.
            return isOriginalImage ? BitmapFactory.decodeStream(inputStream) : scaleAndDecodeBitmapStream(inputStream, shouldRecycleSource);
        } catch (IOException | ZCException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes whichever stream was used and disconnects the connection on every path,
            // including the early return on a bad status.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
