/*
 * MMKV preference store that opens every store through openStore in multi-process mode; the id
 * S_D_N opens the store named push_data, and any other id opens under its own name.
 */
package com.valvirio.vpush.models;

import android.support.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.PreferenceModel;

public class PushDataStorage extends PreferenceModel {

    public PushDataStorage(ViewModelApplication application) {
        super(application);
    }

    @NonNull
    @Override
    protected MMKV openStore(String mmapID) {
        return openMultiProcessStore("S_D_N".equals(mmapID) ? "push_data" : mmapID);
    }
}
