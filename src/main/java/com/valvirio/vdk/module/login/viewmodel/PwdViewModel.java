/*
 * Holds the requests behind password reset and change. Each method calls one LoginApi or
 * BaseLoginRequest operation and posts its outcome under a request id, and each observe method
 * attaches observers to those ids. checkMobileStatus and fetchValvirioId classify a mobile by
 * response code, the send and verify methods handle codes, and three reset methods share
 * REQUEST_RESET_PWD. The open methods only start activities and pass their arguments on.
 */
package com.valvirio.vdk.module.login.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.observer.ObservableData;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.module.login.activity.FindPwdByValidCodeActivity;
import com.valvirio.vdk.module.login.activity.FindPwdByValvirioIDActivity;
import com.valvirio.vdk.module.login.activity.ResetPwdActivity;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.entity.CheckMobileBindValvirioIDResult;
import com.valvirio.vdk.support.entity.NetSDKBaseResult;
import com.valvirio.vdk.input.ToastUtils;

public class PwdViewModel extends BaseViewModel {
    /**
     * These status values are posted on REQUEST_CHECK_STATUS. STATUS_UNKNOWN covers both an
     * unexpected response code and an exception.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_NEW_USER = 0;
    public static final int STATUS_REGISTERED = 1;

    /**
     * A posted value and its observer are matched by id, so each id must stay distinct within this
     * view model.
     */
    private static final int REQUEST_RESET_PWD = 1336;
    private static final int REQUEST_CHECK_STATUS = 1501;
    private static final int REQUEST_VALVIRIO_ID = 1639;
    private static final int REQUEST_VERIFY_CODE = 1316;
    private static final int REQUEST_SET_PWD = 1339;
    private static final int REQUEST_CHANGE_PWD = 1448;
    private static final int REQUEST_CHECK_MOBILE = 1459;

    public PwdViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    /**
     * resetPwdWithLogin, resetPwdByValvirioId and resetPwdByMobile all post to REQUEST_RESET_PWD,
     * so this one observer receives all three outcomes.
     */
    public void observeResetPwd(LifecycleOwner owner, Observer<Boolean> resetObserver) {
        registerDataObserver(owner, REQUEST_RESET_PWD, new ObservableData<Boolean>(), resetObserver);
    }

    /**
     * verifyCode posts to REQUEST_SET_PWD, so setPwdObserver gets the code check.
     * verifyCodeObserver only gets the flag from sendVerifyCode.
     */
    public void observeVerifyResults(LifecycleOwner owner, Observer<Boolean> verifyCodeObserver, Observer<Boolean> setPwdObserver) {
        registerDataObserver(owner, REQUEST_VERIFY_CODE, new ObservableData<Boolean>(), verifyCodeObserver);
        registerDataObserver(owner, REQUEST_SET_PWD, new ObservableData<Boolean>(), setPwdObserver);
    }

    public void observeChangePwd(LifecycleOwner owner, Observer<Boolean> changePwdObserver) {
        registerDataObserver(owner, REQUEST_CHANGE_PWD, new ObservableData<Boolean>(), changePwdObserver);
    }

    public void observeValvirioIdResults(LifecycleOwner owner, Observer<Integer> statusObserver, Observer<String> valvirioIdObserver) {
        registerDataObserver(owner, REQUEST_CHECK_STATUS, new ObservableData<Integer>(), statusObserver);
        registerDataObserver(owner, REQUEST_VALVIRIO_ID, new ObservableData<String>(), valvirioIdObserver);
    }

    /**
     * verifyNewPwd is the only method that posts to REQUEST_CHECK_MOBILE.
     */
    public void observeMobileCheck(LifecycleOwner owner, Observer<Boolean> checkMobileObserver) {
        registerDataObserver(owner, REQUEST_CHECK_MOBILE, new ObservableData<Boolean>(), checkMobileObserver);
    }

    public void resetPwdWithLogin(final AppLoginResult loginResult, String mobile) {
        // The value saveLoginToken returns goes to doWork with REQUEST_RESET_PWD. An exception
        // posts false after a toast.
        doWork(() -> getModel(BaseLoginRequest.class).saveLoginToken(loginResult, mobile), REQUEST_RESET_PWD, throwable -> {
            ToastUtils.showToast(getApplication(), R.string.system_exception);
            postValue(REQUEST_RESET_PWD, false);
        });
    }

    public void checkMobileStatus(String mobile) {
        doWork(() -> {
            NetSDKBaseResult result = getModel(LoginApi.class).validateMobileForPwdReset(mobile);
            // For example, a response code of "200_311_04" posts STATUS_REGISTERED, and any code
            // other than the two listed posts STATUS_UNKNOWN.
            switch (result.getResponseCode()) {
                case "200_311_03":
                    return STATUS_NEW_USER;
                case "200_311_04":
                    return STATUS_REGISTERED;
                default:
                    return STATUS_UNKNOWN;
            }
        }, REQUEST_CHECK_STATUS, throwable -> {
            ToastUtils.showToast(getApplication(), R.string.system_exception);
            // The error path posts the same STATUS_UNKNOWN as an unmatched code, so only the toast
            // tells the two apart.
            postValue(REQUEST_CHECK_STATUS, STATUS_UNKNOWN);
        });
    }

