/*
 * Wraps the account endpoints (verification codes, code, password, email and token logins,
 * password and mobile changes, resets and logout) as RequestHelper calls. Most calls are
 * asynchronous and pass an MmsAction, named parameters and a callback class that handles the
 * reply; verifyValvirioTokenSync and silentLoginSync instead block and return the JSON response.
 * Every password is sent as an MD5 digest. afterLogin is the shared post-login step: it may wipe
 * local data on an account switch, saves the session, stores the token and sends a fixed sequence
 * of events. The token logins write the token to the account store before the request goes out.
 */
package cn.com.valvirio.mms.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.TalkieCallRecordDto;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.service2.PrefStore;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.base.application.ViewModelApplication;

import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;
import org.xutils.x;

/**
 * Account related APIs
 *
 */
public class AccountApi {


    /**
     * Takes the logged-in mobile and the server's login reply; silentLoginSync calls it once its
     * reply succeeds. The order matters: the stored last mobile is compared before it is
     * overwritten further down, and the local data is cleared before the new session is saved.
     */
    public static void afterLogin(String mobile, JSONObject jsonObject) {
        // Still holds the previous account's number here, because the new mobile is only saved
        // after this comparison; e.g. previous A, new B and is_db_update false leads to
        // clearLocalData.
        String mobile1 = ConfigDao.getValue("last_login_Mobile");
        // Defaults to false and is reset to false at the end of this method, so the exemption from
        // clearing covers only the first login after the flag is set.
        boolean isNeedClear = ConfigDao.getBoolean("is_db_update", false);
        // 切换了账号且不是数据库升级后首次登录时，清理本地数据
        if (!mobile.equals(mobile1) && !isNeedClear){
            // Runs before saveLogin because clearLocalData begins with UserSession.logout; in the
            // reverse order that logout would follow the save of the new session.
            clearLocalData();
        }
        UserSession.saveLogin(mobile, jsonObject);
        // The code and password logins get their valvirio token only with the reply; going online
        // (100009) and the file server read it from the store.
        String valvirioToken = jsonObject.getString("valvirioToken");
        // A missing or empty token leaves whatever is already stored, such as the token that
        // loginWithToken or silentLogin wrote before sending their request.
        if (!TextUtils.isEmpty(valvirioToken)) {
            getAccountStore().putString("valvirio_token", valvirioToken);
        }
        EventSender.send(100009);

        EventSender.send(100002, false);

        EventSender.send(200047);


        // Saved only after the comparison above, so the next login compares against this account.
        ConfigDao.save("last_login_Mobile" , mobile);
        // Sync work runs only when the session's sync flag is set. Without dual SIM, event 500024
        // is posted on x.task() after 500 ms; with dual SIM, SmsSyncManager.startSyncMerge(true)
        // runs directly. In both cases task 600003 is scheduled to repeat with the argument 300.
        if (UserSession.isSyncFlag()) {
            if (!MmsUtils.isDoubleSimEnabled()) {
                x.task().postDelayed(() -> EventSender.send(500024), 500L);
            } else {
                SmsSyncManager.startSyncMerge(true);
            }
            TaskPlanManager.scheduleRepeating(600003, "", 300);
        }
        // Both flags end as false, so the next account switch clears local data again unless
        // is_db_update is set anew before it.
        ConfigDao.putBoolean("del_read", false);
        ConfigDao.putBoolean("is_db_update", false);
    }


    /**
     * 注销本地登录状态并取消所有计划任务
     */
    public static void syncAccountState() {
        // The mobile is read and sent with event 100016 before logout runs; all scheduled tasks
        // are then cancelled. TokenErrorCallback calls this when the token check returns code 8001
        // or 55555.
        EventSender.send(100016, UserSession.getMobile());
        UserSession.logout();

        TaskPlanManager.getInstance().cancelAll(true);
    }

    /**
     * Wipes the previous account's local state: logs out the session, then calls delete for the
     * blacklist, talkie room, member and call record, and chat room, member and message types. It
     * sets syn_black_list and syn_sms_wifi to true right after the blacklist is deleted.
     */
    private static void clearLocalData() {
        UserSession.logout();


        BlacklistDao.delete(BlacklistDto.class);
        ConfigDao.putBoolean("syn_black_list", true);
        ConfigDao.putBoolean("syn_sms_wifi", true);

        TalkieDao.delete(TalkieRoomDto.class);
        TalkieDao.delete(TalkieMemberDto.class);
        TalkieDao.delete(TalkieCallRecordDto.class);

        ChatRoomDao.delete(ChatRoomDto.class);
        ChatMemberDao.delete(ChatMemberDto.class);
        ChatMsgDao.delete(ChatMsgDto.class);
    }


