/*
 * Represents one component of an application with its identity, display titles, icon, map
 * settings, offline-storage state and flags used while loading records, and carries it across an
 * Android Parcel. The application is reached through the public zCApp field. getAppOwner,
 * getAppLinkName and the default offline table name all read through it, so they need zCApp to be
 * set. writeToParcel and the Parcel constructor handle the same fields in the same order. A null
 * type is written as UNKNOWN and a null last-synced time as -1.
 */
package com.zoho.creator.framework.model.components;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;

import java.util.Date;

/**
 * A form, report or page of an application. Forms, reports and pages extend it.
 */
public class ZCComponent implements Parcelable {

    /**
     * The application. Public so that Kotlin code can also read it as {@code zCApp}; getZCApp()
     * gives it as {@code zcApp}.
     */
    public ZCApplication zCApp;
    /**
     * Null is allowed: isReportComponent and isPageComponent then give false, and the parcel
     * writes it as UNKNOWN.
     */
    private ZCComponentType type;
    private String componentName;
    private String componentLinkName;
    /**
     * Has only a getter, so it changes only through the constructors or a parcel.
     */
    private int sequenceNumber;
    private String queryString;
    /**
     * A newly built component carries "-1" here; a component read from a parcel keeps whatever
     * value was written.
     */
    private String componentID = "-1";
    private String addRecordTitle = "";
    private String editRecordTitle = "";
    private String defaultDate;
    private boolean isNotificationEnabled;
    private boolean isStateLessForm;
    private boolean isComponentHidden;
    private String iconUnicodeValue;
    private int iconType;
    private String iconClassName;
    private boolean isCustomLocation;
    /**
     * The radius is kept as text, "100" by default, and latitude and longitude stay 0 until set.
     */
    private String mapRadius = "100";
    private double latitude;
    private double longitude;
    private int distanceUnit = 1;
    /**
     * isStoredInOffline and shouldStoredInOffline are separate flags; each setter changes only its
     * own flag.
     */
    private boolean isStoredInOffline;
    private boolean shouldStoredInOffline;
    private String offlineFormLinkName;
    private String offlineStoredTableName;
    /**
     * 0 by default; getOfflineSetupType describes the value 1.
     */
    private int offlineSetupType;
    /**
     * Null until a sync time is set; in the parcel, null is written as -1.
     */
    private Date lastSyncedTime;
    /**
     * Callers set and clear this flag; nothing in this class resets it.
     */
    private boolean isFetchForLoadMore;
    private String formZCNextUrl;
    private boolean isInternalComponent;
    private String customTitle;
    private ZCHtmlTag zcHtmlTag;

    /**
     * @param sequenceNumber the component's position when known, else -1
     */
    public ZCComponent(ZCApplication zcApp, ZCComponentType type, String componentName, String componentLinkName, int sequenceNumber) {
        // Delegates with a null queryString.
        this(zcApp, type, componentName, componentLinkName, sequenceNumber, null);
    }

    /**
     * @param queryString the url parameters the component is opened with, e.g. "a=1&b=2", or null
     */
    public ZCComponent(ZCApplication zcApp, ZCComponentType type, String componentName, String componentLinkName, int sequenceNumber, String queryString) {
        this.zCApp = zcApp;
        this.type = type;
        this.componentName = componentName;
        this.componentLinkName = componentLinkName;
        this.sequenceNumber = sequenceNumber;
        // A null queryString is kept as null and written to the parcel that way.
        this.queryString = queryString;
    }

    /** For a component known only by owner and application link name. */
    public ZCComponent(String appOwner, String appLinkName, ZCComponentType type, String componentName, String componentLinkName, int sequenceNumber) {
        // Builds a ZCApplication from only the owner and link name, passing the link name in two
        // positions and false and null for the rest, then delegates to the five-argument
        // constructor.
        this(new ZCApplication(appOwner, appLinkName, appLinkName, false, null), type, componentName, componentLinkName, sequenceNumber);
    }

