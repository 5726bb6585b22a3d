/*
 * Process-wide client that drives a push service in this app's own package through intents and a
 * bound IVPushService. createInstance builds the single instance only in the main process and runs
 * one ROM-specific vendor push initializer. The constructor fixes isMainUserHandle, which the
 * service, reg-id, receipt and query methods check first. When that flag is set on a non-secondary
 * client, start, stop, reg-id and connect calls only log a warning, and receipt and query calls go
 * to a content provider instead of the local database. Otherwise, starts save a registration id
 * and send an intent with credentials, host URL and icon data, then bind so PushServiceConnection
 * can fill netService.
 */
package com.valvirio.vpush;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.valvirio.vdk.a.debug.DebugUtil;
import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.service.ServiceAutoBindHelper;
import com.valvirio.vdk.device.DeviceInfo;
import com.valvirio.vpush.app.AppUtils;
import com.valvirio.vpush.app.ModelAccess;
import com.valvirio.vpush.models.PushDataStorage;
import com.valvirio.vpush.vendor.PushVendors;
import com.valvirio.vpush.vendor.RomChecker;

import io.reactivex.annotations.Nullable;

import java.security.NoSuchAlgorithmException;

/**
 * A client of VPush client service handler.
 *
 */
public class PushClient2 extends ModelAccess {
    /**
     * Get a net client instance of the given hostUrl.
     *
     * @param application current application.
     * @param hostUrl    host url.
     * @return a net client instance or null.
     */
    public static PushClient2 create(ViewModelApplication application,
                                     String hostUrl) {
        // Always builds a non-secondary client; the main-process rule in createInstance still
        // applies.
        return createInstance(application, hostUrl, false);
    }

    /**
     * Get a net client instance of the given hostUrl.
     *
     * @param application   current application.
     * @param hostUrl       host url.
     * @param isSecondary is secondary connection.
     * @return a net client instance or null.
     */
    public static PushClient2 createInstance(ViewModelApplication application,
                                             String hostUrl,
                                             boolean isSecondary) {
        // In any other process nothing is built, and since instance is only assigned here, null is
        // returned.
        if (DebugUtil.isMainProcess(application)) {
            // The class lock makes the check and construction atomic; later calls keep the first
            // hostUrl and isSecondary and ignore new values.
            synchronized (PushClient2.class) {
                if (instance == null) {
                    instance = new PushClient2(application, hostUrl, isSecondary);
                }
            }
            // Runs on every main-process call, not only the first; at most one branch runs, and on
            // an unmatched ROM none does.
            if (RomChecker.isHuawei()) {
                PushVendors.initHms(application);
            } else if (RomChecker.isXiaomi()) {
                PushVendors.initXiaomiPush(application);
            } else if (RomChecker.isVivo()) {
                PushVendors.initVivoPush(application);
            } else if (RomChecker.isOppo(application)) {
                PushVendors.initOppoPush(application);
            }
        } else {
            LogUtil2.logWarn(application, "Ignores the sub process to create nimbus net client.");
        }
        return instance;
    }

