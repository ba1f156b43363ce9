/*
 * Holds one user entry (id, name, email, role, profile, two flags and a user type) that cannot
 * change after construction, and carries it across an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order: seven strings, then two booleans as
 * bytes, then the user type as its enum ordinal. CREATOR is the static field Android uses to
 * rebuild an instance or an array of them from a parcel.
 */
package com.zoho.creator.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user an application owner can view the application as. The entry for the owner, with id
 * "-1", has isCurrentUser set.
 */
public class ZCDemoUser implements Parcelable {

    private final String id;
    private final String userName;
    private final String emailId;
    private final String roleName;
    private final String roleId;
    private final String profileName;
    private final String profileId;
    private final boolean isCurrentUser;
    private final boolean isDemoUser;
    private final ZCDemoUserType userType;

    public ZCDemoUser(String id, String userName, String emailId, String roleName, String roleId, String profileName,
                      String profileId, boolean isCurrentUser, boolean isDemoUser, ZCDemoUserType userType) {
        this.id = id;
        this.userName = userName;
        this.emailId = emailId;
        this.roleName = roleName;
        this.roleId = roleId;
        this.profileName = profileName;
        this.profileId = profileId;
        this.isCurrentUser = isCurrentUser;
        this.isDemoUser = isDemoUser;
        this.userType = userType;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, so reordering either
     * side shifts every later value onto the wrong field. A user type written as null comes back
     * as USER, because null is written as ordinal 0.
     */
    protected ZCDemoUser(Parcel in) {
        id = in.readString();
        userName = in.readString();
        emailId = in.readString();
        roleName = in.readString();
        roleId = in.readString();
        profileName = in.readString();
        profileId = in.readString();
        isCurrentUser = in.readByte() != 0;
        isDemoUser = in.readByte() != 0;
        // The int is used as an index into values(), so any number outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        userType = ZCDemoUserType.values()[in.readInt()];
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfileId() {
        return profileId;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public boolean isDemoUser() {
        return isDemoUser;
    }

    public ZCDemoUserType getUserType() {
        return userType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(emailId);
        dest.writeString(roleName);
        dest.writeString(roleId);
        dest.writeString(profileName);
        dest.writeString(profileId);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isCurrentUser ? 1 : 0));
        dest.writeByte((byte) (isDemoUser ? 1 : 0));
        dest.writeInt(userType == null ? 0 : userType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZCDemoUser> CREATOR = new Creator<ZCDemoUser>() {
        @Override
        public ZCDemoUser createFromParcel(Parcel in) {
            return new ZCDemoUser(in);
        }

        @Override
        public ZCDemoUser[] newArray(int size) {
            return new ZCDemoUser[size];
        }
    };
}
