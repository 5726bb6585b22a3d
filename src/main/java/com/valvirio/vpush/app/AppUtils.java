/*
 * Static helpers for device checks: whether a package is present, and which vendor ROM the device
 * runs, reported as a small integer code.
 */
package com.valvirio.vpush.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vpush.vendor.RomChecker;

public class AppUtils {

    /**
     * 检查包是否存在
     *
     * @param context 上下文
     * @param packageName 包名
     * @return true，存在；false，不存在
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data;
            // a missing package throws NameNotFoundException, which the catch below turns into
            // false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 1 Alps
     * 2 HUAWEI
     * 3 Xiaomi
     * 4 Vivo
     * 5 OPPO
     */
    public static int getPlatformType(ViewModelApplication application) {
        // The checks run in this order and the first match wins, so OPPO is tested before Vivo
        // even though its code is higher; any ROM that matches none falls through to 1.
        if (RomChecker.isHuawei()) {
            return 2;
        } else if (RomChecker.isXiaomi()) {
            return 3;
        } else if (RomChecker.isOppo(application)) {
            return 5;
        } else if (RomChecker.isVivo()) {
            return 4;
        }
        return 1;
    }

}
