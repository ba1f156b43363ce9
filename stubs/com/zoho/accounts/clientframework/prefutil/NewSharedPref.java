// Stand-in for the IAM client SDK (com.zoho.accounts.clientframework), which no registry serves: the SDK's stored values.
package com.zoho.accounts.clientframework.prefutil;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK keeps its account data here; a null value removes the key. */
public class NewSharedPref {

    private static final String PREF_NAME = "iam_client_sdk";

    private final SharedPreferences preferences;

    public NewSharedPref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setIntoStoredPref(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    public String getFromStoredPref(String key) {
        return preferences.getString(key, null);
    }
}
