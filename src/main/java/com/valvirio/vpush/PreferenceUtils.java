/*
 * Static wrapper around one SharedPreferences file named after the app's package and opened in
 * private mode. init must run first: the plain getters and every writer dereference the stored
 * instance, while getIntOrDefault and getBooleanOrDefault, and getBoolean through it, return the
 * default before init. Writes use commit, so they block until stored and return whether storing
 * succeeded.
 */
package com.valvirio.vpush;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Null until init runs; calling init again replaces it.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static String getString(String key) {
        // A missing key reads as "" rather than null.
        return preferences.getString(key, "");
    }

    public static boolean putString(String key, String value) {
        // commit writes synchronously and returns false if storing failed.
        return preferences.edit().putString(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0; getIntOrDefault with another default
        // tells them apart.
        return preferences.getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        if (preferences != null) {
            return preferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean putBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        // Goes through the null-checked reader, so it returns false before init instead of
        // throwing.
        return getBooleanOrDefault(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (preferences != null) {
            return preferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }

    public static boolean putLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public static long getLong(String key) {
        return preferences.getLong(key, 0L);
    }
}
