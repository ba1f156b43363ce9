/*
 * Describes an application offered for installation from a gallery, with the display details for
 * its icon and the outcome of an installation request, and carries it across an Android Parcel.
 * Only the link name and the name come from the public constructor. The other fields start at
 * their defaults and are filled through setters, and installationTaskId and errorMessage record
 * the installation result. The Parcel constructor and writeToParcel mirror each other field for
 * field, so a field added to one must be added to the other at the same position.
 */
package com.zoho.creator.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An application of the gallery the user can install, with the gallery categories it is listed
 * under and the state of an installation.
 */
public class ZCGalleryApplication implements Parcelable {

    private String appLinkName;
    private String appName;
    private String appDescription;
    /**
     * Starts as an empty list, so getGalleryAppCategories returns a list for an instance built by
     * the public constructor; setGalleryAppCategories can replace it with any list, including
     * null.
     */
    private List<String> galleryAppCategories = new ArrayList<>();
    /**
     * Defaults to 1 only for an instance built by the public constructor; after a parcel round
     * trip it holds whatever value was written.
     */
    private int themeColor = 1;
    private String appIconText;
    private String appIconBgColor;
    private String appIconForegroundColor;
    private String installationTaskId;
    private String errorMessage;

    /**
     * Leaves the description, icon text and colors, task id and error message null until their
     * setters run.
     */
    public ZCGalleryApplication(String appLinkName, String appName) {
        this.appLinkName = appLinkName;
        this.appName = appName;
    }

    protected ZCGalleryApplication(Parcel in) {
        appLinkName = in.readString();
        appName = in.readString();
        appDescription = in.readString();
        // Must stay at the same position as writeStringList in writeToParcel, between the
        // description and the theme color.
        galleryAppCategories = in.createStringArrayList();
        themeColor = in.readInt();
        appIconText = in.readString();
        appIconBgColor = in.readString();
        appIconForegroundColor = in.readString();
        installationTaskId = in.readString();
        errorMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appLinkName);
        dest.writeString(appName);
        dest.writeString(appDescription);
        dest.writeStringList(galleryAppCategories);
        dest.writeInt(themeColor);
        dest.writeString(appIconText);
        dest.writeString(appIconBgColor);
        dest.writeString(appIconForegroundColor);
        dest.writeString(installationTaskId);
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZCGalleryApplication> CREATOR = new Creator<ZCGalleryApplication>() {
        @Override
        public ZCGalleryApplication createFromParcel(Parcel in) {
            return new ZCGalleryApplication(in);
        }

        @Override
        public ZCGalleryApplication[] newArray(int size) {
            return new ZCGalleryApplication[size];
        }
    };

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it changes this application's
     * categories.
     */
    public List<String> getGalleryAppCategories() {
        return galleryAppCategories;
    }

    public void setGalleryAppCategories(List<String> galleryAppCategories) {
        this.galleryAppCategories = galleryAppCategories;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public String getAppIconText() {
        return appIconText;
    }

    public void setAppIconText(String appIconText) {
        this.appIconText = appIconText;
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

    /** Set once the installation started, else null. */
    public String getInstallationTaskId() {
        return installationTaskId;
    }

    public void setInstallationTaskId(String installationTaskId) {
        this.installationTaskId = installationTaskId;
    }

    /** Why the installation could not start, or null. */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
