/*
 * Holds one application's data as a mutable bean that callers fill through setters, and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * in lockstep: they walk the fields in one fixed order, with enums as ordinals, a -1 long for a
 * missing creation time, and presence bytes before the optional theme config and translation,
 * which paired private helpers write and read. Equality uses owner, link name and current
 * environment, while the hash uses only the first two. The require methods and isCachingAllowed
 * derive values from several fields, falling back to preset colours or to the demo-user state.
 */
package com.zoho.creator.framework.model;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An application of the user, with what the application list and its section list tell about
 * it. appCategory is 1 for the user's own applications and 2 for shared ones.
 * <p>
 * Two applications are equal when owner, link name and current environment are.
 */
public class ZCApplication implements Parcelable {

    private String appOwner;
    private String appName;
    private String appLinkName;
    private boolean isDummyApp;
    /**
     * Travels through a parcel as its millisecond value, with -1 standing for null.
     */
    private Date createdTime;
    private String appLinkNameWithEnvironment;
    private String workspaceId;
    private String appSharedGroupName;
    /**
     * Starts as "-1" for an application built by the five-argument constructor until
     * setApplicationID is called; the parcel writes whatever is held, null included.
     */
    private String applicationID = "-1";
    /**
     * Left at 0 by the five-argument constructor until a setter stores 1 or 2; the parcel keeps
     * the number as is.
     */
    private int appCategory;
    private boolean isAppOwner;
    private String createdBy;
    private String createdWorkspaceName;
    private String dateFormat;
    private String timeZone;
    private boolean isSandboxApp;
    private String productionAppLinkName;
    private String productionApplicationId;
    /**
     * Never null after construction or setListOfEnvironments, which swaps null for an empty list,
     * so isEnvironmentAvailable and writeToParcel can read it directly.
     */
    private List<ZCEnvironment> listOfEnvironments = new ArrayList<>();
    /**
     * Both environment setters turn null into PRODUCTION, keeping these two fields non-null for
     * the ordinal calls in writeToParcel.
     */
    private ZCEnvironment defaultEnvironment = ZCEnvironment.PRODUCTION;
    private ZCEnvironment currentEnvironment = ZCEnvironment.PRODUCTION;
    private int appIconType;
    private String appIconText;
    private int logoPreference;
    private String appIconBgColor;
    private String appIconForegroundColor;
    /**
     * Starts at preset 1, the same theme PresetThemeColors falls back to for numbers outside 1..9.
     */
    private int themeColor = 1;
    private ZCAppThemeConfig themeConfig;
    private ZCTranslation translation;
    /**
     * Defaults to layout 1 until a setter stores the value from the section list.
     */
    private int sectionListLayoutType = 1;
    private boolean isOfflineSupported;
    /**
     * Only one half of the caching rule; isCachingAllowed also checks the current demo user.
     */
    private boolean cachingAllowed = true;
    private boolean isAdmin;
    private String installationTaskId;
    private ZCDemoUser currentDemoUser;
    /**
     * Neither this map nor offlineComponentList is written to a parcel, so an instance rebuilt
     * from one starts with an empty map and a null list.
     */
    private Map<ZCEnvironment, List<ZCDemoUser>> envdemoUsersListMap = new HashMap<>();
    private List<ZCComponent> offlineComponentList;

