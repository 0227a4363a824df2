/*
 * Static access to the SDK's private preferences file "game602_sdk".
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static SharedPreferences prefs(Context context) {
        // Android returns one shared instance per file name, so all these helpers see each other's
        // writes.
        return context.getSharedPreferences("game602_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Absent keys read as "" here and 0 in getInt, so a stored "" or 0 looks the same as a key
        // never set.
        return prefs(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes the file in the background, so a following get
        // already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
