/*
 * Static helpers that read and change system toggles: airplane mode, Wi-Fi, mobile data,
 * Bluetooth, location, ringer mode, screen brightness, auto-rotate and the Wi-Fi hotspot. Most
 * features follow one pattern: an is/get method reads the state, a set method writes it, and a
 * toggle or cycle method reads and then writes the opposite or next value. Because of that, the
 * read side and the write side must agree on how each value is encoded. Values go through
 * Settings.Global, Settings.Secure and Settings.System, the matching system service, or reflection
 * on hidden manager methods. Mobile-data calls before Android O depend on SimCardUtils.hasSim, and
 * most reflective failures are logged through LogUtil2 instead of thrown.
 */
package com.valvirio.vdk.device;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

import com.valvirio.vdk.a.debug.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceSettings {

    public static boolean isAirplaneModeOn(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // A missing setting reads as 0, so airplane mode is reported off unless the global value
        // is exactly 1.
        return Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    @RequiresPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    public static void toggleAirplaneMode(Context context) {
        setAirplaneMode(context, !isAirplaneModeOn(context));
    }

    @RequiresPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    public static void setAirplaneMode(Context context, boolean enable) {
        ContentResolver contentResolver = context.getContentResolver();
        // The global value is written first, and then ACTION_AIRPLANE_MODE_CHANGED is broadcast
        // with the new state in the "state" extra. Receivers therefore find the setting already
        // updated.
        Settings.Global.putInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enable);
        context.sendBroadcast(intent);
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        int state = wifiManager.getWifiState();
        // ENABLING counts as on, so toggleWifi during start-up switches Wi-Fi off. DISABLING,
        // DISABLED and UNKNOWN all count as off.
        return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
    }

    @RequiresPermission(Manifest.permission.CHANGE_WIFI_STATE)
    public static void toggleWifi(Context context) {
        setWifiEnabled(context, !isWifiEnabled(context));
    }

    @RequiresPermission(Manifest.permission.CHANGE_WIFI_STATE)
    public static void setWifiEnabled(Context context, boolean enable) {
        getWifiManager(context).setWifiEnabled(enable);
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isMobileDataEnabled(Context context) {
        // Android O and later ask TelephonyManager.isDataEnabled directly. Older releases report
        // false when no SIM is present. Otherwise they call getMobileDataEnabled on
        // ConnectivityManager by reflection, and any failure, including a null result during
        // unboxing, is logged and read as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getTelephonyManager(context).isDataEnabled();
        }
        if (SimCardUtils.hasSim(context)) {
            ConnectivityManager cm = getConnectivityManager(context);
            try {
                Method method = cm.getClass().getMethod("getMobileDataEnabled");
                return (Boolean) method.invoke(cm);
            } catch (Exception e) {
                LogUtil2.logWarnFromContext(context, e);
                return false;
            }
        } else {
            return false;
        }
    }

    @RequiresPermission(Manifest.permission.MODIFY_PHONE_STATE)
    public static void toggleMobileData(Context context) {
        // Reads the state and then writes its opposite. Before Android O with no SIM, the read
        // gives false and the write is skipped, so nothing changes.
        setMobileDataEnabled(context, !isMobileDataEnabled(context));

    }

    @RequiresPermission(Manifest.permission.MODIFY_PHONE_STATE)
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        // From Android O the public setDataEnabled is called directly, without the SIM check used
        // on older releases.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTelephonyManager(context).setDataEnabled(enabled);
        } else {
            // 8.0以下仅在插有sim卡时通过反射设置
            if (SimCardUtils.hasSim(context)) {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                try {
                    Method method = telephonyManager.getClass().getDeclaredMethod("setDataEnabled", boolean.class);
                    method.invoke(telephonyManager, enabled);
                } catch (Exception e) {
                    LogUtil2.logWarnFromContext(context, e);
                }
            }
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH)
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter and reads as disabled.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public static void toggleBluetooth() {
        setBluetoothEnabled(!isBluetoothEnabled());
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public static boolean setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        // Enable is requested only when the adapter is off, while disable is requested whenever
        // false is passed. The result is isEnabled read straight after the request. Because the
        // adapter's enable and disable calls act asynchronously, it can still show the old state.
        if (enabled && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        } else if (!enabled) {
            mBluetoothAdapter.disable();
        }
        return mBluetoothAdapter.isEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Any non-zero LOCATION_MODE counts as enabled. A missing value reads as 0, which means
        // off.
        return Settings.Secure.getInt(resolver, Settings.Secure.LOCATION_MODE, 0) != 0;
    }

    @RequiresPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    public static void toggleLocation(Context context) {
        setLocationEnabled(context, !isLocationEnabled(context));
    }

    @RequiresPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    public static void setLocationEnabled(Context context, boolean enabled) {
        ContentResolver resolver = context.getContentResolver();
        // Turning location on always selects high-accuracy mode, so an earlier sensors-only or
        // battery-saving mode is not restored.
        Settings.Secure.putInt(resolver, Settings.Secure.LOCATION_MODE,
                enabled ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Only opens the location settings screen; no setting is changed here.
        context.startActivity(intent);
    }

    /**
     * 返回当前响铃模式状态
     * 0：正常
     * 1：振动
     * 2：其他（静音）
     */
    public static int getRingerModeState(Context context) {
        AudioManager audioManager = getAudioManager(context);
        // Collapses the AudioManager ringer constants into this class's own 0/1/2 codes. Anything
        // other than vibrate or normal, such as silent, becomes 2.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                return 1;
            case AudioManager.RINGER_MODE_NORMAL:
                return 0;
            default:
                return 2;
        }
    }

    public static void toggleRingerMode(Context context) {
        // Uses the getRingerModeState codes: 0 normal, 1 vibrate, 2 silent. These differ from the
        // codes setRingerMode takes. Normal gives 1, which is silent. Vibrate gives 2, which is
        // normal. Silent gives 3, wrapped to 0, which is vibrate.
        int currentSettingState = getRingerModeState(context) + 1;
        setRingerMode(context, currentSettingState > 2 ? 0 : currentSettingState);
    }

    /**
     * 设置响铃模式
     * 1：静音
     * 2：正常
     * 其他：振动
     * 未获得勿扰权限时跳转到授权页面
     */
    public static void setRingerMode(Context context, int ringerMode2) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android N and later, changing the ringer mode needs notification-policy access.
        // Without it, the access settings screen is opened and the method returns without changing
        // anything, so a toggle has no effect until access is granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            context.startActivity(intent);
            return;
        }
        int ringerMode;
        // The input codes differ from getRingerModeState: 1 is silent, 2 is normal, and anything
        // else, including 0, is vibrate.
        switch (ringerMode2) {
            case 1:
                ringerMode = AudioManager.RINGER_MODE_SILENT;
                break;
            case 2:
                ringerMode = AudioManager.RINGER_MODE_NORMAL;
                break;
            default:
                ringerMode = AudioManager.RINGER_MODE_VIBRATE;
        }
        AudioManager audioManager = getAudioManager(context);
        audioManager.setRingerMode(ringerMode);
    }

    /**
     * These are compared against the integer that getWifiApState returns by reflection in
     * isWifiApEnabled. 12 is treated as enabling and 13 as enabled.
     */
    private static final int WIFI_AP_STATE_ENABLING = 12;
    private static final int WIFI_AP_STATE_ENABLED = 13;

    /**
     * 返回当前屏幕亮度等级值
     * 0：auto
     * 1：dim
     * 2：normal
     * 3：bright
     * 4:ultra bright
     *
     * @return 读取失败时返回 -1
     */
    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static int getScreenBrightnessLevel(Context context) {
        ContentResolver cr = context.getContentResolver();
        try {
            // Automatic mode returns level 0 before the brightness is read. If
            // SCREEN_BRIGHTNESS_MODE is missing, getInt throws SettingNotFoundException, which is
            // logged, and the method returns -1.
            boolean autoBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            if (autoBrightness) {
                return 0;//auto
            }
            // Buckets the raw brightness: 0 to 20 is dim, 21 to 55 normal, 56 to 85 bright, and
            // anything above 85 ultra bright. For example, 40 gives 2. A missing value reads as
            // -1, fails every range and lands in level 4.
            int brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1);
            if (brightness >= 0 && brightness <= 20) {
                return 1;//dim
            } else if (brightness > 20 && brightness <= 55) {
                return 2;//normal
            } else if (brightness > 55 && brightness <= 85) {
                return 3;//bright
            } else {
                return 4;//ultra bright
            }
        } catch (Settings.SettingNotFoundException e) {
            LogUtil2.logWarnFromContext(context, e);
            return -1;
        }
    }

    /**
     * dim->normal->bright->ultra bright->auto
     * <uses-permission android:name="android.permission.WRITE_SETTINGS"></uses-permission>
     */
    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static void cycleScreenBrightness(Context context) {
        int brightness = getScreenBrightnessLevel(context);
        // Wraps after 4 back to 0 (auto): level 3 becomes 4, and level 4 becomes 0. A failed read
        // of -1 also becomes 0, so a read failure switches brightness to automatic.
        int nextValue = brightness + 1;
        if (nextValue > 4) {
            nextValue = 0;
        }
        setScreenBrightnessLevel(context, nextValue);
    }

    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static void setScreenBrightnessLevel(Context context, int value) {
        // Each level writes the upper bound of its read range, so reading back gives the same
        // level. For example, 2 writes 55, which getScreenBrightnessLevel maps to 2 again.
        int newValue;
        switch (value) {
            case 0:
                //auto
                newValue = -1;
                break;
            case 1:
                //dim
                newValue = 20;
                break;
            case 2:
                //normal
                newValue = 55;
                break;
            case 3:
                //bright
                newValue = 85;
                break;
            case 4:
                //ultra bright
                newValue = 100;
                break;
            default:
                // Any other value writes brightness 0 in manual mode, which reads back as level 1.
                newValue = 0;
        }
        if (newValue == -1) {
            setAutoBrightnessEnabled(context, true);
        } else {
            // Manual mode is written first, then the brightness value. Level 0 only switches
            // automatic mode on and leaves the stored brightness untouched.
            setAutoBrightnessEnabled(context, false);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, newValue);
        }
    }

    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static boolean isAutoBrightnessEnabled(Context context) {
        ContentResolver cr = context.getContentResolver();
        // A missing mode reads as manual, so this returns false unless automatic mode is stored.
        return (Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static void setAutoBrightnessEnabled(Context context, boolean isAutoBrightness) {
        ContentResolver cr = context.getContentResolver();
        //0: 手动调节屏幕亮度
        //1：根据环境改变屏幕亮度
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                isAutoBrightness ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static void toggleAutoBrightness(Context context) {
        boolean isAutoBrightness = isAutoBrightnessEnabled(context);
        setAutoBrightnessEnabled(context, !isAutoBrightness);
    }

    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static boolean isAutoRotateEnabled(Context context) {
        int gyroEnabled = 0;
        try {
            // getInt throws SettingNotFoundException when ACCELEROMETER_ROTATION is absent. That
            // exception and any other are logged, and the value stays 0, meaning auto-rotate is
            // off.
            gyroEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            LogUtil2.logWarnFromContext(context, e);
        }
        return gyroEnabled != 0;
    }

    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static void toggleAutoRotate(Context context) {
        setAutoRotateEnabled(context, !isAutoRotateEnabled(context));

    }

    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static void setAutoRotateEnabled(Context context, boolean enabled) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                    enabled ? 1 : 0);
        } catch (Exception e) {
            LogUtil2.logWarnFromContext(context, e);
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public static boolean isWifiApEnabled(Context context) {
        try {
            WifiManager manager = getWifiManager(context);
            // getWifiApState is looked up by reflection. A missing method or any invocation error
            // is logged and reported as false.
            Method method = manager.getClass().getMethod("getWifiApState");
            int state = (Integer) method.invoke(manager);
            return WIFI_AP_STATE_ENABLED == state || WIFI_AP_STATE_ENABLING == state;
        } catch (Exception e) {
            LogUtil2.logWarnFromContext(context, e);
            return false;
        }
    }

    @RequiresPermission(Manifest.permission.CHANGE_WIFI_STATE)
    public static void startWifiHotspot(Context context, String ssid, String pass) {
        // Wi-Fi is switched off first when it is on or starting, before the hotspot is configured
        // and started.
        if (isWifiEnabled(context)) {
            setWifiEnabled(context,false);
        }
        WifiConfiguration wifiConfiguration;
        try {
            wifiConfiguration = createHotspotConfig(ssid, pass);
            WifiManager manager = getWifiManager(context);
            Class<?> WifiManagerClass = manager.getClass();
            // Android O and later store the configuration with setWifiApConfiguration and then
            // pass it to startSoftAp. Older releases call setWifiApEnabled(config, true). All
            // three calls go through reflection, and failures are logged as errors instead of
            // thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Method setWifiApConfigMethod = WifiManagerClass.getMethod("setWifiApConfiguration", WifiConfiguration.class);
                setWifiApConfigMethod.invoke(manager, wifiConfiguration);
                Method startApMethod = WifiManagerClass.getMethod("startSoftAp", WifiConfiguration.class);
                startApMethod.invoke(manager, wifiConfiguration);
            } else {
                Method method = WifiManagerClass.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                method.invoke(manager, wifiConfiguration, true);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtil2.logErrorFromContext(context, e);
        }
    }

    @NonNull
    private static WifiConfiguration createHotspotConfig(String ssid, String pass) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = ssid;
        // networkId is the low 32 bits of the current time in milliseconds.
        wifiConfiguration.networkId = (int) System.currentTimeMillis();
        // All five bit sets are cleared before the chosen bits are set, so only the bits set below
        // remain.
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        wifiConfiguration.preSharedKey = pass;
        // 4 = KeyMgmt.WPA2_PSK
        wifiConfiguration.allowedKeyManagement.set(4);
        wifiConfiguration.hiddenSSID = false;
        // Allows open authentication, the WPA protocol, and both TKIP and CCMP for group and
        // pairwise ciphers.
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        return wifiConfiguration;
    }

    @RequiresPermission(Manifest.permission.CHANGE_WIFI_STATE)
    public static void stopWifiHotspot(Context context) {
        try {
            WifiManager manager = getWifiManager(context);
            Class<?> WifiManagerClass = manager.getClass();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and later call stopSoftAp, found with getDeclaredMethod. Older
                // releases pass a null configuration and false to setWifiApEnabled.
                Method stopApMethod = WifiManagerClass.getDeclaredMethod("stopSoftAp");
                stopApMethod.invoke(manager);
            } else {
                Method method = WifiManagerClass.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                method.invoke(manager, null, false);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtil2.logErrorFromContext(context, e);
        }
    }

    private static WifiManager getWifiManager(Context context) {
        // Obtains the WifiManager from the application context, not from the context passed in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
