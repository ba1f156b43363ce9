package com.bralatec.sell;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.UserStorage;
import com.zoho.creator.framework.user.ZOHOUser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in user in the preferences file "UserDetails". The auth token of a sign-in made
 * before OAuth is the "zohoAuthToken" of the "Login" preferences.
 */
public class MobileUserStorage implements UserStorage {

    private static final String PREFERENCES_NAME = "UserDetails";

    private final Context context;

    public MobileUserStorage(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void saveUser(ZOHOUser user) {
        JSONArray emailAddresses = new JSONArray();
        if (user.getEmailAddresses() != null) {
            for (String emailAddress : user.getEmailAddresses()) {
                emailAddresses.put(emailAddress);
            }
        }
        getPreferences().edit()
                .putString("LOGIN_NAME", user.getLoginName())
                .putString("AUTH_TOKEN", user.getAuthToken())
                .putString("EMAIL_ADDRESSES", emailAddresses.toString())
                .putString("DISPLAY_NAME", user.getDisplayName())
                .putString("FULL_NAME", user.getFullName())
                .putInt("GENDER", user.getGender())
                .putString("ZUID", user.getZuId())
                .putString("COUNTRY", user.getCountry())
                .putString("LANGUAGE", user.getLanguage())
                .putString("TIME_ZONE", user.getTimeZone())
                .putBoolean("IS_OAUTH_USER", user.isOAuthUser())
                .putBoolean("HAS_INSTALL_GALLERY_APP_PERMISSION", user.isUserHaveInstallGalleryAppPermission())
                .apply();
    }

    @Override
    public ZOHOUser getUser() {
        SharedPreferences preferences = getPreferences();
        if (!preferences.contains("LOGIN_NAME")) {
            return null;
        }
        List<String> emailAddresses = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString("EMAIL_ADDRESSES", "[]"));
            for (int index = 0; index < array.length(); index++) {
                emailAddresses.add(array.getString(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZOHOUser user = new ZOHOUser(preferences.getString("LOGIN_NAME", ""), preferences.getString("AUTH_TOKEN", null),
                emailAddresses, preferences.getString("DISPLAY_NAME", null), preferences.getString("ZUID", null));
        user.setFullName(preferences.getString("FULL_NAME", null));
        user.setGender(preferences.getInt("GENDER", 0));
        user.setCountry(preferences.getString("COUNTRY", null));
        user.setLanguage(preferences.getString("LANGUAGE", null));
        user.setTimeZone(preferences.getString("TIME_ZONE", null));
        user.setUserHaveInstallGalleryAppPermission(preferences.getBoolean("HAS_INSTALL_GALLERY_APP_PERMISSION", false));
        if (preferences.getBoolean("IS_OAUTH_USER", false)) {
            try {
                // Only marks the user; nothing is fetched.
                user.setZohoUserDetailsForOAuth(false, false);
            } catch (ZCException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    @Override
    public void removeUser() {
        getPreferences().edit().clear().apply();
    }

    @Override
    public String getAuthTokenForOAuth() {
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("zohoAuthToken", null);
    }
}
