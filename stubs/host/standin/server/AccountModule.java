package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.com.valvirio.mms.config.MmsAction;
import standin.server.Accounts.Account;
import standin.server.Accounts.CodeCheck;
import standin.server.Accounts.Grant;
import standin.server.Accounts.ValvirioId;
import standin.server.Gateway.Call;

import static standin.server.Gateway.fail;
import static standin.server.Gateway.ok;

/**
 * Stands in for the account servers: the app's account module (verify codes, logins by code,
 * password and token, the LOGIN after the login SDK, logout, token check, password reset and
 * change, mobile change) and the login SDK's module 200 (codes 109 and 301 to 314, 513), whose
 * codes 109, 301 and 302 the app also calls as SEND_LOGIN_SMS, LOGIN_BY_EMAIL and
 * VERIFY_BIND_EMAIL. Passwords arrive as lower-case MD5 hex (plain where the SDK sends them
 * plain) and are kept as MD5.
 */
final class AccountModule {
    private static final int SDK_MODULE = 200;
    private static final String APP_CODE = "1100";

    private final Accounts accounts;
    private final PushServer push;

    AccountModule(Accounts accounts, PushServer push) {
        this.accounts = accounts;
        this.push = push;
    }

    void register(Gateway gateway) {
        gateway.on(MmsAction.SEND_VERIFY_CODE, this::sendVerifyCode);
        gateway.on(MmsAction.SEND_LOGIN_SMS, this::sdkSendRegisterCode);
        gateway.on(MmsAction.VERIFY_ACCOUNT, this::verifyAccount);
        gateway.on(MmsAction.LOGIN_BY_CODE, this::loginByCode);
        gateway.on(MmsAction.LOGIN_BY_PASSWORD, this::loginByPassword);
        gateway.on(MmsAction.LOGIN_BY_EMAIL, call -> sdkLoginByValvirioId(call, false));
        gateway.on(MmsAction.LOGIN_TOKEN, this::loginByToken);
        gateway.on(MmsAction.LOGIN, this::loginByToken);
        gateway.on(MmsAction.LOGOUT, this::logout);
        gateway.on(MmsAction.CHECK_APP_TOKEN, this::checkAppToken);
        gateway.on(MmsAction.CHANGE_MOBILE, this::changeMobile);
        gateway.on(MmsAction.CHANGE_PASSWORD, this::changePassword);
        gateway.on(MmsAction.VERIFY_RESET_CODE, this::verifyResetCode);
        gateway.on(MmsAction.RESET_PASSWORD, this::resetPassword);
        gateway.on(MmsAction.VERIFY_BIND_EMAIL, this::sdkBindMobile);

        gateway.on(SDK_MODULE, 306, this::sdkSendCode);
        gateway.on(SDK_MODULE, 109, this::sdkSendRegisterCode);
        gateway.on(SDK_MODULE, 307, this::sdkLoginByCode);
        gateway.on(SDK_MODULE, 308, this::sdkLoginByPassword);
        gateway.on(SDK_MODULE, 301, call -> sdkLoginByValvirioId(call, false));
        gateway.on(SDK_MODULE, 303, call -> sdkLoginByValvirioId(call, true));
        gateway.on(SDK_MODULE, 311, this::sdkCheckRegistered);
        gateway.on(SDK_MODULE, 313, this::sdkCheckValvirioId);
        gateway.on(SDK_MODULE, 312, this::sdkVerifyCode);
        gateway.on(SDK_MODULE, 309, this::sdkResetPassword);
        gateway.on(SDK_MODULE, 310, this::sdkBindValvirioId);
        gateway.on(SDK_MODULE, 513, this::sdkCheckValvirioIdPassword);
        gateway.on(SDK_MODULE, 302, this::sdkBindMobile);
        gateway.on(SDK_MODULE, 314, this::sdkChangePassword);
    }

    // ------------------------------------------------------------------ app account module

    private JSONObject sendVerifyCode(Call call) {
        long mobile = call.mobile("mobile");
        String type = call.str("type");
        if (mobile < 0) {
            return fail("1100401");
        }
        if (type == null || type.isEmpty()) {
            return fail("1100402");
        }
        if (!type.matches("[123]")) {
            return fail("1100403");
        }
        if ("3".equals(type) && accounts.get(mobile) == null) {
            return fail("1100205");
        }
        accounts.sendCode(mobile);
        return ok();
    }


