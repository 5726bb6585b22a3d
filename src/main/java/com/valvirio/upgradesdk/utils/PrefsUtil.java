/*
 * Wraps a private SharedPreferences file named upgrade, opened lazily from the Application stored
 * by setApplication. setApplication must run before the first read or write, because getPrefs
 * dereferences the stored application. Once the file is opened, the same prefs instance is kept
 * even if setApplication is called again.
 */
package com.valvirio.upgradesdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * shared preferences 工具
 *
 */
public class PrefsUtil {

    private static Application application;
    private static SharedPreferences prefs;

    public static void setApplication(Application app){
        application = app;
    }

    private static SharedPreferences getPrefs() {
        if (null == prefs) {
            synchronized (PrefsUtil.class) {
                // Checked again inside the lock so that callers racing on first use open the file
                // only once.
                if (null == prefs) {
                    prefs = application.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static String getString(String name) {
        // A missing key reads as the empty string rather than null.
        return getString(name, "");
    }

    public static String getString(String name, String defaultValue) {
        return getPrefs().getString(name, defaultValue);
    }

    public static boolean putString(String name, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return getPrefs().edit().putString(name, value).commit();
    }


    public static boolean remove(String name) {
        return getPrefs().edit().remove(name).commit();
    }
}
