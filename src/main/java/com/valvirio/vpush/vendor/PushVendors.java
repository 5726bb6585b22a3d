/*
 * Static entry points that start, query and toggle four vendor push SDKs (Huawei HMS, Xiaomi,
 * vivo, OPPO). Each call goes straight to that SDK's singleton or static API, and this class keeps
 * no state. HMS and vivo results arrive in callbacks that are only logged through LogUtil2. OPPO
 * registration results go to OppoRegisterCallback. Xiaomi and OPPO read their credentials from the
 * app manifest's meta-data, so their init methods do nothing useful when those keys are absent.
 */
package com.valvirio.vpush.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.coloros.mcssdk.PushManager;
import com.huawei.android.hms.agent.HMSAgent;
import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushVendors {

    public static void initHms(ViewModelApplication application) {
        // The agent is initialised before the token request that goes through it.
        HMSAgent.init(application);
        fetchHmsToken(application);
    }

    public static void connectHms(Activity activity) {
        // The result is only logged, and the Activity's Application must be a ViewModelApplication
        // or the cast throws ClassCastException.
        HMSAgent.connect(activity, rst ->
                LogUtil2.logInfo((ViewModelApplication) activity.getApplication(),
                        "HMS connect end:" + rst)
        );
    }


    /**
     * 获取Push Token
     */
    public static void fetchHmsToken(ViewModelApplication application) {
        // The token result is only logged here, not stored.
        HMSAgent.Push.getToken(rst -> LogUtil2.logInfo(application, "getToken rst : ", rst));
    }

    /**
     * 删除Push Token
     */
    public static void deleteHmsToken(ViewModelApplication application, String token) {
        HMSAgent.Push.deleteToken(token,
                rst -> LogUtil2.logInfo(application, "deleteToken:end code=" + rst));
    }

    /**
     * 开启/关闭通知栏消息通知开关
     */
    public static void enableHmsNotifyMsg(ViewModelApplication application, boolean enable) {
        HMSAgent.Push.enableReceiveNotifyMsg(enable,
                rst -> LogUtil2.logInfo(application,
                        "enableReceiveNotifyMsg : enable: ", enable, " code = " + rst)
        );
    }

    /**
     * 开启/关闭透传消息通知开关
     */
    public static void enableHmsNormalMsg(ViewModelApplication application, boolean enable) {

        HMSAgent.Push.enableReceiveNormalMsg(enable,
                rst -> LogUtil2.logInfo(application,
                        "enableReceiveNormalMsg : end code = " + rst)
        );
    }

    /**
     * Missing or empty metadata, and any exception, skip MiPushClient.registerPush but still run Logger.setLogger below.
     */
    public static void initXiaomiPush(ViewModelApplication application) {
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data, metaData is null and the NullPointerException
            // lands in the catch below.
            String appId = ai.metaData.getString("com.xiaomi.push.app_id");
            String appKey = ai.metaData.getString("com.xiaomi.push.app_key");
            if (appId != null && appKey != null) {
                // 去除末尾多余的一个字符
                appId = appId.substring(0, appId.length() - 1);
                appKey = appKey.substring(0, appKey.length() - 1);
                LogUtil2.logInfo(application, "appId : ", appId, " appKey : ", appKey);
                MiPushClient.registerPush(application, appId, appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.logError(application, e);
        }

        Logger.setLogger(application, new XiaomiLogBridge(application));
    }

    public static void unregisterXiaomiPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    public static String getXiaomiRegId(Context context) {
        return MiPushClient.getRegId(context);
    }

    public static void setXiaomiPushEnabled(Context context, boolean enabled) {
        if (enabled) {
            // Pausing and resuming is separate from unregisterXiaomiPush, which is its own call.
            MiPushClient.resumePush(context, null);
        } else {
            MiPushClient.pausePush(context, null);
        }
    }


    public static void initVivoPush(ViewModelApplication application) {
        LogUtil2.logInfo(application, "initVivoPush ");
        // The client is initialised first and then push is switched on, with state changes only
        // logged.
        PushClient.getInstance(application).initialize();
        PushClient.getInstance(application).turnOnPush(state ->
                LogUtil2.logDebug(application, " Vivo push onStateChanged : " + state));
    }

    public static String getVivoRegId(ViewModelApplication application) {
        return PushClient.getInstance(application).getRegId();
    }

    public static void setVivoPushEnabled(ViewModelApplication application, boolean enabled) {
        if (enabled) {
            PushClient.getInstance(application).turnOnPush(state ->
                    LogUtil2.logDebug(application, " Vivo push onStateChanged : " + state));
        } else {
            PushClient.getInstance(application).turnOffPush(state ->
                    LogUtil2.logDebug(application, " Vivo push onStateChanged : " + state));
        }
    }


    public static boolean isOppoSupported(ViewModelApplication application) {
        // initOppoPush does not consult this check, so callers that need it must call it
        // themselves.
        return PushManager.isSupportPush(application);
    }

    public static void initOppoPush(ViewModelApplication application) {
        LogUtil2.logInfo(application, "initOppoPush ");

        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            // A null metaData throws here and is caught below, as is any lookup failure.
            String appKey = ai.metaData.getString("com.oppo.push.app_key");
            String appSecret = ai.metaData.getString("com.oppo.push.app_secret");
            // If either value is missing, return quietly without calling PushManager.
            if (appKey == null || appSecret == null) {
                return;
            }
            LogUtil2.logInfo(application, "appKey : ", appKey);
            // The registration outcome arrives later in OppoRegisterCallback, which saves the id
            // into PushClient2 on success.
            PushManager.getInstance().register(application, appKey, appSecret, new OppoRegisterCallback(application));
            // getRegister() is called only after register(...) has received the key, the secret and the callback.
            PushManager.getInstance().getRegister();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.logError(application, e);
        }
    }

    public static String getOppoRegId() {
        // Returns whatever id the SDK currently holds. This method does not register.
        return PushManager.getInstance().getRegisterID();
    }

    public static void setOppoPushEnabled(boolean enabled) {
        if (enabled) {
            PushManager.getInstance().resumePush();
        } else {
            PushManager.getInstance().pausePush();
        }
    }


}
