/*
 * verifyAccount asks LoginApi to send a code and reports the outcome on REQUEST_ID. openFindPwd
 * starts FindPwdActivity, and the two getters read values from the BaseLoginRequest model.
 */
package com.valvirio.vdk.module.login.viewmodel;

import android.support.annotation.NonNull;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.module.login.activity.FindPwdActivity;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.input.ToastUtils;

public class LoginFragmentViewModel extends BaseViewModel {
    public static final int REQUEST_ID = 1459;

    public LoginFragmentViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    public void verifyAccount(String account) {
        // The posted flag is inverted: true means the send failed. An exception also posts true
        // after its toast, so only false means success.
        doWork(() -> getModel(LoginApi.class).sendValidCode(account), resultData -> postValue(REQUEST_ID, !resultData.responseSuccess()),
                throwable -> {
                    ToastUtils.showToast(getApplication(), R.string.system_exception);
                    postValue(REQUEST_ID, true);
                });
    }

    public void openFindPwd(BaseFragment fragment) {
        // The fragment's activity must be a BaseActivity, or this cast throws ClassCastException.
        FindPwdActivity.start((BaseActivity) fragment.getActivity());
    }

    public String getSavedMobile() {
        return getModel(BaseLoginRequest.class).getBaseUrl();
    }

    public String getSavedValvirioId() {
        return getModel(BaseLoginRequest.class).getRequestPath();
    }
}
