/*
 * Logs the user in to the app server from an earlier PwdLoginResult or AppLoginResult, then
 * finishes first-login setup. handlePwdLogin and handleAppLogin each save the token through
 * PrefStore and collect the IMEI, push device id and user serial number. Each then sends
 * MmsAction.LOGIN through RequestHelper, passes a successful reply to AccountApi.afterLogin and
 * maps the outcome to an integer code. uploadLoginFile and saveLoginToken take the app token and
 * mobile from UserSession, not from the login result.
 */
package cn.com.valvirio.mms.service2;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.valvirio.mms.config.Endpoint2;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.AppException;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.database.dao.UserDao;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.device.DeviceInfo;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.entity.PwdLoginResult;
import com.valvirio.vpush.PushClient2;

import org.xutils.common.util.MD5;

import java.io.File;

/**
 * Server login for both password and app results. Both paths store the valvirio token before the
 * server call, so it stays stored even when the login then fails.
 */
public class LoginModel extends BaseLoginRequest {

    public LoginModel(ViewModelApplication application) {
        super(application);
    }

    /**
     * PrefStore is looked up from the repository on each call, not kept in a field. Its writes go
     * to the "ValvirioM" group, which RequestClient.getTokenStore reads too.
     */
    private PrefStore getTokenStore(){
        return PrefStore.of(getRepository());
    }

    @Override
    @NonNull
    public String getBaseUrl() {
        return Endpoint2.primaryHost;
    }

    @Override
    @NonNull
    public String getRequestPath() {
        return Endpoint2.secondaryHost;
    }

    @Override
    @NonNull
    public String getAppKey() {
        return Endpoint2.sendMsgUrl;
    }

