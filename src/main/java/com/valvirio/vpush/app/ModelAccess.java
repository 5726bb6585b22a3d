/*
 * Abstract base that gives models one-call access to the app's other models. The data storage and
 * the push-message DAO come through getModel; the rest come through each class's getInstance on
 * the shared repository.
 */
package com.valvirio.vpush.app;

import android.content.Context;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vpush.database.PushDatabaseHolder;
import com.valvirio.vpush.database.dao.PushMessageDao;
import com.valvirio.vpush.models.ConnectionViewModel;
import com.valvirio.vpush.models.HttpClientModel;
import com.valvirio.vpush.models.PushDataStorage;
import com.valvirio.vpush.models.PushDeviceModel;
import com.valvirio.vpush.models.PushRequestManager;

public abstract class ModelAccess extends BaseModel {
    public ModelAccess(ViewModelApplication application) {
        super(application);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public PushDataStorage getUserModel() {
        return getModel(PushDataStorage.class);
    }

    /**
     * Walks holder, database and DAO on every call, so no DAO reference is held here.
     */
    public PushMessageDao getDatabase() {
        return getModel(PushDatabaseHolder.class).getDatabase().pushMessageDao();
    }

    public HttpClientModel getOrderModel() {
        return HttpClientModel.getInstance(getRepository());
    }

    public ConnectionViewModel getDeviceModel() {
        return ConnectionViewModel.getInstance(getRepository());
    }

    public PushRequestManager getSettingsModel() {
        return PushRequestManager.getInstance(getRepository());
    }

    public PushDeviceModel getMessageModel() {
        return PushDeviceModel.getInstance(getRepository());
    }

}
