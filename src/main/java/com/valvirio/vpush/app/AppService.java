/*
 * Abstract base for the app's services, typed by their service view model, exposing the
 * application context through getContext.
 */
package com.valvirio.vpush.app;

import android.content.Context;

import com.valvirio.vdk.base.service.BaseService;
import com.valvirio.vdk.base.viewmodel.BaseServiceViewModel;

public abstract class AppService<ViewModel extends BaseServiceViewModel> extends BaseService<ViewModel> {

    public Context getContext() {
        return getApplicationContext();
    }
}