    /**
     * 发送验证码
     *
     * @param mobile 手机号/email
     * @param type   类型
     * @param acb    回调
     */
    public static void sendVerifyCode(String mobile, byte type, Action acb) {
        // type is sent as a byte value, and the caller's Action receives the reply directly, with
        // no wrapping callback class.
        RequestHelper.requestCallback(MmsAction.SEND_VERIFY_CODE, acb,
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("type", type)});
    }

    /**
     * 检查Token是否有效
     */
    public static void checkAppToken() {
        try {
            // The check is handed to x.task(), so the network test and the request are made there
            // and not inline in the caller.
            x.task().run(() -> {
                // 如果网络未连接 直接返回
                if (!NetworkUtil.isNetworkAvailable())
                    return;
                String appToken = UserSession.getAppToken();
                long mobile = UserSession.getMobile();
                // Without an app token, or with mobile 0, no request is sent.
                if (TextUtils.isEmpty(appToken) || mobile == 0) {
                    return;
                }
                // The mobile goes as a one-element JSON array under mobiles. TokenErrorCallback
                // acts on the reply only for codes 8001 and 55555.
                JSONArray mobiles = new JSONArray();
                mobiles.add(mobile);
                RequestHelper.requestCallback(MmsAction.CHECK_APP_TOKEN, new TokenErrorCallback(),
                        new KeyValuePair[]{new KeyValuePair("appToken", appToken),
                        new KeyValuePair("mobiles", mobiles)});
            });
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * 检查验证码是否有效
     *
     * @param mobile     手机号/email
     * @param type       类型
     * @param validCode  验证码
     * @param actionback 回调
     */
    @SuppressLint("MissingPermission")
    public static void verifyValidCode(String mobile, String type, String validCode, Action actionback) {
        // The four verify methods all post VERIFY_ACCOUNT with mobile, type and imei, and differ
        // only in the credential field; here it is validCode.
        String imei = MmsUtils.getImei();
        RequestHelper.requestCallback(MmsAction.VERIFY_ACCOUNT, new VerifyValidCodeCallback(actionback),
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("type", type),
                new KeyValuePair("validCode", validCode),
                new KeyValuePair("imei", imei)});
    }

    /**
     * <pre>
     * 检查vargotoken是否有效
     *
     * @param mobile     手机号/email
     * @param type       类型
     * @param valvirioToken vargotoken
     * </pre>
     */
    @SuppressLint("MissingPermission")
    public static void verifyValvirioToken(String mobile, String type, String valvirioToken, Action actionback) {
        String imei = MmsUtils.getImei();
        RequestHelper.requestCallback(MmsAction.VERIFY_ACCOUNT, new VerifyValvirioTokenCallback(actionback),
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("type", type),
                new KeyValuePair("valvirioToken", valvirioToken),
                new KeyValuePair("imei", imei)});
    }

    /**
     * <pre>
     * 检查vargotoken是否有效-同步
     *
     * @param mobile     手机号/email
     * @param type       类型
     * @param valvirioToken vargotoken
     * </pre>
     */
    @SuppressLint("MissingPermission")
    public static JsonResponse verifyValvirioTokenSync(String mobile, String type, String valvirioToken) {
        String imei = MmsUtils.getImei();

       // The blocking form of verifyValvirioToken, with the same parameters. No callback runs; the
       // caller receives the JsonResponse and handles it itself.
       return RequestHelper.requestSyncJson(MmsAction.VERIFY_ACCOUNT,
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("type", type),
                new KeyValuePair("valvirioToken", valvirioToken),
                new KeyValuePair("imei", imei)});
    }



    /**
     * 检查密码是否有效
     *
     * @param mobile     手机号/email
     * @param type       类型
     * @param password   密码
     * @param actionback 回调
     */
    @SuppressLint("MissingPermission")
    public static void verifyPassword(String mobile, String type, String password, Action actionback) {
        // Same VERIFY_ACCOUNT request as the other verify methods, but the credential is the MD5
        // digest of the password.
        String imei = MmsUtils.getImei();
        RequestHelper.requestCallback(MmsAction.VERIFY_ACCOUNT, new VerifyPasswordCallback(actionback),
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("type", type),
                new KeyValuePair("password", MD5.md5(password)),
                new KeyValuePair("imei", imei)});
    }

    /**
     * 通过验证码登录
     *
     * @param mobile    手机号
     * @param validCode 验证码
     * @param imei      设备imei
     * @param push      设备ID
     * @param uid       用户空间标识
     * @param cb       登录上层回调
     */
    public static void loginByValidCode(String mobile, String validCode, String imei, String push, int uid, Action cb) {
        // loginType is "2" when the network check is enabled or the app is not running as the
        // primary user, and "1" otherwise; e.g. check off and primary user gives "1", check off
        // and secondary user gives "2".
        String loginType = ServerConfig.isNetworkCheckEnabled() ? "2" : "1";
        if (!MmsUtils.isPrimaryUser(x.app()))
            loginType = "2";
        // forcedloginFlag is fixed at "1" and deviceTokens at an empty string; imei, device id and
        // space id come from the caller. The reply goes to ResultCachingCallback along with the
        // mobile.
        RequestHelper.requestCallback(MmsAction.LOGIN_BY_CODE, new ResultCachingCallback(cb, mobile),
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("validCode", validCode),
                new KeyValuePair("forcedloginFlag", "1"),
                new KeyValuePair("loginType", loginType),
                new KeyValuePair("imei", imei),
                new KeyValuePair("iosFlag", "0"),
                new KeyValuePair("deviceTokens", ""),
                new KeyValuePair("deviceId", push),
                new KeyValuePair("spaceId", uid)});
    }

    /**
     * 通过密码登录
     *
     * @param mobile   手机号
     * @param password 密码
     * @param imei     设备imei
     * @param push     设备ID
     * @param uid      用户空间标识
     * @param cb      登录上层回调
     */
    public static void loginByPassword(String mobile, String password, String imei, String push, int uid, Action cb) {
        // loginType is derived as in loginByValidCode. The reply goes to ResultLoggingCallback,
        // not to the caching callback used by the code login.
        String loginType = ServerConfig.isNetworkCheckEnabled() ? "2" : "1";
        if (!MmsUtils.isPrimaryUser(x.app()))
            loginType = "2";
        RequestHelper.requestCallback(MmsAction.LOGIN_BY_PASSWORD, new ResultLoggingCallback(cb, mobile),
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("password", MD5.md5(password)),
                new KeyValuePair("forcedloginFlag", "1"),
                new KeyValuePair("loginType", loginType),
                new KeyValuePair("imei", imei),
                new KeyValuePair("iosFlag", "0"),
                new KeyValuePair("deviceTokens", ""),
                new KeyValuePair("deviceId", push),
                new KeyValuePair("spaceId", uid)});
    }

    /**
     * 通过邮箱密码登录
     *
     * @param email    邮箱
     * @param password 登录密码
     * @param cb       回调处理
     */
    public static void loginByEmail(String email, String password, Action cb) {
        // Sends only the email, the MD5 password and appCode 1100, with no imei, device id or
        // loginType.
        RequestHelper.requestCallback(MmsAction.LOGIN_BY_EMAIL, new EmailLoginCallback(cb),
                new KeyValuePair[]{new KeyValuePair("email", email),
                new KeyValuePair("password", MD5.md5(password)),
                new KeyValuePair("appCode", "1100")});
    }

    /**
     * 更换手机号
     *
     * @param newMobile  新手机号
     * @param oldMobile  旧手机号
     * @param validCode  验证码
     * @param forcedFlag 是否强制更改
     * @param actionback 回调
     */
    @SuppressLint("MissingPermission")
    public static void changeMobile(String newMobile, String oldMobile, String validCode, String forcedFlag, Action actionback) {
        // Unlike the login calls, loginType here depends only on the network-check setting, not on
        // the primary-user check. The device id and user handle come from MmsUtils, not from the
        // caller.
        String loginType = ServerConfig.isNetworkCheckEnabled() ? "2" : "1";
        String imei = MmsUtils.getImei();
        RequestHelper.requestCallback(MmsAction.CHANGE_MOBILE, new ChangeMobileCallback(actionback),
                new KeyValuePair[]{new KeyValuePair("newMobile", newMobile),
                new KeyValuePair("mobile", oldMobile),
                new KeyValuePair("validCode", validCode),
                new KeyValuePair("forcedloginFlag", forcedFlag),
                new KeyValuePair("loginType", loginType),
                new KeyValuePair("imei", imei),
                new KeyValuePair("iosFlag", "0"),
                new KeyValuePair("deviceId", MmsUtils.getPushDeviceId()),
                new KeyValuePair("spaceId", MmsUtils.getUserHandle())});
    }

    /**
     * 更换密码
     *
     * @param mobile     手机号
     * @param oldPwd     旧密码
     * @param newPwd     新密码
     * @param actionback 回调
     */
    public static void changePassword(String appToken, String mobile, String oldPwd, String newPwd, Action actionback) {
        // The token is supplied by the caller rather than read from UserSession, and both
        // passwords are MD5-hashed.
        RequestHelper.requestCallback(MmsAction.CHANGE_PASSWORD, new ChangePasswordCallback(actionback),
                new KeyValuePair[]{new KeyValuePair("appToken", appToken),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("oldPassword", MD5.md5(oldPwd)),
                new KeyValuePair("newPassword", MD5.md5(newPwd))});
    }

    /**
     * 注销登录
     *
     * @param acb 回调
     */
    public static void logout(Action acb) {
        // Sends the current session token. ForwardingCallback passes the reply to acb and then
        // finishes every activity in ActivityStack, whatever the result.
        String appToken = UserSession.getAppToken();
        RequestHelper.requestCallback(MmsAction.LOGOUT, new ForwardingCallback(acb),
                new KeyValuePair[]{new KeyValuePair("appToken", appToken)});
    }

    /**
     * 验证重置码是否有效
     *
     * @param mobile     手机号/email
     * @param validCode  验证码
     * @param type       验证码类型
     * @param actionBack 回调
     */
    public static void verifyResetCode(String mobile, String validCode, String type, Action actionBack) {
        RequestHelper.requestCallback(MmsAction.VERIFY_RESET_CODE, new VerifyResetCodeCallback(actionBack),
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("validCode", validCode),
                new KeyValuePair("type", type)});
    }

    /**
     * 重置账号密码
     *
     * @param mobile     手机号/email
     * @param password   密码
     * @param actionBack 回调
     */
    public static void resetPassword(String mobile, String password, Action actionBack) {
        // Hashed once and sent as both password and confirmPassword, so the two fields always
        // match.
        String pwd = MD5.md5(password);
        RequestHelper.requestCallback(MmsAction.RESET_PASSWORD, new ResetPasswordCallback(actionBack),
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("password", pwd),
                new KeyValuePair("confirmPassword", pwd)});
    }

    /**
     * 验证绑定邮箱的验证码
     *
     * @param mobile     手机号/email
     * @param vcode      验证码
     * @param acb        回调
     */
    public static void verifyBindEmailCode(String valvirioToken, String mobile, String vcode, Action acb) {
        // The code is sent under the key vCode, together with the caller's token and appCode 1100.
        RequestHelper.requestCallback(MmsAction.VERIFY_BIND_EMAIL, new VerifyBindEmailCallback(acb),
                new KeyValuePair[]{new KeyValuePair("valvirioToken", valvirioToken),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("vCode", vcode),
                new KeyValuePair("appCode", "1100")});
    }

    /**
     * 通过令牌登录
     *
     * @param mobile     手机号
     * @param forcedFlag 是否强制登录
     * @param valvirioToken 令牌
     * @param acb        回调
     */
    @SuppressLint("MissingPermission")
    public static void loginWithToken(String mobile, String valvirioToken, String forcedFlag, Action acb) {
        // loginType is derived as in the other logins. The forced-login flag comes from the
        // caller, and spaceId is the user handle from MmsUtils.
        String loginType = ServerConfig.isNetworkCheckEnabled() ? "2" : "1";
        if (!MmsUtils.isPrimaryUser(x.app()))
            loginType = "2";
        String imei = MmsUtils.getImei();
        String deviceId = MmsUtils.getPushDeviceId();
        int deviceokens = MmsUtils.getUserHandle();
        // Stored before the request, not on success, so a failed login still leaves this token in
        // the account store.
        getAccountStore().putString("valvirio_token", valvirioToken);
        RequestHelper.requestCallback(MmsAction.LOGIN_TOKEN, new TokenLoginCallback(acb),
                new KeyValuePair[]{new KeyValuePair("valvirioToken", valvirioToken),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("forcedloginFlag", forcedFlag),
                new KeyValuePair("loginType", loginType),
                new KeyValuePair("imei", imei),
                new KeyValuePair("iosFlag", "0"),
                new KeyValuePair("deviceTokens", ""),
                new KeyValuePair("deviceId", deviceId),
                new KeyValuePair("spaceId", deviceokens)});
    }

    /**
     * 发送登录短信验证码
     *
     * @param mobile 手机号
     * @param acb    回调
     */
    public static void sendLoginSmsCode(String mobile, Action acb) {
        // msgType is fixed at "4" and appCode at "1100"; the reply goes through
        // LoginSmsCodeCallback.
        RequestHelper.requestCallback(MmsAction.SEND_LOGIN_SMS, new LoginSmsCodeCallback(acb),
                new KeyValuePair[]{new KeyValuePair("mobile", mobile),
                new KeyValuePair("msgType", "4"),
                new KeyValuePair("appCode", "1100")});
    }

    /**
     * Guards silentLogin: while it is true, further calls only log and return. Within AccountApi
     * it is only ever set to true.
     */
    public static boolean silentLoginRunning;

    /**
     * 静默登录
     *
     * @param mobile     手机号
     */
    @SuppressLint("MissingPermission")
    public static synchronized void silentLogin(String mobile, String valvirioToken) {
        // The method is synchronized, so this check and the set below happen as one step, and two
        // threads cannot both pass it.
        if (silentLoginRunning) {
            LogUtil.i("SilentLogin repeat. mobile :" + mobile);
            return;
        }

        silentLoginRunning = true;
        String imei = MmsUtils.getImei();
        String deviceId = MmsUtils.getPushDeviceId();
        int deviceTokens = MmsUtils.getUserHandle();

        LogUtil.i("====" + mobile);
        getAccountStore().putString("valvirio_token", valvirioToken);
        // Unlike loginWithToken, forcedloginFlag and loginType are both fixed at "1" here. The
        // reply goes to SilentLoginCallback with the mobile, and no caller callback is involved.
        RequestHelper.requestCallback(MmsAction.LOGIN_TOKEN, new SilentLoginCallback(mobile),
                new KeyValuePair[]{new KeyValuePair("valvirioToken", valvirioToken),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("forcedloginFlag", "1"),
                new KeyValuePair("loginType", "1"),
                new KeyValuePair("imei", imei),
                new KeyValuePair("iosFlag", "0"),
                new KeyValuePair("deviceTokens", ""),
                new KeyValuePair("deviceId", deviceId),
                new KeyValuePair("spaceId", deviceTokens)});
    }
    /**
     * 静默登录-同步
     *
     * @return 登录成功返回用户信息，失败返回null
     */
    @SuppressLint("MissingPermission")
    public static UserDto silentLoginSync(String mobile, String valvirioToken, String deviceId, int deviceTokens) {

        // The device id and space id are passed in by the caller; only the imei is looked up here.
        // As in silentLogin, the token is stored before the request.
        String imei = MmsUtils.getImei();

        getAccountStore().putString("valvirio_token", valvirioToken);

        JsonResponse response = RequestHelper.requestSyncJson(MmsAction.LOGIN_TOKEN,
                new KeyValuePair[]{new KeyValuePair("valvirioToken", valvirioToken),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("forcedloginFlag", "1"),
                new KeyValuePair("loginType", "1"),
                new KeyValuePair("imei", imei),
                new KeyValuePair("iosFlag", "0"),
                new KeyValuePair("deviceTokens", ""),
                new KeyValuePair("deviceId", deviceId),
                new KeyValuePair("spaceId", deviceTokens)});

        // On success, afterLogin runs on the calling thread and the session's current user is
        // returned. On failure, the message for the reply code is logged and null is returned,
        // while the token stays stored.
        if (response.isSuccess()) {
            afterLogin(mobile, response.getJsonObject());
            return UserSession.getCurrentUser();
        }
        LogUtil.e("Silent login is fail caused by : " + ErrorCodes.getMessage(response.getCode()));
        return null;
    }

    /**
     * 静默退出
     */

    public static void logoutFromServer() {
        String appToken = UserSession.getAppToken();
        // Sends the same LOGOUT request as logout, but the reply goes to SilentLogoutCallback, and
        // there is no caller Action and no wrapper that finishes activities.
        RequestHelper.requestCallback(MmsAction.LOGOUT, new SilentLogoutCallback(),
                new KeyValuePair[]{new KeyValuePair("appToken", appToken)});
    }


    public static final int LOGIN_MODE_SMS = 0;
    public static final int LOGIN_MODE_PASSWORD = 1;
    public static final int LOGIN_MODE_TOKEN = 2;

    /**
     * Builds a PrefStore over the application's repository on every call. x.app() must be a
     * ViewModelApplication, or the cast throws ClassCastException.
     */
    private static PrefStore getAccountStore() {
        return PrefStore.of(((ViewModelApplication)x.app()).getRepository());
    }
}