    /**
     * Null until createInstance has run in the main process.
     */
    public static PushClient2 getInstance() {
        return instance;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    /**
     * LocationProviderStub reads this on each service request, so it can be set or replaced after
     * binding; null yields {0.0, 0.0}.
     */
    public void setLocationProvider(LocationProvider provider) {
        this.locationProvider = provider;
    }

    /**
     * 生成本机的deviceId
     *
     * @return 返回本机的deviceId
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    @Nullable
    public String getDeviceId() {
        // Stays null when the model throws NoSuchAlgorithmException, which is logged, not
        // rethrown, so startPushService may pass null on as the reg id.
        String deviceId = null;
        try {
            deviceId = getMessageModel().getDeviceId((Context) getApplicationContext());
        } catch (NoSuchAlgorithmException e) {
            getLog().warn(e, "Get deviceId error");
        }
        return deviceId;
    }


    /**
     * Start vpush net service client.
     *
     * @param mobile  user mobile number.
     * @param token   user token.
     * @param appCode application code.
     */
    @SuppressLint("MissingPermission")
    public void startPushServer(long mobile, String token, int appCode) {
        // For a primary user with com.valvirio.vpush installed, a non-secondary client refuses to
        // start the service and only logs.
        if (isMainUserHandle && !isSecondary) {
            getLog().warn("StartPushServer fail because isMainUserHandle and exist VPushService process. ");
        } else {
            startPushService(mobile, token, appCode);
        }
    }

    /**
     * Stop vpush net service client.
     */
    public void stopPushServer() {
        if (isMainUserHandle && !isSecondary) {
            getLog().warn("StopPushServer fail because isMainUserHandle and exist VPushService process. ");
        } else {
            stopPushService();
        }
    }

    /**
     * Only stored; the values go out with the next start or opt intent, and a non-zero iconResId
     * switches those to startForegroundService on O and later.
     */
    public void setIconInfo(int iconResId, String title, String content) {
        this.iconResId = iconResId;
        this.iconTitle = title;
        this.iconContent = content;
    }

    /**
     * Provider mode updates is_receipted in push_message_log through the resolver, which returns
     * the number of rows updated; otherwise the local database marks it.
     */
    public int setReceipted(long pushId) throws IllegalStateException {
        if (isMainUserHandle && !isSecondary) {
            ContentResolver um = getAppContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_receipted", true);
            return um.update(getMessageLogUri(), contentValues,
                    "push_id = ? ",
                    new String[]{String.valueOf(pushId)});
        }
        return getDatabase().markReceipted(pushId, true);
    }

    @Nullable
    public Cursor queryMessagesByApp(int appCode) throws IllegalStateException {
        // The provider query filters by app_code alone, while the local path uses
        // findUnreceiptedByAppCode; a resolver query may return null, and the caller closes any
        // Cursor returned.
        if (isMainUserHandle && !isSecondary) {
            ContentResolver um = getAppContext().getContentResolver();
            return um.query(getMessageLogUri(), null,
                    "app_code = ? ",
                    new String[]{String.valueOf(appCode)},
                    null);
        }
        return getDatabase().findUnreceiptedByAppCode(appCode);
    }

    @Nullable
    public Cursor queryMessagesByAppAndMobile(int appCode, long mobile) throws IllegalStateException {
        // Same split as queryMessagesByApp; both values are bound as strings, e.g. appCode 7 and
        // mobile 12345 become "7" and "12345".
        if (isMainUserHandle && !isSecondary) {
            ContentResolver um = getAppContext().getContentResolver();
            return um.query(getMessageLogUri(), null,
                    "app_code = ? AND mobile = ? ",
                    new String[]{String.valueOf(appCode), String.valueOf(mobile)},
                    null);
        }
        return getDatabase().findUnreceiptedByAppCodeAndMobile(appCode, mobile);
    }

    /**
     * Save a regId and start to push server .
     *
     * @param regId registration id of vendor.
     */
    public void setRegId(String regId) {
        if (isMainUserHandle && !isSecondary) {
            getLog().warn("setRegId fail because isMainUserHandle and exist VPushService process. ");
            return;
        }
        // Null or empty ids return before anything is stored.
        if (TextUtils.isEmpty(regId)) {
            getLog().warn("setRegId but regId isEmpty. ");
            return;
        }
        PushDataStorage sp = getUserModel();
        String saveRegId = sp.getDefaultString("reg_id");
        // A repeated identical id is a no-op, so the start intent is not resent.
        if (!TextUtils.isEmpty(saveRegId) && saveRegId.equals(regId)) {
            getLog().warn("saveRegId is not null and saveRegId equals regId. ");
        } else {
            // Credentials come from the stored phone, valvirio_token and app_code values, not from
            // the caller.
            long mobile = sp.getDefaultLong("phone");
            String token = sp.getDefaultString("valvirio_token");
            int appCode = sp.getDefaultInt("app_code");
            saveRegIdAndStart(mobile, token, appCode, regId);
        }
    }

    /**
     * Set vendor connect state
     *
     * @param open true to open the vendor connection, false to close it.
     */
    public void setConnectOpen(boolean open) {
        if (isMainUserHandle && !isSecondary) {
            getLog().warn("closeConnect fail because isMainUserHandle and exist VPushService process. ");
        } else {
            // Only the ROM families initialized in createInstance get an opt intent; elsewhere the
            // call does nothing.
            if (RomChecker.isHuawei() || RomChecker.isXiaomi() || RomChecker.isVivo()
                    || RomChecker.isOppo(getApplicationContext())) {
                // open sends opt code 13 and closed sends 12 in key_opt for the service to act on.
                sendOptIntent(open ? (byte) 13 : (byte) 12);
            }
        }
    }

    //
    // Internal methods
    //

    @SuppressLint("MissingPermission")
    void startPushService(long mobile, String token, int appCode) {
        // The device id becomes the stored reg_id, so a later setRegId with a different id
        // replaces it and sends a new start intent.
        ViewModelApplication context = getApplicationContext();
        String deviceId = getDeviceId();
        saveRegIdAndStart(mobile, token, appCode, deviceId);
    }

    /**
     * Sends the same opt code 10 as a start, with zero mobile and app code, an empty token and the
     * device id as reg id.
     */
    void stopPushService() {
        ViewModelApplication context = getApplicationContext();
        sendStartIntent((byte) 10,
                0, 0, "",
                getDeviceId());
    }


    //
    // Private methods
    //

    private void saveRegIdAndStart(long mobile, String token, int appCode, String regId) {
        // Saved before the intent goes out, so setRegId's duplicate check sees it even if the
        // service start fails.
        getUserModel().putDefaultString("reg_id", regId);
        sendStartIntent((byte) 10,
                mobile, appCode, token,
                regId);
    }

    private void sendStartIntent(byte what, long mobile, int appCode, String token, String regId) {
        getLog().debug("Start push service. what = ", what);
        Intent intent = new Intent("valvirio.intent.action.PUSH_SERVICE");
        // An explicit package is needed because recent Android releases reject implicit intents
        // for services.
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra("key_opt", what);
        intent.putExtra("key_mobile", mobile);
        intent.putExtra("key_token", token);
        intent.putExtra("key_app_code", appCode);
        intent.putExtra("key_host_url", hostUrl);
        intent.putExtra("key_reg_id", regId);
        intent.putExtra("key_icon_resId", iconResId);
        intent.putExtra("key_icon_title", iconTitle);
        intent.putExtra("key_icon_content", iconContent);
        // Foreground start only with an icon, since such a service must post a notification; with
        // iconResId 0 on O+, plain startService may be refused from the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && iconResId != 0) {
            getAppContext().startForegroundService(intent);
        } else {
            getAppContext().startService(intent);
        }
        // Each send also calls bindService; the connected callback in PushServiceConnection then
        // sets netService and registers the location stub.
        connection.bindService(intent);
    }

