/*
 * Picks how to read the default IMEI. On API 23 it calls getDeviceId(0) directly and returns null
 * on any exception. Every other API level goes through ImeiReader's reflective slot-0 lookup.
 */
package com.valvirio.upgradesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class ImeiUtil {


    @SuppressLint("MissingPermission")
    public static String getDefaultImei(Context context) {
        // The bounds 23 inclusive and 24 exclusive mean this branch runs on API level 23 alone.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getDeviceId(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return ImeiReader.getInstance().getImei(context);
    }
}