    /**
     * 手机号提交(获取vargoId)
     */
    public void fetchValvirioId(String mobile) {
        doWork(() -> {
            CheckMobileBindValvirioIDResult result = getModel(LoginApi.class).checkMobileBindValvirioId(mobile);
            // An empty string means no valvirio id. Only "200_313_04" fills it in, because
            // "200_311_04" falls through to default.
            String valvirioId = "";
            switch (result.getResponseCode()) {
                case "200_311_04":
                default:
                    break;
                case "200_313_04":
                    // getValvirioId's value is returned unchanged, so if it is null the observer
                    // receives null rather than an empty string.
                    valvirioId = result.getValvirioId();
                    break;
            }
            return valvirioId;
        }, REQUEST_VALVIRIO_ID, throwable -> {
            ToastUtils.showToast(getApplication(), R.string.system_exception);
            // The error path also posts an empty string, so the observer cannot tell an error from
            // a mobile with no valvirio id.
            postValue(REQUEST_VALVIRIO_ID, "");
        });
    }

    public void openFindPwdByValidCode(BaseActivity activity, String mobile) {
        FindPwdByValidCodeActivity.start(activity, mobile);
    }

    public void openFindPwdByValvirioId(BaseActivity activity, String mobile, String valvirioId) {
        FindPwdByValvirioIDActivity.start(activity, mobile, valvirioId);
    }

    public void sendVerifyCode(String mobile) {
        // The flag is inverted: true means the send failed. An exception also posts true, so only
        // false means a code was sent.
        doWork(() -> getModel(LoginApi.class).sendAlternateValidCode(mobile), resultData -> postValue(REQUEST_VERIFY_CODE, !resultData.responseSuccess()),
                throwable -> {
                    ToastUtils.showToast(getApplication(), R.string.system_exception);
                    postValue(REQUEST_VERIFY_CODE, true);
                });
    }

    public void verifyCode(String mobile, String pwd) {
        // Unlike sendVerifyCode, this flag is not inverted: true means a successful response.
        doWork(() -> getModel(LoginApi.class).verifyMobileValidCode(mobile, pwd), resultData -> postValue(REQUEST_SET_PWD, resultData.responseSuccess()),
                throwable -> {
                    ToastUtils.showToast(getApplication(), R.string.system_exception);
                    postValue(REQUEST_SET_PWD, false);
                });
    }

    public void changePwd(String oldPwd, String newPwd) {
        // oldPwd and newPwd go to loginWithValvirioIdPassword in that order, and true on
        // REQUEST_CHANGE_PWD means a successful response.
        doWork(() -> getModel(LoginApi.class).loginWithValvirioIdPassword(oldPwd, newPwd), resultData -> postValue(REQUEST_CHANGE_PWD, resultData.responseSuccess()),
                throwable -> {
                    ToastUtils.showToast(getApplication(), R.string.system_exception);
                    postValue(REQUEST_CHANGE_PWD, false);
                });
    }

    public void openResetPwd(BaseActivity activity, String mobile, String pwd) {
        ResetPwdActivity.startForVCode(activity, mobile, pwd);
    }

    public void openResetPwdWithCode(BaseActivity activity, String mobile, String code, String valvirioId) {
        ResetPwdActivity.startForValvirioId(activity, mobile, code, valvirioId);
    }

    public void resetPwdByValvirioId(String valvirioId, String pwd, String code) {
        // The arguments reach resetPasswordByMobile in the order valvirioId, code, pwd, which
        // differs from this method's parameter order, so check both signatures before changing
        // either.
        doWork(() -> getModel(LoginApi.class).resetPasswordByMobile(valvirioId, code, pwd), resultData -> postValue(REQUEST_RESET_PWD, resultData.responseSuccess()),
                throwable -> postValue(REQUEST_RESET_PWD, false));
    }

    /**
     * As in resetPwdByValvirioId, an exception posts false with no toast, and the outcome lands on
     * the shared REQUEST_RESET_PWD id.
     */
    public void resetPwdByMobile(String valvirioId, String pwd, String code, String mobile) {
        doWork(() -> getModel(LoginApi.class).bindValvirioIdToMobile(valvirioId, pwd, code, mobile), resultData -> postValue(REQUEST_RESET_PWD, resultData.responseSuccess()),
                throwable -> postValue(REQUEST_RESET_PWD, false));
    }

    public void verifyNewPwd(String newPwd, String confirmPwd, String mobile) {
        // newPwd, confirmPwd and mobile go to changePassword in that order. The outcome is posted
        // to REQUEST_CHECK_MOBILE, observed through observeMobileCheck, and an exception posts
        // false without a toast.
        doWork(() -> getModel(LoginApi.class).changePassword(newPwd, confirmPwd, mobile), resultData -> postValue(REQUEST_CHECK_MOBILE, resultData.responseSuccess()),
                throwable -> postValue(REQUEST_CHECK_MOBILE, false));
    }
}
