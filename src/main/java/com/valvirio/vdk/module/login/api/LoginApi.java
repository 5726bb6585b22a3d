/*
 * Runs the app's login and account requests: SMS codes, mobile and Valvirio ID logins, password
 * reset and change, and binding a mobile to a Valvirio ID. Each public method builds a small JSON
 * body and posts it through postForm with a numeric request type. It parses the reply string into
 * a result entity and passes that to a matching private handle method. Every request except
 * loginWithValvirioIdPassword also sends an appCode read from BaseLoginRequest. Handlers may show
 * a toast and then return the parsed result unchanged, so callers still read the response code
 * themselves. If posting or parsing throws, the exception reaches the caller, no handler runs and
 * no toast appears.
 */
package com.valvirio.vdk.module.login.api;

import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.R;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.model.NetworkModel;
import com.valvirio.vdk.module.login.entity.CheckMobileBindValvirioIDResult;
import com.valvirio.vdk.module.login.entity.MobileLoginResult;
import com.valvirio.vdk.module.login.entity.PwdLoginResult;
import com.valvirio.vdk.module.login.entity.ValvirioIDLoginResult;
import com.valvirio.vdk.support.entity.NetSDKBaseResult;
import com.valvirio.vdk.util.security.PasswordEncryptor;
import com.valvirio.vdk.util.json.JsonUtils;
import com.valvirio.vdk.input.ToastUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Extends BaseModel for the two inherited helpers used throughout: getModel, which reaches the
 * request models, and getApplicationContext, which every toast needs. The class keeps no fields,
 * so each call reads its inputs fresh and calls do not depend on each other's order.
 */
public class LoginApi extends BaseModel {

    /**
     * Only hands the application to BaseModel; nothing else is set up, so an instance is ready for
     * any request right after construction.
     */
    public LoginApi(ViewModelApplication vmApplication) {
        super(vmApplication);
    }

    /************************************ mobile request part start ***************************************/

    private int getAppCode() {
        // The appCode sent with requests is BaseLoginRequest's login type, read again on every
        // call. A change to that model therefore affects the next request without rebuilding this
        // object.
        return getModel(BaseLoginRequest.class).getLoginType();
    }

    /**
     * Posts the form with the given request type.
     *
     * @throws CertificateException {@link NetworkModel#postByFormProxy(String, Class, int, int, String)}
     */
    protected String postForm(int requestType, String postForm) throws CertificateException, NoSuchAlgorithmException,
        KeyStoreException, IOException, KeyManagementException {
        // Overridable entry point that every request method in this class uses. By default it
        // delegates straight to the final postFormWithType, so a subclass can wrap or redirect all
        // requests in one place.
        return postFormWithType(requestType, postForm);
    }

    /**
     * Final, so the transport step stays fixed even when postForm is overridden; a subclass
     * changes the carrier through getRequestModelClass instead.
     */
    protected final String postFormWithType(int requestType, String postForm) throws CertificateException, NoSuchAlgorithmException, KeyStoreException,
        KeyManagementException, IOException {
        // Looks up the model class chosen by getRequestModelClass and posts the JSON string under
        // the app key from BaseLoginRequest, asking for a String reply. The fixed 200 and the
        // caller's requestType are passed on to postByFormProxy as they are.
        return getModel(getRequestModelClass()).postByFormProxy(getModel(BaseLoginRequest.class).getAppKey(),
            String.class, 200, requestType, postForm);
    }

    /**
     * Hook that chooses which NetworkModel carries every request; the default is
     * HttpsLoginRequest. Overriding it redirects all calls without touching the request methods.
     */
    protected Class<? extends NetworkModel> getRequestModelClass() {
        return HttpsLoginRequest.class;
    }

