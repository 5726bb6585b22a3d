/*
 * ViewModelService base that adds toast helpers bound to the application context. Its onBind
 * returns a null binder, so binding yields no interface unless a subclass overrides it.
 */
package com.valvirio.vdk.base.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.valvirio.vdk.base.viewmodel.BaseServiceViewModel;
import com.valvirio.vdk.input.ToastUtils;

public abstract class BaseService<ViewModel extends BaseServiceViewModel> extends ViewModelService<ViewModel>{

    public void showToast(String msg) {
        ToastUtils.showToast(getApplicationContext(), msg);
    }


    public void showToast(int resourceId) {
        ToastUtils.showToast(getApplicationContext(), resourceId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