    /**
     * Must read exactly the sequence writeToParcel writes. One field out of place shifts every
     * later field onto the wrong value; for example, reading mapRadius before iconClassName would
     * swap the two.
     */
    protected ZCComponent(Parcel in) {
        zCApp = in.readParcelable(ZCApplication.class.getClassLoader());
        // The type travels as its enum name, and a null type has already been written as UNKNOWN.
        // valueOf throws IllegalArgumentException for a name with no matching constant.
        type = ZCComponentType.valueOf(in.readString());
        componentName = in.readString();
        componentLinkName = in.readString();
        sequenceNumber = in.readInt();
        queryString = in.readString();
        componentID = in.readString();
        addRecordTitle = in.readString();
        editRecordTitle = in.readString();
        defaultDate = in.readString();
        isNotificationEnabled = in.readByte() != 0;
        isStateLessForm = in.readByte() != 0;
        isComponentHidden = in.readByte() != 0;
        iconUnicodeValue = in.readString();
        iconType = in.readInt();
        iconClassName = in.readString();
        isCustomLocation = in.readByte() != 0;
        mapRadius = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distanceUnit = in.readInt();
        isStoredInOffline = in.readByte() != 0;
        shouldStoredInOffline = in.readByte() != 0;
        offlineFormLinkName = in.readString();
        offlineStoredTableName = in.readString();
        offlineSetupType = in.readInt();
        long syncedTime = in.readLong();
        // -1L is the marker writeToParcel uses for no time, so it maps back to null. Any other
        // value becomes a Date that many milliseconds after the epoch.
        lastSyncedTime = syncedTime == -1L ? null : new Date(syncedTime);
        isFetchForLoadMore = in.readByte() != 0;
        formZCNextUrl = in.readString();
        isInternalComponent = in.readByte() != 0;
        customTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The application goes first, as a nested Parcelable that the Parcel constructor reads
        // back with ZCApplication's class loader.
        dest.writeParcelable(zCApp, flags);
        // Writing UNKNOWN for a null type keeps the reader's valueOf from being handed null.
        dest.writeString(type == null ? ZCComponentType.UNKNOWN.name() : type.name());
        dest.writeString(componentName);
        dest.writeString(componentLinkName);
        dest.writeInt(sequenceNumber);
        dest.writeString(queryString);
        dest.writeString(componentID);
        dest.writeString(addRecordTitle);
        dest.writeString(editRecordTitle);
        dest.writeString(defaultDate);
        // Each boolean is one byte, 1 for true and 0 for false, and the reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (isNotificationEnabled ? 1 : 0));
        dest.writeByte((byte) (isStateLessForm ? 1 : 0));
        dest.writeByte((byte) (isComponentHidden ? 1 : 0));
        dest.writeString(iconUnicodeValue);
        dest.writeInt(iconType);
        dest.writeString(iconClassName);
        dest.writeByte((byte) (isCustomLocation ? 1 : 0));
        dest.writeString(mapRadius);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(distanceUnit);
        dest.writeByte((byte) (isStoredInOffline ? 1 : 0));
        dest.writeByte((byte) (shouldStoredInOffline ? 1 : 0));
        dest.writeString(offlineFormLinkName);
        dest.writeString(offlineStoredTableName);
        dest.writeInt(offlineSetupType);
        // getTime gives milliseconds since the epoch; null is written as -1L.
        dest.writeLong(lastSyncedTime == null ? -1L : lastSyncedTime.getTime());
        dest.writeByte((byte) (isFetchForLoadMore ? 1 : 0));
        dest.writeString(formZCNextUrl);
        dest.writeByte((byte) (isInternalComponent ? 1 : 0));
        // customTitle goes out as it is, so an empty string stays empty and getCustomTitle still
        // falls back to the name after the round trip.
        dest.writeString(customTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds components, and arrays of them, from parcels through this static field.
     */
    public static final Creator<ZCComponent> CREATOR = new Creator<ZCComponent>() {
        @Override
        public ZCComponent createFromParcel(Parcel in) {
            return new ZCComponent(in);
        }

        @Override
        public ZCComponent[] newArray(int size) {
            return new ZCComponent[size];
        }
    };

    public ZCApplication getZCApp() {
        return zCApp;
    }

    public void setZCApp(ZCApplication zcApp) {
        // Replaces the application that getAppOwner, getAppLinkName and the default offline table
        // name read from.
        this.zCApp = zcApp;
    }

    public String getAppOwner() {
        // Reads through zCApp, so it throws NullPointerException when no application is set.
        return zCApp.getAppOwner();
    }

    public String getAppLinkName() {
        // Also reads through zCApp and needs it to be set.
        return zCApp.getAppLinkName();
    }

    public ZCComponentType getType() {
        return type;
    }

    public void setType(ZCComponentType type) {
        this.type = type;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }

    public void setComponentLinkName(String componentLinkName) {
        this.componentLinkName = componentLinkName;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /** The component id, or "-1" when unknown. */
    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String componentID) {
        this.componentID = componentID;
    }

    public String getAddRecordTitle() {
        return addRecordTitle;
    }

    public void setAddRecordTitle(String addRecordTitle) {
        this.addRecordTitle = addRecordTitle;
    }

    public String getEditRecordTitle() {
        return editRecordTitle;
    }

    public void setEditRecordTitle(String editRecordTitle) {
        this.editRecordTitle = editRecordTitle;
    }

    public String getDefaultDate() {
        return defaultDate;
    }

    public void setDefaultDate(String defaultDate) {
        this.defaultDate = defaultDate;
    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        isNotificationEnabled = notificationEnabled;
    }

    public boolean isStateLessForm() {
        return isStateLessForm;
    }

    public void setStateLessForm(boolean stateLessForm) {
        isStateLessForm = stateLessForm;
    }

    public boolean isComponentHidden() {
        return isComponentHidden;
    }

    public void setComponentHidden(boolean componentHidden) {
        isComponentHidden = componentHidden;
    }

    public String getIconUnicodeValue() {
        return iconUnicodeValue;
    }

    /** iconType tells the icon font: 1, 2 or 3. */
    public void setIconUnicodeValue(String iconUnicodeValue, int iconType) {
        this.iconUnicodeValue = iconUnicodeValue;
        // Both values change together, so the icon value always keeps the type it was given with.
        this.iconType = iconType;
    }

    public int getIconType() {
        return iconType;
    }

    public String getIconClassName() {
        return iconClassName;
    }

    public void setIconClassName(String iconClassName) {
        this.iconClassName = iconClassName;
    }

    /** For map reports: whether the report centres on its own location rather than the device's. */
    public boolean isCustomLocation() {
        return isCustomLocation;
    }

    public void setCustomLocation(boolean customLocation) {
        isCustomLocation = customLocation;
    }

    public String getMapRadius() {
        return mapRadius;
    }

    public void setMapRadius(String mapRadius) {
        this.mapRadius = mapRadius;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public boolean isStoredInOffline() {
        return isStoredInOffline;
    }

    public void setStoredInOffline(boolean storedInOffline) {
        isStoredInOffline = storedInOffline;
    }

    public boolean getShouldStoredInOffline() {
        return shouldStoredInOffline;
    }

    public void setShouldStoredInOffline(boolean shouldStoredInOffline) {
        this.shouldStoredInOffline = shouldStoredInOffline;
    }

    public String getOfflineFormLinkName() {
        return offlineFormLinkName;
    }

    public void setOfflineFormLinkName(String offlineFormLinkName) {
        this.offlineFormLinkName = offlineFormLinkName;
    }

    /**
     * The table the component's offline copy is stored in; unless set, "zcViewOffline_" followed
     * by owner, application and component link name joined with "_".
     */
    public String getOfflineStoredTableName() {
        if (offlineStoredTableName == null) {
            // Computed on each call rather than stored, so it follows later changes to
            // componentLinkName or the application. For example, owner "owner1", application "crm"
            // and component "orders" give "zcViewOffline_owner1_crm_orders". Setting the field
            // back to null restores this default.
            return "zcViewOffline_" + getAppOwner() + "_" + getAppLinkName() + "_" + componentLinkName;
        }
        return offlineStoredTableName;
    }

    public void setOfflineStoredTableName(String offlineStoredTableName) {
        this.offlineStoredTableName = offlineStoredTableName;
    }

    /** How a pending offline setup of the component runs: 1 verifies a fresh copy. */
    public int getOfflineSetupType() {
        return offlineSetupType;
    }

    public void setOfflineSetupType(int offlineSetupType) {
        this.offlineSetupType = offlineSetupType;
    }

    public Date getLastSyncedTime() {
        return lastSyncedTime;
    }

    public void setLastSyncedTime(Date lastSyncedTime) {
        this.lastSyncedTime = lastSyncedTime;
    }

    /** Set while the next records fetch is a load-more request. */
    public boolean isFetchForLoadMore() {
        return isFetchForLoadMore;
    }

    public void setFetchForLoadMore(boolean fetchForLoadMore) {
        isFetchForLoadMore = fetchForLoadMore;
    }

    /** The url a form opens after a successful submit (zc_NextUrl), or null. */
    public String getFormZCNextUrl() {
        return formZCNextUrl;
    }

    public void setFormZCNextUrl(String formZCNextUrl) {
        this.formZCNextUrl = formZCNextUrl;
    }

    /** Whether the component is served by the app's own server without the user's token. */
    public boolean isInternalComponent() {
        return isInternalComponent;
    }

    public void setInternalComponent(boolean internalComponent) {
        isInternalComponent = internalComponent;
    }

    public boolean isReportComponent() {
        // A null type counts as not a report instead of throwing; otherwise the type decides
        // through isReport.
        return type != null && type.isReport();
    }

    public boolean isPageComponent() {
        // Comparing by identity is enough for enum constants, and a null type gives false.
        return type == ZCComponentType.PAGE;
    }

    /** The title to show for the component: the custom title when set, else its name. */
    public String getCustomTitle() {
        // An empty custom title counts as unset, so both null and "" fall back to componentName.
        return customTitle != null && !customTitle.isEmpty() ? customTitle : componentName;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    /** The page tag the component is embedded through, or null when it is not embedded. */
    public ZCHtmlTag getZcHtmlTag() {
        return zcHtmlTag;
    }

    public void setZcHtmlTag(ZCHtmlTag zcHtmlTag) {
        // Not part of the parcel, so a component rebuilt from a parcel has it null until it is set
        // again.
        this.zcHtmlTag = zcHtmlTag;
    }
}
