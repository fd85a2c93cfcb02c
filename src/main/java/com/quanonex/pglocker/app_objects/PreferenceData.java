/*
 * Reads and writes string, boolean, int and long values in one private SharedPreferences file,
 * looked up again on each call. Writes go through apply, so they return before the disk write
 * ends, while reads in the same process already see the new value. An unset boolean reads as
 * false.
 */
package com.quanonex.pglocker.app_objects;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file. An unset string reads as "".
 */
public class PreferenceData {
    private static final String PREFS_NAME = "pglocker_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPrefs(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setStringPrefs(String key, Context context, String value) {
        // Each setter commits its own edit, so two calls in a row are two separate writes.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPrefs(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBooleanPrefs(String key, Context context, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setIntPref(String key, Context context, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setLongPref(String key, Context context, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
