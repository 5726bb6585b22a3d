/*
 * Runs two account requests and reports each as a Boolean under its own request id. checkMobile
 * asks LoginApi to send a register code, and bindMobile binds a mobile to a valvirio account. A
 * successful response posts true; a failed response or a thrown error posts false, and the error
 * also shows a system-exception toast. observeResults attaches the two observers to those ids.
 */
package com.valvirio.vdk.module.login.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.observer.ObservableData;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.input.ToastUtils;

public class BindViewModel extends BaseViewModel {
    /**
     * Each id pairs one request with the observer that observeResults registers for it, so the two
     * values must stay distinct.
     */
    private static final int CHECK_REQUEST_ID = 1121;
    private static final int BIND_REQUEST_ID = 1307;

    public BindViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    public void observeResults(LifecycleOwner owner, Observer<Boolean> checkObserver, Observer<Boolean> bindObserver) {
        registerDataObserver(owner, CHECK_REQUEST_ID, new ObservableData<Boolean>(), checkObserver);
        registerDataObserver(owner, BIND_REQUEST_ID, new ObservableData<Boolean>(), bindObserver);
    }

    public void checkMobile(String mobile) {
        // Here false covers both a rejected response and an exception, so the check observer
        // cannot tell the two apart.
        doWork(() -> getModel(LoginApi.class).sendRegisterValidCode(mobile), resultData -> postValue(CHECK_REQUEST_ID, resultData.responseSuccess()),
                throwable -> {
                    ToastUtils.showToast(getApplication(), R.string.system_exception);
                    postValue(CHECK_REQUEST_ID, false);
                });
    }

    public void bindMobile(final String mobile, String valvirioId, String verifyCode) {
        doWork(() -> getModel(LoginApi.class).bindMobileToValvirioAccount(mobile, valvirioId, verifyCode), resultData -> postValue(BIND_REQUEST_ID, resultData.responseSuccess()),
                throwable -> {
                    ToastUtils.showToast(getApplication(), R.string.system_exception);
                    postValue(BIND_REQUEST_ID, false);
                });
    }
}
