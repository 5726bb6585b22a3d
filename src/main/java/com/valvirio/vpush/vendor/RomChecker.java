package com.valvirio.vpush.vendor;

import android.os.Build;

import com.valvirio.vdk.base.application.ViewModelApplication;

/**
 * Tells which vendor's ROM the device runs, by the manufacturer the system reports. Only these
 * four vendors have a push SDK of their own.
 */
public class RomChecker {

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * An OPPO device counts only when its push service is supported there.
     */
    public static boolean isOppo(ViewModelApplication application) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER) && PushVendors.isOppoSupported(application);
    }
}
