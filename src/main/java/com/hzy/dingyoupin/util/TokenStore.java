/*
 * Stores the token string under "token" in the default shared preferences; getToken returns an
 * empty string when none is saved.
 */
package com.hzy.dingyoupin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TokenStore {
    public static String getToken(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("token", "");
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates memory at once and writes to disk asynchronously.
        sharedPreferences.edit().putString("token", token).apply();
    }
}
