/*
 * Keeps up to four launcher app shortcuts, one per slot key, in step with a recorded choice for
 * each slot, and separately asks the launcher to pin a shortcut for a whole application. Two
 * private preference files share the slot keys: one holds what the user chose for a slot (such as
 * a recently accessed position), the other holds the ID of the dynamic shortcut now shown for it,
 * and the records DB helper keeps a row per shortcut ID. initializeAppShortcuts fills in default
 * choices, reInitializeRecentlyVisitedAppShortcuts walks the slots from fourth to first, and each
 * slot goes through addAppShortcutsToAppLauncher. That method computes a rank, removes the slot's
 * old shortcut, renders an icon bitmap and publishes the new shortcut. Every ShortcutManager call
 * is gated on API level 25 (N_MR1).
 */
package com.bralatec.sell;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bralatec.sell.utils.ApplicationDashboardUtil;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.OpenUrlUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stateless static helpers; all persistent state lives in the two preference files, the records DB
 * and the system ShortcutManager.
 */
public class AppShortcutsUtil {

    /**
     * Preference file mapping each slot key to the user's choice for that slot, for example
     * "RECENTLY_ACCESSED_COMPONENT_2".
     */
    private static final String SHORTCUTS_MAPPING_PREF_NAME = "ShortcutsActionUserMappedPreferences";
    /**
     * Preference file mapping each slot key to the ID of the dynamic shortcut currently published
     * for it; a missing or null entry means the slot shows nothing.
     */
    private static final String SHORTCUTS_IDS_PREF_NAME = "ShortcutsIDMappingPreferences";
    /**
     * The four slot keys below are used as keys in both preference files, and getRankForActionKey
     * orders them so the fourth slot gets the base rank.
     */
    private static final String SHORTCUT_FIRST_ACTION = "SHORTCUT_FIRST_ACTION";
    private static final String SHORTCUT_SECOND_ACTION = "SHORTCUT_SECOND_ACTION";
    private static final String SHORTCUT_THIRD_ACTION = "SHORTCUT_THIRD_ACTION";
    private static final String SHORTCUT_FOURTH_ACTION = "SHORTCUT_FOURTH_ACTION";

