/*
 * Builds each server request from the current UserSession token and mobile plus the call's own
 * parameters, and sends it to an MmsAction endpoint through RequestHelper.requestCallback.
 * Caller-supplied actions are wrapped in per-endpoint callbacks that forward to them. The
 * blacklist and stranger-sync calls take no callback and rely on their own callbacks to update
 * local data. checkAppVersion calls RequestClient directly instead, and startVersionService starts
 * CheckVersionService.
 */
package cn.com.valvirio.mms.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.service.CheckVersionService;
import cn.com.valvirio.mms.service2.RequestClient;

import com.valvirio.vdk.base.entity.KeyValueEntry;
import com.valvirio.vdk.device.DeviceInfo;

import org.xutils.x;

/**
 * 请求服务器接口帮助类.
 */
public class ServerRequests {

    /**
     * Sends the flag to APP_FLAG with only the app token, and the result reaches callback through
     * AppFlagCallback.
     */
    public static void requestWithAppFlag(String flag, Action callback) {
        String token = UserSession.getAppToken();
        RequestHelper.requestCallback(MmsAction.APP_FLAG, new AppFlagCallback(callback),
                new KeyValuePair("appToken", token),
                new KeyValuePair("flag", flag));
    }

    /**
     * The mobile goes out as the decimal string from String.valueOf, and the token goes under the
     * key token rather than appToken.
     */
    public static void requestWithMobileFlag(String flag, Action callback) {
        String token = UserSession.getAppToken();
        String mobile = String.valueOf(UserSession.getMobile());
        RequestHelper.requestCallback(MmsAction.MOBILE_FLAG, new TokenFlagCallback(callback),
                new KeyValuePair("token", token),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("flag", flag));
    }

    public static void requestMobileVerification(Action callback) {
        String token = UserSession.getAppToken();
        String mobile = String.valueOf(UserSession.getMobile());
        RequestHelper.requestCallback(MmsAction.MOBILE_VERIFICATION, new TokenMobileCallback(callback),
                new KeyValuePair("appToken", token),
                new KeyValuePair("mobile", mobile));
    }

    /**
     * Unlike the other requests, the token and mobile come from the caller rather than from
     * UserSession.
     */
    public static void submitSuggestion(String title, String token, String mobile, String body, String module,
                                        String accessType,  Action callback) {
        RequestHelper.requestCallback(MmsAction.SUGGESTION, new SuggestionCallback(callback),
                new KeyValuePair("appToken", token),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("module", module),
                new KeyValuePair("suggestTitle", title),
                new KeyValuePair("suggestBody", body),
                new KeyValuePair("accessType", accessType));
    }

    /**
     * enable is sent as headFlag 1 or 0, while rmId and mobile are passed as numbers.
     */
    public static void setRoomHeadFlag(long rmId, long mobile, boolean enable, Action callback) {
        RequestHelper.requestCallback(MmsAction.ROOM_HEAD_FLAG, new RoomHeadCallback(callback),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("roomId", rmId),
                new KeyValuePair("headFlag", (enable ? "1" : "0")));
    }

    public static void setRoomIntrudeSwitch(long rmId, long mobile, boolean enable, Action callback) {
        RequestHelper.requestCallback(MmsAction.ROOM_INTRUDE_SWITCH, new RoomIntrudeCallback(callback),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("roomId", rmId),
                new KeyValuePair("intrudeSwitch", (enable ? "1" : "0")));
    }

    /**
     * 添加黑名单
     *
     * @param mobile
     */
    public static void addBlacklist(final String mobile) {
        String appToken = UserSession.getAppToken();
        String appMoblie = String.valueOf(UserSession.getMobile());
        // AddBlacklistCallback updates the local record for mobile only on success; on failure it
        // just logs.
        RequestHelper.requestCallback(MmsAction.ADD_BLACKLIST, new AddBlacklistCallback(mobile),
                new KeyValuePair("appCode", "1100"),
                new KeyValuePair("appToken", appToken),
                new KeyValuePair("appMoblie", appMoblie),
                new KeyValuePair("type", "1"),
                new KeyValuePair("mobile", mobile));
    }

    /**
     * 删除黑名单
     *
     * @param mobile
     */
    public static void deleteBlacklist(final String mobile) {
        String appToken = UserSession.getAppToken();
        String appMoblie = String.valueOf(UserSession.getMobile());
        // The local entry is deleted only once the server reports success.
        RequestHelper.requestCallback(MmsAction.DELETE_BLACKLIST, new DeleteBlacklistCallback(mobile),
                new KeyValuePair("appCode", "1100"),
                new KeyValuePair("appToken", appToken),
                new KeyValuePair("appMoblie", appMoblie),
                new KeyValuePair("type", "1"),
                new KeyValuePair("mobile", mobile));
    }

    /**
     * 获取陌生电话本
     */
    public static void syncMobiles() {
        String appToken = UserSession.getAppToken();
        String appMoblie = String.valueOf(UserSession.getMobile());
        // SyncMobilesCallback imports the returned mobiles array, and failed responses are dropped
        // without notice.
        RequestHelper.requestCallback(MmsAction.SYNC_MOBILES, new SyncMobilesCallback(),
                new KeyValuePair("appCode", "1100"),
                new KeyValuePair("appToken", appToken),
                new KeyValuePair("appMoblie", appMoblie),
                new KeyValuePair("type", "1"));
    }

    /**
     * 检测App版本更新信息.
     *
     * @param callback
     */
    @SuppressLint("MissingPermission")
    public static void checkAppVersion(final Action callback) {
        // onStart runs on the calling thread before the request is queued. The blocking
        // requestJson then runs off that thread through x.task(), so onResult arrives on the
        // worker thread.
        callback.onStart();
        x.task().run(()-> callback.onResult(
                RequestClient.getInstance().requestJson(
                        new KeyValueEntry("apkId", ServerConfig.getAppPackage()),
                        new KeyValueEntry("apkVersion", 237),
                        new KeyValueEntry("apkVersionName", "3.0.2.127.190916-VALVIRIO"),
                        new KeyValueEntry("imei", DeviceInfo.getImei(x.app())))
        ));
    }

    /**
     * 启动检查版本升级的service
     */
    public static void startVersionService() {
        Context context = x.app();
        Intent checkVersionIntent = new Intent(context, CheckVersionService.class);
        Bundle checkVersionBundle = new Bundle();
        // The service receives type 1 in its extras bundle, and the application context is used,
        // so no activity is needed.
        checkVersionBundle.putInt("type", 1);
        checkVersionIntent.putExtras(checkVersionBundle);
        context.startService(checkVersionIntent);
    }

}
