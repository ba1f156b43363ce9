/*
 * Models the signed-in user and keeps a process-wide current user in static state shared by all
 * callers: the cached user, the UserStorage used to persist it, and the profile picture.
 * getZOHOUser returns the cached user and falls back to the storage while the cache is null, so
 * until a storage is set only a user passed to setZOHOUser is visible. Instances travel between
 * Android components as a Parcel. setZohoUserDetailsForOAuth copies server details from
 * ZOHOUserDetailsFetcher into an instance, and writes them back to storage only when that instance
 * is the current user.
 */
package com.zoho.creator.framework.user;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.creator.framework.exception.ZCException;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user. The static part holds the current user, kept on the device through the
 * UserStorage the app sets, and the user's profile picture.
 */
public class ZOHOUser implements Parcelable {

    /**
     * Null means either not yet loaded or signed out, so each getZOHOUser call re-reads the
     * storage for as long as this stays null.
     */
    private static ZOHOUser currentUser;
    private static UserStorage userStorage;
    /**
     * Kept only in memory: it is neither parcelled nor stored, and it is cleared by
     * setUserCredentialNull.
     */
    private static Bitmap profilePicImage;

    private String loginName = "";
    private String authToken;
    /**
     * Starts empty, so getLoginName and fetchAndSetDetails can call isEmpty on it without a null
     * check.
     */
    private List<String> emailAddresses = new ArrayList<>();
    private String displayName;
    private String fullName;
    private int gender;
    private String zuId;
    private String country;
    private String language;
    private String timeZone;
    private boolean isOAuthUser;
    private boolean isUserHaveInstallGalleryAppPermission;

    public ZOHOUser() {
    }