    /**
     * @param isDummyApp true for a placeholder application that stands for no real one
     */
    public ZCApplication(String appOwner, String appName, String appLinkName, boolean isDummyApp, Date createdTime) {
        // Only the five given fields are set here; all others keep their declared defaults, such
        // as PRODUCTION for both environments, an empty environment list and caching allowed.
        this.appOwner = appOwner;
        this.appName = appName;
        this.appLinkName = appLinkName;
        this.isDummyApp = isDummyApp;
        this.createdTime = createdTime;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them;
     * reading one value out of place shifts every later read and misreads the fields after it.
     */
    public ZCApplication(Parcel in) {
        appOwner = in.readString();
        appName = in.readString();
        appLinkName = in.readString();
        isDummyApp = in.readByte() != 0;
        // -1 is the marker writeToParcel uses for a null creation time, so it maps back to null
        // here.
        long created = in.readLong();
        createdTime = created == -1L ? null : new Date(created);
        appLinkNameWithEnvironment = in.readString();
        workspaceId = in.readString();
        appSharedGroupName = in.readString();
        applicationID = in.readString();
        appCategory = in.readInt();
        isAppOwner = in.readByte() != 0;
        createdBy = in.readString();
        createdWorkspaceName = in.readString();
        dateFormat = in.readString();
        timeZone = in.readString();
        isSandboxApp = in.readByte() != 0;
        productionAppLinkName = in.readString();
        productionApplicationId = in.readString();
        // The environment count comes first, then one ordinal per environment, each mapped back
        // through values(); the constant order of ZCEnvironment therefore has to be the same for
        // writer and reader.
        int environmentCount = in.readInt();
        for (int i = 0; i < environmentCount; i++) {
            listOfEnvironments.add(ZCEnvironment.values()[in.readInt()]);
        }
        defaultEnvironment = ZCEnvironment.values()[in.readInt()];
        currentEnvironment = ZCEnvironment.values()[in.readInt()];
        appIconType = in.readInt();
        appIconText = in.readString();
        logoPreference = in.readInt();
        appIconBgColor = in.readString();
        appIconForegroundColor = in.readString();
        themeColor = in.readInt();
        // Each helper reads its own presence bytes before any content, matching what
        // writeThemeConfig and writeTranslation put down.
        themeConfig = readThemeConfig(in);
        translation = readTranslation(in);
        sectionListLayoutType = in.readInt();
        isOfflineSupported = in.readByte() != 0;
        cachingAllowed = in.readByte() != 0;
        isAdmin = in.readByte() != 0;
        installationTaskId = in.readString();
        // The class loader lets the parcel create the ZCDemoUser; a null demo user written by
        // writeParcelable comes back as null.
        currentDemoUser = in.readParcelable(ZCDemoUser.class.getClassLoader());
    }

    /**
     * Writes every parcelled field in one fixed order; adding a field means adding its write here
     * and its read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appOwner);
        dest.writeString(appName);
        dest.writeString(appLinkName);
        dest.writeByte((byte) (isDummyApp ? 1 : 0));
        // Uses -1 for a null time, since writeLong has no null form.
        dest.writeLong(createdTime == null ? -1L : createdTime.getTime());
        dest.writeString(appLinkNameWithEnvironment);
        dest.writeString(workspaceId);
        dest.writeString(appSharedGroupName);
        dest.writeString(applicationID);
        dest.writeInt(appCategory);
        dest.writeByte((byte) (isAppOwner ? 1 : 0));
        dest.writeString(createdBy);
        dest.writeString(createdWorkspaceName);
        dest.writeString(dateFormat);
        dest.writeString(timeZone);
        dest.writeByte((byte) (isSandboxApp ? 1 : 0));
        dest.writeString(productionAppLinkName);
        dest.writeString(productionApplicationId);
        // Writes the size first so the reader knows how many ordinals follow; an empty list writes
        // just 0.
        dest.writeInt(listOfEnvironments.size());
        for (ZCEnvironment environment : listOfEnvironments) {
            dest.writeInt(environment.ordinal());
        }
        // The ordinal calls rely on the setters never leaving these environments null.
        dest.writeInt(defaultEnvironment.ordinal());
        dest.writeInt(currentEnvironment.ordinal());
        dest.writeInt(appIconType);
        dest.writeString(appIconText);
        dest.writeInt(logoPreference);
        dest.writeString(appIconBgColor);
        dest.writeString(appIconForegroundColor);
        dest.writeInt(themeColor);
        writeThemeConfig(dest, themeConfig);
        writeTranslation(dest, translation);
        dest.writeInt(sectionListLayoutType);
        dest.writeByte((byte) (isOfflineSupported ? 1 : 0));
        dest.writeByte((byte) (cachingAllowed ? 1 : 0));
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(installationTaskId);
        // writeParcelable records null itself, so no presence byte is written here, unlike for the
        // theme and translation.
        dest.writeParcelable(currentDemoUser, flags);
    }

    /**
     * Writes a presence byte for each of the two optional parts, then that part's values; a null
     * config writes two zero bytes and nothing else.
     */
    private static void writeThemeConfig(Parcel dest, ZCAppThemeConfig config) {
        ZCAppUiModeConfig uiModeConfig = config == null ? null : config.getUiModeConfig();
        ZCFontConfig fontConfig = config == null ? null : config.getFontConfig();
        dest.writeByte((byte) (uiModeConfig != null ? 1 : 0));
        if (uiModeConfig != null) {
            // Order is light colour, light text colour, dark colour, dark text colour, then the
            // preferred mode's ordinal, which readThemeConfig consumes in the same order.
            dest.writeInt(uiModeConfig.getLightTheme().getThemeColorCode());
            dest.writeInt(uiModeConfig.getLightTheme().getTextColorOnTheme());
            dest.writeInt(uiModeConfig.getDarkTheme().getThemeColorCode());
            dest.writeInt(uiModeConfig.getDarkTheme().getTextColorOnTheme());
            dest.writeInt(uiModeConfig.getPrefTheme().ordinal());
        }
        dest.writeByte((byte) (fontConfig != null ? 1 : 0));
        if (fontConfig != null) {
            // Font name, then version, then the custom flag as a byte, the order readThemeConfig
            // expects.
            dest.writeString(fontConfig.getFontName());
            dest.writeString(fontConfig.getFontVersion());
            dest.writeByte((byte) (fontConfig.isCustomFont() ? 1 : 0));
        }
    }

    /**
     * Reads the two presence bytes written by writeThemeConfig; when both are 0 it returns null,
     * so a config whose two parts were both null comes back as null rather than as an empty
     * config.
     */
    private static ZCAppThemeConfig readThemeConfig(Parcel in) {
        ZCAppUiModeConfig uiModeConfig = null;
        ZCFontConfig fontConfig = null;
        if (in.readByte() != 0) {
            // Java evaluates arguments left to right, so the first int read is the theme colour
            // and the second the text colour, matching the write order.
            ZCAppTheme lightTheme = new ZCAppTheme(in.readInt(), in.readInt());
            ZCAppTheme darkTheme = new ZCAppTheme(in.readInt(), in.readInt());
            // The preferred mode ordinal indexes ThemeOptions.values(), so the constant order must
            // be the same on both sides.
            uiModeConfig = new ZCAppUiModeConfig(lightTheme, darkTheme, ThemeOptions.values()[in.readInt()]);
        }
        if (in.readByte() != 0) {
            // Left-to-right argument evaluation reads name, version and custom flag in their
            // written order.
            fontConfig = new ZCFontConfig(in.readString(), in.readString(), in.readByte() != 0);
        }
        return uiModeConfig == null && fontConfig == null ? null : new ZCAppThemeConfig(uiModeConfig, fontConfig);
    }

    /**
     * Writes a presence byte, then type, default language and language count, and for each
     * language its text, RTL flag and web flag.
     */
    private static void writeTranslation(Parcel dest, ZCTranslation translation) {
        dest.writeByte((byte) (translation != null ? 1 : 0));
        if (translation != null) {
            dest.writeString(translation.getTranslationType());
            dest.writeString(translation.getDefaultLanguage());
            dest.writeInt(translation.getLanguagesList().size());
            for (ZCTranslation.LanguageConfiguration language : translation.getLanguagesList()) {
                dest.writeString(language.getLanguageText());
                dest.writeByte((byte) (language.isRTL() ? 1 : 0));
                dest.writeByte((byte) (language.isEnabledForWeb() ? 1 : 0));
            }
        }
    }

    private static ZCTranslation readTranslation(Parcel in) {
        // A zero presence byte means no translation and nothing more to read.
        if (in.readByte() == 0) {
            return null;
        }
        // Type and default language are read into locals first because the constructor takes the
        // languages list before the default language, while the parcel holds the default language
        // before the list.
        String type = in.readString();
        String defaultLanguage = in.readString();
        int count = in.readInt();
        // The count sizes the list up front; a count of 0 gives an empty language list.
        List<ZCTranslation.LanguageConfiguration> languages = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Arguments evaluate left to right: text, then RTL flag, then web flag, as written.
            languages.add(new ZCTranslation.LanguageConfiguration(in.readString(), in.readByte() != 0, in.readByte() != 0));
        }
        return new ZCTranslation(type, languages, defaultLanguage);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances, one at a time
     * or as arrays, from a parcel.
     */
    public static final Creator<ZCApplication> CREATOR = new Creator<ZCApplication>() {
        @Override
        public ZCApplication createFromParcel(Parcel in) {
            return new ZCApplication(in);
        }

        @Override
        public ZCApplication[] newArray(int size) {
            return new ZCApplication[size];
        }
    };

    /**
     * Two instances with the same owner and link name but different current environments are not
     * equal; a null owner or link name matches only null.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ZCApplication)) {
            return false;
        }
        ZCApplication app = (ZCApplication) other;
        return equalStrings(appOwner, app.appOwner) && equalStrings(appLinkName, app.appLinkName)
                && currentEnvironment == app.currentEnvironment;
    }

    /**
     * Leaves out the environment so equal instances always share a hash; instances differing only
     * in environment share one too but stay unequal. Null owner and null link name together give
     * 0.
     */
    @Override
    public int hashCode() {
        return 31 * (appOwner == null ? 0 : appOwner.hashCode()) + (appLinkName == null ? 0 : appLinkName.hashCode());
    }

    /**
     * Null-tolerant comparison: two nulls are equal, while null and a string are not.
     */
    private static boolean equalStrings(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /** The workspace (owner) the application belongs to. */
    public String getAppOwner() {
        return appOwner;
    }

    public void setAppOwner(String appOwner) {
        this.appOwner = appOwner;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }

    public boolean isDummyApp() {
        return isDummyApp;
    }

    /** When the application was created, or null when unknown. */
    public Date getCreatedTime() {
        return createdTime;
    }

    /** The link name of the application in its environment; the link name when none is set. */
    public String getAppLinkNameWithEnvironment() {
        // Example: with appLinkNameWithEnvironment never set, an application with link name
        // "sales" returns "sales"; an empty string set here is returned as is, since only null
        // falls back.
        return appLinkNameWithEnvironment != null ? appLinkNameWithEnvironment : appLinkName;
    }

    public void setAppLinkNameWithEnvironment(String appLinkNameWithEnvironment) {
        this.appLinkNameWithEnvironment = appLinkNameWithEnvironment;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    /** The group the application is shared through, or null. */
    public String getAppSharedGroupName() {
        return appSharedGroupName;
    }

    public void setAppSharedGroupName(String appSharedGroupName) {
        this.appSharedGroupName = appSharedGroupName;
    }

    /** The application id, or "-1" when unknown. */
    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public int getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(int appCategory) {
        this.appCategory = appCategory;
    }

    public boolean isAppOwner() {
        return isAppOwner;
    }

    /**
     * Overloads the String setAppOwner; this one sets only the ownership flag read by isAppOwner
     * and leaves the owner name alone.
     */
    public void setAppOwner(boolean appOwner) {
        isAppOwner = appOwner;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedWorkspaceName() {
        return createdWorkspaceName;
    }

    public void setCreatedWorkspaceName(String createdWorkspaceName) {
        this.createdWorkspaceName = createdWorkspaceName;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isSandboxApp() {
        return isSandboxApp;
    }

    public void setSandboxApp(boolean sandboxApp) {
        isSandboxApp = sandboxApp;
    }

    /** For a sandbox application, the link name of its production application. */
    public String getProductionAppLinkName() {
        return productionAppLinkName;
    }

    public void setProductionAppLinkName(String productionAppLinkName) {
        this.productionAppLinkName = productionAppLinkName;
    }

    public String getProductionApplicationId() {
        return productionApplicationId;
    }

    public void setProductionApplicationId(String productionApplicationId) {
        this.productionApplicationId = productionApplicationId;
    }

    /** The environments the application is published in. */
    public List<ZCEnvironment> getListOfEnvironments() {
        return listOfEnvironments;
    }

    public void setListOfEnvironments(List<ZCEnvironment> listOfEnvironments) {
        // Null becomes an empty list, so the list is never null for isEnvironmentAvailable or the
        // parcel writer.
        this.listOfEnvironments = listOfEnvironments == null ? new ArrayList<ZCEnvironment>() : listOfEnvironments;
    }

    /**
     * Checks membership in the list only; the default and current environments are not consulted.
     */
    public boolean isEnvironmentAvailable(ZCEnvironment environment) {
        return listOfEnvironments.contains(environment);
    }

    public ZCEnvironment getDefaultEnvironment() {
        return defaultEnvironment;
    }

    public void setDefaultEnvironment(ZCEnvironment defaultEnvironment) {
        // Null falls back to PRODUCTION, the same rule setCurrentEnvironment follows.
        this.defaultEnvironment = defaultEnvironment == null ? ZCEnvironment.PRODUCTION : defaultEnvironment;
    }

    /** The environment the user works in; PRODUCTION unless changed. */
    public ZCEnvironment getCurrentEnvironment() {
        return currentEnvironment;
    }

    public void setCurrentEnvironment(ZCEnvironment currentEnvironment) {
        // Changing this also changes equals results, since equality compares the current
        // environment.
        this.currentEnvironment = currentEnvironment == null ? ZCEnvironment.PRODUCTION : currentEnvironment;
    }

    /** 1 font icon, 2 image, 3 letters taken from the name. */
    public int getAppIconType() {
        return appIconType;
    }

    public void setAppIconType(int appIconType) {
        this.appIconType = appIconType;
    }

    public String getAppIconText() {
        return appIconText;
    }

    public void setAppIconText(String appIconText) {
        this.appIconText = appIconText;
    }

    /** 1 none, 2 application icon, 3 company logo; 0 when not set. */
    public int getLogoPreference() {
        return logoPreference;
    }

    public void setLogoPreference(int logoPreference) {
        this.logoPreference = logoPreference;
    }

    public String getAppIconBgColor() {
        return appIconBgColor;
    }

    public void setAppIconBgColor(String appIconBgColor) {
        this.appIconBgColor = appIconBgColor;
    }

    public String getAppIconForegroundColor() {
        return appIconForegroundColor;
    }

    public void setAppIconForegroundColor(String appIconForegroundColor) {
        this.appIconForegroundColor = appIconForegroundColor;
    }

    /** The icon background colour; without one, the colour of the theme for the context's mode. */
    public String requireAppIconBackgroundColor(Context context) {
        // An empty string counts as no colour, just like null.
        if (appIconBgColor != null && !appIconBgColor.isEmpty()) {
            return appIconBgColor;
        }
        // A null context counts as light mode; otherwise the night bits of the current uiMode
        // decide.
        boolean isDarkMode = context != null
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Example: themeColor 4 in dark mode gives the fourth dark preset; themeColor 10 or 11
        // lies outside 1..9 and gives preset 1's colour, not a bookings or custom colour.
        return PresetThemeColors.getColorCodeForTheme(themeColor, isDarkMode);
    }

    /** The icon foreground colour; white without one. */
    public String requireAppIconForegroundColor() {
        // An empty string counts as missing here as well.
        if (appIconForegroundColor != null && !appIconForegroundColor.isEmpty()) {
            return appIconForegroundColor;
        }
        return "#FFFFFF";
    }

    /** A preset colour 1..9, 10 for bookings, 11 for the custom colours of themeConfig. */
    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public ZCAppThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(ZCAppThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    public ZCTranslation getTranslation() {
        return translation;
    }

    public void setTranslation(ZCTranslation translation) {
        this.translation = translation;
    }

    /** The section list layout: 1, 3, 5, 6 or 100. */
    public int getSectionListLayoutType() {
        return sectionListLayoutType;
    }

    public void setSectionListLayoutType(int sectionListLayoutType) {
        this.sectionListLayoutType = sectionListLayoutType;
    }

    public boolean isOfflineSupported() {
        return isOfflineSupported;
    }

    public void setOfflineSupported(boolean offlineSupported) {
        isOfflineSupported = offlineSupported;
    }

    /**
     * Whether data of the application may be cached on the device: not while the application is
     * viewed as another (demo) user.
     */
    public boolean isCachingAllowed() {
        // Example: with cachingAllowed true and a demo user whose isCurrentUser is false, the
        // result is false; with no demo user the result is just cachingAllowed.
        return cachingAllowed && (currentDemoUser == null || currentDemoUser.isCurrentUser());
    }

    public void setCachingAllowed(boolean cachingAllowed) {
        this.cachingAllowed = cachingAllowed;
    }

    /** Whether the user is an administrator of the application. */
    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /** The task id while the application is being installed from the gallery, else null. */
    public String getInstallationTaskId() {
        return installationTaskId;
    }

    public void setInstallationTaskId(String installationTaskId) {
        this.installationTaskId = installationTaskId;
    }

    /** The user the application is viewed as, or null for the signed-in user. */
    public ZCDemoUser getCurrentDemoUser() {
        return currentDemoUser;
    }

    public void setCurrentDemoUser(ZCDemoUser currentDemoUser) {
        // Setting a demo user that is not the current user makes isCachingAllowed false without
        // touching cachingAllowed.
        this.currentDemoUser = currentDemoUser;
    }

    /** The demo users of each environment, as fetched. */
    public Map<ZCEnvironment, List<ZCDemoUser>> getEnvdemoUsersListMap() {
        return envdemoUsersListMap;
    }

    public void setEnvdemoUsersListMap(Map<ZCEnvironment, List<ZCDemoUser>> envdemoUsersListMap) {
        // Accepts null, which replaces the empty map set at construction.
        this.envdemoUsersListMap = envdemoUsersListMap;
    }

    /** The components waiting to be stored offline, or null. */
    public List<ZCComponent> getOfflineComponentList() {
        return offlineComponentList;
    }

    public void setOfflineComponentList(List<ZCComponent> offlineComponentList) {
        this.offlineComponentList = offlineComponentList;
    }
}