    /**
     * Checks the credentials of type 1 (valvirio token), 2 (verify code) or 3 (password) and
     * tells whether the account is logged in on another device.
     */
    private JSONObject verifyAccount(Call call) {
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return fail("1100401");
        }
        Account account = accounts.get(mobile);
        String type = call.str("type");
        if ("1".equals(type)) {
            if (!accounts.grants(call.str("valvirioToken"), mobile)) {
                return fail("1100503");
            }
        } else if ("2".equals(type)) {
            String code = codeError(accounts.checkCode(mobile, call.str("validCode")));
            if (code != null) {
                return fail(code);
            }
        } else if ("3".equals(type)) {
            if (account == null) {
                return fail("1100205");
            }
            if (!Accounts.sameMd5(account.passwordMd5, call.str("password"))) {
                return fail("1100204");
            }
        } else {
            return fail(type == null ? "1100402" : "1100403");
        }
        if (account != null && account.loggedIn() && !sameDevice(account, call)) {
            JSONObject result = fail("1100104");
            result.put("loginFlag", account.loginFlag());
            return result;
        }
        return ok();
    }

    private JSONObject loginByCode(Call call) {
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return fail("1100401");
        }
        String code = codeError(accounts.checkCode(mobile, call.str("validCode")));
        if (code != null) {
            return fail(code);
        }
        return login(call, accounts.getOrCreate(mobile));
    }

    private JSONObject loginByPassword(Call call) {
        long mobile = call.mobile("mobile");
        Account account = mobile < 0 ? null : accounts.get(mobile);
        if (account == null) {
            return fail("1100205");
        }
        if (!Accounts.sameMd5(account.passwordMd5, call.str("password"))) {
            return fail("1100204");
        }
        return login(call, account);
    }

    /**
     * LOGIN_TOKEN and the app's LOGIN after the login SDK: the valvirio token must have been
     * handed out for the mobile.
     */
    private JSONObject loginByToken(Call call) {
        String valvirioToken = call.str("valvirioToken");
        if (valvirioToken == null || valvirioToken.isEmpty()) {
            return fail("1100101");
        }
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return fail("1100401");
        }
        if (!accounts.grants(valvirioToken, mobile)) {
            return fail("1100503");
        }
        return login(call, accounts.getOrCreate(mobile));
    }



    private JSONObject logout(Call call) {
        Account account = accounts.byAppToken(call.str("appToken"));
        if (account == null) {
            return fail("1100502");
        }
        accounts.endSession(account);
        return ok();
    }

    private JSONObject checkAppToken(Call call) {
        Account account = accounts.byAppToken(call.str("appToken"));
        List<String> mobiles = call.strings("mobiles");
        if (account == null || (!mobiles.isEmpty() && !mobiles.contains(String.valueOf(account.mobile)))) {
            return fail("8001");
        }
        return ok();
    }

    /**
     * Moves the account of "mobile" to "newMobile" once the code sent to the new mobile is given;
     * an account already on the new mobile is replaced only with forcedloginFlag 1.
     */
    private JSONObject changeMobile(Call call) {
        long oldMobile = call.mobile("mobile");
        Account account = oldMobile < 0 ? null : accounts.get(oldMobile);
        if (account == null) {
            return fail("1100205");
        }
        long newMobile = call.mobile("newMobile");
        if (newMobile < 0) {
            return fail("1100401");
        }
        if (newMobile == oldMobile) {
            return fail("1100601");
        }
        String code = codeError(accounts.checkCode(newMobile, call.str("validCode")));
        if (code != null) {
            return fail(code);
        }
        Account existing = accounts.get(newMobile);
        if (existing != null && !"1".equals(call.str("forcedloginFlag"))) {
            return fail("1100602");
        }
        if (existing != null) {
            accounts.endSession(existing);
        }
        accounts.changeMobile(account, newMobile);
        account.appToken = null;
        return login(call, account);
    }

    private JSONObject changePassword(Call call) {
        Account account = accounts.byAppToken(call.str("appToken"));
        if (account == null) {
            return fail("8001");
        }
        if (account.passwordMd5 != null && !Accounts.sameMd5(account.passwordMd5, call.str("oldPassword"))) {
            return fail("1100204");
        }
        String password = call.str("newPassword");
        if (password == null || password.isEmpty()) {
            return fail("1100201");
        }
        account.passwordMd5 = password.toLowerCase();
        return ok();
    }

    private JSONObject verifyResetCode(Call call) {
        long mobile = call.mobile("mobile");
        Account account = mobile < 0 ? null : accounts.get(mobile);
        if (account == null) {
            return fail("1100205");
        }
        String code = codeError(accounts.checkCode(mobile, call.str("validCode")));
        if (code != null) {
            return fail(code);
        }
        account.resetAllowedUntil = System.currentTimeMillis() + Accounts.CODE_LIFETIME_MS;
        return ok();
    }

    /**
     * Sets the password of an account whose reset code was verified in the last minutes.
     */
    private JSONObject resetPassword(Call call) {
        String password = call.str("password");
        String confirm = call.str("confirmPassword");
        if (password == null || password.isEmpty() || confirm == null || confirm.isEmpty()) {
            return fail("1100901");
        }
        if (!password.equalsIgnoreCase(confirm)) {
            return fail("1100902");
        }
        long mobile = call.mobile("mobile");
        Account account = mobile < 0 ? null : accounts.get(mobile);
        if (account == null) {
            return fail("1100903");
        }
        if (account.resetAllowedUntil < System.currentTimeMillis()) {
            return fail("1100302");
        }
        account.resetAllowedUntil = 0;
        account.passwordMd5 = password.toLowerCase();
        return ok();
    }

    /**
     * Starts a session on the calling device. Logged in on another device, the account stays
     * there unless forcedloginFlag is 1; then the other device gets the push 1100/5 (logged in
     * elsewhere) and no more pushes for the account.
     */
    private JSONObject login(Call call, Account account) {
        String forced = call.str("forcedloginFlag");
        String loginType = call.str("loginType");
        if (forced == null || forced.isEmpty()) {
            return fail("1100103");
        }
        if (loginType == null || loginType.isEmpty()) {
            return fail("1100105");
        }
        if (account.loggedIn() && !sameDevice(account, call)) {
            if (!"1".equals(forced)) {
                JSONObject result = fail("1100104");
                result.put("loginFlag", account.loginFlag());
                return result;
            }
            push.sendAndDropOthers(account.mobile, call.str("deviceId"), 1100, 5, String.valueOf(account.mobile));
        }
        account.imei = call.str("imei");
        account.deviceId = call.str("deviceId");
        account.loginType = loginType;
        accounts.newAppToken(account);
        JSONObject result = ok();
        result.put("appToken", account.appToken);
        result.put("nickname", account.nickname);
        result.put("directId", account.directId);
        result.put("vmessageFlag", account.vmessageFlag);
        result.put("syncFlag", account.syncFlag);
        result.put("vmessage", account.vmessage);
        result.put("uuId", account.uuId);
        result.put("valvirioToken", accounts.grantForMobile(account.mobile));
        return result;
    }

    private static boolean sameDevice(Account account, Call call) {
        String imei = call.str("imei");
        String deviceId = call.str("deviceId");
        return (imei != null && !imei.isEmpty() && imei.equals(account.imei))
                || (deviceId != null && !deviceId.isEmpty() && deviceId.equals(account.deviceId));
    }

    private static String codeError(CodeCheck check) {
        switch (check) {
            case EMPTY:
                return "1100301";
            case WRONG:
                return "1100303";
            case EXPIRED:
                return "1100304";
            default:
                return null;
        }
    }

    private static JSONArray mobiles(ValvirioId id) {
        JSONArray mobiles = new JSONArray();
        for (Long mobile : id.mobiles) {
            mobiles.add(String.valueOf(mobile));
        }
        return mobiles;
    }

    // ------------------------------------------------------------------ login SDK, module 200

    private static JSONObject sdk(String code) {
        JSONObject result = new JSONObject(true);
        result.put("responseCode", code);
        return result;
    }

    private static String sdkCode(int func, String suffix) {
        return "200_" + func + "_" + suffix;
    }

    /**
     * 306: msgType 1 sends a login code, 2 a code to find the password of an existing account.
     */
    private JSONObject sdkSendCode(Call call) {
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(306, "05"));
        }
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return sdk(sdkCode(306, "02"));
        }
        if ("2".equals(call.str("msgType")) && accounts.get(mobile) == null) {
            return sdk(sdkCode(306, "04"));
        }
        accounts.sendCode(mobile);
        return sdk("0");
    }

    /**
     * 109: a code for a mobile to be registered or bound to a Valvirio ID; refused for a mobile
     * bound to one already.
     */
    private JSONObject sdkSendRegisterCode(Call call) {
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(109, "08"));
        }
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return sdk(sdkCode(109, "02"));
        }
        Account account = accounts.get(mobile);
        if (account != null && account.valvirioId != null) {
            return sdk(sdkCode(109, "07"));
        }
        accounts.sendCode(mobile);
        return sdk("0");
    }

    /**
     * 307: login with the code sent to the mobile; a new mobile gets an account.
     */
    private JSONObject sdkLoginByCode(Call call) {
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(307, "02"));
        }
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return sdk(sdkCode(307, "01"));
        }
        CodeCheck check = accounts.checkCode(mobile, call.str("vCode"));
        if (check == CodeCheck.EXPIRED) {
            return sdk(sdkCode(307, "04"));
        }
        if (check != CodeCheck.OK) {
            return sdk(sdkCode(307, "03"));
        }
        Account account = accounts.getOrCreate(mobile);
        JSONObject result = sdk("0");
        result.put("valvirioToken", accounts.grantForMobile(mobile));
        result.put("mobile", String.valueOf(mobile));
        result.put("valvirioId", account.valvirioId == null ? "" : account.valvirioId);
        result.put("nick", account.nickname);
        result.put("icon", account.directId);
        result.put("sex", "");
        return result;
    }

    private JSONObject sdkLoginByPassword(Call call) {
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(308, "02"));
        }
        long mobile = call.mobile("mobile");
        Account account = mobile < 0 ? null : accounts.get(mobile);
        if (account == null || account.passwordMd5 == null) {
            return sdk(sdkCode(308, "01"));
        }
        if (!Accounts.sameMd5(account.passwordMd5, call.str("password"))) {
            return sdk(sdkCode(308, "03"));
        }
        JSONObject result = sdk("0");
        result.put("valvirioToken", accounts.grantForMobile(mobile));
        result.put("mobile", String.valueOf(mobile));
        return result;
    }

    /**
     * 301 (plain password from the SDK, MD5 from the app's LOGIN_BY_EMAIL) and 303 (MD5
     * password): login with a Valvirio ID; the reply lists the mobiles bound to it, and names the
     * mobile when there is exactly one.
     */
    private JSONObject sdkLoginByValvirioId(Call call, boolean encrypted) {
        int func = encrypted ? 303 : 301;
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(func, "03"));
        }
        ValvirioId id = accounts.valvirioId(call.str("email"));
        if (id == null) {
            return sdk(sdkCode(func, "01"));
        }
        String password = call.str("password");
        if (password == null || !(Accounts.sameMd5(id.passwordMd5, password)
                || (!encrypted && Accounts.sameMd5(id.passwordMd5, Accounts.md5(password))))) {
            return sdk(sdkCode(func, "02"));
        }
        JSONObject result = sdk("0");
        result.put("valvirioToken", accounts.grantForValvirioId(id));
        if (id.mobiles.size() == 1) {
            result.put("mobile", String.valueOf(id.mobiles.iterator().next()));
        }
        result.put("mobiles", mobiles(id));
        return result;
    }

    private JSONObject sdkCheckRegistered(Call call) {
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return sdk(sdkCode(311, "01"));
        }
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(311, "02"));
        }
        Account account = accounts.get(mobile);
        return sdk(sdkCode(311, account == null || account.passwordMd5 == null ? "03" : "04"));
    }

    private JSONObject sdkCheckValvirioId(Call call) {
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return sdk(sdkCode(313, "01"));
        }
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(313, "02"));
        }
        Account account = accounts.get(mobile);
        if (account == null || account.valvirioId == null) {
            return sdk(sdkCode(313, "03"));
        }
        JSONObject result = sdk(sdkCode(313, "04"));
        result.put("valvirioId", account.valvirioId);
        return result;
    }

    private JSONObject sdkVerifyCode(Call call) {
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return sdk(sdkCode(312, "01"));
        }
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(312, "02"));
        }
        CodeCheck check = accounts.checkCode(mobile, call.str("vCode"));
        if (check == CodeCheck.EXPIRED) {
            return sdk(sdkCode(312, "04"));
        }
        return sdk(check == CodeCheck.OK ? "0" : sdkCode(312, "03"));
    }

    /**
     * 309: sets the password (sent plain) of the mobile, given the code sent to it.
     */
    private JSONObject sdkResetPassword(Call call) {
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return sdk(sdkCode(309, "01"));
        }
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(309, "02"));
        }
        String password = call.str("password");
        if (!validPassword(password)) {
            return sdk(sdkCode(309, "03"));
        }
        CodeCheck check = accounts.checkCode(mobile, call.str("vCode"));
        if (check == CodeCheck.EXPIRED) {
            return sdk(sdkCode(309, "05"));
        }
        if (check != CodeCheck.OK) {
            return sdk(sdkCode(309, "04"));
        }
        accounts.getOrCreate(mobile).passwordMd5 = Accounts.md5(password);
        return sdk("0");
    }

    /**
     * 310: binds a Valvirio ID (checked with its MD5 password) to the mobile and sets the
     * mobile's app password (sent plain).
     */
    private JSONObject sdkBindValvirioId(Call call) {
        long mobile = call.mobile("mobile");
        Account account = mobile < 0 ? null : accounts.get(mobile);
        if (account == null) {
            return sdk(sdkCode(310, "01"));
        }
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(310, "02"));
        }
        String appPassword = call.str("appPass");
        if (!validPassword(appPassword)) {
            return sdk(sdkCode(310, "03"));
        }
        ValvirioId id = accounts.valvirioId(call.str("valvirioId"));
        if (id == null) {
            return sdk(sdkCode(310, "05"));
        }
        if (!Accounts.sameMd5(id.passwordMd5, call.str("valvirioIdPass"))) {
            return sdk(sdkCode(310, "04"));
        }
        accounts.bind(id, account);
        account.passwordMd5 = Accounts.md5(appPassword);
        return sdk("0");
    }

    private JSONObject sdkCheckValvirioIdPassword(Call call) {
        ValvirioId id = accounts.valvirioId(call.str("valvirioId"));
        if (id == null) {
            return sdk(sdkCode(513, "01"));
        }
        return sdk(Accounts.sameMd5(id.passwordMd5, call.str("password")) ? "0" : sdkCode(513, "02"));
    }

    /**
     * 302: binds the mobile, given the code sent to it, to the Valvirio ID the token was handed
     * out for.
     */
    private JSONObject sdkBindMobile(Call call) {
        Grant grant = accounts.grant(call.str("valvirioToken"));
        ValvirioId id = grant == null ? null : accounts.valvirioId(grant.valvirioId);
        if (id == null) {
            return sdk(sdkCode(302, "01"));
        }
        long mobile = call.mobile("mobile");
        if (mobile < 0) {
            return sdk(sdkCode(302, "02"));
        }
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(302, "06"));
        }
        Account account = accounts.get(mobile);
        if (account != null && account.valvirioId != null && !account.valvirioId.equals(id.id)) {
            return sdk(sdkCode(302, "03"));
        }
        CodeCheck check = accounts.checkCode(mobile, call.str("vCode"));
        if (check == CodeCheck.EXPIRED) {
            return sdk(sdkCode(302, "05"));
        }
        if (check != CodeCheck.OK) {
            return sdk(sdkCode(302, "04"));
        }
        accounts.bind(id, accounts.getOrCreate(mobile));
        return sdk("0");
    }

    /**
     * 314: old password as MD5, new one plain.
     */
    private JSONObject sdkChangePassword(Call call) {
        long mobile = call.mobile("mobile");
        Account account = mobile < 0 ? null : accounts.get(mobile);
        if (account == null) {
            return sdk(sdkCode(314, "01"));
        }
        if (!APP_CODE.equals(call.str("appCode"))) {
            return sdk(sdkCode(314, "02"));
        }
        if (!Accounts.sameMd5(account.passwordMd5, call.str("oldPass"))) {
            return sdk(sdkCode(314, "03"));
        }
        String password = call.str("newPass");
        if (!validPassword(password)) {
            return sdk(sdkCode(314, "04"));
        }
        account.passwordMd5 = Accounts.md5(password);
        return sdk("0");
    }

    /**
     * Six to twenty characters.
     */
    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }
}
