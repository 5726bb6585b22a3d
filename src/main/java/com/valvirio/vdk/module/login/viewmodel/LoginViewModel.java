/*
 * Signs in by password, SMS code or valvirio id and publishes the outcome as an AppLoginResult on
 * REQUEST_LOGIN, while REQUEST_INIT carries an int read from preferences. login calls the matching
 * LoginApi method, records the mobile and lets BaseLoginRequest.handlePwdLogin produce the status.
 * A valvirio result that still needs a mobile goes through openSelectMobile and is finished by
 * submitMobile. fetchAppLogin continues from an existing result on the same id, and each error
 * handler posts a result built from -1 after a toast.
 */
package com.valvirio.vdk.module.login.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.observer.ObservableData;
import com.valvirio.vdk.base.model.PreferenceModel;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.module.login.activity.SelectMobileActivity;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.entity.PwdLoginResult;
import com.valvirio.vdk.module.login.entity.ValvirioIDLoginResult;
import com.valvirio.vdk.module.terms.TermsActivity;
import com.valvirio.vdk.support.third.rx.CallingTask;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.input.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class LoginViewModel extends BaseViewModel {
    /**
     * These type values are also passed to handlePwdLogin and stored in the AppLoginResult.
     */
    public static final int TYPE_PWD = 1;
    /**
     * TYPE_SMS is 0, so a zero type picks the SMS branch of login, and any value other than 0 and
     * 1 falls to the valvirio-id branch.
     */
    public static final int TYPE_SMS = 0;
    public static final int TYPE_VALVIRIO_ID = 2;

    /**
     * Both keys are passed together on every read and write, so a saved type is found only while
     * neither key changes.
     */
    private static final String SN_KEY = "VLSN";
    private static final String TOKEN_KEY = "VLLTK";

    /**
     * These ids are local to this view model, and observeLoginResults ties the two observers to
     * them.
     */
    private static final int REQUEST_INIT = 0;
    private static final int REQUEST_LOGIN = 1;

    public LoginViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    public void observeLoginResults(LifecycleOwner owner, Observer<Integer> initObserver, Observer<AppLoginResult> loginObserver) {
        registerDataObserver(owner, REQUEST_INIT, new ObservableData<Integer>(), initObserver);
        registerDataObserver(owner, REQUEST_LOGIN, new ObservableData<AppLoginResult>(), loginObserver);
    }

    public void requestSession() {
        // The int read from preferences goes to doWork with REQUEST_INIT, the id whose observer
        // observeLoginResults registers.
        doWork(() -> getSessionModel().getInt(SN_KEY, TOKEN_KEY), REQUEST_INIT);
    }

    @NonNull
    private PreferenceModel getSessionModel() {
        return getModel(PreferenceModel.class);
    }

    public void requestSessionWithType(int type) {
        // Writes type under the same two keys that requestSession reads. No request id is given
        // here.
        doWork(() -> getSessionModel().putInt(SN_KEY, TOKEN_KEY, type));
    }

    public void openTerms(BaseActivity activity) {
        TermsActivity.launch(activity);
    }

    private LoginApi getLoginModel() {
        return getModel(LoginApi.class);
    }

    private BaseLoginRequest getAccountModel() {
        return getModel(BaseLoginRequest.class);
    }

    public void login(int type, String account, String pwd) {
        // The cast picks the doWork overload that takes a CallingTask.CallingAction, because this
        // lambda returns nothing and posts its own results.
        doWork((CallingTask.CallingAction) () -> {
            switch (type) {
                case TYPE_PWD: {
                    PwdLoginResult registeredResult = getLoginModel().loginWithPassword(account, pwd);
                    // The entered account is recorded as the mobile before handlePwdLogin runs.
                    registeredResult.setMobile(account);
                    AppLoginResult result = new AppLoginResult(getAccountModel().handlePwdLogin(type, registeredResult), type, registeredResult);
                    postValue(REQUEST_LOGIN, result);
                    break;
                }
                case TYPE_SMS: {
                    // In the SMS branch the argument named pwd goes to loginWithMobile. The rest
                    // of the flow matches the password branch.
                    PwdLoginResult registeredResult = getLoginModel().loginWithMobile(account, pwd);
                    registeredResult.setMobile(account);
                    AppLoginResult result = new AppLoginResult(getAccountModel().handlePwdLogin(type, registeredResult), type, registeredResult);
                    postValue(REQUEST_LOGIN, result);
                    break;
                }
                // This branch covers TYPE_VALVIRIO_ID and any other type value.
                default: {
                    // The returned object must be a ValvirioIDLoginResult at runtime, because the
                    // casts below read its mobile list.
                    PwdLoginResult result = getLoginModel().loginValvirioIdEncrypted(account, pwd);
                    // registeredResult is the same object as result, so the mobile set below is
                    // the one handlePwdLogin receives.
                    PwdLoginResult registeredResult = result;
                    // With zero mobiles, or with two or more, handlePwdLogin is not called here. The
                    // result carries 4 instead, and submitMobile completes the login once a mobile
                    // has been chosen.
                    if (CollectionUtils.size(((ValvirioIDLoginResult) result).getMobiles()) == 1) {
                        result.setMobile(((ValvirioIDLoginResult) result).getMobiles().get(0));//该账号下有且只有一个手机号码(使用该手机号登录)
                        postValue(REQUEST_LOGIN, new AppLoginResult(getAccountModel().handlePwdLogin(type, registeredResult), type, result));
                    } else {
                        postValue(REQUEST_LOGIN, new AppLoginResult(4, type, result));
                    }
                    break;
                }
            }
        }, throwable -> {
            // isAssignableFrom also matches subclasses of ConnectException. UnknownHostException
            // and SocketTimeoutException are not among them, so they reach the next branch and get
            // the server message.
            if (ConnectException.class.isAssignableFrom(throwable.getClass())) {
                ToastUtils.showToast(getApplication(), R.string.connection_exception);
            } else if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                ToastUtils.showToast(getApplication(), R.string.connection_server_exception);
            } else {
                ToastUtils.showToast(getApplication(), R.string.system_exception);
            }
            // An AppLoginResult built from -1 is the failure value the login observer receives
            // after any exception.
            postValue(REQUEST_LOGIN, new AppLoginResult(-1));
        });
    }

    public void fetchAppLogin(AppLoginResult loginResult) {
        doWork(() -> {
            // The passed object is updated in place and then posted, so any other reference to it
            // also sees the new app login result.
            loginResult.setAppLoginResult(getAccountModel().handleAppLogin(loginResult));
            return loginResult;
        }, REQUEST_LOGIN, throwable -> {
            // Unlike login, this handler has no separate message for unknown hosts or timeouts;
            // they get the system message.
            if (ConnectException.class.isAssignableFrom(throwable.getClass())) {
                ToastUtils.showToast(getApplication(), R.string.connection_exception);
            } else {
                ToastUtils.showToast(getApplication(), R.string.system_exception);
            }
            postValue(REQUEST_LOGIN, new AppLoginResult(-1));
        });
    }

    public void openSelectMobile(BaseActivity activity, AppLoginResult appLoginResult) {
        SelectMobileActivity.start(activity, appLoginResult);
    }

    /**
     * The chosen mobile is written into the stored valvirio login result before handlePwdLogin runs with
     * TYPE_VALVIRIO_ID.
     */
    public void submitMobile(AppLoginResult appLoginResult, String mobile) {
        doWork(() -> {
            PwdLoginResult loginResult = appLoginResult.getValvirioLoginResult();
            loginResult.setMobile(mobile);
            // The type is fixed to TYPE_VALVIRIO_ID, whatever type the passed result carried, and
            // the new AppLoginResult is posted on REQUEST_LOGIN.
            return new AppLoginResult(getAccountModel().handlePwdLogin(TYPE_VALVIRIO_ID, loginResult),
                    TYPE_VALVIRIO_ID, loginResult);
        }, REQUEST_LOGIN, throwable -> {
            if (ConnectException.class.isAssignableFrom(throwable.getClass())) {
                ToastUtils.showToast(getApplication(), R.string.connection_exception);
            } else {
                ToastUtils.showToast(getApplication(), R.string.system_exception);
            }
            postValue(REQUEST_LOGIN, new AppLoginResult(-1));
        });
    }
}
