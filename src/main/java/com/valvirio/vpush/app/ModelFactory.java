/*
 * Maps model classes to constructors for the app's own models, each built with the application,
 * and defers every other class to the base factory.
 */
package com.valvirio.vpush.app;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vpush.database.PushDatabaseHolder;
import com.valvirio.vpush.models.ConnectionViewModel;
import com.valvirio.vpush.models.HttpClientModel;
import com.valvirio.vpush.models.PushDataStorage;
import com.valvirio.vpush.models.PushDeviceModel;
import com.valvirio.vpush.models.PushRequestManager;

public class ModelFactory extends com.valvirio.vdk.base.model.ModelFactory{

    public ModelFactory(ViewModelApplication application) {
        super(application);
    }

    /**
     * Matches by exact class identity, so a subclass of a listed model is not built here and goes
     * to super. Each cast holds because its branch runs only when modelClass is that very class.
     * Example: asking for PushDataStorage.class fails the five earlier comparisons and returns new
     * PushDataStorage(getApplication()).
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <T extends BaseModel> T findModel(Class<T> modelClass) {
        if (HttpClientModel.class == modelClass) {
            return (T) new HttpClientModel(getApplication());
        }
        else if (PushDatabaseHolder.class == modelClass) {
            return (T) new PushDatabaseHolder(getApplication());
        }
        else if (ConnectionViewModel.class == modelClass) {
            return (T) new ConnectionViewModel(getApplication());
        }
        else if (PushDeviceModel.class == modelClass) {
            return (T) new PushDeviceModel(getApplication());
        }
        else if (PushRequestManager.class == modelClass) {
            return (T) new PushRequestManager(getApplication());
        }
        else if (PushDataStorage.class == modelClass) {
            return (T) new PushDataStorage(getApplication());
        } else {
            return super.findModel(modelClass);
        }
    }
}
