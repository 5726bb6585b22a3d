/*
 * Finds or establishes the logged-in user for the card the device reports, using UserSession for
 * the cached login, an IAppServiceClient for the card's mobile number and token, and AccountApi
 * for silent login. checkLogin reports one outcome to a LoginCheckListener, while syncLogin only
 * starts a silent login when nobody is logged in and reports nothing. Both do their work inside
 * x.task().run.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class LoginChecker {

    public interface LoginCheckListener {
        void onUnavailable();
        void onLoggedIn(UserDto user);
        void onFailed();
    }

    /**
     * Checks run in a fixed order, and each ends with a single listener call: an existing login
     * gives onLoggedIn, an unusable login intent or a non-zero status code gives onUnavailable,
     * and a missing client, a failed mobile or token read, or a failed silent login gives
     * onFailed.
     */
    public static void checkLogin(final LoginCheckListener listener) {
        x.task().run(() -> {
            // 已登录，直接返回
            if (UserSession.isLoggedIn()) {
                listener.onLoggedIn(UserSession.getCurrentUser());
                return;
            }

            if (!MmsUtils.isLoginIntentAvailable(x.app())) {
                // 登录意图不可用
                listener.onUnavailable();
                return;
            }

            IAppServiceClient client = IAppServiceClient.getInstanceIfCreated();
            if (client == null) {
                listener.onFailed();
                LogUtil.i("LoginService is not init...");
                return;
            }

            JSONObject getSkStateJsonObject = JSON.parseObject(client.checkLoginStatus());
            // A null parse result counts as code -1, so it follows the same path as any non-zero
            // code.
            int getSkStateCode = getSkStateJsonObject == null ? -1 : getSkStateJsonObject.getIntValue("code");
            if (getSkStateCode != 0) {
                // skService回调服务未就绪
                listener.onUnavailable();
                return;
            }

            // Both values are fetched before either code is checked; a failure in either one alone
            // is enough for onFailed.
            JSONObject getMobileJsonObject = JSON.parseObject(client.getCardMobile());
            JSONObject getTokenJsonObject = JSON.parseObject(client.getValvirioToken());
            int getMobileCode = getMobileJsonObject == null ? -1 : getMobileJsonObject.getIntValue("code");
            int getTokenCode = getTokenJsonObject == null ? -1 : getTokenJsonObject.getIntValue("code");
            if (getMobileCode != 0 || getTokenCode != 0) {
                // skService获取手机号码或token错误
                listener.onFailed();
                return;
            }

            long mobile = getMobileJsonObject.getLong("data");
            // A cached user is kept only if its mobile matches the card's; a cached user with a
            // different number is logged out first, so if the silent login then returns null
            // nobody stays logged in.
            UserDto user = UserSession.getCurrentUser();
            // userDto为空或者与当前卡的基本信息不对应时，执行静默登录
            if (user == null || user.getMobile() != mobile) {
                UserSession.logout();
                String token = getTokenJsonObject.getString("data");
                String deviceId = MmsUtils.getPushDeviceId();
                int module = MmsUtils.getUserHandle();
                user = AccountApi.silentLoginSync(String.valueOf(mobile), token, deviceId, module);
                if (user == null) {
                    listener.onFailed();
                    return;
                }
            }

            // 返回登录信息
            listener.onLoggedIn(user);
        });
    }

    /**
     * Unlike checkLogin, it skips the status check and the cached-user comparison; both reads must
     * return code 0, and the mobile and token are passed as strings to AccountApi.silentLogin.
     */
    public static void syncLogin() {
        x.task().run(() -> {
            // 已登录或登录意图不可用，直接返回
            if (UserSession.isLoggedIn() || !MmsUtils.isLoginIntentAvailable(x.app())) {
                return;
            }

            IAppServiceClient client = IAppServiceClient.getInstanceIfCreated();
            if (client == null) {
                LogUtil.i("LoginService is not init...");
                return;
            }

            JSONObject mobileJsonObject = JSON.parseObject(client.getCardMobile());
            JSONObject tokenJsonObject = JSON.parseObject(client.getValvirioToken());
            int tokenCode = tokenJsonObject == null ? -1 : tokenJsonObject.getIntValue("code");
            int mobileCode = mobileJsonObject == null ? -1 : mobileJsonObject.getIntValue("code");
            if (tokenCode == 0 && mobileCode == 0) {
                String mobile = mobileJsonObject.getString("data");
                String token = tokenJsonObject.getString("data");
                AccountApi.silentLogin(mobile, token);
            } else {
                LogUtil.e("valvirioService get message error...");
            }
        });
    }
}