    /**
     * Dynamic app shortcuts need API 25, so every path that touches ShortcutManager checks this
     * level first.
     */
    public static boolean isNougatAppShortcutFeaturesEnabled() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
    }

    /**
     * Gives each empty slot a default choice, slot n mapping to the n-th recently accessed
     * component, so a fresh install shows the recent list.
     */
    public static void initializeAppShortcuts(AppCompatActivity context) {
        if (isNougatAppShortcutFeaturesEnabled()) {
            boolean shouldReInitializeRecentlyVisitedShortcuts = false;
            SharedPreferences prefs = context.getSharedPreferences(SHORTCUTS_MAPPING_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // An empty string stands for "never set", because the lookup default is "" rather than
            // null.
            if (prefs.getString(SHORTCUT_FIRST_ACTION, "").isEmpty()) {
                editor.putString(SHORTCUT_FIRST_ACTION, "RECENTLY_ACCESSED_COMPONENT_1").apply();
                shouldReInitializeRecentlyVisitedShortcuts = true;
            }
            if (prefs.getString(SHORTCUT_SECOND_ACTION, "").isEmpty()) {
                editor.putString(SHORTCUT_SECOND_ACTION, "RECENTLY_ACCESSED_COMPONENT_2").apply();
                shouldReInitializeRecentlyVisitedShortcuts = true;
            }
            if (prefs.getString(SHORTCUT_THIRD_ACTION, "").isEmpty()) {
                editor.putString(SHORTCUT_THIRD_ACTION, "RECENTLY_ACCESSED_COMPONENT_3").apply();
                shouldReInitializeRecentlyVisitedShortcuts = true;
            }
            // The fourth slot is also reset when it still holds "SHORTCUT_MAP_ACTION", so that
            // value is replaced by the recent-component default like an unset slot.
            if (prefs.getString(SHORTCUT_FOURTH_ACTION, "").isEmpty() || prefs.getString(SHORTCUT_FOURTH_ACTION, "").equals("SHORTCUT_MAP_ACTION")) {
                editor.putString(SHORTCUT_FOURTH_ACTION, "RECENTLY_ACCESSED_COMPONENT_4").apply();
                shouldReInitializeRecentlyVisitedShortcuts = true;
            }

            if (shouldReInitializeRecentlyVisitedShortcuts) {
                // Refresh the recently visited shortcuts when any action was just given its default value.
                reInitializeRecentlyVisitedAppShortcuts(context);
            }
        }
    }

    /**
     * Binds a slot to a component and returns whether the slot's state was saved. A null zcComp
     * clears the slot's shortcut but still records userChooseComponentFrom and returns true.
     * Otherwise it replaces the shortcut and returns false when no deep link can be built, the
     * launcher is full, or publishing fails.
     */
    public static boolean addAppShortcutsToAppLauncher(Context context, String mapActionID, String userChooseComponentFrom, ZCComponent zcComp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            SharedPreferences prefs = context.getSharedPreferences(SHORTCUTS_MAPPING_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences prefsIDs = context.getSharedPreferences(SHORTCUTS_IDS_PREF_NAME, Context.MODE_PRIVATE);
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
            // No component (for example, no recent entry at that position): drop the slot's
            // current shortcut but keep the user's choice, so a later refresh can fill it again.
            if (zcComp == null) {
                String associatedShortcutId = prefsIDs.getString(mapActionID, null);
                if (associatedShortcutId != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context, associatedShortcutId);
                    if (shortcutInfo != null) {
                        // A pinned shortcut stays on the home screen after its dynamic copy is
                        // removed, so its DB row is kept; only unpinned ones lose the row.
                        if (!shortcutInfo.isPinned()) {
                            recordsDBHelper.removeAppShorcutId(associatedShortcutId);
                        }
                        shortcutManager.removeDynamicShortcuts(Collections.singletonList(associatedShortcutId));
                    }
                }

                // Writing null to SharedPreferences is treated as a removal, so the slot reads
                // back as having no shortcut ID.
                prefsIDs.edit().putString(mapActionID, null).apply();
                prefs.edit().putString(mapActionID, userChooseComponentFrom).apply();
                return true;
            }

            // Each publish gets a new time-based ID, for example "1700000000000", rather than
            // reusing the slot's old ID, and the old shortcut is removed by its own ID below.
            String shortcutID = System.currentTimeMillis() + "";
            zcComp.getType();

            String componentIcon = ApplicationDashboardUtil.INSTANCE.getIconStringForComponentType(context, zcComp);
            String destinationURL = OpenUrlUtil.INSTANCE.constructURLWithoutPrefixForComponent(zcComp);
            ZCEnvironment environment = zcComp.getZCApp().getCurrentEnvironment();
            int themeColorResourceID = ZCBaseUtil.getThemeColor(zcComp.getZCApp().getThemeColor(), context);
            // The deep link is the app's private URL scheme followed by the component URL; without
            // a component URL there is nothing to open, so the method returns false before
            // anything is removed.
            String uri = destinationURL != null ? context.getString(R.string.deeplinking_private_url_scheme) + destinationURL : null;
            if (uri == null) {
                return false;
            }
            // Rank depends only on the shortcuts of the later slots, so reading it before this
            // slot's old shortcut is removed does not change the result.
            int rank = getRankForActionKey(context, mapActionID);
            String associatedShortcutId = prefsIDs.getString(mapActionID, null);
            // Removing the old dynamic shortcut first frees its place, so the capacity check in
            // addOrUpdateAppShortcutsToAppLauncher can pass when the slot is only being replaced.
            if (associatedShortcutId != null) {
                ShortcutInfo shortcutInfo = getAppShortcutInfo(context, associatedShortcutId);
                if (shortcutInfo != null) {
                    if (!shortcutInfo.isPinned()) {
                        recordsDBHelper.removeAppShorcutId(associatedShortcutId);
                    }
                    shortcutManager.removeDynamicShortcuts(Collections.singletonList(associatedShortcutId));
                }
            }


            // CLEAR_TASK together with NEW_TASK makes the deep link start in a fresh task instead
            // of stacking onto whatever the app already had open.
            Intent intent_for_shortcut = new Intent();
            intent_for_shortcut.setPackage(context.getPackageName());
            intent_for_shortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent_for_shortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent_for_shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_for_shortcut.setAction(Intent.ACTION_VIEW);
            // Marks this as a dynamic shortcut launch; pinned application shortcuts built further
            // down use "Is_Pinned_Shortcut_Intent" instead.
            intent_for_shortcut.putExtra("Is_App_Shortcut_Intent", true);
            intent_for_shortcut.setData(Uri.parse(uri));
            // The component name serves as both short and long label, and componentIcon is passed
            // as both the fallback glyph and the disabled message.
            if (addOrUpdateAppShortcutsToAppLauncher(context, shortcutID, intent_for_shortcut, componentIcon, environment, themeColorResourceID, zcComp.getComponentName(), zcComp.getComponentName(), componentIcon, zcComp.getIconClassName(), rank)) {
                // The DB row ties the new shortcut ID to owner, app, environment and component,
                // which changeRecentlyVisitedAppShortcutIfRequired later compares against to skip
                // needless republishing.
                recordsDBHelper.insertAppShortcutId(shortcutID, zcComp.getAppOwner(), zcComp.getAppLinkName(), zcComp.getZCApp().getCurrentEnvironment(), zcComp.getComponentLinkName(), zcComp.getComponentName());
                prefsIDs.edit().putString(mapActionID, shortcutID).apply();
                prefs.edit().putString(mapActionID, userChooseComponentFrom).apply();
                return true;
            } else {
                // On failure both the slot's shortcut ID and its choice are removed, so the slot
                // reads as unset and initializeAppShortcuts will give it its default again.
                prefsIDs.edit().remove(mapActionID).apply();
                prefs.edit().remove(mapActionID).apply();
            }
        }
        return false;
    }

    /**
     * Ranks are chained from the fourth slot upward: the fourth slot gets 0, and each earlier slot
     * gets one more than the rank of the nearest later slot that has a live dynamic shortcut, or 0
     * if none does.
     */
    private static int getRankForActionKey(Context context, String actionKey) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            SharedPreferences prefsIDs = context.getSharedPreferences(SHORTCUTS_IDS_PREF_NAME, Context.MODE_PRIVATE);
            if (actionKey.equals(SHORTCUT_FOURTH_ACTION)) {
                return 0;
            }
            ShortcutInfo shortcutInfo;
            if (actionKey.equals(SHORTCUT_THIRD_ACTION)) {
                String associatedShortcutIdForFourthAction = prefsIDs.getString(SHORTCUT_FOURTH_ACTION, null);
                shortcutInfo = associatedShortcutIdForFourthAction == null ? null : getAppShortcutInfo(context, associatedShortcutIdForFourthAction);
                // Example: if the fourth slot's shortcut has rank 0, the third slot gets 1; if the
                // fourth has no live shortcut, the third gets 0.
                return shortcutInfo == null ? 0 : (shortcutInfo.getRank() + 1);
            } else if (actionKey.equals(SHORTCUT_SECOND_ACTION)) {
                String associatedShortcutIdForThirdAction = prefsIDs.getString(SHORTCUT_THIRD_ACTION, null);
                shortcutInfo = associatedShortcutIdForThirdAction == null ? null : getAppShortcutInfo(context, associatedShortcutIdForThirdAction);
                // When the third slot has no live shortcut, the search skips to the fourth. With
                // the fourth at rank 0, the second slot then gets 1.
                if (shortcutInfo == null) {
                    String associatedShortcutIdForFourthAction = prefsIDs.getString(SHORTCUT_FOURTH_ACTION, null);
                    shortcutInfo = associatedShortcutIdForFourthAction == null ? null : getAppShortcutInfo(context, associatedShortcutIdForFourthAction);
                    return shortcutInfo == null ? 0 : (shortcutInfo.getRank() + 1);
                }
                return shortcutInfo.getRank() + 1;
            } else if (actionKey.equals(SHORTCUT_FIRST_ACTION)) {
                String associatedShortcutIdForSecondAction = prefsIDs.getString(SHORTCUT_SECOND_ACTION, null);
                shortcutInfo = associatedShortcutIdForSecondAction == null ? null : getAppShortcutInfo(context, associatedShortcutIdForSecondAction);
                if (shortcutInfo == null) {
                    String associatedShortcutIdForThirdAction = prefsIDs.getString(SHORTCUT_THIRD_ACTION, null);
                    shortcutInfo = associatedShortcutIdForThirdAction == null ? null : getAppShortcutInfo(context, associatedShortcutIdForThirdAction);
                    if (shortcutInfo == null) {
                        String associatedShortcutIdForFourthAction = prefsIDs.getString(SHORTCUT_FOURTH_ACTION, null);
                        shortcutInfo = associatedShortcutIdForFourthAction == null ? null : getAppShortcutInfo(context, associatedShortcutIdForFourthAction);
                        return shortcutInfo == null ? 0 : (shortcutInfo.getRank() + 1);
                    }
                    return shortcutInfo.getRank() + 1;
                }
                return shortcutInfo.getRank() + 1;
            }
        }
        return 0;
    }

    /**
     * Builds and publishes one dynamic shortcut with an icon rendered from a font glyph. It
     * returns false when the launcher has no room, when the API level is too low, or when the
     * framework throws IllegalArgumentException or IllegalStateException; otherwise it returns the
     * result of addDynamicShortcuts.
     */
    private static boolean addOrUpdateAppShortcutsToAppLauncher(Context context, String shortcutID, Intent intent, String defaultIconUnicode, ZCEnvironment environment, int bgColor, String shortLabelMessage, String longLabelMessage, String disabledMessage, String customIconClassName, int rank) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                // Checked before building anything, since adding past the per-activity limit would
                // fail anyway; callers remove the slot's old shortcut first so replacing does not
                // hit this.
                if (shortcutManager.getDynamicShortcuts().size() >= shortcutManager.getMaxShortcutCountPerActivity()) {
                    // Max shortcuts already displayed
                    return false;
                }
                Icon componentIconInstance = null;
                Bitmap iconBitmap;
                // With no icon class name, the given glyph is drawn with the developer-defined
                // icon typeface; an empty glyph leaves the shortcut without an icon.
                if (customIconClassName == null || customIconClassName.length() <= 0) {
                    iconBitmap = null;
                    if (defaultIconUnicode != null && defaultIconUnicode.length() > 0) {
                        iconBitmap = getBitmapForComponentFromFontIcon(context, defaultIconUnicode, environment, bgColor, true);
                    }
                } else {
                    // An icon class name is looked up as a string resource named "zc_li_solid_"
                    // plus that name. An identifier of 0 means no such resource, and the passed
                    // glyph is kept.
                    int identifier = context.getResources().getIdentifier("zc_li_solid_" + customIconClassName, "string", context.getPackageName());

                    if (identifier != 0) {
                        try {
                            defaultIconUnicode = context.getResources().getString(identifier);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Either way this branch renders with the solid TTF font (the false argument),
                    // even when the resource lookup failed and the default glyph is used.
                    iconBitmap = getBitmapForComponentFromFontIcon(context, defaultIconUnicode, environment, bgColor, false);
                }
                if (iconBitmap != null) {
                    // From API 26 the bitmap is wrapped as an adaptive icon, which matches the
                    // 108dp canvas getBitmapForComponentFromFontIcon draws on those versions.
                    componentIconInstance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Icon.createWithAdaptiveBitmap(iconBitmap) : Icon.createWithBitmap(iconBitmap);
                }

                // A null bitmap (for example after an OutOfMemoryError while rendering) still
                // yields a shortcut, just built without setIcon.
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcutID).setShortLabel(shortLabelMessage).setLongLabel(longLabelMessage).setRank(rank).setIntent(intent);
                ShortcutInfo newShortCut = componentIconInstance != null ? builder.setIcon(componentIconInstance).build() : builder.build();

                return shortcutManager.addDynamicShortcuts(Collections.singletonList(newShortCut));
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Resets everything this class manages: dynamic shortcuts are removed, and pinned ones are
     * disabled since the app cannot unpin them. Both preference files and all shortcut rows in the
     * DB are then cleared.
     */
    public static void removeAllShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager manager = context.getSystemService(ShortcutManager.class);
                // Call to remove all dynamicShortcuts
                manager.removeAllDynamicShortcuts();
                // List of all the current pinned shortcuts
                List<ShortcutInfo> pinnedShortcuts = manager.getPinnedShortcuts();
                // disableShortcuts takes IDs, so the pinned ShortcutInfo list is reduced to its
                // IDs first.
                List<String> pinnedIDSList = new ArrayList<>();
                for (int i = 0; i < pinnedShortcuts.size(); i++) {
                    pinnedIDSList.add((pinnedShortcuts.get(i)).getId());
                }
                // Disable all pinned shortcuts
                manager.disableShortcuts(pinnedIDSList);
                SharedPreferences prefs = context.getSharedPreferences(SHORTCUTS_MAPPING_PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences prefsIDs = context.getSharedPreferences(SHORTCUTS_IDS_PREF_NAME, Context.MODE_PRIVATE);
                // Clearing the preferences leaves every slot unset, so the next
                // initializeAppShortcuts restores the defaults.
                prefsIDs.edit().clear().apply();
                prefs.edit().clear().apply();
                ZOHOCreator.INSTANCE.getRecordDBHelper().removeAppShorcutIds();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the dynamic shortcut with this ID by linear scan, or null. A shortcut that exists
     * only as a pinned copy is not found, which callers treat as "slot has no live shortcut".
     */
    private static ShortcutInfo getAppShortcutInfo(Context context, String shortcutID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (context != null) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                List<ShortcutInfo> dynamicShortUtilList = shortcutManager.getDynamicShortcuts();
                for (int i = 0; i < dynamicShortUtilList.size(); i++) {
                    ShortcutInfo shortcutInfo = dynamicShortUtilList.get(i);
                    if (shortcutInfo.getId().equals(shortcutID)) {
                        return shortcutInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Renders a glyph as white text on a rounded rectangle of bgColor and returns the bitmap,
     * overlaying an environment badge for development and stage; returns null on OutOfMemoryError.
     */
    private static Bitmap getBitmapForComponentFromFontIcon(Context context, String latestIconFontUnicode, ZCEnvironment environment, int bgColor, boolean fromDeveloperDefinedFontIcons) {
        try {
            float ratio = context.getResources().getDisplayMetrics().density;
            ZCCustomTextView componentIconView = (ZCCustomTextView) LayoutInflater.from(context).inflate(R.layout.app_shortcut_icon_layout, null, false);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // Corner radius is 10dp converted to pixels; at density 2.0 that is 20px.
            gradientDrawable.setCornerRadius(10 * ratio);
            gradientDrawable.setColor(bgColor);
            // true selects the developer-defined icon typeface for default glyphs; false selects
            // the solid TTF used for class-named icons.
            if (fromDeveloperDefinedFontIcons) {
                componentIconView.setTypeface(TypefaceManager.getInstance().getFontIconTypeface(context));
            } else {
                componentIconView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf"));
            }
            componentIconView.setTextColor(Color.WHITE);
            componentIconView.setBackground(gradientDrawable);
            componentIconView.setText(latestIconFontUnicode);
            // From API 26 the canvas is 108dp to fit the adaptive icon size, for example 216px at
            // density 2.0, with 30dp text.
            int iconSize = (int) (108 * ratio);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                componentIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            } else {
                // Below API 26 the icon is a plain 48dp bitmap (96px at density 2.0) with 22dp
                // text.
                iconSize = (int) (48 * ratio);
                componentIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            }
            Drawable environmentDrawable = null;
            // Production and any other environment get no badge, so only the development and stage
            // shortcuts are visibly marked.
            if (environment == ZCEnvironment.DEVELOPMENT) {
                environmentDrawable = ContextCompat.getDrawable(context, R.drawable.ic_app_shortcuts_icon_label_for_dev_environment);
            } else if (environment == ZCEnvironment.STAGE) {
                environmentDrawable = ContextCompat.getDrawable(context, R.drawable.ic_app_shortcuts_icon_label_for_stage_environment);
            }
            // The inflated view is never attached to a window, so it must be measured and laid out
            // by hand at the exact icon size before draw renders anything.
            componentIconView.measure(View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY));
            componentIconView.layout(0, 0, componentIconView.getMeasuredWidth(), componentIconView.getMeasuredHeight());
            // The bitmap is cleared to transparent before drawing, so only the rounded background
            // and the badge are visible.
            Bitmap f = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_4444);
            f.eraseColor(Color.TRANSPARENT);
            Canvas c = new Canvas(f);
            componentIconView.draw(c);
            if (environmentDrawable != null) {
                environmentDrawable.setBounds(0, 0, iconSize, iconSize);
                environmentDrawable.draw(c);
            }
            return f;
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
        return null;
    }

    /**
     * Re-syncs every slot whose choice is a recently accessed position with the current
     * recent-visits list; slots bound to other choices are left alone.
     */
    public static void reInitializeRecentlyVisitedAppShortcuts(Context context) {
        if (isNougatAppShortcutFeaturesEnabled()) {
            // The list is read once and shared by all four slots. They run from fourth to first
            // because getRankForActionKey bases each slot's rank on the later slots, whose new
            // shortcuts must already be published.
            List<AccessedComponents> accessedComponentsList = MobileUtil.getRecentlyVisited(context);
            // Update each recently visited app shortcut if its component has changed.
            changeRecentlyVisitedAppShortcutIfRequired(context, SHORTCUT_FOURTH_ACTION, accessedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(context, SHORTCUT_THIRD_ACTION, accessedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(context, SHORTCUT_SECOND_ACTION, accessedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(context, SHORTCUT_FIRST_ACTION, accessedComponentsList);
        }
    }

    /**
     * Replaces one slot's shortcut when the component now at its recent position differs from the
     * one recorded in the DB, or clears it when that position is empty.
     */
    private static void changeRecentlyVisitedAppShortcutIfRequired(Context context, String actionKey, List<AccessedComponents> accessedComponentsList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            SharedPreferences prefs = context.getSharedPreferences(SHORTCUTS_MAPPING_PREF_NAME, Context.MODE_PRIVATE);
            String userChoiceValue = prefs.getString(actionKey, null);
            // Only choices containing "RECENTLY_ACCESSED_COMPONENT" are handled here; any other
            // choice is kept as the user set it.
            if (userChoiceValue != null && userChoiceValue.contains("RECENTLY_ACCESSED_COMPONENT")) {
                SharedPreferences prefsIDs = context.getSharedPreferences(SHORTCUTS_IDS_PREF_NAME, Context.MODE_PRIVATE);
                String associatedShortcutID = prefsIDs.getString(actionKey, null);
                ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
                int position;
                // The suffix selects a zero-based index into the recent list:
                // "RECENTLY_ACCESSED_COMPONENT_3" reads position 2. An unknown suffix gives -1, so
                // no component is taken.
                if (userChoiceValue.equals("RECENTLY_ACCESSED_COMPONENT_1")) {
                    position = 0;
                } else if (userChoiceValue.equals("RECENTLY_ACCESSED_COMPONENT_2")) {
                    position = 1;
                } else if (userChoiceValue.equals("RECENTLY_ACCESSED_COMPONENT_3")) {
                    position = 2;
                } else if (userChoiceValue.equals("RECENTLY_ACCESSED_COMPONENT_4")) {
                    position = 3;
                } else {
                    position = -1;
                }

                AccessedComponents accessedComponent = null;
                ZCComponent mobileDetailedAccessedComponent = null;
                // When the list is shorter than the position (for example two entries for position
                // 2), both values stay null, and the call at the end clears the slot's shortcut.
                if (accessedComponentsList != null && position >= 0 && position < accessedComponentsList.size()) {
                    accessedComponent = accessedComponentsList.get(position);
                    // The recent entry is turned into a full ZCComponent: its environment is
                    // copied onto the app, and the entry fills in component-specific properties
                    // before an icon or URL is derived from it.
                    mobileDetailedAccessedComponent = new ZCComponent(accessedComponent.getAppOwner(), accessedComponent.getAppLinkName(), accessedComponent.getComponentType(), accessedComponent.getComponentName(), accessedComponent.getComponentLinkName(), -1);
                    mobileDetailedAccessedComponent.getZCApp().setCurrentEnvironment(accessedComponent.getCurrentEnvironment());
                    accessedComponent.setComponentSpecificPropertiesInZCComponent(mobileDetailedAccessedComponent);
                }

                // The comparison needs both a published shortcut and a recent entry. When either
                // is missing it falls through to addAppShortcutsToAppLauncher, which publishes a
                // new shortcut or clears the slot.
                if (associatedShortcutID != null && accessedComponent != null) {
                    ZCRecordsDBHelper.ShortcutTableInfo shortCutInfoFromDB = recordsDBHelper.getAppShortcutInfo(associatedShortcutID);
                    if (shortCutInfoFromDB != null) {
                        // Equality is judged by owner, app link name, component link name and
                        // environment; a change in any of them republishes the shortcut.
                        if (accessedComponent.getAppOwner().equals(shortCutInfoFromDB.getAppOwner()) &&
                                accessedComponent.getAppLinkName().equals(shortCutInfoFromDB.getAppLinkName()) &&
                                accessedComponent.getComponentLinkName().equals(shortCutInfoFromDB.getCompLinkName()) &&
                                accessedComponent.getCurrentEnvironment().equals(shortCutInfoFromDB.getEnvironment())) {
                            // Not to update app shortcut if both saved app shortcut and recently visited component is same
                            return;
                        }
                    }
                }
                // The slot keeps its recent-position choice as the stored value, so later
                // refreshes keep following that position.
                addAppShortcutsToAppLauncher(context, actionKey, userChoiceValue, mobileDetailedAccessedComponent);
            }
        }
    }

    /**
     * Asks the launcher to pin a shortcut that deep links to a whole application, built from the
     * server domain, owner and app link name.
     */
    public static void pinApplicationToLauncher(Context context, ZCApplication zcApplication, Bitmap appIconBitmap, View snackbarHolderView) {
        // The link is the private scheme, then the server domain, "/", owner, "/" and app link
        // name.
        String urlToOpen = context.getString(R.string.deeplinking_private_url_scheme) + ZOHOCreator.getCreatorServerDomain() + "/" + zcApplication.getAppOwner() + "/" + zcApplication.getAppLinkName();
        // The ID is fixed per application (owner + "_" + link name), so pinning the same app again
        // is detected as a duplicate instead of creating a second shortcut.
        String id = zcApplication.getAppOwner() + "_" + zcApplication.getAppLinkName();
        constructIntentAndPinItToShortcut(context, urlToOpen, id, appIconBitmap, zcApplication.getAppName(), zcApplication.getAppName(), snackbarHolderView);
    }

    /**
     * Builds the same fresh-task view intent used for dynamic shortcuts, pointing at urlToOpen,
     * and hands it to the pin request.
     */
    private static void constructIntentAndPinItToShortcut(Context context, String urlToOpen, String id, Bitmap icon, String shortLabel, String longLabel, View snackbarHolderView) {
        Intent intent_for_shortcut = new Intent();
        intent_for_shortcut.setPackage(context.getPackageName());
        intent_for_shortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent_for_shortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent_for_shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_for_shortcut.setAction(Intent.ACTION_VIEW);
        // This extra marks a pinned application launch, distinct from the "Is_App_Shortcut_Intent"
        // extra on dynamic shortcuts.
        intent_for_shortcut.putExtra("Is_Pinned_Shortcut_Intent", true);
        intent_for_shortcut.setData(Uri.parse(urlToOpen));
        pinIntentToShortCut(context, id, intent_for_shortcut, icon, shortLabel, longLabel, snackbarHolderView);
    }

    /**
     * Requests a pin only when the launcher supports it and, on API 25 and up, no pinned shortcut
     * with this ID exists yet; a duplicate only shows a snackbar.
     */
    private static void pinIntentToShortCut(Context context, String id, Intent intent_for_shortcut, Bitmap icon, String shortLabel, String longLabel, View snackbarHolderView) {
        // When pinning is not supported nothing happens and the user gets no message.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                List<ShortcutInfo> pinnedShortcutList = shortcutManager.getPinnedShortcuts();
                Iterator<ShortcutInfo> iterator = pinnedShortcutList.iterator();
                while (iterator.hasNext()) {
                    ShortcutInfo shortcutInfo = iterator.next();
                    // A match means this application is already pinned; the snackbar names it
                    // using shortLabel and the method returns without a new request.
                    if (shortcutInfo.getId().equals(id)) {
                        Snackbar.make(snackbarHolderView, context.getResources().getString(R.string.creatordashboard_message_shortcutalreadyaddedforapp, shortLabel), Snackbar.LENGTH_LONG).show();

                        return;
                    }
                }
            }
            // The caller's bitmap is always used as an adaptive icon, regardless of API level.
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, id).setShortLabel(shortLabel).setLongLabel(longLabel).setIcon(IconCompat.createWithAdaptiveBitmap(icon)).setIntent(intent_for_shortcut).build();
            // The null callback means the app gets no notice of whether the user accepted the pin;
            // the launcher shows its own confirmation.
            ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null);
        }
    }


}