    /**
     * 短信验证码请求的公共接口
     *
     * @param account 手机账号
     * @param msgType 短信类型
     */
    private NetSDKBaseResult requestValidCode(String account, int msgType) throws InstantiationException, IllegalAccessException, CertificateException,
        NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        // Shared body for the two SMS-code requests. msgType is the only field that differs
        // between callers: sendValidCode passes 1 and sendAlternateValidCode passes 2. The initial
        // capacity of 3 matches the three keys put here.
        JSONObject params = new JSONObject(3);
        params.put("mobile", account);
        params.put("msgType", msgType);
        params.put("appCode", getAppCode());
        // Request type 306. The handler's codes reuse the same number in their middle segment,
        // e.g. 200_306_05, and that pattern holds for every request/handler pair in this class.
        String result = postForm(306, params.toJSONString());
        return handleValidCodeResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));
    }

    /**
     * Unlike most handlers here, a successful send also shows a toast. On failure, the switch runs
     * only when responseSystemException returns false. Codes 201, 202 and 203 share the
     * too-frequent message, and any unlisted code gets the send-failed message rather than
     * system_exception.
     */
    private NetSDKBaseResult handleValidCodeResult(NetSDKBaseResult result) {
        if (result.responseSuccess()) {
            ToastUtils.showToast(getApplicationContext(), R.string.send_valid_code_success);
        } else if(!result.responseSystemException(getApplicationContext())) {
            switch (result.getResponseCode()){
                case "200_306_05":
                    ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                    break;
                case "200_306_02":
                    ToastUtils.showToast(getApplicationContext(), R.string.phone_format_error);
                    break;
                case "200_306_04":
                    ToastUtils.showToast(getApplicationContext(), R.string.account_non_existent);
                    break;
                case "201" :
                case "202" :
                case "203" :
                    ToastUtils.showToast(getApplicationContext(), R.string.send_valid_code_frequently);
                    break;
                default:
                    ToastUtils.showToast(getApplicationContext(), R.string.send_valid_code_failed);
                    break;
            }
        }

        return result;
    }

    /**
     * 发送验证码消息
     *
     * @param mobileNumber 电话号
     * @throws IllegalAccessException   {@link JsonUtils#parseObject(String, Class)}
     * @throws InstantiationException   {@link JsonUtils#parseObject(String, Class)}
     * @throws CertificateException     {@link #postForm(int, String)}
     * @throws NoSuchAlgorithmException {@link #postForm(int, String)}
     * @throws KeyStoreException        {@link #postForm(int, String)}
     */
    public NetSDKBaseResult sendValidCode(String mobileNumber) throws IllegalAccessException, InstantiationException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Sends msgType 1 through requestValidCode, so reply handling and toasts are the same as
        // for sendAlternateValidCode.
        return requestValidCode(mobileNumber, 1);

    }

    /**
     * 发送验证码消息
     *
     * @param mobileNumber 电话号
     * @throws IllegalAccessException   {@link JsonUtils#parseObject(String, Class)}
     * @throws InstantiationException   {@link JsonUtils#parseObject(String, Class)}
     * @throws CertificateException     {@link #postForm(int, String)}
     * @throws NoSuchAlgorithmException {@link #postForm(int, String)}
     * @throws KeyStoreException        {@link #postForm(int, String)}
     */
    public NetSDKBaseResult sendAlternateValidCode(String mobileNumber) throws IllegalAccessException, InstantiationException,
        CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Same request as sendValidCode except that msgType is 2; both post as type 306 and share
        // handleValidCodeResult.
        return requestValidCode(mobileNumber, 2);

    }

    /**
     * User's login request
     *
     * @param mobileNumber  mobile number as login action account
     * @param verifyAuthVal validation code
     * @throws IllegalAccessException   {@link JsonUtils#parseObject(String, Class)}
     * @throws InstantiationException   {@link JsonUtils#parseObject(String, Class)}
     * @throws CertificateException     {@link #postForm(int, String)}
     * @throws NoSuchAlgorithmException {@link #postForm(int, String)}
     * @throws KeyStoreException        {@link #postForm(int, String)}
     */
    public MobileLoginResult loginWithMobile(String mobileNumber, String verifyAuthVal) throws IllegalAccessException,
            InstantiationException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Three fields: the mobile, the SMS code under the key vCode, and appCode. The code goes
        // into the body as the caller passes it.
        JSONObject object = new JSONObject(3);
        object.put("mobile", mobileNumber);
        object.put("vCode", verifyAuthVal);
        object.put("appCode", getAppCode());

        // Request type 307. Its failure codes 200_307_01 to 04 are listed in
        // handleMobileLoginResult.
        String result = postForm(307, object.toJSONString());
        return handleMobileLoginResult(JsonUtils.parseObject(result, MobileLoginResult.class));

    }

    /**
     * Success shows nothing here, so any success feedback is up to the caller. On failure, once
     * responseSystemException returns false, four codes get specific messages and anything else
     * falls back to system_exception.
     */
    private MobileLoginResult handleMobileLoginResult(MobileLoginResult result) {
        if(!result.responseSuccess()) {
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_307_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    case "200_307_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.phone_format_error);
                        break;
                    case "200_307_03":
                        ToastUtils.showToast(getApplicationContext(), R.string.valid_code_error);
                        break;
                    case "200_307_04":
                        ToastUtils.showToast(getApplicationContext(), R.string.valid_code_time_out);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Login request with mobile number and its password
     *
     * @param mobileNumber mobile number as login action account
     * @param passwordVal  mobile's password
     * @throws IllegalAccessException   {@link JsonUtils#parseObject(String, Class)}
     * @throws InstantiationException   {@link JsonUtils#parseObject(String, Class)}
     * @throws CertificateException     {@link #postForm(int, String)}
     * @throws NoSuchAlgorithmException {@link #postForm(int, String)}
     * @throws KeyStoreException        {@link #postForm(int, String)}
     */
    public PwdLoginResult loginWithPassword(String mobileNumber, String passwordVal) throws IllegalAccessException,
            InstantiationException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        JSONObject object = new JSONObject(3);
        object.put("mobile", mobileNumber);
        // The password passes through PasswordEncryptor before it is put into the body, so the
        // form carries the encrypted value, not the typed one.
        object.put("password", PasswordEncryptor.encrypt(passwordVal));
        object.put("appCode", getAppCode());

        // Request type 308, handled by handlePwdLoginResult with codes of the form 200_308_xx.
        String result = postForm(308, object.toJSONString());
        return handlePwdLoginResult(JsonUtils.parseObject(result, PwdLoginResult.class));
    }

    /**
     * Codes 200_308_03 and 200_308_04 both map to the password-error message. 200_308_01 maps to
     * account-not-found, and unlisted codes map to system_exception.
     */
    private PwdLoginResult handlePwdLoginResult(PwdLoginResult result){
        if(!result.responseSuccess()){
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_308_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    case "200_308_04":
                    case "200_308_03":
                        ToastUtils.showToast(getApplicationContext(), R.string.pwd_error);
                        break;
                    case "200_308_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.account_non_existent);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;

    }

    /************************************ mobile request part end ***************************************/


    /************************************ Valvirio Network request part start ***************************************/


    /**
     * Valvirio ID login with the password sent as given
     *
     * @param valvirioIdEmail Valvirio ID email
     * @param valvirioIdPwd   Valvirio ID password
     */
    public ValvirioIDLoginResult loginValvirioIdPlain(String valvirioIdEmail, String valvirioIdPwd) throws IllegalAccessException, InstantiationException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        JSONObject object = new JSONObject(3);
        object.put("email", valvirioIdEmail);
        object.put("password", valvirioIdPwd);
        object.put("appCode", getAppCode());

        // Request type 301. loginValvirioIdEncrypted posts the same three keys as type 303, and
        // apart from that it differs only in passing the password through PasswordEncryptor.
        String result = postForm(301, object.toJSONString());

        return handleValvirioIdLoginResult(JsonUtils.parseObject(result, ValvirioIDLoginResult.class));
    }

    /**
     * Valvirio ID login with the password encrypted before sending
     *
     * @param valvirioIdEmail Valvirio ID email
     * @param valvirioIdPwd   Valvirio ID password
     */
    public ValvirioIDLoginResult loginValvirioIdEncrypted(String valvirioIdEmail, String valvirioIdPwd) throws IllegalAccessException, InstantiationException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Same three keys as loginValvirioIdPlain: email, password and appCode.
        JSONObject object = new JSONObject(3);
        object.put("email", valvirioIdEmail);
        object.put("password", PasswordEncryptor.encrypt(valvirioIdPwd));
        object.put("appCode", getAppCode());

        // Request type 303. The reply goes to the same handler as type 301, which is why that
        // handler lists both numbers.
        String result = postForm(303, object.toJSONString());

        return handleValvirioIdLoginResult(JsonUtils.parseObject(result, ValvirioIDLoginResult.class));
    }

    /**
     * Shared by both Valvirio ID logins, so each case pairs the 301 and 303 form of a code. Either
     * request type then maps to the same message: 01 is account error, 02 is password error, 03 is
     * app-code error.
     */
    private ValvirioIDLoginResult handleValvirioIdLoginResult(ValvirioIDLoginResult result) {
        if (!result.responseSuccess()) {
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_301_01":
                    case "200_303_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.account_error);
                        break;
                    case "200_301_02":
                    case "200_303_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.pwd_error);
                        break;
                    case "200_301_03":
                    case "200_303_03":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * validate mobile number
     *
     * @param valvirioID mobile number
     */
    public NetSDKBaseResult validateMobileForPwdReset(String valvirioID) throws IllegalAccessException, InstantiationException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // The single argument is sent under the key mobile, with appCode added. The capacity of 2
        // matches these two keys.
        JSONObject object = new JSONObject(2);
        object.put("mobile", valvirioID);
        object.put("appCode", getAppCode());

        // Request type 311, handled by handleValidateMobileResult with codes of the form
        // 200_311_xx.
        String result = postForm(311, object.toJSONString());

        return handleValidateMobileResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));
    }

    /**
     * Unlike the other handlers, this one checks no success flag first: whenever
     * responseSystemException returns false, the switch runs. Codes 200_311_03 and 200_311_04
     * break without a toast, leaving the caller to act on them from the returned result.
     */
    private NetSDKBaseResult handleValidateMobileResult(NetSDKBaseResult result) {
        if (!result.responseSystemException(getApplicationContext())) {
            switch (result.getResponseCode()) {
                case "200_311_01":
                    ToastUtils.showToast(getApplicationContext(), R.string.phone_format_error);
                    break;
                case "200_311_02":
                    ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                    break;
                case "200_311_03":
                case "200_311_04":
                    break;
                default:
                    ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                    break;
            }
        }
        return result;
    }

    public CheckMobileBindValvirioIDResult checkMobileBindValvirioId(String mobile) throws IllegalAccessException, InstantiationException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Posts the mobile and appCode as request type 313. The reply is parsed as
        // CheckMobileBindValvirioIDResult, so callers read its fields from the returned entity.
        JSONObject object = new JSONObject(2);
        object.put("mobile", mobile);
        object.put("appCode", getAppCode());

        String result = postForm(313, object.toJSONString());
        return handleCheckMobileBindResult(JsonUtils.parseObject(result, CheckMobileBindValvirioIDResult.class));

    }

    /**
     * On failure, 200_313_01 and 200_313_02 show account and app-code messages. 200_313_03 and
     * 200_313_04 show no toast, so the caller's own handling of the returned code decides what the
     * user sees. Other codes map to system_exception.
     */
    private CheckMobileBindValvirioIDResult handleCheckMobileBindResult(CheckMobileBindValvirioIDResult result){
        if(!result.responseSuccess()){
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_313_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.account_error);
                        break;
                    case "200_313_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    case "200_313_03":
                    case "200_313_04":
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;
    }

    public NetSDKBaseResult loginWithValvirioIdPassword(String valvirioId, String pwdVal) throws IllegalAccessException, InstantiationException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Only two fields are sent, valvirioId and the encrypted password, and no appCode key.
        // This is the only request in the class built without getAppCode.
        JSONObject object = new JSONObject(2);
        object.put("valvirioId", valvirioId);
        object.put("password", PasswordEncryptor.encrypt(pwdVal));

        // Request type 513. The handler's codes take the form 200_513_xx.
        String result = postForm(513, object.toJSONString());
        return handleValvirioIdPwdLoginResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));
    }

    /**
     * Two failure codes get specific messages: 200_513_01 is account-not-found and 200_513_02 is
     * password error. Any other failure reaches system_exception, provided responseSystemException
     * returned false.
     */
    private NetSDKBaseResult handleValvirioIdPwdLoginResult(NetSDKBaseResult result) {
        if(!result.responseSuccess()){
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_513_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.account_non_existent);
                        break;
                    case "200_513_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.pwd_error);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * 验证验证码
     *
     * @param account 账号
     * @param code    验证码
     */
    public NetSDKBaseResult verifyMobileValidCode(String account, String code) throws IllegalAccessException, InstantiationException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Sends the mobile, the code under vCode and appCode as request type 312. The key names
        // match those used by loginWithMobile, so the server receives the SMS code in the same
        // form.
        JSONObject req = new JSONObject(3);
        req.put("mobile", account);
        req.put("vCode", code);
        req.put("appCode", getAppCode());
        String result = postForm(312, req.toJSONString());
        return handleVerifyValidCodeResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));
    }

    /**
     * Codes 200_312_01 to 04 cover account, app code, wrong code and expired code. Any other
     * failure code shows system_exception, and success shows nothing.
     */
    private NetSDKBaseResult handleVerifyValidCodeResult(NetSDKBaseResult result) {
        if (!result.responseSuccess()) {
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_312_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.account_error);
                        break;
                    case "200_312_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    case "200_312_03":
                        ToastUtils.showToast(getApplicationContext(), R.string.valid_code_error);
                        break;
                    case "200_312_04":
                        ToastUtils.showToast(getApplicationContext(), R.string.valid_code_time_out);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;
    }

    public NetSDKBaseResult resetPasswordByMobile(String mobile, String pwdVal, String validCode) throws IllegalAccessException, InstantiationException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Four fields: the new password, the mobile, the SMS code under vCode, and appCode. The
        // capacity of 4 matches these four keys.
        JSONObject object = new JSONObject(4);
        object.put("password", pwdVal);
        object.put("mobile", mobile);
        object.put("vCode", validCode);
        object.put("appCode", getAppCode());

        // Request type 309, handled by handleResetPasswordResult with codes of the form
        // 200_309_xx.
        String result = postForm(309, object.toJSONString());
        return handleResetPasswordResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));

    }

    /**
     * Five specific failure codes. 200_309_03 maps to the password-format message, while 04 and 05
     * reuse the wrong-code and expired-code messages shared with the SMS login flows.
     */
    private NetSDKBaseResult handleResetPasswordResult(NetSDKBaseResult result) {
        if (!result.responseSuccess()) {
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_309_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.account_error);
                        break;
                    case "200_309_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    case "200_309_03":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_pwd_format_error);
                        break;
                    case "200_309_04":
                        ToastUtils.showToast(getApplicationContext(), R.string.valid_code_error);
                        break;
                    case "200_309_05":
                        ToastUtils.showToast(getApplicationContext(), R.string.valid_code_time_out);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * @param mobile        手机用户名
     * @param valvirioPassword valvirioId 密码
     * @param valvirioId       valvirioId
     * @param valvirioIdPwd    手机登录密码
     * @throws IllegalAccessException   {@link JsonUtils#parseObject(String, Class)}
     * @throws InstantiationException   {@link JsonUtils#parseObject(String, Class)}
     * @throws CertificateException     {@link #postForm(int, String)}
     * @throws NoSuchAlgorithmException {@link #postForm(int, String)}
     * @throws KeyStoreException        {@link #postForm(int, String)}
     */
    public NetSDKBaseResult bindValvirioIdToMobile(String mobile, String valvirioPassword, String valvirioId, String valvirioIdPwd) throws IllegalAccessException,
            InstantiationException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Parameters map to keys by position, not by their javadoc wording: valvirioPassword goes
        // encrypted into valvirioIdPass, and valvirioIdPwd goes, as passed, into appPass. The
        // other keys are mobile, valvirioId and appCode, five keys in all, matching the capacity
        // of 5.
        JSONObject object = new JSONObject(5);
        object.put("mobile", mobile);
        object.put("valvirioIdPass", PasswordEncryptor.encrypt(valvirioPassword));
        object.put("valvirioId", valvirioId);
        object.put("appCode",getAppCode());
        object.put("appPass", valvirioIdPwd);

        // Request type 310. Its reply codes 200_310_01 to 06 are mapped in
        // handleBindValvirioIdResult.
        String result = postForm(310, object.toJSONString());
        return handleBindValvirioIdResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));
    }

    /**
     * The largest set of binding outcomes. Codes 04 to 06 are specific to the Valvirio ID side
     * (wrong Valvirio ID password, no such ID, ID not bound to a phone), while 01 to 03 reuse the
     * shared account, app-code and password-format messages.
     */
    private NetSDKBaseResult handleBindValvirioIdResult(NetSDKBaseResult result) {
        if (!result.responseSuccess()) {
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_310_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.account_error);
                        break;
                    case "200_310_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    case "200_310_03":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_pwd_format_error);
                        break;
                    case "200_310_04":
                        ToastUtils.showToast(getApplicationContext(), R.string.valvirio_id_pwd_error);
                        break;
                    case "200_310_05":
                        ToastUtils.showToast(getApplicationContext(), R.string.valvirio_id_non_existent);
                        break;
                    case "200_310_06":
                        ToastUtils.showToast(getApplicationContext(), R.string.valvirio_id_non_bind_phone);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * @param mobileNumber 电话号
     * @throws IllegalAccessException   {@link JsonUtils#parseObject(String, Class)}
     * @throws InstantiationException   {@link JsonUtils#parseObject(String, Class)}
     * @throws CertificateException     {@link #postForm(int, String)}
     * @throws NoSuchAlgorithmException {@link #postForm(int, String)}
     * @throws KeyStoreException        {@link #postForm(int, String)}
     */
    public NetSDKBaseResult sendRegisterValidCode(String mobileNumber) throws IllegalAccessException, InstantiationException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Posts the mobile, msgType 4, an empty content field and appCode as request type 109.
        // This is the only msgType sent outside requestValidCode, and it gets its own handler
        // rather than handleValidCodeResult.
        JSONObject object = new JSONObject(4);
        object.put("mobile", mobileNumber);
        object.put("msgType", 4);
        object.put("content", "");
        object.put("appCode", getAppCode());

        // Request type 109, so the handler expects codes of the form 200_109_xx along with the
        // shared 201 to 203.
        String result = postForm(109, object.toJSONString());
        return handleRegisterValidCodeResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));
    }

    /**
     * Carries the most cases in the class. Codes 201 to 203 share the too-frequent message, as in
     * handleValidCodeResult. 200_109_01 maps to send-failed, and only codes outside the list reach
     * system_exception. Success shows no toast, unlike the plain code requests.
     */
    private NetSDKBaseResult handleRegisterValidCodeResult(NetSDKBaseResult result) {
        if(!result.responseSuccess()){
            if(!result.responseSystemException(getApplicationContext())){
                switch (result.getResponseCode()){
                    case "200_109_03":
                        ToastUtils.showToast(getApplicationContext(), R.string.mobile_already_register);
                        break;
                    case "200_109_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.phone_format_error);
                        break;
                    case "200_109_04":
                        ToastUtils.showToast(getApplicationContext(), R.string.account_non_existent);
                        break;
                    case "200_109_05":
                        ToastUtils.showToast(getApplicationContext(), R.string.mobile_already_bind_email);
                        break;
                    case "200_109_07":
                        ToastUtils.showToast(getApplicationContext(), R.string.mobile_already_bind_other_email);
                        break;
                    case "200_109_06":
                        ToastUtils.showToast(getApplicationContext(), R.string.mobile_already_login_by_valvirio_device);
                        break;
                    case "201":
                    case "202":
                    case "203":
                        ToastUtils.showToast(getApplicationContext(), R.string.send_valid_code_frequently);
                        break;
                    case "200_109_08":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    case "200_109_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.send_valid_code_failed);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }

        return result;
    }

    /**
     * bind mobile number to Valvirio account,
     *
     * @param valvirioToken    user token
     * @param mobileNumber  mobile number
     * @param verifyAuthVal validation code
     * @throws IllegalAccessException   {@link JsonUtils#parseObject(String, Class)}
     * @throws InstantiationException   {@link JsonUtils#parseObject(String, Class)}
     * @throws CertificateException     {@link #postForm(int, String)}
     * @throws NoSuchAlgorithmException {@link #postForm(int, String)}
     * @throws KeyStoreException        {@link #postForm(int, String)}
     */
    public NetSDKBaseResult bindMobileToValvirioAccount(String valvirioToken, String mobileNumber, String verifyAuthVal) throws IllegalAccessException,
            InstantiationException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Four fields: the caller's valvirioToken, the mobile, the SMS code under vCode, and
        // appCode. The token is sent as given.
        JSONObject object = new JSONObject(4);
        object.put("valvirioToken", valvirioToken);
        object.put("mobile", mobileNumber);
        object.put("vCode", verifyAuthVal);
        object.put("appCode", getAppCode());
        // Request type 302. Its first failure code, 200_302_01, is reported as an invalid session,
        // which sets it apart from the other handlers.
        String result = postForm(302, object.toJSONString());
        return handleBindMobileResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));

    }

    /**
     * Six specific codes. 200_302_01 maps to session_invalid, and 200_302_03 maps to the
     * mobile-bound-to-another-email message also used for registration. Unlisted failures map to
     * system_exception.
     */
    private NetSDKBaseResult handleBindMobileResult(NetSDKBaseResult result) {
        if(!result.responseSuccess()){
            if (!result.responseSystemException(getApplicationContext())) {
                switch (result.getResponseCode()) {
                    case "200_302_01":
                        ToastUtils.showToast(getApplicationContext(), R.string.session_invalid);
                        break;
                    case "200_302_02":
                        ToastUtils.showToast(getApplicationContext(), R.string.phone_format_error);
                        break;
                    case "200_302_03":
                        ToastUtils.showToast(getApplicationContext(), R.string.mobile_already_bind_other_email);
                        break;
                    case "200_302_04":
                        ToastUtils.showToast(getApplicationContext(), R.string.valid_code_error);
                        break;
                    case "200_302_05":
                        ToastUtils.showToast(getApplicationContext(), R.string.valid_code_time_out);
                        break;
                    case "200_302_06":
                        ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * 修改密码
     *
     * @param account     账号
     * @param oldPassword 原始密码
     * @param newPassword 新密码
     */
    public NetSDKBaseResult changePassword(String account, String oldPassword, String newPassword) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException, InstantiationException, IllegalAccessException {

        // oldPassword passes through PasswordEncryptor before it is put under oldPass, and the
        // account is sent under mobile. The capacity of 4 matches the four keys.
        JSONObject req = new JSONObject(4);
        req.put("oldPass", PasswordEncryptor.encrypt(oldPassword));
        req.put("mobile", account);
        req.put("newPass", newPassword);
        req.put("appCode", getAppCode());
        // Request type 314, handled by handleChangePasswordResult with codes of the form
        // 200_314_xx.
        String result = postForm(314, req.toJSONString());
        return handleChangePasswordResult(JsonUtils.parseObject(result, NetSDKBaseResult.class));
    }


    /**
     * Like handleValidCodeResult, success shows its own toast (update_success), so a caller that
     * also toasts would show two messages. Failures follow the usual pattern: four specific codes,
     * and everything else maps to system_exception once responseSystemException returns false.
     */
    private NetSDKBaseResult handleChangePasswordResult(NetSDKBaseResult result) {
        if (result.responseSuccess()) {
            ToastUtils.showToast(getApplicationContext(), R.string.update_success);
        } else if (!result.responseSystemException(getApplicationContext())) {
            switch (result.getResponseCode()) {
                case "200_314_01":
                    ToastUtils.showToast(getApplicationContext(), R.string.phone_format_error);
                    break;
                case "200_314_02":
                    ToastUtils.showToast(getApplicationContext(), R.string.app_code_error);
                    break;
                case "200_314_03":
                    ToastUtils.showToast(getApplicationContext(), R.string.original_pwd_error);
                    break;
                case "200_314_04":
                    ToastUtils.showToast(getApplicationContext(), R.string.new_pwd_format_error);
                    break;
                default:
                    ToastUtils.showToast(getApplicationContext(), R.string.system_exception);
                    break;
            }
        }

        return result;
    }

    /************************************ Valvirio Network request part end ***************************************/

}
