package cn.com.valvirio.mms.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's location mode (Settings.Secure.LOCATION_MODE_*), LOCATION_MODE_OFF when unknown.
 */
public class LocationModeUtils {

    public static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }
}
