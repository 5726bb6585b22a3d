/*
 * Static helpers that read device, locale, telephony, display-resource and user facts from Build,
 * Locale, Settings and system services. Each method works alone, and there is no shared state
 * between them. Several lookups fall back to the string "unknow" or to -1 instead of returning
 * null, so callers compare against those values. Methods that read telephony identifiers need
 * READ_PHONE_STATE. Some methods branch on Build.VERSION.SDK_INT: they use a public API on newer
 * releases and reflection or legacy fields on older ones. isPrimaryUser builds on
 * getUserSerialNumber, and the one-argument getImei delegates to the slot overload with slot 0.
 */
package com.valvirio.vdk.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valvirio.vdk.a.debug.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {

    /**
     * 获取系统版本号
     * @return like "6.0"
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统sdk版本名称
     * @return like Build.VERSION.SDK_INT
     * see {@link Build.VERSION_CODES}
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备制造商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     * @return 去除空格后的型号，如 "vivoY37"
     */
    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // Removes every space, not just leading and trailing ones, so "vivo Y37" becomes
            // "vivoY37". A null model is returned unchanged.
            model = model.replaceAll(" ", "");
        }
        return model;
    }

    /**
     * 获取ANDROID_ID
     * @return 获取不到时返回 unknow
     */
    public static String getAndroidId(Context context) {
        String id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both null and the empty string become the value "unknow" (spelled this way throughout
        // the package), so this never returns null.
        return TextUtils.isEmpty(id) ? "unknow":id;
    }

    /**
     * 获取设备序列号
     * @return 获取不到时返回 unknow
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSerial() {
        String serial;
        // From Android O the serial comes from Build.getSerial(), which is guarded by
        // READ_PHONE_STATE. Older releases read the static Build.SERIAL field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serial = Build.getSerial();
        } else {
            serial = Build.SERIAL;
        }
        return TextUtils.isEmpty(serial)? "unknow" : serial;
    }

    /**
     * 获取硬件平台的可用处理器个数
     * @return like 4
     */
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 获取设备支持的ABI
     * @return exm. "armeabi-v7a"
     */
    public static String getPrimaryAbi() {
        // Takes the first entry of SUPPORTED_ABIS, which the platform lists in order of
        // preference.
        return Build.SUPPORTED_ABIS[0];
    }

    /**
     * 获取是否为海外地区（默认地区）
     * @return 默认地区不是 zh_CN 时返回 true
     */
    public static boolean isOverseasLocale() {
        String lan = Locale.getDefault().getLanguage();
        String con = Locale.getDefault().getCountry();
        // Only the exact pair of language "zh" and country "CN" returns false. zh_TW gives true,
        // and so does en_CN.
        return !("zh".equals(lan) && "CN".equals(con));
    }

    /**
     * 获取默认语言
     * <pre>
     *     <font color=#ff0000>注意：语言缩写不等于国家缩写。</font>
     * </pre>
     * @return 语言缩写  如:"zh"，获取不到时返回 unknow
     * @see #getCountry()
     */
    public static String getLanguage() {
        String lan = Locale.getDefault().getLanguage();
        return (TextUtils.isEmpty(lan)) ? "unknow" : lan;
    }

    /**
     * 获取默认国家缩写
     * <pre>
     *     <font color=#ff0000>注意：国家缩写不等于语言缩写。</font>
     * </pre>
     * @return 国家缩写 如："CN"，获取不到时返回 unknow
     * @see #getLanguage()
     */
    public static String getCountry() {
        String con = Locale.getDefault().getCountry();
        return (TextUtils.isEmpty(con)) ? "unknow" : con;
    }

    /**
     * 获取当前注册网络的国家iso，获取不到时返回 unknow
     * @return like "cn"
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso;
        if (telephonyManager == null) {
            simCountryIso = "unknow";
        } else {
            // Reads the country of the registered network, not of the SIM card itself. An empty
            // result is mapped to "unknow", as is a missing TelephonyManager.
            simCountryIso = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(simCountryIso)) {
                simCountryIso = "unknow";
            }
        }
        return simCountryIso;
    }

    /**
     * 获取系统状态栏的高度
     * @return 如果获取不到，则返回负数 -1
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = -1;
        // getIdentifier returns 0 when the framework defines no such dimen, and then the height
        // stays -1. Otherwise the dimen is converted to whole pixels for this display.
        int resourceID = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceID > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceID);
        }
        return statusHeight;
    }

    /**
     * 获取虚拟导航栏的高度
     * 只要系统定义了 config_showNavigationBar 资源，就读取导航栏高度
     * @return 如果获取不到，则返回负数 -1
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = -1;
        Resources rs = context.getResources();
        int resId = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resId != 0) {
            int resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = rs.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * 获取当前用户的序列号
     * @return 返回-1时为异常
     */
    public static long getUserSerialNumber(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Returns -1 when the user service is unavailable. Otherwise it returns the serial that
        // UserManager assigns to the calling process's user handle.
        return um != null ? um.getSerialNumberForUser(Process.myUserHandle()) : -1;
    }

    /**
     * 是否为主用户
     * @return true：主用户
     */
    public static boolean isPrimaryUser(Context context) {
        // Compares against 0, the serial this method treats as the primary user. A -1 failure from
        // getUserSerialNumber therefore reads as not primary.
        return getUserSerialNumber(context) == 0;
    }

    /**
     * 获取设备的IMEI
     * 默认获取slot 0上的IMEI
     * @return 默认字符为unknow
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImei(@NonNull Context context) {
        return getImei(context, 0);
    }

    /**
     * 获取输入插槽上SIM的IMEI
     * @param slotId 支持多卡的插槽位置
     * @return 默认字符为unknow
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImei(@NonNull Context context, int slotId) {
        String imeiStr = "unknow";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Android O and later call the public getImei(slotId). Earlier releases look up
        // getImei(int) by reflection, and any reflection failure is logged and leaves "unknow".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String imei = telephonyManager.getImei(slotId);
            imeiStr = TextUtils.isEmpty(imei) ? imeiStr : imei;
        } else {
            try {
                Method getImeiMethod = telephonyManager.getClass().getDeclaredMethod("getImei", int.class);
                Object object = getImeiMethod.invoke(telephonyManager, slotId);
                // Any non-null reflective result is converted with toString. An empty string is
                // therefore returned as is, not mapped to "unknow".
                imeiStr = object != null ? object.toString() : imeiStr;
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                LogUtil2.logWarnFromContext(context, e);
            }
        }
        return imeiStr;
    }

    /**
     * 获取移动设备本地的MAC地址（wlan0）
     * @return 获取不到时返回 unknow
     */
    public static String getWlanMacAddress(@NonNull Context context) {
        String wlanMac = "unknow";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                List<NetworkInterface> interfaceList = Collections.list(interfaces);
                for (NetworkInterface networkInterface:interfaceList) {
                    // Every interface other than wlan0 (matched ignoring case) is skipped. If none
                    // matches, the loop ends and "unknow" is returned.
                    if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }
                    byte[] hdwrAddr = networkInterface.getHardwareAddress();
                    if (hdwrAddr == null) {
                        // A wlan0 without a hardware address ends the search at once with
                        // "unknow".
                        return wlanMac;
                    }
                    StringBuilder buf = new StringBuilder();
                    int len = hdwrAddr.length;
                    int lastIndex = len - 1;
                    for (int j = 0; j < len; j++) {
                        // Each byte becomes two upper-case hex digits, with negative bytes
                        // formatted as unsigned, and the pairs are joined by colons. For example,
                        // the bytes 0x0A and 0xBC give "0A:BC".
                        buf.append(String.format("%02X", hdwrAddr[j]));
                        if (j != lastIndex) {
                            buf.append(":");
                        }
                    }
                    wlanMac = buf.toString();
                    buf.setLength(0);
                }
            }
        } catch (SocketException e) {
            // A failure to enumerate the network interfaces is logged, and the method returns
            // "unknow".
            LogUtil2.logWarnFromContext(context, e);
        }
        return wlanMac;
    }

    /**
     * Needs API 23 for BatteryManager.isCharging. Returns false when the battery service is
     * unavailable.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static boolean isCharging(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) {
            return false;
        }
        return batteryManager.isCharging();
    }
}