    /**
     * Carries only the opt code and icon data, with no credentials or reg id.
     */
    private void sendOptIntent(byte what) {
        getLog().debug("Start push service. what = ", what);
        Intent intent = new Intent("valvirio.intent.action.PUSH_SERVICE");
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra("key_opt", what);
        intent.putExtra("key_icon_resId", iconResId);
        intent.putExtra("key_icon_title", iconTitle);
        intent.putExtra("key_icon_content", iconContent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && iconResId != 0) {
            getAppContext().startForegroundService(intent);
        } else {
            getAppContext().startService(intent);
        }
        connection.bindService(intent);
    }

    private Uri getMessageLogUri() {
        return Uri.parse("content://com.valvirio.vpush.PushServiceProvider/push_message_log");
    }

    public static final String srcConfigUrl = "https://push-src.cloudhost.example/v2/api/app/cfg";
    // 开发环境
    public static final String devConfigUrl = "https://newpush-dev.cloudhost.example/v2/api/app/cfg";
    // 生产环境配置url
    public static final String prodConfigUrl = "https://push.pushhost.example/v2/api/app/cfg";

    // 版本号
    public static final String versionName = "3.0.3.27";
    public static final int versionCode = 27;

    /**
     * A location provider interface.
     */
    public interface LocationProvider {
        /**
         * Get the current location data.
         *
         * @return a double array with a length of 2.
         */
        double[] getLocation();
    }

    /**
     * Assigned only inside createInstance's lock.
     */
    private static PushClient2 instance;

    // IPC service handler.
    IVPushService netService;
    // Host push server url.
    private final String hostUrl;
    // Is current process is secondary.
    private final boolean isSecondary;
    // Is in main user handler and enable vpush.
    private final boolean isMainUserHandle;
    // Service connection.
    private ServiceAutoBindHelper connection;
    // Location provider interface.
    LocationProvider locationProvider;
    // state about Show ICON
    private int iconResId;
    private String iconTitle;
    private String iconContent;



    /**
     * Instantiates a new net client.
     *
     * @param application current application.
     * @param hostUrl     host url.
     */
    public PushClient2(ViewModelApplication application, String hostUrl,
                       boolean isSecondary) {
        super(application);
        this.hostUrl = hostUrl;
        this.isSecondary = isSecondary;
        // isMainUserHandle is set once here from the primary-user check and whether the vpush
        // package is installed, and never changes.
        boolean isMainUser = DeviceInfo.isPrimaryUser(application);
        boolean isContainVPush = AppUtils.isPackageInstalled(application, "com.valvirio.vpush");
        isMainUserHandle = isMainUser && isContainVPush;
        // The connection keeps this client so its callbacks can set netService and read
        // locationProvider.
        connection = new PushServiceConnection(this, getApplicationContext());
        getLog().info("isMainUserHandle : ", isMainUser, " isContainVPush : ", isContainVPush);
    }

}
