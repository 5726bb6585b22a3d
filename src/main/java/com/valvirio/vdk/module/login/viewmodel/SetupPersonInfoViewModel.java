/*
 * Uploads an avatar file and a display name for a login result, and reports success as a Boolean
 * on REQUEST_SETUP_INFO. It extends CameraViewModel, and observeSetupResults also attaches a File
 * observer.
 */
package com.valvirio.vdk.module.login.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.observer.ObservableData;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.support.viewmodel.CameraViewModel;
import com.valvirio.vdk.input.ToastUtils;

import java.io.File;

public class SetupPersonInfoViewModel extends CameraViewModel {
    private static final int REQUEST_SETUP_INFO = 1317;

    public SetupPersonInfoViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    public void observeSetupResults(LifecycleOwner owner, Observer<Boolean> setupObserver, Observer<File> fileObserver) {
        registerDataObserver(owner, REQUEST_SETUP_INFO, new ObservableData<Boolean>(), setupObserver);
        // The file observer uses the bare id 1326, which has no named constant here. A File posted
        // under 1326 is what reaches fileObserver.
        registerDataObserver(owner, 1326, new ObservableData<File>(), fileObserver);
    }

    public void setupPersonInfo(AppLoginResult loginResult, File avatarFile, String displayName) {
        // The value uploadLoginFile returns goes to doWork with REQUEST_SETUP_INFO. An exception
        // shows a toast and posts false.
        doWork(() -> getModel(BaseLoginRequest.class).uploadLoginFile(loginResult, avatarFile, displayName), REQUEST_SETUP_INFO,
                throwable -> {
                    ToastUtils.showToast(getApplication(), R.string.system_exception);
                    postValue(REQUEST_SETUP_INFO, false);
                });
    }
}