    public ZOHOUser(String loginName, String authToken, List<String> emailAddresses, String displayName, String zuId) {
        this.loginName = loginName;
        this.authToken = authToken;
        // A null list is ignored, which keeps the empty default list.
        if (emailAddresses != null) {
            this.emailAddresses = emailAddresses;
        }
        this.displayName = displayName;
        this.zuId = zuId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must go at
     * the same position in both methods. The two booleans travel as one byte each, where any
     * nonzero byte means true.
     */
    protected ZOHOUser(Parcel in) {
        loginName = in.readString();
        authToken = in.readString();
        emailAddresses = in.createStringArrayList();
        displayName = in.readString();
        fullName = in.readString();
        gender = in.readInt();
        zuId = in.readString();
        country = in.readString();
        language = in.readString();
        timeZone = in.readString();
        isOAuthUser = in.readByte() != 0;
        isUserHaveInstallGalleryAppPermission = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginName);
        dest.writeString(authToken);
        dest.writeStringList(emailAddresses);
        dest.writeString(displayName);
        dest.writeString(fullName);
        dest.writeInt(gender);
        dest.writeString(zuId);
        dest.writeString(country);
        dest.writeString(language);
        dest.writeString(timeZone);
        dest.writeByte((byte) (isOAuthUser ? 1 : 0));
        dest.writeByte((byte) (isUserHaveInstallGalleryAppPermission ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild a ZOHOUser from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<ZOHOUser> CREATOR = new Creator<ZOHOUser>() {
        @Override
        public ZOHOUser createFromParcel(Parcel in) {
            return new ZOHOUser(in);
        }

        @Override
        public ZOHOUser[] newArray(int size) {
            return new ZOHOUser[size];
        }
    };

    /**
     * Setting a new storage does not clear a user already cached from the previous one.
     */
    public static void setUserStorage(UserStorage storage) {
        userStorage = storage;
    }

    /** Makes the user the current one and stores it. */
    public static void setZOHOUser(ZOHOUser user) {
        // A null user clears only the in-memory cache, because saveUser runs only for a non-null
        // user. The stored user therefore stays, and the next getZOHOUser call loads it again.
        currentUser = user;
        if (userStorage != null && user != null) {
            userStorage.saveUser(user);
        }
    }

    /** The current user, read from the storage when none is set yet; null when signed out. */
    public static ZOHOUser getZOHOUser() {
        if (currentUser == null && userStorage != null) {
            currentUser = userStorage.getUser();
        }
        return currentUser;
    }

    /**
     * The first call may read from the storage through getZOHOUser.
     */
    public static boolean isUserLoggedIn() {
        return getZOHOUser() != null;
    }

    /** Forgets the current user and removes the stored one. */
    public static void setUserCredentialNull() {
        currentUser = null;
        profilePicImage = null;
        if (userStorage != null) {
            userStorage.removeUser();
        }
    }

    /** The user stored on the device, to move a pre-OAuth sign-in to OAuth; may be null. */
    public static ZOHOUser getZohoUserObjectForMigration() {
        // When a storage is set this reads it directly and bypasses the cache, so the result can
        // differ from the current user; without a storage it falls back to the in-memory user.
        return userStorage != null ? userStorage.getUser() : currentUser;
    }

    public static String getAuthTokenForOAuth() {
        if (userStorage != null) {
            return userStorage.getAuthTokenForOAuth();
        }
        // Without a storage, the token comes from the in-memory current user, or null when there
        // is none.
        return currentUser != null ? currentUser.authToken : null;
    }

    public static Bitmap getProfilePicImage() {
        return profilePicImage;
    }

    public static void setProfilePicImage(Bitmap image) {
        profilePicImage = image;
    }

    /**
     * Marks the user as signed in with OAuth and, when fetchFromServer is set, fills in the
     * details from the server: right away when sync is set (throwing on failure), else on a
     * background thread. The stored user is updated afterwards.
     */
    public void setZohoUserDetailsForOAuth(boolean fetchFromServer, boolean sync) throws ZCException {
        // The OAuth flag is set even when the fetch is skipped or fails. It is persisted only by
        // the saveUser call that follows a successful fetch on the current user.
        isOAuthUser = true;
        if (!fetchFromServer) {
            return;
        }
        if (sync) {
            fetchAndSetDetails();
        } else {
            // On this path the caller returns at once and never learns of a failure, which is only
            // printed. The fields change later on the worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetchAndSetDetails();
                    } catch (ZCException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void fetchAndSetDetails() throws ZCException {
        ZOHOUser fetchedUser = ZOHOUserDetailsFetcher.fetchUserDetails();
        // A null reply leaves every field as it was.
        if (fetchedUser == null) {
            return;
        }
        // Holding the instance lock keeps two concurrent fetches from interleaving their field
        // writes.
        synchronized (this) {
            displayName = fetchedUser.displayName;
            fullName = fetchedUser.fullName;
            gender = fetchedUser.gender;
            zuId = fetchedUser.zuId;
            country = fetchedUser.country;
            language = fetchedUser.language;
            timeZone = fetchedUser.timeZone;
            // An empty server list keeps the emails already held. A non-empty list is copied, so
            // this user does not share the fetched user's list.
            if (!fetchedUser.emailAddresses.isEmpty()) {
                emailAddresses = new ArrayList<>(fetchedUser.emailAddresses);
            }
        }
        // A user object other than the current one is updated in memory only, and the storage is
        // left untouched.
        if (this == currentUser && userStorage != null) {
            userStorage.saveUser(this);
        }
    }

    /** The login name; for an OAuth user without one, the first email address. */
    public String getLoginName() {
        // For example, with an empty or null login name and one stored email, that email is
        // returned. With no emails, the empty or null login name is returned as it is.
        if ((loginName == null || loginName.isEmpty()) && !emailAddresses.isEmpty()) {
            return emailAddresses.get(0);
        }
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Returns the live list, so changes made by the caller change this user's emails.
     */
    public List<String> getEmailAddresses() {
        return emailAddresses;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /** 0 when not given. */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getZuId() {
        return zuId;
    }

    public void setZuId(String zuId) {
        this.zuId = zuId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isOAuthUser() {
        return isOAuthUser;
    }

    public boolean isUserHaveInstallGalleryAppPermission() {
        return isUserHaveInstallGalleryAppPermission;
    }

    public void setUserHaveInstallGalleryAppPermission(boolean havePermission) {
        isUserHaveInstallGalleryAppPermission = havePermission;
    }
}