    /**
     * 处理登陆逻辑
     *
     * @param code   登陆类型
     * @param result 登陆结果
     * @return <br>
     * 返回-1    登陆异常  显示重试连接<br>
     * 返回0     登陆成功  显示首页<br>
     * 返回2     账号已注册，loginFlag为vargo <br>
     * 返回3     账号已注册，loginFlag不是vargo<br>
     */
    @SuppressLint("MissingPermission")
    @Override
    public int handlePwdLogin(int code, final PwdLoginResult result) throws Exception {
        // Any result code other than "0" skips the server call and the token write, and returns
        // -1.
        if ("0".equals(result.getResponseCode())) {
            try {
                ViewModelApplication application = getApplicationContext();
                String valvirioToken = result.getValvirioToken();
                String mobile = result.getMobile();

                // RequestClient.upload and download refuse to run while this key is empty, so this
                // write is what lets file transfers work after login.
                getTokenStore().putString("valvirio_token", valvirioToken);

                String imei = DeviceInfo.getImei(application);
                String deviceId = PushClient2.getInstance().getDeviceId();
                int spaceId = (int) DeviceInfo.getUserSerialNumber(getApplicationContext());

                // forcedloginFlag is "0" here and "1" in handleAppLogin. The other fixed values
                // are the same in both requests.
                JsonResponse response = RequestHelper.requestSyncJson(
                        MmsAction.LOGIN,
                        new KeyValuePair("valvirioToken", valvirioToken),
                        new KeyValuePair("mobile", mobile),
                        new KeyValuePair("forcedloginFlag", "0"),
                        new KeyValuePair("deviceVersion", "2"),
                        new KeyValuePair("loginType", "2"),
                        new KeyValuePair("imei", imei),
                        new KeyValuePair("iosFlag", "0"),
                        new KeyValuePair("deviceTokens", ""),
                        new KeyValuePair("deviceId", deviceId),
                        new KeyValuePair("spaceId", spaceId));

                String responseCode = response.getCode();

                if (response.isSuccess()) {         //登陆成功
                    // 0 is returned only after afterLogin completes. An exception from afterLogin
                    // lands in a catch below and gives -1 instead.
                    AccountApi.afterLogin(mobile, response.getJsonObject());

                    return 0;
                }

                // A null code throws here and ends in the generic catch, giving -1. Codes other
                // than success and 1100104 show the mapped error message as a toast and fall
                // through to -1.
                if (responseCode.equals("1100104")) {
                    String appLoginFlag = response.getString("loginFlag");
                    // A missing loginFlag counts as not "valvirio" and gives 3.
                    if (null != appLoginFlag && appLoginFlag.equals("valvirio")) {
                        //vargo用户
                        return 2;
                    } else {
                        //appVargo用户
                        return 3;
                    }
                } else {
                    //其他错误
                    ToastUtils.show(ErrorCodes.getMessage(responseCode));
                }

            } catch (AppException e) {
                // AppException is logged at info level with its code, and any other exception is
                // logged as an error. Both reach return -1.
                getLog().info(e, "Login error. code = " + e.getCode());
            } catch (Exception e) {
                getLog().error(e);
            }
        }
        return -1;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int handleAppLogin(AppLoginResult result) throws Exception {
        try {
            // Unlike handlePwdLogin, the inner result's response code is not checked. An
            // unsuccessful reply gives -1 with no toast and no 2/3 split.
            final PwdLoginResult pwdResult = result.getValvirioLoginResult();
            ViewModelApplication application = getApplicationContext();
            String valvirioToken = pwdResult.getValvirioToken();

            getTokenStore().putString("valvirio_token", valvirioToken);

            String mobile = pwdResult.getMobile();
            String imei = DeviceInfo.getImei(application);
            String deviceId = PushClient2.getInstance().getDeviceId();
            int spaceId = (int) DeviceInfo.getUserSerialNumber(getApplicationContext());

            JsonResponse response = RequestHelper.requestSyncJson(
                    MmsAction.LOGIN,
                    new KeyValuePair("valvirioToken", valvirioToken),
                    new KeyValuePair("mobile", mobile),
                    new KeyValuePair("forcedloginFlag", "1"),
                    new KeyValuePair("deviceVersion", "2"),
                    new KeyValuePair("loginType", "2"),
                    new KeyValuePair("imei", imei),
                    new KeyValuePair("iosFlag", "0"),
                    new KeyValuePair("deviceTokens", ""),
                    new KeyValuePair("deviceId", deviceId),
                    new KeyValuePair("spaceId", spaceId));

            if (response.isSuccess()) {         //登陆成功
                AccountApi.afterLogin(mobile, response.getJsonObject());

                return 0;
            }
        } catch (AppException e) {
            getLog().info(e, "Login error. code = " + e.getCode());
        } catch (Exception e) {
            getLog().error(e);
        }

        return -1;
    }

    @Override
    protected int getLoginType() {
        return 1100;
    }

    /**
     * The person info of the first login, fileId being the name: the avatar, when one was taken,
     * is uploaded and set as the profile sets it, then the name as EditNameActivity sets it.
     */
    @Override
    public boolean uploadLoginFile(AppLoginResult loginResult, @Nullable File file, @NonNull String fileId) throws Exception {
        // Both values are read once from UserSession and reused for the avatar and nickname
        // requests.
        String appToken = UserSession.getAppToken();
        String mobile = UserSession.getMobileString();
        if (file != null) {
            // Passes no listener. A missing token makes this null, which returns false below.
            // AppException from a network failure is not caught here and leaves this method.
            String directId = RequestClient.uploadFile(null, file.getPath(), null);
            // Short-circuit order matters: an empty id returns false without sending
            // UPDATE_AVATAR, and a failed UPDATE_AVATAR returns false before the nickname is sent.
            if (TextUtils.isEmpty(directId) || !RequestHelper.requestSyncJson(MmsAction.UPDATE_AVATAR,
                    new KeyValuePair("appToken", appToken),
                    new KeyValuePair("mobile", mobile),
                    new KeyValuePair("directId", directId)).isSuccess()) {
                return false;
            }
            // The local user record takes the new avatar id only after the server accepted it.
            UserDto user = UserSession.getCurrentUser();
            user.setAvatarId(directId);
            UserDao.saveOrUpdate(user);
        }
        // Sent whether or not a file was given. The session nickname changes only on success, and
        // that same success is the return value.
        JsonResponse response = RequestHelper.requestSyncJson(MmsAction.UPDATE_NICKNAME,
                new KeyValuePair("appToken", appToken),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("nickName", fileId));
        if (response.isSuccess()) {
            UserSession.setNickname(fileId);
        }
        return response.isSuccess();
    }

    /**
     * The password set at the first login, token being the password, sent as the password change
     * sends it; the new account has no old password.
     */
    @Override
    public boolean saveLoginToken(AppLoginResult result, String token) throws Exception {
        // Both passwords are sent as xUtils MD5 hashes. The result is only the reply's success
        // flag, and exceptions from the call propagate.
        return RequestHelper.requestSyncJson(MmsAction.CHANGE_PASSWORD,
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("mobile", UserSession.getMobileString()),
                new KeyValuePair("oldPassword", MD5.md5("")),
                new KeyValuePair("newPassword", MD5.md5(token))).isSuccess();
    }
}
